/*
 * Lets the signed-in user start a live broadcast by filling in a name, fee and notice, choosing a
 * cover photo from the camera or gallery, and cropping it. Pressing the toolbar action runs
 * saveLive, which validates the form and posts it with the cover file as a multipart request. On
 * success, getLiveURL fetches a push URL, then loadPlayInfoData fetches the broadcast details,
 * launches LivePublisherActivity with them as extras and closes this screen. listImages carries
 * the cropped cover path from the photo callbacks to the upload and the launch, and tv_time
 * carries the start time set in saveLive to the launch intent.
 */
package com.ixvovan.ecartoon.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.LiveList;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.PlayUrlInfo;
import com.ixvovan.ecartoon.live.push.LivePublisherActivity;
import com.ixvovan.ecartoon.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.JsonReqUtil;
import com.socks.library.KLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @ClassName: PublicLiveActivity
 * @Description:发布直播
 */
public class PublicLiveActivity extends BaseActivity {

    /**
     * Tag for the KLog lines that record the raw upload response and upload errors.
     */
    private static final String TAG = "UploadPic";
    //封面图
    @ViewInject(id = R.id.image, click = "onClick")
    private ImageView image;
    /**
     * Second preview of the cover; both crop callbacks load the same cropped file into this view
     * and into image.
     */
    @ViewInject(id = R.id.iv_top)
    private ImageView iv_top;
    @ViewInject(id = R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(id = R.id.et_price)
    private EditText et_price;
    @ViewInject(id = R.id.tv_name)
    private TextView tv_name;
    @ViewInject(id = R.id.tv_mobile)
    private TextView tv_mobile;
    @ViewInject(id = R.id.tv_time)
    private TextView tv_time;
    @ViewInject(id = R.id.et_beizhu)
    private EditText et_beizhu;
    @ViewInject(id = R.id.et_live_name)
    private EditText et_live_name;


    /**
     * Crop settings built in onCreate and passed to both openCrop calls, giving a 640 by 360
     * (16:9) crop box.
     */
    private FunctionConfig functionConfig;
    /**
     * User taken from getUserData in onCreate; saveLive reads its id as the member and its message
     * as the uuid, and getLiveURL reads the same two values.
     */
    private LoginBean userdata;
    private View mTimeView2 = null;
    /**
     * Local paths of the cropped cover, replaced as a whole after each crop; saveLive requires at
     * least one entry and uploads only the first, and loadPlayInfoData passes that first path as
     * picUrl.
     */
    private ArrayList<String> listImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_live);
        // Must follow setContentView because it looks up the @ViewInject ids in the inflated
        // layout; it also routes clicks on image to the public onClick(View) named in the
        // annotation.
        FinalActivity.initInjectedView(this);
        setTitle("发起直播");
        userdata = MyApp.getInstance().getUserData();

        // Only the crop size is fixed here; camera capture and rotation are turned on for the
        // picker.
        functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableRotate(true)
                .setCropWidth(640)
                .setCropHeight(360)
                .build();
        // This local shadows the field and comes from getUserInfo; it fills the header avatar,
        // phone and name. The avatar URL is the picture base plus the user's image name, with a
        // default head icon if loading fails.
        LoginBean userdata = MyApp.getInstance().getUserInfo();
        Glide.with(getApplicationContext())
                .load("http://media-host.example/picture/" + userdata.getImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_head_default)
                .into(iv_head);
        tv_mobile.setText("手机验证" + userdata.mobilephone);
        tv_name.setText(userdata.getName());
        mTimeView2 = mInflater.inflate(R.layout.choose_two, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        // Relabels the right-hand toolbar action as the launch button.
        setToolBarRightText("发起");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save action calls saveLive directly and reports the event as handled; every other id
        // is passed to the base class.
        int id = item.getItemId();
        boolean bool = true;
        switch (id) {
            case R.id.action_1://保存
                //保存
                saveLive();
                bool = true;
                break;
            default:
                bool = super.onOptionsItemSelected(item);
                break;
        }
        return bool;
    }

    /**
     * Asks the server whether the user's coach qualification is valid, sending the uuid. Only
     * hasValid equal to "1" continues to saveLive; otherwise the user gets a toast. A null
     * response gets a generic failure toast, and a request failure does nothing.
     */
    private void check() {
        LoginBean userdata = MyApp.getInstance().getUserInfo();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", userdata.message);
        UIDataProcess.reqData(CheckCoachPlan.class, params, null,
                new IResponseListener() {
                    @Override
                    public void onRuning(Object progress) {
                    }

                    @Override
                    public void onReqStart() {
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        CheckCoachPlan fm = (CheckCoachPlan) obj;
                        if (null != fm) {
                            if (fm.success) {
                                // Comparing from the literal side means a null hasValid simply
                                // counts as not valid.
                                if ("1".equals(fm.hasValid)) {
                                    saveLive();
                                } else {
                                    showToast("请您登录示例网上传证书并申请验证，您的教练资格通过验证后才能发布直播");
                                }
                            } else {
                                showToast(fm.message);
                            }
                        } else {
                            showToast("获取数据失败");
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(Object obj) {
                    }
                });
    }


    //保存直播信息
    protected void saveLive() {
        // The checks below run in a fixed order (name, cover, fee, notice), so the first missing
        // item decides which toast appears and nothing is sent until all pass.
        String prices = et_price.getEditableText().toString();
        String briefing = et_beizhu.getEditableText().toString();
        String name = et_live_name.getText().toString();
        if (Utils.isBlank(name)) {
            showToast("请输入直播名称");
            return;
        }
        if (listImages.size() < 1) {
            showToast("请选择封面图");
            return;
        }
        if (Utils.isBlank(prices)) {
            showToast("请输入直播收费");
            return;
        }
        // The fee must parse as a whole number: "12.5" or "abc" throws NumberFormatException and
        // gets the same toast as an empty field, while "-5" or "0" passes.
        int liveCost;
        try {
            liveCost = Integer.parseInt(prices);
        } catch (NumberFormatException e) {
            showToast("请输入直播收费");
            return;
        }
        if (Utils.isBlank(briefing)) {
            showToast("请输入直播公告内容");
            return;
        }
        // The progress dialog is shown only after every check passes; onFinished closes it whether
        // the upload succeeds or fails.
        showProgressDialog();
        // LinkedHashMap keeps insertion order, so the JSON fields come out as liveName,
        // liveNotice, liveCost, member, startTime.
        Map<String, Object> paramJ = new LinkedHashMap<>();
        paramJ.put("liveName", name);
        paramJ.put("liveNotice", briefing);
        paramJ.put("liveCost", liveCost);
        paramJ.put("member", userdata.id);
        // The start time is the current clock hour and minute, for example 14:05 at five past two
        // in the afternoon. It is also written to tv_time, which loadPlayInfoData reads back for
        // the publisher screen.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String satrtTime = dateFormat.format(new Date());
        tv_time.setText(satrtTime);
        paramJ.put("startTime", satrtTime);
        Gson gson = new GsonBuilder().create();
        // The single object is wrapped in brackets, so the body is a one-element array such as
        // [{"liveName":"A",...}]; it is then URL-encoded as UTF-8 before being sent as jsons.
        String json = "[" + gson.toJson(paramJ) + "]";

        // 设置了 JsonReqUtil.SERVER_PROPERTY 时发往该服务器
        String server = System.getProperty(JsonReqUtil.SERVER_PROPERTY);
        // The chosen server string is joined directly to the endpoint path, so an override must
        // end with a slash, just like the default base.
        RequestParams params = new RequestParams((server == null ? "http://media-host.example/" : server) + "mlivev45!saveLive.asp");
        // Multipart lets the cover file travel as its own part next to the text fields.
        params.setMultipart(true);
        try {
            params.addBodyParameter("jsons", URLEncoder.encode(json, "utf-8"));
            params.addBodyParameter("uuid", userdata.getMessage());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Uploads only the first cover path; the size check above guarantees one is there.
        params.addBodyParameter("image", new File(listImages.get(0)));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                KLog.w(TAG, result);
                // The response is parsed as a LiveItem. A null result or success false shows the
                // failure toast; otherwise the parsed item is handed on to getLiveURL.
                LiveList.LiveItem bean = new Gson().fromJson(result, LiveList.LiveItem.class);
                if (null == bean || !bean.success) {
                    showToast("发起直播失败，请重试");
                } else {
                    showToast("发起直播成功");
                    getLiveURL(bean);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                KLog.w(TAG, ex.toString());
                removeProgressDialog();
                showToast("发起直播失败，请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success and after error, so the upload dialog always closes here;
                // getLiveURL opens its own dialog for the next request.
                removeProgressDialog();
            }
        });

    }

    /**
     * Shows a bottom sheet with three choices: camera, gallery and cancel. Camera and gallery both
     * dismiss the sheet, fetch one photo, then crop its first path with functionConfig. The crop
     * result replaces listImages and refreshes both cover previews.
     */
    private void showPhotoDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogStyleBottom);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_choice_photo, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        android.widget.TextView tv_1 = (android.widget.TextView) contentView.findViewById(R.id.tv_1);
        android.widget.TextView tv_2 = (android.widget.TextView) contentView.findViewById(R.id.tv_2);
        LinearLayout ll_cancel = (LinearLayout) contentView.findViewById(R.id.ll_cancel);
        // 设置宽度
        Window window = dialog.getWindow();
        // The sheet is pinned to the bottom, stretched to full width and sized to its content; the
        // attributes are applied after show().
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        tv_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //拍照
                GalleryFinal.openCamera(1111, new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                        // Crops the first captured photo; the crop uses request code 1112,
                        // separate from the camera's 1111.
                        GalleryFinal.openCrop(1112, functionConfig, resultList.get(0).getPhotoPath(), new GalleryFinal.OnHanlderResultCallback() {
                            @Override
                            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                                // Clearing first makes a new crop replace the earlier cover
                                // instead of adding to it.
                                listImages.clear();
                                for (PhotoInfo info : resultList) {
                                    listImages.add(info.getPhotoPath());
                                }
                                // An empty crop result clears both previews, and saveLive will
                                // then reject the form for lacking a cover. Exactly one result
                                // loads that file into both previews; with more than one, the
                                // paths are stored but the previews are left unchanged.
                                if (listImages.size() == 0) {
                                    image.setImageDrawable(null);
                                    iv_top.setImageDrawable(null);
                                }
                                if (listImages.size() == 1) {
                                    Glide.with(getApplicationContext())
                                            .load("file://" + listImages.get(0))
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(image);
                                    Glide.with(getApplicationContext())
                                            .load("file://" + listImages.get(0))
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(iv_top);
                                }
                            }

                            @Override
                            public void onHanlderFailure(int requestCode, String errorMsg) {
                            }
                        });
                    }

                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {
                    }
                });

            }
        });
        tv_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //从相册选取
                GalleryFinal.openGallerySingle(1111, new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                        // The gallery branch crops with request code 2222; its result handling
                        // matches the camera branch line for line.
                        GalleryFinal.openCrop(2222, functionConfig, resultList.get(0).getPhotoPath(), new GalleryFinal.OnHanlderResultCallback() {
                            @Override
                            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                                listImages.clear();
                                for (PhotoInfo info : resultList) {
                                    listImages.add(info.getPhotoPath());
                                }
                                if (listImages.size() == 0) {
                                    image.setImageDrawable(null);
                                    iv_top.setImageDrawable(null);
                                }
                                if (listImages.size() == 1) {
                                    Glide.with(getApplicationContext())
                                            .load("file://" + listImages.get(0))
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(image);
                                    Glide.with(getApplicationContext())
                                            .load("file://" + listImages.get(0))
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(iv_top);
                                }
                            }

                            @Override
                            public void onHanlderFailure(int requestCode, String errorMsg) {
                            }
                        });
                    }

                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {
                    }
                });
            }
        });
        ll_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                showPhotoDialog();
                break;
            default:
                break;
        }
    }


    /**
     * 获取直播推流地址
     */
    private void getLiveURL(final LiveList.LiveItem item) {
        // Requests the push URL with the user's uuid and id. The call runs on an IO thread and
        // results arrive on the main thread, so the dialog and toast calls run on the UI thread.
        // On success the item and URL go to loadPlayInfoData.
        showProgressDialog("");
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        params.put("id", userdata.getId());
        DataRetrofit.getService().getLiveUrl(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlayUrlInfo>() {
                    @Override
                    public void onCompleted() {
                        removeProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeProgressDialog();
                        showToast("获取推流地址失败");
                    }

                    @Override
                    public void onNext(PlayUrlInfo fm) {
                        // When success is false the user gets a toast and no navigation happens;
                        // onCompleted still closes the dialog.
                        if (fm.success) {
                            loadPlayInfoData(item, fm.url);
                        } else {
                            showToast("获取推流地址失败");
                        }
                    }
                });
    }

    /**
     * 获取直播相关信息
     */
    private void loadPlayInfoData(final LiveList.LiveItem item, final String url) {
        // Fetches the broadcast details, sending the user's own id as both memberId and anchor.
        // Errors go to handleError rather than the fixed toast that getLiveURL uses.
        showProgressDialog("");
        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        params.put("memberId", userdata.getId());
        params.put("anchor", userdata.getId());
        DataRetrofit.getService().play(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlayUrlInfo>() {
                    @Override
                    public void onCompleted() {
                        removeProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(PlayUrlInfo fm) {
                        if (fm.success) {
                            Intent intent = new Intent(PublicLiveActivity.this, LivePublisherActivity.class);
                            // picUrl is added only when a local cover path exists. coverImage, by
                            // contrast, is built from the server's liveImage name on the picture
                            // base URL.
                            if (null != listImages && !listImages.isEmpty()) {
                                intent.putExtra("picUrl", "file://" + listImages.get(0));
                            }
                            intent.putExtra("publishUrl", url);
                            // This is the hour and minute saveLive wrote into tv_time when the
                            // upload started.
                            intent.putExtra("startTime", tv_time.getText().toString().trim());
                            intent.putExtra("tribeId", fm.tribeId);
                            intent.putExtra("userId", fm.memberId);
                            intent.putExtra("userName", fm.memberName);
                            intent.putExtra("userHead", fm.memberImage);
                            intent.putExtra("coverImage", "http://media-host.example/picture/" + fm.liveImage);
                            intent.putExtra("totalOnline", fm.total_online);
                            intent.putExtra("gongGao", fm.liveNotice);
                            startActivity(intent);
                            // Finishing this screen means that going back from the publisher does
                            // not return to the filled-in form.
                            PublicLiveActivity.this.finish();
                        } else {
                            showToast("获取推流地址失败");
                        }
                    }
                });
    }
}
