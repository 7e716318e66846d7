/*
 * Registration screen: the user enters a phone number, requests a verification code, and types a
 * password twice. The code button sends a code request. If it succeeds, a 120-second countdown
 * starts, in which a background thread posts the shared remainTime to a main-thread Handler that
 * relabels the button and decrements it. The register button checks the fields locally, then
 * chains three steps: the code check (validMobile), the register request, and a login through
 * LoginUtil with the same phone and password. onDestroy ends the countdown by forcing remainTime
 * below zero.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.BaseBean;
import com.ixvovan.ecartoon.customview.AutoButtonView;
import com.ixvovan.ecartoon.utils.LoginUtil;
import com.jmvc.util.Md5;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class RegisterActivity extends BaseActivity {

    @Bind(R.id.et_username)
    EditText et_username;//手机号
    @Bind(R.id.et_code)
    EditText et_code;//验证码
    @Bind(R.id.et_password)
    EditText et_password;//密码
    @Bind(R.id.et_password2)
    EditText et_password2;//确认密码
    @Bind(R.id.btn_code)
    AutoButtonView btn_code;//获取验证码
    @Bind(R.id.btn_register)
    AutoButtonView btn_register;
    /**
     * Seconds left before the code button is enabled again. It is written by getCode's onNext, by
     * the Handler and by onDestroy, and read by the countdown thread, whose loop runs while it is
     * zero or more.
     */
    private int remainTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle("账号注册");
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown thread so it stops posting to the handler.
        remainTime = -1;
    }

    /**
     * One listener, bound by ButterKnife to both buttons, that dispatches on the clicked view's
     * id.
     */
    @OnClick({R.id.btn_code, R.id.btn_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_code:
                getCode();
                break;
            case R.id.btn_register:
                register();
                break;
        }
    }

    /**
     * Only the phone field is checked here; if it is empty, a toast is shown and no request is
     * sent.
     */
    private void getCode() {
        String mobile = et_username.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号码");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("flag", "1");
            // doOnSubscribe sits after subscribeOn, so the progress dialog is shown on the thread
            // that calls subscribe (the click handler), not on the io thread. Results are
            // delivered on the main thread, which the Handler below relies on.
            DataRetrofit.getService().getCode(params)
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
                            // A response whose success flag is false goes to handleErrorStatus and
                            // leaves the button enabled, so the user can retry at once.
                            if (data.success) {
                                showToast("请求发送成功，请稍后");
                                // The button stays disabled until the countdown reaches zero, so
                                // repeated taps cannot send more code requests.
                                btn_code.setEnabled(false);
                                remainTime = 120;
                                // It is created inside onNext, which runs on the main thread, so
                                // the no-argument constructor binds it to the main looper and
                                // handleMessage may update the button.
                                final Handler handler = new Handler(){
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        // msg.what carries the seconds left. Values 120 down to 1
                                        // show the formatted resend text; 0 restores the original
                                        // label and enables the button.
                                        if (msg.what > 0){
                                            btn_code.setText(String.format(getResources().getString(R.string.resend_code), msg.what));
                                        }else {
                                            btn_code.setEnabled(true);
                                            btn_code.setText("获取验证码");
                                        }
                                        // Decrementing here, after each message is handled, is
                                        // what moves the countdown forward. Example: it starts at
                                        // 120, becomes 119 after the 120 message is handled, and
                                        // so on until the 0 message leaves it at -1, which ends
                                        // the thread's loop.
                                        remainTime--;
                                    }
                                };
                                new Thread(new Runnable() {
                                    public void run() {
                                        // The loop sends one message per second. The thread never
                                        // changes remainTime itself, so it stops only when the
                                        // Handler or onDestroy drives the value below zero.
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

    /**
     * Checks run in a fixed order and only the first failure is reported: phone, password,
     * confirmation, code, then whether both passwords match.
     */
    private void register() {
        final String phone = et_username.getText().toString();
        String code = et_code.getText().toString();
        final String password = et_password.getText().toString();
        String password2 = et_password2.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
        } else if (TextUtils.isEmpty(password2)) {
            showToast("请确认密码");
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
        } else if (!password.equals(password2)) {
            showToast("第二次输入密码不一致");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", phone);
            params.put("code", code);
            params.put("flag", "1");
            // First step of the chain: the server checks the phone and code, and only a success in
            // onNext starts the register request.
            DataRetrofit.getService().validMobile(params)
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
                                HashMap<String,String> jsonParams = new HashMap<>();
                                jsonParams.put("mobile", phone);
                                // The password put into this map is the output of Md5.MD5, not the
                                // typed text.
                                jsonParams.put("password", Md5.MD5(password));
                                HashMap<String,String> params = new HashMap<>();
                                // The register endpoint takes one form field whose value is a JSON
                                // array holding a single object with mobile and password keys.
                                params.put("jsons", "[" + new Gson().toJson(jsonParams) + "]");
                                DataRetrofit.getService().register(params)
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
                                                // After a successful registration the user is logged
                                                // in at once with the same phone and the Md5.MD5
                                                // password. The typed password is also passed as
                                                // login's third argument.
                                                if (data.success) {
                                                    showToast("注册成功");
                                                    Map<String, String> params = new HashMap<String, String>();
                                                    params.put("username", phone);
                                                    params.put("password", Md5.MD5(password));
                                                    LoginUtil loginUtil = new LoginUtil(RegisterActivity.this, 2);
                                                    loginUtil.login(params, 1, password);
                                                } else {
                                                    // At each step of the chain, a false success flag is
                                                    // reported through handleErrorStatus, while request
                                                    // errors reach handleError through onError.
                                                    handleErrorStatus(data.code, data.message);
                                                }
                                            }
                                        });
                            } else {
                                handleErrorStatus(data.code, data.message);
                            }
                        }
                    });

        }
    }
}
