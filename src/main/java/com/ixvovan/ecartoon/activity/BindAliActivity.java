/*
 * Binds an account typed into et to the logged-in user, using a verification code requested for
 * the user's stored mobile. init shows the masked phone when it is verified; otherwise tapping the
 * phone row opens SettingPhoneActivity, and its result updates the display. getCode and save both
 * run their request on the io scheduler, show a progress dialog while it runs and handle the reply
 * on the main thread. A successful code request starts a 120-second countdown that a background
 * thread drives through the shared remainTime field and a main-thread Handler. A successful save
 * returns RESULT_OK and finishes.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.BaseBean;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.customview.AutoButtonView;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class BindAliActivity extends BaseActivity {

    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_valid)
    TextView tvValid;
    @Bind(R.id.tv_go_valid)
    TextView tvGoValid;
    @Bind(R.id.tv_phone_no)
    TextView tvPhoneNo;
    @Bind(R.id.ll_phone)
    LinearLayout llPhone;
    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.et)
    EditText et;
    @Bind(R.id.btn_code)
    AutoButtonView btnCode;
    @Bind(R.id.btn)
    AutoButtonView btn;
    /**
     * Logged-in user captured in init. getCode and the submit branch read its mobilephone.
     */
    private LoginBean userdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_ali);
        ButterKnife.bind(this);
        setTitle("绑定支付宝");
        init();
    }

    private void init() {
        userdata = MyApp.getInstance().getUserInfo();
        // mobileValid of 1 is the verified case. The mask keeps the first three characters and
        // everything from index 7, so 12345678901 becomes 123****8901.
        if(userdata.mobileValid==1){
            tvPhone.setText(userdata.mobilephone.substring(0,3)+"****"+userdata.mobilephone.substring(7,userdata.mobilephone.length()));

        }else {
            tvPhone.setVisibility(View.GONE);
            tvValid.setVisibility(View.GONE);
            tvPhoneNo.setVisibility(View.VISIBLE);
            tvGoValid.setVisibility(View.VISIBLE);
            // Only the unverified case makes the phone row clickable. The request code 2222 is
            // what onActivityResult matches.
            llPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BindAliActivity.this, SettingPhoneActivity.class);
                    startActivityForResult(intent, 2222);
                }
            });
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results are ignored. On success the row stops being clickable and
        // the verified phone views replace the prompt.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 2222) {
                llPhone.setOnClickListener(null);
                String phone = data.getStringExtra("phone");
                tvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
                tvPhone.setVisibility(View.VISIBLE);
                tvValid.setVisibility(View.VISIBLE);
                tvPhoneNo.setVisibility(View.GONE);
                tvGoValid.setVisibility(View.GONE);
            }
        }
    }

    private void save(String account, String phone, String code) {
        HashMap<String, String> params = new HashMap<>();
        // The message field of the current user info is sent as uuid, the same as in getCode.
        params.put("uuid",MyApp.getInstance().getUserInfo().message);
        params.put("mobile",phone);
        params.put("code",code);
        params.put("type","1");
        params.put("account",account);
        // Because doOnSubscribe comes after subscribeOn, the progress dialog is shown on the
        // thread that calls subscribe, here the main thread, while the request itself runs on the
        // io scheduler.
        DataRetrofit.getService().savePickAccount(params).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                BindAliActivity.this.showProgressDialog();
            }
        }).observeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseBean>() {
            @Override
            public void onCompleted() {
                BindAliActivity.this.removeProgressDialog();
            }

            // Each terminal callback removes the dialog, so it closes whether the request
            // completes or fails.
            @Override
            public void onError(Throwable e) {
                BindAliActivity.this.removeProgressDialog();
                BindAliActivity.this.handleError(e);
            }

            @Override
            public void onNext(BaseBean bean) {
                // A reply with success false goes to handleErrorStatus with its code and message.
                // Only a successful reply sets RESULT_OK and closes the screen.
                if (bean.success) {
                    BindAliActivity.this.showToast("绑定成功！");
                    Intent data = new Intent();
                    BindAliActivity.this.setResult(RESULT_OK, data);
                    BindAliActivity.this.finish();
                } else {
                    BindAliActivity.this.handleErrorStatus(bean.code, bean.message);
                }
            }
        });
    }


    @OnClick(value = {R.id.btn_code, R.id.btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_code:
                getCode();
                break;
            case R.id.btn:
                String code = etCode.getText().toString();
                String account = et.getText().toString();
                // The checks run in the order verified phone, account, code, and the first empty
                // one shows a toast so nothing is sent.
                if (TextUtils.isEmpty(userdata.mobilephone)){
                    showToast("请先验证手机号");
                }else if (TextUtils.isEmpty(account)) {
                    showToast("请输入支付宝账号");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else {
                    save(account, userdata.mobilephone, code);
                }
                break;
        }
    }

    private void getCode() {
        if (TextUtils.isEmpty(userdata.mobilephone)){
            showToast("请先验证手机号");
        }else {
            HashMap<String, String> params = new HashMap<>();
            params.put("uuid",MyApp.getInstance().getUserInfo().message);
            params.put("mobile",userdata.mobilephone);
            params.put("flag","1");
            DataRetrofit.getService().getCode(params).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    BindAliActivity.this.showProgressDialog();
                }
            }).observeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseBean>() {
                @Override
                public void onCompleted() {
                    BindAliActivity.this.removeProgressDialog();
                }

                @Override
                public void onError(Throwable e) {
                    BindAliActivity.this.removeProgressDialog();
                    BindAliActivity.this.handleError(e);
                }

                @Override
                public void onNext(BaseBean data) {
                    if (data.success) {
                        BindAliActivity.this.showToast("请求发送成功，请稍后");
                        BindAliActivity.this.btnCode.setEnabled(false);
                        // remainTime is shared: the counting thread reads it, and this handler
                        // decrements it on the main thread after each message.
                        BindAliActivity.this.remainTime = 120;
                        final Handler handler = new Handler() {
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // msg.what carries the seconds left. Positive values show the
                                // resend text with that count, and 0 re-enables the button and
                                // restores its label.
                                if (msg.what > 0)
                                    BindAliActivity.this.btnCode.setText(String.format(BindAliActivity.this.getResources().getString(R.string.resend_code), new Object[]{Integer.valueOf(msg.what)}));
                                else {
                                    BindAliActivity.this.btnCode.setEnabled(true);
                                    BindAliActivity.this.btnCode.setText("获取验证码");
                                }
                                BindAliActivity.this.remainTime = BindAliActivity.this.remainTime - 1;
                            }
                        };
                        new Thread(new Runnable() {
                            public void run() {
                                // Posts the current remainTime about once a second, so from 120
                                // the handler sees 120 down to 0. The loop ends once remainTime
                                // drops below 0, either from the handler's decrement or from
                                // onDestroy setting it to -1.
                                while (BindAliActivity.this.remainTime >= 0) try {
                                    handler.sendEmptyMessage(BindAliActivity.this.remainTime);
                                    Thread.sleep(1000L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        BindAliActivity.this.handleErrorStatus(data.code, data.message);
                    }
                }
            });
        }
    }

    /**
     * Seconds left in the code countdown. Any value below 0 stops the counting thread's loop.
     */
    private int remainTime;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown thread so it stops posting to the handler.
        remainTime = -1;
    }


}
