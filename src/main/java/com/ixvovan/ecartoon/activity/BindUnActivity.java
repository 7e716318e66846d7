/*
 * Lets the logged-in user bind a bank card. It shows the user's phone masked, or, if the phone is
 * not validated, offers a tap through to SettingPhoneActivity. It then requests a verification
 * code and submits name, account, bank name, phone and code to savePickAccount. Both network calls
 * run on the io scheduler, deliver on the main thread and show a progress dialog while pending. A
 * successful code request starts a 120-step countdown on the code button, driven by a background
 * thread and a main-thread handler that share remainTime.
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

public class BindUnActivity extends BaseActivity {


    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.btn_code)
    AutoButtonView btnCode;
    @Bind(R.id.et_1)
    EditText et_1;
    @Bind(R.id.et_2)
    EditText et_2;
    @Bind(R.id.et_3)
    EditText et_3;
    @Bind(R.id.btn)
    AutoButtonView btn;

    /**
     * Seconds left on the resend countdown. getCode's handler writes it on the main thread, and
     * its background thread reads it. onDestroy sets it to -1.
     */
    private int remainTime;
    /**
     * Cached from MyApp in init. Its mobilephone is the phone that both requests send.
     */
    private LoginBean userdata;

    @Bind(R.id.ll_phone)
    LinearLayout llPhone;
    @Bind(R.id.tv_go_valid)
    TextView tvGoValid;
    @Bind(R.id.tv_phone_no)
    TextView tvPhoneNo;
    @Bind(R.id.tv_valid)
    TextView tvValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_un);
        ButterKnife.bind(this);
        setTitle("绑定银行卡");

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown thread so it stops posting to the handler.
        remainTime = -1;
    }

    private void init() {
        userdata = MyApp.getInstance().getUserInfo();

        // When mobileValid equals 1, the masked number is shown. Any other value hides it and
        // shows the prompt rows, with a tap handler on the phone row.
        if(userdata.mobileValid == 1){
            // Masking keeps the first three characters and everything from index 7, so 12345678901
            // shows as 123****8901. The number needs at least seven characters for substring to
            // succeed.
            tvPhone.setText(userdata.mobilephone.substring(0, 3) + "****" + userdata.mobilephone.substring(7, userdata.mobilephone.length()));
        }else{
            tvPhone.setVisibility(View.GONE);
            tvValid.setVisibility(View.GONE);
            tvPhoneNo.setVisibility(View.VISIBLE);
            tvGoValid.setVisibility(View.VISIBLE);

            llPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BindUnActivity.this, SettingPhoneActivity.class);
                    // 2222 is the request code that onActivityResult matches.
                    startActivityForResult(intent, 2222);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 2222) {
                // The tap handler is removed so the row stops opening the phone screen. The
                // returned phone is masked the same way as in init.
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

    private void save(String name, String account, String bankName, String phone, String code) {
        HashMap<String, String> params = new HashMap<>();
        // The uuid parameter is the message field of the current user info, the same value getCode
        // sends.
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        params.put("mobile", phone);
        params.put("code", code);
        params.put("name", name);
        params.put("account", account);
        params.put("bankName", bankName);

        // doOnSubscribe shows the dialog when the subscription starts. onCompleted and onError
        // both remove it, so either ending closes the dialog.
        DataRetrofit.getService()
                .savePickAccount(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgressDialog();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        removeProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeProgressDialog();
                        handleError(e);
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        // On success the screen finishes with RESULT_OK and an empty intent.
                        // Otherwise the server's code and message go to handleErrorStatus.
                        if (bean.success) {
                            showToast("绑定成功！");

                            Intent data = new Intent();
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            handleErrorStatus(bean.code, bean.message);
                        }
                    }
                });
    }

    @OnClick({R.id.btn_code, R.id.btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_code:
                getCode();
                break;
            case R.id.btn:
                String code = etCode.getText().toString();
                String name = et_1.getText().toString();
                String account = et_2.getText().toString();
                String bankName = et_3.getText().toString();

                // The checks run in a fixed order and stop at the first empty value, each with its
                // own toast: phone, account name, card number, bank, then code.
                if (TextUtils.isEmpty(userdata.mobilephone)) {
                    showToast("请先验证手机号");
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入户名");
                    return;
                }
                if (TextUtils.isEmpty(account)) {
                    showToast("请输入卡号");
                    return;
                }
                if (TextUtils.isEmpty(bankName)) {
                    showToast("请输入开户行");
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }

                // The phone sent is userdata.mobilephone, not the masked text shown in tvPhone.
                save(name, account, bankName, userdata.mobilephone, code);

                break;
        }
    }

    private void getCode() {

        // With no phone on record, no request is made.
        if (TextUtils.isEmpty(userdata.mobilephone)) {
            showToast("请先验证手机号");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        params.put("mobile", userdata.mobilephone);
        params.put("flag", "1");
        DataRetrofit.getService()
                .getCode(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgressDialog();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        removeProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeProgressDialog();
                        handleError(e);
                    }

                    @Override
                    public void onNext(BaseBean data) {
                        if (data.success) {
                            showToast("请求发送成功，请稍后");
                            // The button stays disabled until the countdown reaches zero.
                            btnCode.setEnabled(false);
                            remainTime = 120;
                            // Each message's what field is the seconds remaining. A positive value
                            // shows the resend text, and zero re-enables the button with its
                            // label. Then remainTime is decremented for the thread's next send.
                            // For example, the thread sends 120, the handler shows 120 and sets
                            // 119, and so on, until it sends 0; the handler then restores the
                            // label and sets -1, which ends the loop.
                            final Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if (msg.what > 0) {
                                        btnCode.setText(String.format(getResources().getString(R.string.resend_code), msg.what));
                                    } else {
                                        btnCode.setEnabled(true);
                                        btnCode.setText("获取验证码");
                                    }
                                    remainTime--;
                                }
                            };
                            // Ticks the resend countdown once per second
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The loop ends once remainTime drops below zero, either after
                                    // the handler's last decrement or when onDestroy sets it to
                                    // -1.
                                    while (remainTime >= 0) {
                                        try {
                                            handler.sendEmptyMessage(remainTime);
                                            Thread.sleep(1000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();
                        } else {
                            handleErrorStatus(data.code, data.message);
                        }
                    }
                });
    }
}
