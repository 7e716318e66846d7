/*
 * Resets a password in two steps: a verification code is requested for a phone number, then the
 * code is checked and the new password is submitted. getCode sends the number and, on success,
 * disables the code button and starts a background thread. That thread drives a countdown through
 * a main-thread Handler, using the shared remainTime field. register validates the form, calls
 * validMobile with the number and code, and calls changePassword with an MD5 hash of the new
 * password only after that check succeeds. Each request shows a progress dialog while it runs and
 * passes errors to the base class handlers.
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
import com.jmvc.util.Md5;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ForgotActivity extends BaseActivity {

    @Bind(R.id.et_username)
    EditText etUsername;
    @Bind(R.id.btn_code)
    AutoButtonView btnCode;
    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.et_password2)
    EditText etPassword2;
    @Bind(R.id.btn)
    AutoButtonView btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        ButterKnife.bind(this);
        setTitle("忘记密码");
    }

    /**
     * One handler serves both buttons and dispatches on the clicked view's id.
     */
    @OnClick({R.id.btn, R.id.btn_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn:
                register();
                break;
            case R.id.btn_code:
                getCode();
                break;
        }
    }

    private void getCode() {
        final String mobile = etUsername.getText().toString();
        // Only an empty number is rejected here; its format is left to the server.
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // flag is 0 here and in both reset requests.
        params.put("flag", "0");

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
                            // The button stays disabled until the countdown reaches zero, so a
                            // second code can't be requested while it runs.
                            btnCode.setEnabled(false);
                            remainTime = 120;
                            // Updates the countdown text on the main thread once per second
                            final Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    // msg.what carries the seconds left: positive values fill the
                                    // resend text, and 0 restores the button.
                                    if (msg.what > 0) {
                                        btnCode.setText(String.format(getResources().getString(R.string.resend_code), msg.what));
                                    } else {
                                        btnCode.setEnabled(true);
                                        btnCode.setText("获取验证码");
                                    }
                                    // The handler lowers the count, not the sending thread. From
                                    // 120 the text shows 120 down to 1; the 0 message re-enables
                                    // the button and sets the count to -1, which ends the loop.
                                    remainTime--;
                                }
                            };
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Sends the current count about once a second and stops when
                                    // remainTime drops below 0, whether the handler or onDestroy
                                    // lowered it.
                                    while (remainTime >= 0) {
                                        try {
                                            handler.sendEmptyMessage(remainTime);
                                            Thread.sleep(1000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            };
                            new Thread(runnable).start();
                        } else {
                            handleErrorStatus(data.code, data.message);
                        }
                    }
                });
    }

    /**
     * Seconds left before a new code can be requested. The countdown thread reads it in its loop
     * check, and the main-thread handler and onDestroy write it.
     */
    private int remainTime;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown thread so it stops posting to the handler.
        remainTime = -1;
    }

    /**
     * Checks run in the order phone, password, confirmation, code, then matching passwords; the
     * first failure shows its toast and stops.
     */
    private void register() {
        String phone = etUsername.getText().toString();
        String code = etCode.getText().toString();
        final String password = etPassword.getText().toString();
        String password2 = etPassword2.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        if (TextUtils.isEmpty(password2)) {
            showToast("请确认密码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        if (!password.equals(password2)) {
            showToast("第二次输入密码不一致");
            return;
        }
        // Copied into a final local so the nested subscriber can send it to changePassword.
        final String finalphone = phone;
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        params.put("flag", "0");
        // validMobile checks the code against the number first; the password is changed only if
        // that call reports success.
        DataRetrofit.getService()
                .validMobile(params)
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
                            HashMap<String, String> params = new HashMap<>();
                            // The password is sent as its MD5 hash rather than as typed.
                            params.put("password", Md5.MD5(password));
                            params.put("flag", "0");
                            params.put("mobile", finalphone);

                            DataRetrofit.getService()
                                    .changePassword(params)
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
                                                showToast("密码修改成功");
                                                // finish is reached only after both requests have
                                                // succeeded.
                                                finish();
                                            } else {
                                                handleErrorStatus(data.code, data.message);
                                            }
                                        }
                                    });
                        } else {
                            // A rejected code stops here, and changePassword is not called.
                            handleErrorStatus(data.code, data.message);
                        }
                    }
                });
    }
}
