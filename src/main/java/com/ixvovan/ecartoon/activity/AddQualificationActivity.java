/*
 * Lets a coach review, delete and add professional qualification certificates, keeping them all in
 * one list that is handed back to the calling screen. The starting certificates come from the
 * intent extra "list" and are placed in allCList, which the RecyclerView adapter shares by
 * reference. Deleting goes through a confirmation dialog and a server request, and the item is
 * removed locally only after the server reports success. Adding takes a camera or gallery photo
 * plus a name, uploads them, then appends a local certificate built from the returned id.
 */
package com.ixvovan.ecartoon.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.ixvovan.ecartoon.utils.UploadUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 添加专业资格
 */
public class AddQualificationActivity extends BaseActivity {
    private RecyclerView recyclerView;

    private EditText etname;
    private TextView tventer;
    private TextView tvtype;

    /**
     * Logged-in user; its message field is sent as "uuid" in every request, and its id is also
     * sent as "id" on upload.
     */
    private LoginBean userInfo;
    /**
     * Photo-source dialog, built on first use and then reused.
     */
    private Dialog chooseDialog;

    private ImageView iv;
    private ImageView ivadd;

    /**
     * Local path of the picked photo; null or empty means no photo yet, which blocks saving. It is
     * cleared after a failed pick and after a successful upload.
     */
    private String imagePath;
    private RequestManager loader;

    /**
     * The one certificate list for this screen: the adapter renders this same object, and
     * onBackPressed returns it to the caller, so changes made here show up in both places.
     */
    private ArrayList<CoachProfileBean.Certificate> allCList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_qualification);

        userInfo = MyApp.getInstance().getUserInfo();
        setTitle("专业资格");
        loader = Glide.with(this);

        // initView must run before initCAdapter, because initCAdapter uses recyclerView.
        initView();

        // Unchecked cast of the serializable extra; it may be null when no list was passed, and
        // initCAdapter handles that case.
        List<CoachProfileBean.Certificate> list = (List<CoachProfileBean.Certificate>) getIntent().getSerializableExtra("list");
        initCAdapter(list);
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with the current list, which includes uploaded items (isLocal
        // true) and leaves out deleted ones. The result must be set before super.onBackPressed
        // finishes the activity.
        Intent i = new Intent();
        i.putExtra("list", allCList);
        setResult(RESULT_OK, i);

        super.onBackPressed();
    }

    /**
     * Appends to allCList rather than replacing it, so it serves both the first load and each
     * finished upload; for example, 2 items from the intent plus one upload gives 3. The adapter
     * is created only on the first call, and later calls only notify it of changes.
     */
    private void initCAdapter(List<CoachProfileBean.Certificate> certificateList) {
        if (certificateList != null) {
            allCList.addAll(certificateList);
        }
        // Hides the list while it has no items.
        if (allCList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (cAdapter == null) {
            cAdapter = new Adapter(this, allCList);
            recyclerView.setAdapter(cAdapter);
            // Asks for confirmation before deleting. Only Certificate tags are acted on here,
            // which matches the tag the adapter sets on each delete icon.
            cAdapter.setDeleteListener(new DeleteListener() {
                @Override
                public void delete(final Object tag) {
                    if (tag != null) {
                        if (tag instanceof CoachProfileBean.Certificate) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(AddQualificationActivity.this);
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
                }
            });
        }
        cAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the endpoint and id key from the tag type: a Certificate sends "id", a Project sends
     * "courseInfoId". Any other type leaves urlType empty, so a toast is shown and no request is
     * sent.
     */
    private void deleteItem(final Object tag) {
        String urlType = "";
        Map<String, String> map = new HashMap<>();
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
        } else {
            showProgressDialog();
            // The request runs on the IO scheduler and its result comes back on the main thread,
            // so the list and adapter are only changed on the UI thread.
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
                        public void onNext(CommonBean bean) {

                            removeProgressDialog();
                            // The local list changes only on a non-null bean with success set; a
                            // null bean just dismisses the progress dialog.
                            if (bean != null) {
                                if (bean.success) {
                                    if (tag instanceof CoachProfileBean.Certificate) {
                                        // The tag is the same object the adapter took from
                                        // allCList, so remove finds that exact item.
                                        allCList.remove(tag);
                                        cAdapter.notifyDataSetChanged();
                                    } else if (tag instanceof CoachProfileBean.Project) {
                                    }
                                } else {
                                    showToast("删除数据失败");
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save action is shown as toolbar text set through the base class.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        setToolBarRightText("保存");
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isDeal;
        switch (item.getItemId()) {
            // The save item counts as handled even when validation fails and nothing is saved.
            case R.id.action_1:
                isDeal = true;
                if (!isEmpty()) {
                    save();
                }
                break;
            default:
                isDeal = super.onOptionsItemSelected(item);
                break;
        }
        return isDeal;
    }

    /**
     * Returns true when a required input is missing, and shows a toast for only the first gap. The
     * image is checked before the name, so with both missing only the image prompt appears.
     */
    private boolean isEmpty() {
        boolean isEmpty = true;
        if (TextUtils.isEmpty(imagePath)) {
            showToast("请添加图片");
        } else if (TextUtils.isEmpty(etname.getText().toString().trim())) {
            showToast("请输入名称");
        } else {
            isEmpty = false;
        }
        return isEmpty;
    }

    private void initView() {
        // The add area opens the photo-source dialog.
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicDialog();
            }
        });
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
            }
        });
        // The enter text runs the same validation and save as the toolbar action.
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
     * 选择图片的dialog
     */
    private void showPicDialog() {
        // The listeners are attached once; they read the fields when clicked, so reusing the
        // dialog sees the current state.
        if (chooseDialog == null) {
            chooseDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_choice_photo_white_bg, null);
            TextView tv1 = (TextView) view.findViewById(R.id.tv_1);
            TextView tv2 = (TextView) view.findViewById(R.id.tv_2);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDialog.dismiss();
                    // Request code 1111 opens the camera. On success the first result's path
                    // becomes imagePath and the preview replaces the add icon.
                    GalleryFinal.openCamera(1111, new GalleryFinal.OnHanlderResultCallback() {
                        @Override
                        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                            String path = resultList.get(0).getPhotoPath();
                            KLog.e("path    " + path);
                            imagePath = path;
                            ivadd.setVisibility(View.GONE);
                            iv.setVisibility(View.VISIBLE);
                            loader.load(imagePath)
                                    .crossFade()
                                    .error(R.drawable.icon_placeholder)
                                    .into(iv);
                        }

                        @Override
                        public void onHanlderFailure(int requestCode, String errorMsg) {
                            // A failed pick clears the path, so a preview still on screen can no
                            // longer be saved.
                            imagePath = "";
                        }
                    });
                }
            });
            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDialog.dismiss();
                    // Request code 2222 opens a single-photo gallery picker and handles the result
                    // the same way as the camera branch.
                    GalleryFinal.openGallerySingle(2222, new GalleryFinal.OnHanlderResultCallback() {
                        @Override
                        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                            String path = resultList.get(0).getPhotoPath();
                            KLog.e("path    " + path);
                            imagePath = path;
                            ivadd.setVisibility(View.GONE);
                            iv.setVisibility(View.VISIBLE);
                            loader.load(imagePath)
                                    .crossFade()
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
            chooseDialog.setContentView(view);
            chooseDialog.setCanceledOnTouchOutside(true);
            chooseDialog.setCancelable(true);
        }
        chooseDialog.show();
        // Window attributes are set after show() on every call. The width is 60% of diaplayWidth,
        // for example 1080 gives 648, and the height wraps the content.
        Window dialogWindow = chooseDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (diaplayWidth * 0.6);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Uploads the one picked image with uuid, id and the trimmed name under upload code 306. The
     * progress dialog shown here is removed by onFinish or onError.
     */
    private void save() {
        Map<String, String> map = new HashMap<>();
        map.put("uuid", userInfo.message);
        map.put("id", userInfo.id);
        map.put("majorName", etname.getText().toString().trim());
        UploadUtils upload = new UploadUtils();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(imagePath);
        showProgressDialog();
        upload.startUpload(306, map, paths, new UploadUtils.OnUploadProcessListener() {
            @Override
            public void initUpload() {
            }

            @Override
            public void onUploadDone(String data) {
                // The returned data is stored as the new certificate's id. isLocal makes the
                // adapter load the image from the local path instead of the server.
                CoachProfileBean.Certificate certificate = new CoachProfileBean.Certificate();
                certificate.certificateId = data;
                certificate.certificateImage = imagePath;
                // The name is read again from the field when the upload finishes, not the value it
                // had when save was called.
                certificate.certificateName = etname.getText().toString().trim();
                certificate.isLocal = true;
                List<CoachProfileBean.Certificate> list = new ArrayList<>();
                list.add(certificate);
                initCAdapter(list);
                showToast("创建成功");
                // Resets the form, so the next save needs a new photo and name.
                etname.setText("");
                iv.setVisibility(View.GONE);
                ivadd.setVisibility(View.VISIBLE);
                imagePath = "";
            }

            @Override
            public void onFinish() {
                removeProgressDialog();
            }

            @Override
            public void handleErrorStatus(int errorcode, String data) {
                // Passes status errors on to the activity's own handler.
                AddQualificationActivity.this.handleErrorStatus(errorcode, data);
            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
                removeProgressDialog();
            }
        });

    }

    /**
     * Null until the first initCAdapter call, which creates it only once.
     */
    private Adapter cAdapter;

    /**
     * Renders certificates from the list it is given, holding the same reference rather than a
     * copy.
     */
    private class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private final List<CoachProfileBean.Certificate> allList;
        private final RequestManager loader;
        private DeleteListener deleteListener;

        public Adapter(Context context, List<CoachProfileBean.Certificate> tList) {
            loader = Glide.with(context);
            allList = tList;
        }

        public void setDeleteListener(DeleteListener deleteListener) {
            this.deleteListener = deleteListener;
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
        public void onBindViewHolder(ViewHolder holder, int position) {
            CoachProfileBean.Certificate item = allList.get(position);

            // Local items load from their file path; others load from a fixed server picture path
            // with certificateImage added. The placeholder is used both while loading and on
            // error.
            loader.load(
                    item.isLocal ? item.certificateImage :
                            "http://m45.sample-host.example/picture/" + item.certificateImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.icon_placeholder)
                    .placeholder(R.drawable.icon_placeholder)
                    .into(holder.iv);

            holder.tvname.setText(item.certificateName);
            // The item layout has a type label, which is not used for certificates.
            holder.tv_type.setVisibility(View.GONE);
            // Tagging the delete icon with its item lets the click handler pass that exact object
            // to the listener.
            holder.ivclear.setTag(item);

            holder.ivclear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until a listener is set.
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
     * Holds the item layout's views so they are looked up once per holder.
     */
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
     * The tag is an Object so that Certificate or Project items can be passed, which deleteItem
     * tells apart.
     */
    public interface DeleteListener {
        void delete(Object tag);
    }
}
