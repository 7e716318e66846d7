/*
 * Shows the signed-in user's account profile and lets each field be edited in a separate screen.
 * init fetches the profile with the user's uuid, fills the labels and keeps the returned
 * SettingBeanData in data. Each row's click in btnClick starts a child activity, most of them for
 * a result. onActivityResult writes the returned values to both the label and data. A new portrait
 * goes through uploadImage and is only shown once the server confirms it. When the name or
 * portrait changed, leaving through the logo or the back key hands the new name and image path
 * back to the caller.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvovan.ecartoon.utils.AppManager;
import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveImage;
import com.ixvovan.ecartoon.bean.SettingBean;
import com.ixvovan.ecartoon.bean.SettingBeanData;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.jmvc.util.StrUtil;
import com.ixvovan.ecartoon.utils.UploadUtil;
import com.google.gson.GsonBuilder;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.JsonReqUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 账户信息
 */
public class MyAccountActivity extends BaseActivity {

    /**
     * Each row's click is routed by the injector to btnClick through the click attribute, so
     * renaming that method breaks every row.
     */
    @ViewInject(id = R.id.ll_setting_image, click = "btnClick")
    private LinearLayout ll_image;
    @ViewInject(id = R.id.ll_setting_birthday, click = "btnClick")
    private LinearLayout ll_birthday;
    @ViewInject(id = R.id.ll_setting_sex, click = "btnClick")
    private LinearLayout ll_sex;
    @ViewInject(id = R.id.ll_setting_phone, click = "btnClick")
    private LinearLayout ll_phone;
    @ViewInject(id = R.id.ll_setting_pwd, click = "btnClick")
    private LinearLayout ll_pwd;
    @ViewInject(id = R.id.ll_setting_name, click = "btnClick")
    private LinearLayout ll_name;
    @ViewInject(id = R.id.ll_setting_heartRate, click = "btnClick")
    private LinearLayout ll_heartRate;
    @ViewInject(id = R.id.ll_setting_address, click = "btnClick")
    private LinearLayout ll_address;
    @ViewInject(id = R.id.ll_setting_ordermanage, click = "btnClick")
    private LinearLayout ll_setting_ordermanage;

    @ViewInject(id = R.id.ll_setting_share, click = "btnClick")
    private LinearLayout ll_setting_share;
    @ViewInject(id = R.id.ll_setting_feedback, click = "btnClick")
    private LinearLayout ll_setting_feedback;
    @ViewInject(id = R.id.ll_loginout, click = "btnClick")
    private LinearLayout ll_loginout;
    @ViewInject(id = R.id.ll_jianyou, click = "btnClick")
    private LinearLayout ll_jianyou;

    @ViewInject(id = R.id.tv_setting_name)
    private TextView tv_name;

    @ViewInject(id = R.id.tv_setting_birthday)
    private TextView tv_birthday;
    @ViewInject(id = R.id.tv_setting_heartRate)
    private TextView tv_heartRate;
    @ViewInject(id = R.id.tv_setting_sex)
    private TextView tv_sex;
    @ViewInject(id = R.id.tv_setting_address)
    private TextView tv_address;
    @ViewInject(id = R.id.tv_setting_phone)
    private TextView tv_phone;

    @ViewInject(id = R.id.iv_setting)
    private ImageView img;

    /**
     * Profile bean from the last successful fetch; stays null if the fetch failed, which is why
     * onActivityResult guards every write to it.
     */
    private SettingBeanData data;
    private String protraitPath;

    /**
     * Request codes for startActivityForResult; the values 0 to 6 must stay distinct because
     * onActivityResult tells the returning screen apart only by this number.
     */
    private final int TYPE_NAME = 0;
    private final int TYPE_IMG = 1;
    private final int TYPE_BIRTH = 2;
    private final int TYPE_BMI = 3;
    private final int TYPE_AREA = 4;
    private final int TYPE_PHONE = 5;
    private final int TYPE_SEX = 6;

    /**
     * New name from the name screen, returned to the caller on exit; it stays null if only the
     * portrait was changed.
     */
    private String name;
    /**
     * Set once the name changes or a portrait upload succeeds; it decides whether exiting sets
     * RESULT_OK with name and path.
     */
    private boolean isNeedResule = false;

    /**
     * Bitmap decoded from the picked file before the upload starts, so it can be shown right away
     * if the server accepts it.
     */
    private Bitmap bm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setAbContentView(R.layout.activity_myaccount_kaku);
        FinalActivity.initInjectedView(this);
        setTitleText("账户信息");
        setLogo(R.drawable.button_selector_back);
        // The logo acts as a back button and has to report changes the same way onKeyDown does, or
        // the caller would miss them.
        logoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isNeedResule) {
                    Intent data = new Intent();
                    data.putExtra("name", name);
                    data.putExtra("path", "file://" + protraitPath);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });

        init();
    }

    /**
     * The request carries only the uuid, which is taken from the login bean's message field. The
     * progress dialog is shown in onReqStart and removed in onFinish or onFailure.
     */
    private void init() {
        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", userdata.getMessage());
        UIDataProcess.reqData(SettingBean.class, params, null,
                new IResponseListener() {

                    @Override
                    public void onSuccess(Object arg0) {
                        SettingBean settingInfo = (SettingBean) arg0;
                        // A null reply or one whose success flag is false takes the failure
                        // branch, leaving data null and the labels unfilled.
                        if (settingInfo != null && settingInfo.isSuccess()) {
                            data = settingInfo.getMember();
                            tv_name.setText(data.getName() + "");
                            // The portrait loads only when an image name is present; it is
                            // appended to the picture base address.
                            if (!StrUtil.isEmpty(data.getImage())) {
                                String imgUrl = "http://www.appserver.example/picture/" + data.getImage();
                                ImageLoaderUtil.displayImage(
                                        imgUrl,
                                        img

                                );

                            }

                            tv_birthday.setText(data.getBirthday());
                            tv_heartRate.setText(data.getHeartRate());

                            // Only the exact value "M" shows male; any other value, null included,
                            // shows female.
                            if ("M".equals(data.getSex())) {
                                tv_sex.setText("男");
                            } else {
                                tv_sex.setText("女");
                            }
                            tv_address.setText(data.getProvince() + " "
                                    + data.getCity() + " " + data.getCounty());

                            // A mobileValid of 0 means the number is unverified, so the row stays
                            // clickable for verification. Any other value shows the number and
                            // disables the row so it can't be opened again.
                            if (data.mobileValid == 0) {
                                tv_phone.setText("手机未验证");

                            } else {
                                tv_phone.setText(data.getMobilephone());
                                ll_phone.setEnabled(false);

                            }
                        } else {
                            showToast("获取数据失败");

                        }
                    }

                    @Override
                    public void onRuning(Object arg0) {
                    }

                    @Override
                    public void onReqStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void onFinish() {
                        removeProgressDialog();
                    }

                    @Override
                    public void onFailure(Object arg0) {
                        // The dialog is removed here as well as in onFinish, so a failure that
                        // skips onFinish still clears it.
                        removeProgressDialog();
                        showToast("请检查网络");
                    }
                });
    }

    /**
     * 设置界面点击事件
     */
    public void btnClick(View v) {
        // Rows that edit a profile field use startActivityForResult with their request code.
        // Order, password, share, feedback and the other screens that return nothing use plain
        // startActivity.
        switch (v.getId()) {
            case R.id.ll_setting_image:

                startActivityForResultWithCustomAnim(new Intent(this, SelectPicActivity.class),
                        TYPE_IMG,
                        R.anim.slide_in_from_bottom,
                        R.anim.slide_out_from_bottom);

                break;
            case R.id.ll_setting_name:
                startActivityForResult(new Intent(this, SettingNameActivity.class), TYPE_NAME);
                break;

            case R.id.ll_setting_sex:
                startActivityForResult(new Intent(this, SettingSexActivity.class), TYPE_SEX);
                break;
            case R.id.ll_setting_birthday:
                startActivityForResult(new Intent(this, SettingBirthActivity.class), TYPE_BIRTH);
                break;
            case R.id.ll_setting_heartRate:
                startActivityForResult(new Intent(this, SettingBmiActivity.class), TYPE_BMI);
                break;
            case R.id.ll_setting_address:
                startActivityForResult(new Intent(this, SettingAreaActivity.class), TYPE_AREA);
                break;
            case R.id.ll_setting_ordermanage:
                startActivity(OrderListActivity.class);
                break;
            case R.id.ll_setting_phone:
                startActivityForResult(new Intent(this, SettingPhoneActivity.class), TYPE_PHONE);
                break;

            case R.id.ll_setting_pwd:
                startActivity(SettingPwdActivity.class);
                break;
            case R.id.ll_jianyou:
                startActivity(JianYouActivity.class);
                break;
            case R.id.ll_setting_share:
                startActivity(ShareToFriendActivity.class);
                break;
            case R.id.ll_setting_feedback:

                startActivity(FeedBackActivity.class);

                break;
            case R.id.ll_loginout:

                // The app manager gets this activity before the stack is cleared; the login screen
                // then opens as a new task.
                AppManager.getAppManager().clearActivityExit(MyAccountActivity.this);
                Intent it = new Intent(MyAccountActivity.this,
                        LoginActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(it);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens or a missing intent change nothing, so a child that finishes without
        // setResult leaves the labels as they were.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case TYPE_NAME:

                    // Only the label and name are updated here, not data; the new name reaches the
                    // caller through the exit intent.
                    isNeedResule = true;
                    name = data.getStringExtra("name");
                    tv_name.setText(data.getStringExtra("name"));

                    break;
                case TYPE_IMG:
                    uploadImage(data);
                    break;
                case TYPE_SEX:
                    if ("M".equals(data.getStringExtra("sex"))) {
                        tv_sex.setText("男");
                    } else {
                        tv_sex.setText("女");
                    }

                    // Changes are copied into data when the fetch succeeded, keeping the cached
                    // bean in step with the labels.
                    if (this.data != null) {
                        this.data.setSex(data.getStringExtra("sex"));
                    }
                    break;
                case TYPE_BIRTH:

                    tv_birthday.setText(data.getStringExtra("birthday"));
                    if (this.data != null) {
                        this.data.setBirthday(data.getStringExtra("birthday"));
                    }
                    break;
                case TYPE_BMI:
                    // Both bounds become one percent range string. For example, bmiLow "60" and
                    // bmiHigh "80" give "60% - 80%", and the same text is stored as the heart
                    // rate.
                    tv_heartRate.setText(data.getStringExtra("bmiLow") + "% - "
                            + data.getStringExtra("bmiHigh") + "%");
                    if (this.data != null) {
                        this.data.setHeartRate(data.getStringExtra("bmiLow") + "% - "
                                + data.getStringExtra("bmiHigh") + "%");
                    }
                    break;
                case TYPE_AREA:
                    tv_address.setText(data.getStringExtra("province") + " "
                            + data.getStringExtra("city") + " "
                            + data.getStringExtra("county"));
                    if (this.data != null) {
                        this.data.setCity(data.getStringExtra("city"));
                        this.data.setProvince(data.getStringExtra("province"));
                        this.data.setCounty(data.getStringExtra("county"));
                    }
                    break;

                case TYPE_PHONE:
                    tv_phone.setText(data.getStringExtra("phone"));
                    if (this.data != null) {
                        this.data.setMobilephone(data.getStringExtra("phone"));
                    }
                    // The row is locked only when the result actually carried a phone number.
                    if (data.getStringExtra("phone") != null) {
                        ll_phone.setEnabled(false);

                    }
                    break;
                default:
                    break;
            }
        }

    }

    private void uploadImage(Intent data) {

        // The path is read before it is checked, so it is also stored when the file turns out to
        // be missing.
        protraitPath = data.getExtras().getString("path");
        bm = BitmapFactory.decodeFile(protraitPath);
        File protraitFile = new File(protraitPath);
        // An empty path or a file that no longer exists stops the upload with a toast, and no
        // progress dialog is shown.
        if (StrUtil.isEmpty(protraitPath) || (!protraitFile.exists())) {
            showToast("图像不存在，上传失败");
            return;
        }
        // Passed to uploadFile as its second argument, alongside the path, the URL and the uuid
        // map.
        String params = "file.file";
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(new
                                                      UploadUtil.OnUploadProcessListener() {

                                                          @Override
                                                          public void onUploadProcess(int uploadSize) {
                                                          }

                                                          @Override
                                                          public void onUploadDone(int responseCode,
                                                                                   final String obj) {

                                                              // The dialog is removed before parsing starts;
                                                              // parsing and the UI updates then run on the main
                                                              // thread through runOnUiThread.
                                                              removeProgressDialog();
                                                              MyAccountActivity.this
                                                                      .runOnUiThread(
                                                                              new Runnable() {

                                                                          @Override
                                                                          public void run() {
                                                                              SaveImage o = null;
                                                                              JsonReqUtil.GsonObj gsonObj = null;
                                                                              try {
                                                                                  // A throwaway SaveImage instance is needed only to
                                                                                  // get its type token; if it can't be created, the
                                                                                  // error is printed and gsonObj stays null.
                                                                                  gsonObj = (JsonReqUtil.GsonObj) SaveImage.class
                                                                                          .newInstance();
                                                                              } catch (InstantiationException e1) {
                                                                                  e1.printStackTrace();
                                                                              } catch (IllegalAccessException e1) {
                                                                                  e1.printStackTrace();
                                                                              }

                                                                              // parse the server reply using the bean's type token
                                                                              GsonBuilder builder = new GsonBuilder();
                                                                              // Only fields marked with @Expose are read from the
                                                                              // reply, so SaveImage fields without it stay at
                                                                              // their defaults.
                                                                              builder.excludeFieldsWithoutExposeAnnotation();
                                                                              Type type = gsonObj
                                                                                      .getTypeToken();
                                                                              try {
                                                                                  o = builder
                                                                                          .create()
                                                                                          .fromJson(
                                                                                                  obj,
                                                                                                  type);
                                                                              } catch (Exception e1) {
                                                                                  Log.e("JsonReqUtil",
                                                                                          "得到数据异常");
                                                                              }

                                                                              // A parse failure is only logged and leaves o null,
                                                                              // which shows the generic failure toast. A parsed
                                                                              // reply with success false shows the server's own
                                                                              // message instead.
                                                                              if (o != null) {
                                                                                  if (o.getSuccess()) {
                                                                                      img.setImageBitmap(bm);

                                                                                      showToast("修改头像成功！");
                                                                                      isNeedResule = true;
                                                                                  } else {
                                                                                      showToast(o.getMessage());
                                                                                  }
                                                                              } else {
                                                                                  showToast("获取数据失败");
                                                                              }


                                                                          }
                                                                      });

                                                          }

                                                          // The progress dialog opens when the upload starts
                                                          // and is closed in onUploadDone.
                                                          @Override
                                                          public void initUpload(int fileSize) {
                                                              showProgressDialog();
                                                          }

                                                      });
        // The uuid travels in a separate map, apart from the file field. The target is the base
        // URL from JsonReqUtil with the save-image action appended.
        LoginBean userdata = getMyApplication().getUserData();
        Map<String, Object> params2 = new HashMap<String, Object>();
        params2.put("uuid", userdata.getMessage());
        uploadUtil
                .uploadFile(
                        protraitPath,
                        params,
                        new StringBuilder(String.valueOf(JsonReqUtil.getURL()))
                                .append("maccount!saveImage.asp")
                                .toString(), params2, null);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                if (isNeedResule) {
                    Intent data = new Intent();
                    data.putExtra("name", name);

                    data.putExtra("path", "file://" + protraitPath);
                    setResult(RESULT_OK, data);
                }
                finish();
                // Returning true consumes the back key, so the default back handling doesn't
                // finish the activity a second time.
                return true;

        }

        // Every key other than back keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }

}
