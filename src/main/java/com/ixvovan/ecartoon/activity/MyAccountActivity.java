/*
 * Shows and edits the signed-in user's profile: avatar, name, birthday, address, a percentage
 * range, phone, sex, height and a per-minute value. onCreate binds the views, fills them from the
 * user object held by MyApp, then asks the server for fresh details in the background. Tapping a
 * row either opens a photo dialog that captures or picks an image, crops it and uploads it, or
 * starts a per-field editor with a request code. onActivityResult copies the returned extras into
 * both the labels and the shared user object. The logout button closes activities, opens the login
 * screen and ends the push and IM sessions.
 */
package com.ixvovan.ecartoon.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveImage;
import com.ixvovan.ecartoon.customview.AutoButtonView;
import com.ixvovan.ecartoon.customview.CircleImageView;
import com.ixvovan.ecartoon.utils.AppManager;
import com.ixvovan.ecartoon.utils.UploadUtil2;
import com.google.gson.GsonBuilder;
import com.jmvc.util.JsonReqUtil;
import com.jmvc.util.StrUtil;
import com.socks.library.KLog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *功能简介:个人设置
 */
public class MyAccountActivity extends BaseActivity {
    @Bind(R.id.iv_setting)
    CircleImageView img;
    @Bind(R.id.tv_setting_name)
    TextView tv_name;
    @Bind(R.id.ll_setting_image)
    LinearLayout ll_image;
    @Bind(R.id.ll_setting_name)
    LinearLayout ll_name;
    @Bind(R.id.tv_setting_birthday)
    TextView tv_birthday;
    @Bind(R.id.tv_setting_address)
    TextView tv_address;
    @Bind(R.id.tv_setting_heartRate)
    TextView tv_heartRate;
    @Bind(R.id.tv_setting_phone)
    TextView tv_phone;
    @Bind(R.id.tv_setting_sex)
    TextView tv_sex;
    @Bind(R.id.tv_setting_height)
    TextView tv_setting_height;
    @Bind(R.id.tv_setting_jxl)
    TextView tv_setting_jxl;
    @Bind(R.id.ll_setting_birthday)
    LinearLayout ll_birthday;
    @Bind(R.id.ll_setting_address)
    LinearLayout ll_address;
    @Bind(R.id.ll_setting_heartRate)
    LinearLayout ll_heartRate;
    @Bind(R.id.ll_setting_phone)
    LinearLayout ll_phone;
    @Bind(R.id.ll_setting_pwd)
    LinearLayout ll_pwd;
    @Bind(R.id.ll_setting_sex)
    LinearLayout ll_sex;
    @Bind(R.id.btn_loginout)
    AutoButtonView btn_loginout;

    @Bind(R.id.ll_setting_height)
    LinearLayout ll_setting_height;
    @Bind(R.id.ll_setting_jxl)
    LinearLayout ll_setting_jxl;
    /**
     * These constants serve as request codes for startActivityForResult and as case labels in
     * onActivityResult, so each one must stay distinct, and the same value must be used in both
     * places.
     */
    private final int TYPE_NAME = 0;
    private final int TYPE_IMG = 1;
    private final int TYPE_BIRTH = 2;
    private final int TYPE_BMI = 3;
    private final int TYPE_AREA = 4;
    private final int TYPE_PHONE = 5;
    private final int TYPE_SEX = 6;
    private final int TYPE_HEIGHT = 7;
    private final int TYPE_HEART = 8;
    /**
     * Built once in onCreate with a 600 by 600 crop size and camera and rotate enabled; it applies
     * only where it is passed explicitly.
     */
    private FunctionConfig functionConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaccount);
        // Binding must come after setContentView, because the binder searches the inflated layout,
        // and before initData, which writes into the bound views.
        ButterKnife.bind(this);
        setTitle("个人信息");

        functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableRotate(true)
                .setCropWidth(600)
                .setCropHeight(600)
                .build();
        // The labels are filled at once from the cached user; the network refresh that follows
        // only replaces the stored object and does not redraw them.
        LoginBean userdata = MyApp.getInstance().getUserData();
        initData(userdata);
        // Setting RESULT_OK at creation means the activity that started this screen receives
        // RESULT_OK whenever it closes, including by the back key.
        setResult(RESULT_OK);
        loadLoginData();
    }



    /**
     * Fetches the full profile keyed by a uuid. The request runs on the IO scheduler and the
     * result arrives on the main thread. Only a non-null bean with success set replaces the stored
     * user info; errors and unsuccessful replies leave the cached data as it was.
     */
    private void loadLoginData() {
        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String, String> params = new HashMap<>();
        // The uuid is read from the cached login bean's message value, so a user object must
        // already be stored in MyApp when this runs.
        params.put("uuid", userdata.getMessage());
        DataRetrofit.getService().infoDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(LoginBean bean) {
                        if (bean != null && bean.success) {
                            Log.e("Tag", "LoginBean      success");
                            MyApp.getInstance().setUserInfo(bean);
                        }
                    }
                });
    }


    /**
     * 初始化
     *
     * @param data
     */
    private void initData(LoginBean data) {
        //姓名
        if (TextUtils.isEmpty(data.name)) {
            tv_name.setText(data.name);
        } else {
            tv_name.setText(data.name);
        }
        //头像
        Glide.with(getApplicationContext())
                .load("http://m45.app.example/picture/" + data.getImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_head_default)
                .into(img);
        //生日
        tv_birthday.setText(data.getBirthday());
        //心率
        tv_heartRate.setText(data.bmiLow + "% - " + data.bmiHigh + "%");
        //性别
        if ("M".equals(data.getSex())) {
            // Only the exact value M selects the first label; null, lowercase or any other code
            // falls through to the second.
            tv_sex.setText("男");
        } else {
            tv_sex.setText("女");
        }
        //地址
        String p = "";
        // Each address part is turned into an empty string when it is null or empty, so missing
        // parts leave only their separating spaces. For example, an empty province, city A and
        // county B produce " A B".
        if (TextUtils.isEmpty(data.getProvince())) {
            p = "";
        } else {
            p = data.getProvince();
        }
        String city = "";
        if (TextUtils.isEmpty(data.getCity())) {
            city = "";
        } else {
            city = data.getCity();
        }
        String c = "";
        if (TextUtils.isEmpty(data.getCounty())) {
            c = "";
        } else {
            c = data.getCounty();
        }
        tv_address.setText(p + " " + city + " " + c);
        // A mobileValid of zero replaces the number with an unverified notice; any other value
        // shows mobilephone as stored.
        if (data.mobileValid == 0) {
            tv_phone.setText("手机未验证");
        } else {
            tv_phone.setText(data.mobilephone);
        }
        // Height is concatenated straight into the label, so its own string form appears; a float
        // height of 175 shows as 175.0CM. The heart value is shown with a per-minute unit.
        tv_setting_height.setText(data.height + "CM");
        tv_setting_jxl.setText(data.heart + "次/分钟");

    }


    /**
     * Shows a bottom dialog with two choices. The first takes a camera photo and crops it with
     * functionConfig; the second picks one gallery image and crops it. Both paths end in
     * uploadImage with the cropped file's path. Every choice, including cancel, dismisses the
     * dialog first.
     */
    private void showPhotoDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogStyleBottom);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_choice_photo, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        TextView tv_1 = (TextView) contentView.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) contentView.findViewById(R.id.tv_2);
        LinearLayout ll_cancel = (LinearLayout) contentView.findViewById(R.id.ll_cancel);
        // A MATCH_PARENT width with BOTTOM gravity makes the dialog a full-width strip at the
        // bottom of the screen, and its height follows the content.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The numbers 1111 and 1112 identify these GalleryFinal calls and are kept apart
                // from the TYPE_ request codes. A failure at either step is ignored and nothing is
                // uploaded.
                GalleryFinal.openCamera(1111, new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                        // The camera result is cropped from the first entry of the returned list.
                        GalleryFinal.openCrop(1112, functionConfig, resultList.get(0).getPhotoPath(), new GalleryFinal.OnHanlderResultCallback() {
                            @Override
                            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                                uploadImage(resultList.get(0).getPhotoPath());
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
                // Picking is limited to a single image, so both this success callback and the crop
                // that follows read the first list entry.
                GalleryFinal.openGallerySingle(2222, functionConfig, new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                        GalleryFinal.openCrop(2223, resultList.get(0).getPhotoPath(), new GalleryFinal.OnHanlderResultCallback() {
                            @Override
                            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                                uploadImage(resultList.get(0).getPhotoPath());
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

    /**
     * One handler serves all eleven annotated ids and dispatches on the clicked view's id. Each
     * editor is started for a result with the TYPE_ code that onActivityResult expects. The
     * password screen is started without a request code, so no result is handled for it.
     */
    @OnClick({R.id.ll_setting_image, R.id.ll_setting_name, R.id.ll_setting_birthday, R.id.ll_setting_address,
            R.id.ll_setting_heartRate, R.id.ll_setting_phone, R.id.ll_setting_pwd, R.id.ll_setting_sex, R.id.btn_loginout,
            R.id.ll_setting_height, R.id.ll_setting_jxl})
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.ll_setting_image:
                showPhotoDialog();
                break;
            case R.id.ll_setting_name:
                startActivityForResult(new Intent(this, SettingNickActivity.class), TYPE_NAME);
                break;
            case R.id.ll_setting_phone:
                startActivityForResult(new Intent(this, SettingPhoneActivity.class), TYPE_PHONE);
                break;
            case R.id.ll_setting_pwd:
                startActivity(SettingPwdActivity.class);
                break;
            case R.id.ll_setting_address:
                startActivityForResult(new Intent(this, SettingAreaActivity.class), TYPE_AREA);
                break;
            case R.id.ll_setting_sex:
                startActivityForResult(new Intent(this, SettingSexActivity.class), TYPE_SEX);
                break;
            case R.id.ll_setting_birthday:
                startActivityForResult(new Intent(this, SettingBirthActivity.class), TYPE_BIRTH);
                break;
            case R.id.ll_setting_height:
                startActivityForResult(new Intent(this, SettingHeightActivity.class), TYPE_HEIGHT);
                break;

            case R.id.ll_setting_jxl:
                startActivityForResult(new Intent(this, SettingHeartActivity.class), TYPE_HEART);
                break;

            case R.id.ll_setting_heartRate:
                // The heart-rate row opens the BMI editor under TYPE_BMI, whose result fills
                // tv_heartRate; the jxl row opens the heart editor under TYPE_HEART, whose result
                // fills tv_setting_jxl.
                startActivityForResult(new Intent(this, SettingBmiActivity.class), TYPE_BMI);
                break;
            case R.id.btn_loginout:
                // The login screen is started right after AppManager is told to finish activities.
                // The push unbind and IM logout then run asynchronously with empty callbacks, so
                // their outcome does not affect this flow.
                AppManager.getAppManager().finishAllActivity();
                startActivity(LoginActivity.class);
                //退出注销推送
                PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
                    @Override
                    public void onSuccess(String s) {
                        //退出成功
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        //退出失败
                    }
                });
                // 退出注销IM
                YWIMKit mIMKit = MyApp.getInstance().getmIMKit();
                // The IM kit is taken from MyApp when logout is tapped, and its login service
                // performs the logout.
                IYWLoginService loginService = mIMKit.getLoginService();
                loginService.logout(new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {

                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with a non-null intent changes anything, so a cancelled editor leaves
        // labels and stored data unchanged. Each case writes the same extra into the label and
        // into the user object in MyApp, so other readers of that object see the edit without a
        // reload.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case TYPE_NAME:
                        MyApp.getInstance().getUserData().name = data.getStringExtra("name");
                        tv_name.setText(data.getStringExtra("name"));
                        break;
                    case TYPE_BIRTH:
                        tv_birthday.setText(data.getStringExtra("birthday"));
                        MyApp.getInstance().getUserData().birthday = data.getStringExtra("birthday");
                        break;
                    case TYPE_BMI:
                        // For example, extras bmiLow 60 and bmiHigh 80 produce the label 60% -
                        // 80%, the same format initData uses.
                        tv_heartRate.setText(data.getStringExtra("bmiLow") + "% - " + data.getStringExtra("bmiHigh") + "%");
                        MyApp.getInstance().getUserData().bmiLow = data.getStringExtra("bmiLow");
                        MyApp.getInstance().getUserData().bmiHigh = data.getStringExtra("bmiHigh");
                        break;
                    case TYPE_AREA:
                        tv_address.setText(data.getStringExtra("province") + " " + data.getStringExtra("city") + " " + data.getStringExtra("county"));
                        MyApp.getInstance().getUserData().setCity(data.getStringExtra("city"));
                        MyApp.getInstance().getUserData().setProvince(data.getStringExtra("province"));
                        MyApp.getInstance().getUserData().setCounty(data.getStringExtra("county"));
                        break;
                    case TYPE_PHONE:
                        tv_phone.setText(data.getStringExtra("phone"));
                        MyApp.getInstance().getUserData().mobilephone = data.getStringExtra("phone");
                        // Once a phone number is returned the row is disabled, so it cannot be
                        // tapped again while this screen exists; a null phone extra leaves it
                        // enabled.
                        if (data.getStringExtra("phone") != null) {
                            ll_phone.setEnabled(false);
                        }

                        break;
                    case TYPE_SEX:
                        if ("M".equals(data.getStringExtra("sex"))) {
                            tv_sex.setText("男");
                        } else {
                            tv_sex.setText("女");
                        }
                        MyApp.getInstance().getUserData().sex = data.getStringExtra("sex");
                        break;
                    case TYPE_HEIGHT:
                        tv_setting_height.setText(data.getStringExtra("height") + "CM");
                        try {
                            // If the height text is not a number, the label still shows the raw
                            // text with CM while the stored height keeps its previous value.
                            MyApp.getInstance().getUserData().height = Float.parseFloat(data.getStringExtra("height"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                    case TYPE_HEART:
                        tv_setting_jxl.setText(data.getStringExtra("heart") + "次/分钟");
                        MyApp.getInstance().getUserData().heart = data.getStringExtra("heart");
                        break;
                }
            }
        }
    }

    /**
     * 新上传图片
     *
     * @param protraitPath
     */
    private void uploadImage(String protraitPath) {
        File protraitFile = new File(protraitPath);
        // An empty path or a file that does not exist shows a toast and returns before any
        // listener is set or any request is made.
        if (StrUtil.isEmpty(protraitPath) || !protraitFile.exists()) {
            showToast("图像不存在，上传失败");
            return;
        }
        // The image goes out under the file key memberImage. The listener is set on the instance
        // returned by getInstance before uploadFile is called, so this upload's callbacks reach
        // this activity.
        String fileKey = "memberImage";
        UploadUtil2 uploadUtil = UploadUtil2.getInstance();
        uploadUtil.setOnUploadProcessListener(new UploadUtil2.OnUploadProcessListener() {
            @Override
            public void onUploadProcess(int uploadSize) {

            }

            @Override
            public void initUpload(int fileSize) {
                // The progress dialog opened when the upload starts is closed in onUploadDone
                // before the reply is parsed.
                showProgressDialog();
            }

            @Override
            public void onUploadDone(int responseCode, final String obj) {
                KLog.w("onUploadDone" + obj);
                removeProgressDialog();
                // runOnUiThread places the parsing, the avatar reload and the toasts on the main
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SaveImage o = null;
                        JsonReqUtil.GsonObj gsonObj = null;
                        try {
                            // A SaveImage instance is created only to obtain its Gson type token,
                            // which is then used to parse the reply.
                            gsonObj = (JsonReqUtil.GsonObj) SaveImage.class.newInstance();
                        } catch (InstantiationException e1) {
                            e1.printStackTrace();
                        } catch (IllegalAccessException e1) {
                            e1.printStackTrace();
                        }
                        // only fields annotated with @Expose are parsed
                        GsonBuilder builder = new GsonBuilder();
                        builder.excludeFieldsWithoutExposeAnnotation();
                        Type type = gsonObj.getTypeToken();
                        try {
                            KLog.w("JsonReqUtil", "得到数据");
                            // A parse exception is logged and leaves o null, which leads to the
                            // generic failure toast; a parsed reply with success false shows the
                            // server's own message instead.
                            o = (SaveImage) builder.create().fromJson(obj, type);
                        } catch (Exception e) {
                            KLog.w("JsonReqUtil", "得到数据异常");
                        }
                        if (o != null) {
                            if (o.getSuccess()) {
                                // On success the new image name is stored in MyApp's user info,
                                // and the avatar is reloaded using that name with the same default
                                // drawable on error as initData.
                                MyApp.getInstance().getUserInfo().image = o.image;
                                Glide.with(getApplicationContext())
                                        .load("http://m45.app.example/picture/" + o.image)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .error(R.drawable.icon_head_default)
                                        .into(img);
                                showToast("修改头像成功！");
                            } else {
                                showToast(o.getMessage());
                            }
                        } else {
                            showToast("获取数据失败");
                        }
                    }
                });

            }
        });
        // The uuid comes from the cached user's message value, as in loadLoginData.
        LoginBean userdata = getMyApplication().getUserData();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", userdata.getMessage());
        uploadUtil.uploadFile(protraitPath, fileKey, "http://m45.app.example/mmemberv45!saveImage.asp", params, null);
    }
}
