/*
 * Lets the user manage a list of service projects: it shows the projects passed in through the
 * intent, deletes them on the server, and creates new ones from a picture, a name and a type.
 * Types come from the server into allTypeList, which the grid dialog's TypeAdapter renders;
 * picking one sets selectedType, which that adapter also reads to decide which box is checked.
 * Projects live in allSList, which the list Adapter holds by reference. Each insert or delete
 * changes allSList and then notifies the adapter, and the whole list is handed back to the caller
 * on back press. Saving runs only after isEmpty finds the picture, name and type all present, and
 * a successful upload resets the form.
 */
package com.ixvovan.ecartoon.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.CoachProfileBean;
import com.ixvovan.ecartoon.bean.CommonBean;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.ServerBean;
import com.ixvovan.ecartoon.utils.UploadUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddServerActivity extends BaseActivity {

    /**
     * Same list instance the list Adapter reads, so adding or removing here and then notifying is
     * enough to refresh the screen; onBackPressed returns this list as the result.
     */
    private ArrayList<CoachProfileBean.Project> allSList = new ArrayList<>();
    private LoginBean userInfo;
    private TextView tventer;
    private TextView tvtype;
    /**
     * Null until a type is tapped and set back to null after each successful save; TypeAdapter
     * compares each bound item with it to check the matching box.
     */
    private ServerBean.Type selectedType;
    private Dialog chooseDialog;
    private EditText etname;
    private Dialog typeDialog;
    private InputMethodManager imm;
    private ImageView iv;
    private ImageView ivadd;
    /**
     * Path of the chosen photo; null or empty means no picture, which isEmpty rejects, and a
     * failed pick sets it to empty.
     */
    private String imagePath;
    private RequestManager loader;
    private RecyclerView recyclerView;
    private Adapter sAdapter;
    /**
     * Filled by loadType and shared with TypeAdapter by reference; while it is empty, tapping the
     * type field only shows a toast.
     */
    private ArrayList<ServerBean.Type> allTypeList = new ArrayList<>();
    private TypeAdapter typeAdapter;

    /**
     * Views must be bound by initView before initSAdapter toggles recyclerView, and userInfo must
     * be set before loadType reads its message as the uuid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_server);
        userInfo = MyApp.getInstance().getUserInfo();
        setTitle("服务项目");
        loader = Glide.with(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        List<CoachProfileBean.Project> list = (List<CoachProfileBean.Project>) getIntent().getSerializableExtra("list");
        initSAdapter(list);
        loadType();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("list", allSList);
        // The caller gets the whole current list back, including items
        // added and deleted on this screen, and the result must be set before super finishes the
        // activity.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Appends the given projects, or nothing when list is null, to allSList and sets the list's
     * visibility from the merged size. The adapter and its delete listener are created only on the
     * first call. Example: opened with two projects, then one save adds a third item and the list
     * stays visible.
     */
    private void initSAdapter(List<CoachProfileBean.Project> list) {
        if (list!=null){
            allSList.addAll(list);
        }
        if (allSList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (sAdapter == null) {
            sAdapter = new Adapter(this, allSList);
            recyclerView.setAdapter(sAdapter);
            // Only Project tags lead to a confirm dialog; the server call runs only after the
            // positive button is pressed.
            sAdapter.setDeleteListener(new DeleteListener() {
                @Override
                public void delete(final Object tag) {
                    if (tag == null) {
                        return;
                    }
                    if (tag instanceof CoachProfileBean.Project) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddServerActivity.this);
                        builder.setMessage("确定要删除吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteItem(tag);
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }
                }
            });
        }
        sAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the server for the selectable types on an io thread and handles the reply on the main
     * thread; an unsuccessful or null reply leaves the type list unchanged.
     */
    private void loadType() {
        Map<String, String> map = new HashMap<>();
        map.put("uuid", userInfo.message);
        DataRetrofit.getService().serverList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ServerBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(ServerBean commonBean) {
                        if (commonBean != null && commonBean.success) {
                            List<ServerBean.Type> list = commonBean.items;
                            initTypeAdapter(list);
                        }
                    }
                });
    }

    /**
     * Creates TypeAdapter once and bound to allTypeList, then replaces that list's contents when
     * list is non-null. A null list only makes sure the adapter exists and refreshes it, which is
     * how showTypeDialog uses it, so the dialog and a late server reply share one adapter.
     */
    private void initTypeAdapter(List<ServerBean.Type> list) {
        if (typeAdapter == null) {
            typeAdapter = new TypeAdapter(this, allTypeList);
            typeAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onClick(Object tag) {
                    // The tap always closes the dialog, even for a tag that is not a type;
                    // typeDialog already exists here because the grid lives inside it.
                    if (tag != null) {
                        if (tag instanceof ServerBean.Type) {
                            selectedType = (ServerBean.Type) tag;
                            typeAdapter.notifyDataSetChanged();
                            tvtype.setText(selectedType.name);
                        }
                    }
                    typeDialog.dismiss();
                }
            });
        }
        if (list != null) {
            allTypeList.clear();
            allTypeList.addAll(list);
        }
        typeAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses the endpoint and id key from the tag's class: a Certificate sends its id as "id",
     * and a Project sends its projectId as "courseInfoId". Any other tag leaves urlType empty, so
     * a toast is shown and nothing is sent.
     */
    private void deleteItem(final Object tag) {
        Map<String, String> map = new HashMap<>();
        String urlType = "";
        map.put("uuid", userInfo.message);
        if (tag instanceof CoachProfileBean.Certificate) {
            map.put("id", ((CoachProfileBean.Certificate) tag).certificateId);
            urlType = "mcoachv45!deleteCertificate.asp";
        } else if (tag instanceof CoachProfileBean.Project) {
            map.put("courseInfoId", ((CoachProfileBean.Project) tag).projectId);
            urlType = "mcourseinfov45!deleteCourseInfo.asp";
        }
        if (TextUtils.isEmpty(urlType)) {
            showToast("删除数据出错");
            return;
        }
        // The progress dialog is removed on both the error path and the reply path.
        showProgressDialog();
        DataRetrofit.getService().deleteServerOrQualification(urlType, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        removeProgressDialog();
                    }

                    @Override
                    public void onNext(CommonBean commonBean) {
                        removeProgressDialog();
                        if (commonBean != null) {
                            if (commonBean.success) {
                                // Only a Project is removed locally; a successful reply for any
                                // other tag changes nothing in this list.
                                if (!(tag instanceof CoachProfileBean.Certificate)
                                        && tag instanceof CoachProfileBean.Project) {
                                    // Removes the first element equal to the tag, which is the
                                    // same object the adapter bound to the clear icon.
                                    allSList.remove(tag);
                                    sAdapter.notifyDataSetChanged();
                                }
                            } else {
                                showToast("删除数据失败");
                            }
                        }
                    }
                });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        // 返回true，则显示系统menu
        setToolBarRightText("保存");
        return false;
    }

    /**
     * Runs the same check-then-save path as the enter text view and consumes the event; other
     * items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_1:
                if (!isEmpty()) {
                    save();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when input is missing and shows a toast for only the first missing field,
     * checked in the order picture, name, type. The name is trimmed, so a name of only spaces
     * counts as missing. A type whose id is empty is treated like no type at all.
     */
    private boolean isEmpty() {
        if (TextUtils.isEmpty(imagePath)) {
            showToast("请添加图片");
            return true;
        }
        if (TextUtils.isEmpty(etname.getText().toString().trim())) {
            showToast("请输入名称");
            return true;
        }
        if (selectedType == null || TextUtils.isEmpty(selectedType.id)) {
            showToast("请选择项目类型");
            return true;
        }
        return false;
    }

    private void initView() {
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicDialog();
            }
        });
        // Projects are shown as a single vertical column.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        tventer = (TextView) findViewById(R.id.tv_enter);
        tvtype = (TextView) findViewById(R.id.tv_type);
        etname = (EditText) findViewById(R.id.et_name);
        iv = (ImageView) findViewById(R.id.iv);
        ivadd = (ImageView) findViewById(R.id.iv_add);
        tvtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty type list means loadType has not yet filled it or returned nothing, so
                // no dialog is opened.
                if (allTypeList.isEmpty()) {
                    showToast("暂无类型可选");
                } else {
                    // Hides the keyboard first so it does not cover the type grid.
                    hideSoftInputFromWindow();
                    showTypeDialog();
                }
            }
        });
        tventer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEmpty()) {
                    save();
                }
            }
        });
    }

    /**
     * Builds the type dialog lazily on first use and reuses it afterwards, in a three-column grid.
     * The window is sized after show(). Example: with a diaplayWidth of 1080 the dialog is 972
     * wide, and its height wraps the grid.
     */
    private void showTypeDialog() {
        if (typeDialog == null) {
            typeDialog = new Dialog(this, R.style.dialog);
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_type, null);
            RecyclerView typeRecycleView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
            typeRecycleView.setLayoutManager(new GridLayoutManager(this, 3));
            // Makes sure typeAdapter is not null before it is attached, even if loadType has not
            // answered yet.
            initTypeAdapter(null);
            typeRecycleView.setAdapter(typeAdapter);
            typeDialog.setContentView(contentView);
            typeDialog.setCanceledOnTouchOutside(true);
            typeDialog.setCancelable(true);
        }
        typeDialog.show();
        Window window = typeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = (int) (diaplayWidth * 0.9);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Builds the picture source dialog once and reuses it. The first option opens the camera and
     * the second the single-image gallery, each with its own request code. Both hand only the
     * first returned photo's path to imagePath and swap the add icon for a preview. Example: a
     * diaplayWidth of 1080 gives a width of 648.
     */
    private void showPicDialog() {
        if (chooseDialog == null) {
            chooseDialog = new Dialog(this, R.style.dialog);
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_choice_photo_white_bg, null);
            TextView tv_1 = (TextView) contentView.findViewById(R.id.tv_1);
            TextView tv_2 = (TextView) contentView.findViewById(R.id.tv_2);
            TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
            tv_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDialog.dismiss();
                    GalleryFinal.openCamera(1111, new GalleryFinal.OnHanlderResultCallback() {
                        @Override
                        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                            // Only the first returned photo is used.
                            String path = resultList.get(0).getPhotoPath();
                            KLog.e("path    " + path);
                            imagePath = path;
                            // Hides the add placeholder and shows the preview in its place; save
                            // later puts these two back after a successful upload.
                            ivadd.setVisibility(View.GONE);
                            iv.setVisibility(View.VISIBLE);
                            loader.load(path).crossFade()
                                    .error(R.drawable.icon_placeholder)
                                    .into(iv);
                        }

                        @Override
                        public void onHanlderFailure(int requestCode, String errorMsg) {
                            // Clears the path so a failed capture cannot be saved with an earlier
                            // picture.
                            imagePath = "";
                        }
                    });
                }
            });
            tv_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDialog.dismiss();
                    GalleryFinal.openGallerySingle(2222, new GalleryFinal.OnHanlderResultCallback() {
                        @Override
                        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                            String path = resultList.get(0).getPhotoPath();
                            KLog.e("path    " + path);
                            imagePath = path;
                            ivadd.setVisibility(View.GONE);
                            iv.setVisibility(View.VISIBLE);
                            loader.load(path).crossFade()
                                    .error(R.drawable.icon_placeholder)
                                    .into(iv);
                        }

                        @Override
                        public void onHanlderFailure(int requestCode, String errorMsg) {
                            imagePath = "";
                        }
                    });
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDialog.dismiss();
                }
            });
            chooseDialog.setContentView(contentView);
            chooseDialog.setCanceledOnTouchOutside(true);
            chooseDialog.setCancelable(true);
        }
        chooseDialog.show();
        Window window = chooseDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = (int) (diaplayWidth * 0.6);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Called only after isEmpty returned false, so selectedType is non-null and imagePath holds a
     * path. Sends the user ids, the type id and the trimmed name together with the single image
     * through UploadUtils. The returned message becomes the new project's id.
     */
    private void save() {
        Map<String, String> map = new HashMap<>();
        map.put("uuid", userInfo.message);
        map.put("userId", userInfo.id);
        map.put("typeId", selectedType.id);
        map.put("name", etname.getText().toString().trim());
        UploadUtils upload = new UploadUtils();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(imagePath);
        // The progress dialog is closed from onFinish and also from onError.
        showProgressDialog();
        upload.startUpload(307, map, paths, new UploadUtils.OnUploadProcessListener() {
            @Override
            public void onUploadDone(String message) {
                CoachProfileBean.Project project = new CoachProfileBean.Project();
                project.projectId = message;
                project.projectImage = imagePath;
                project.projectTypeName=selectedType.name;
                project.projectName=etname.getText().toString().trim();
                // Marks the project as local so the list Adapter loads projectImage as a device
                // path rather than building a remote address from it.
                project.isLocal=true;
                List<CoachProfileBean.Project> list=new ArrayList<>();
                list.add(project);
                // Adds just this one project to allSList through the same path as the initial
                // list, which also makes the list visible.
                initSAdapter(list);
                showToast("创建成功");
                // Resets the whole form so the next item starts blank; selectedType becomes null,
                // so no type box will be checked on the next bind.
                etname.setText("");
                tvtype.setText("类型");
                selectedType=null;
                iv.setVisibility(View.GONE);
                ivadd.setVisibility(View.VISIBLE);
                imagePath="";
            }

            @Override
            public void initUpload() {
            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
                removeProgressDialog();
            }

            @Override
            public void handleErrorStatus(int status, String msg) {
                AddServerActivity.this.handleErrorStatus(status, msg);
            }

            @Override
            public void onFinish() {
                removeProgressDialog();
            }
        });
    }
    /**
     * When nothing has focus, a fresh View is created so the call still has a view to read a
     * window token from and to clear focus on. Flag 0 requests no extra hide options.
     */
    private void hideSoftInputFromWindow() {
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
        view.clearFocus();
    }

    private class TypeHolder extends RecyclerView.ViewHolder {
        private final CheckBox v;

        public TypeHolder(View view) {

            super(view);
            v = (CheckBox) view.findViewById(R.id.v);
        }
    }

    /**
     * Renders allTypeList as check boxes, with only the entry equal to selectedType checked. Any
     * check change is reported to the item click listener.
     */
    private class TypeAdapter extends RecyclerView.Adapter<TypeHolder> {
        private final List<ServerBean.Type> allList;
        private ItemClickListener itemClickListener;

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public TypeAdapter(Context context, List<ServerBean.Type> tList) {
            allList = tList;
        }

        @Override
        public TypeHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            KLog.e("onCreateViewHolder");
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_server_type, viewGroup, false);
            TypeHolder viewHolder = new TypeHolder(v);
            return viewHolder;
        }

        /**
         * Binds a type's name, cutting it to its first four characters plus "..." when it is
         * longer. Example: a seven-character name shows as its first four characters followed by
         * "...", while a four-character name is shown whole. An empty or null name shows blank
         * text.
         */
        @Override
        public void onBindViewHolder(TypeHolder viewHolder, final int position) {
            final ServerBean.Type item = allList.get(position);
            viewHolder.itemView.setTag(item);
            String str = "";
            if (!TextUtils.isEmpty(item.name)) {
                if (item.name.length() > 4) {
                    try {
                        str = item.name.substring(0, 4) + "...";
                    } catch (Exception e) {
                        e.printStackTrace();
                        str=item.name;
                    }
                } else {
                    str = item.name;
                }
            }
            viewHolder.v.setText(str);
            // Drops the recycled holder's old listener before setChecked, so restoring the checked
            // state does not fire a click for this or a previous item.
            viewHolder.v.setOnCheckedChangeListener(null);
            if (item.equals(selectedType)) {
                viewHolder.v.setChecked(true);
            } else {
                viewHolder.v.setChecked(false);
            }
            // Fires on any change, including unchecking; tapping the type that is already selected
            // therefore reports it again and the dialog closes with the same selection.
            viewHolder.v.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(item);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return allList.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivclear;
        public TextView tvname;
        public TextView tv_type;
        public ImageView iv;

        public ViewHolder(View view) {

            super(view);
            ivclear = (ImageView) view.findViewById(R.id.iv_clear);
            tvname = (TextView) view.findViewById(R.id.tv_name);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            iv = (ImageView) view.findViewById(R.id.iv);
        }
    }

    /**
     * Renders each project's picture, name and type name, and reports taps on the clear icon to
     * the delete listener with that row's project as the tag.
     */
    private class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private final RequestManager loader;
        private final List<CoachProfileBean.Project> allList;
        private DeleteListener deleteListener;

        public void setDeleteListener(DeleteListener deleteListener) {
            this.deleteListener = deleteListener;
        }

        public Adapter(Context context, List<CoachProfileBean.Project> tList) {
            loader = Glide.with(context);
            allList = tList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            KLog.e("onCreateViewHolder");
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_server_or_qualification, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            final CoachProfileBean.Project item = allList.get(position);
            // Local projects load projectImage as a file path; others have it appended to a fixed
            // remote address. Failures and loading show the placeholder image.
            loader.load(item.isLocal ? item.projectImage : "http://m45.example/picture/" + item.projectImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.icon_placeholder)
                    .placeholder(R.drawable.icon_placeholder)
                    .into(viewHolder.iv);
            viewHolder.tvname.setText(item.projectName);
            viewHolder.tv_type.setText(item.projectTypeName);
            // The tag holds the bound project so the delete listener receives that object rather
            // than a position.
            viewHolder.ivclear.setTag(item);
            viewHolder.ivclear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.delete(v.getTag());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return allList.size();
        }
    }

    /**
     * Receives the bound type item as an untyped tag; the activity's listener checks its class
     * before using it.
     */
    public interface ItemClickListener {
        void onClick(Object tag);
    }

    /**
     * Receives whatever the clear icon was tagged with; the activity ignores null and acts only on
     * Project tags.
     */
    public interface DeleteListener {
        void delete(Object tag);
    }
}
