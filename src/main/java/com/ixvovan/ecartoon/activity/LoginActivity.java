/*
 * Login screen offering password login, third-party login through the Umeng share API (WeChat, QQ,
 * Weibo), and two slide-up panels for phone registration and password reset. onCreate binds the
 * views, pre-fills saved credentials, configures Umeng, then init attaches the plain listeners;
 * the four panel buttons reach their methods through onViewClicked instead. Each server call is an
 * Rx Observable from DataRetrofit, subscribed on the io scheduler and observed on the main thread,
 * showing a progress dialog on subscribe and removing it on completion or error. Registration and
 * reset first validate the SMS code and only then send the second request, always with the
 * password MD5-hashed. The two countdown fields are shared between a background thread and a
 * main-thread Handler to throttle code resends.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.BaseBean;
import com.ixvovan.ecartoon.customview.AutoButtonView;
import com.ixvovan.ecartoon.utils.LoginUtil;
import com.jmvc.util.Md5;
import com.ixvovan.ecartoon.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {

    /**
     * Fields stay package-private and unannotated by access modifiers because the binder assigns
     * them from outside the class. They are null until ButterKnife.bind runs.
     */
    @Bind(R.id.tv_register)
    TextView tv_register;
    @Bind(R.id.et_username)
    EditText et_username;
    @Bind(R.id.et_password)
    EditText et_password;
    @Bind(R.id.tv_forgot)
    TextView tv_forgot;
    @Bind(R.id.btn_login)
    AutoButtonView btn_login;

    @Bind(R.id.iv_weixin)
    AutoButtonView iv_weixin;
    @Bind(R.id.iv_qq)
    AutoButtonView iv_qq;
    @Bind(R.id.iv_weibo)
    AutoButtonView iv_weibo;
    @Bind(R.id.layout_register)
    ScrollView layout_register;
    @Bind(R.id.layout_login)
    LinearLayout layoutLogin;
    @Bind(R.id.btn_cancel)
    ImageView btnCancel;
    @Bind(R.id.et_register_username)
    EditText etRegisterUsername;
    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.btn_code)
    AutoButtonView btnCode;
    @Bind(R.id.et_register_password)
    EditText etRegisterPassword;
    @Bind(R.id.et_register_password2)
    EditText etRegisterPassword2;
    @Bind(R.id.btn_register)
    AutoButtonView btnRegister;
    @Bind(R.id.btn_forgot_cancel)
    ImageView btnForgotCancel;
    @Bind(R.id.et_forgot_username)
    EditText etForgotUsername;
    @Bind(R.id.et_forgot_code)
    EditText etForgotCode;
    @Bind(R.id.btn_forgot_code)
    AutoButtonView btnForgotCode;
    @Bind(R.id.et_forgot_password)
    EditText etForgotPassword;
    @Bind(R.id.et_forgot_password2)
    EditText etForgotPassword2;
    @Bind(R.id.btn_forgot)
    AutoButtonView btnForgot;
    @Bind(R.id.layout_forgot)
    ScrollView layoutForgot;

    /**
     * One show and one hide animation are loaded once in init and reused for both the register and
     * reset panels.
     */
    private Animation mShowAction;
    private Animation mHiddenAction;

    /**
     * Seconds left before the register code can be resent. The main-thread Handler decrements it
     * and the countdown thread reads it. Any negative value ends that thread's loop, which is why
     * onDestroy sets both counters to -1.
     */
    private int remainTime;
    /**
     * The reset panel has its own counter, so its countdown runs independently of the register
     * one.
     */
    private int remainForgotTime;

    /**
     * Set in onCreate before any third-party login. It must also receive onActivityResult so the
     * authorization callbacks can arrive.
     */
    private UMShareAPI mShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        StatusBarUtil.setTransparent(this);

        // Both fields fall back to an empty string when the preferences hold nothing for the key.
        et_username.setText(MyApp.getInstance().getPou().getString("username", ""));
        et_password.setText(MyApp.getInstance().getPou().getString("password", ""));
        // Puts the cursor at the end of the restored name. For example, a saved "abc" gives
        // position 3.
        int position = et_username.getText().length();
        et_username.setSelection(position);

        mShareAPI = UMShareAPI.get(this);
        // The Umeng config is applied before init, so it is already in place before any login
        // button can be pressed.
        UMShareConfig config = new UMShareConfig();
        config.setSinaAuthType(1);
        mShareAPI.setShareConfig(config);
        // Has to run after ButterKnife.bind, because it sets listeners on the bound fields.
        init();
    }

    /**
     * Loads the panel animations, then sets listeners on the views that onViewClicked does not
     * handle. Each open listener starts the show animation and then makes its panel VISIBLE. Each
     * cancel listener starts the hide animation and sets the panel GONE. The three icon buttons
     * pass their platform constant to thirdLogin.
     */
    private void init() {
        mShowAction = AnimationUtils.loadAnimation(this,
                com.ixvovan.ecartoon.R.anim.slide_in_from_bottom);
        mHiddenAction = AnimationUtils.loadAnimation(this,
                com.ixvovan.ecartoon.R.anim.slide_out_to_bottom);

        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_register.startAnimation(mShowAction);
                layout_register.setVisibility(View.VISIBLE);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_register.startAnimation(mHiddenAction);
                layout_register.setVisibility(View.GONE);
            }
        });

        tv_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutForgot.startAnimation(mShowAction);
                layoutForgot.setVisibility(View.VISIBLE);
            }
        });

        btnForgotCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutForgot.startAnimation(mHiddenAction);
                layoutForgot.setVisibility(View.GONE);
            }
        });

        iv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdLogin(SHARE_MEDIA.WEIXIN);
            }
        });

        iv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdLogin(SHARE_MEDIA.QQ);
            }
        });

        iv_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdLogin(SHARE_MEDIA.SINA);
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Checks the name first and then the password, stopping at the first empty one with a toast.
     * The name is trimmed but the password is not. The server receives the MD5 of the password,
     * while the plain password is handed to LoginUtil as a separate argument.
     */
    private void login() {
        String uname = et_username.getText().toString();
        final String pwd = et_password.getText().toString();
        if (TextUtils.isEmpty(uname)) {
            showToast("用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("密码不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", uname.trim());
        params.put("password", Md5.MD5(pwd));
        LoginUtil loginUtil = new LoginUtil(this, 2);
        // Mode 1 with the plain password is the same call register() makes after sign-up.
        // thirdLogin uses mode 2 with null instead.
        loginUtil.login(params, 1, pwd);
    }

    /**
     * Runs two Umeng steps: doOauthVerify to authorize, then getPlatformInfo for the profile. The
     * progress dialog shown here is removed on error, on cancel, or on a null profile map at
     * either step. On the success path this method leaves it up while LoginUtil runs.
     */
    private void thirdLogin(final SHARE_MEDIA platform) {
        showProgressDialog();
        mShareAPI.doOauthVerify(LoginActivity.this, platform, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                KLog.w(share_media);
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // The id comes from "uid" and falls back to "openid" when uid is missing or empty.
                // It is copied into a final local so the inner listener can capture it.
                String openid = map.get("uid");
                if (TextUtils.isEmpty(openid)) {
                    openid = map.get("openid");
                }
                final String finalOpenid = openid;
                mShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        KLog.w(share_media);
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        // A null profile map ends the flow with the dialog removed and no login
                        // attempt.
                        if (map != null) {
                            // Logs every profile key, which is only for inspecting what the
                            // platform returns.
                            Set<String> keys = map.keySet();
                            for (String key : keys) {
                                Log.e("key  ", "key  " + key);
                            }
                            Map<String, String> params = new HashMap<>();
                            // Each platform gets its own one-letter thirdType. QQ and Weibo send
                            // the id from the authorization step, while WeChat sends "unionid"
                            // from the profile map. Any platform other than QQ or WeChat takes the
                            // else branch, which for the three callers means SINA.
                            if (share_media == SHARE_MEDIA.QQ) {
                                params.put("thirdType", "Q");
                                params.put("thirdId", finalOpenid);
                            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                                params.put("thirdType", "W");
                                params.put("thirdId", map.get("unionid"));
                            } else {
                                params.put("thirdType", "S");
                                params.put("thirdId", finalOpenid);
                            }
                            // The avatar URL and nickname come from the profile map whatever the
                            // platform.
                            params.put("url", map.get("iconurl"));
                            params.put("nick", map.get("name"));
                            LoginUtil loginUtil = new LoginUtil(LoginActivity.this, 2);
                            // Mode 2 with no password, unlike password login.
                            loginUtil.login(params, 2, null);
                        } else {
                            removeProgressDialog();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        removeProgressDialog();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        removeProgressDialog();
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                removeProgressDialog();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                removeProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends both countdown threads so they stop posting to their handlers.
        remainTime = -1;
        remainForgotTime = -1;
    }

    /**
     * One handler for the four panel buttons; the binder attaches the listeners and passes the
     * clicked view. Any other id falls through with no action.
     */
    @OnClick({R.id.btn_code, R.id.btn_register, R.id.btn_forgot_code, R.id.btn_forgot})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_code:
                getCode();
                break;
            case R.id.btn_register:
                register();
                break;
            case R.id.btn_forgot_code:
                getForgotCode();
                break;
            case R.id.btn_forgot:
                findPwd();
                break;
        }
    }

    /**
     * Requests a registration SMS code for the typed number with flag "1". On success it disables
     * btnCode and starts a 120-second countdown on it. An empty number stops with a toast before
     * any request.
     */
    private void getCode() {
        final String mobile = etRegisterUsername.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("flag", "1");///0代表忘记密码调用;1代表注册成功调用
        // The progress dialog is shown in doOnSubscribe, and onCompleted or onError removes it. Rx
        // calls only one of those two, so the dialog is removed exactly once per request.
        DataRetrofit.getService().getCode(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgressDialog();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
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
                            btnCode.setEnabled(false);
                            // Countdown trace: the thread sends 120, and the handler shows 120 and
                            // decrements remainTime to 119. One second later the thread sends 119,
                            // and so on. When 0 arrives, the handler restores the button and the
                            // decrement makes remainTime -1, so the loop exits, roughly 120
                            // seconds after the tap.
                            remainTime = 120;
                            // Counts the resend button down once per second
                            final Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if (msg.what > 0) {
                                        // msg.what carries the remaining seconds and is filled
                                        // into the resend_code format string.
                                        btnCode.setText(String.format(getResources().getString(R.string.resend_code), msg.what));
                                    } else {
                                        btnCode.setEnabled(true);
                                        btnCode.setText("获取验证码");
                                    }
                                    remainTime--;
                                }
                            };
                            // The thread only reads remainTime and posts it. All changes to the
                            // counter and the button happen on the main thread inside the Handler.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    while (remainTime >= 0) {
                                        try {
                                            handler.sendEmptyMessage(remainTime);
                                            // The one-second sleep sets the countdown's pace. An
                                            // exception here is printed and the loop simply
                                            // continues.
                                            Thread.sleep(1000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            thread.start();
                        } else {
                            // A failed reply is handed to handleErrorStatus with the server's code
                            // and message, and the button stays enabled.
                            handleErrorStatus(data.code, data.message);
                        }
                    }
                });

    }

    /**
     * Checks, in order, phone, password, confirmation, code, and that the two passwords match; the
     * first failure shows its toast and stops. Then it calls validMobile with flag "1". Only on
     * success does it register, and after a successful registration it logs straight in with the
     * same phone.
     */
    private void register() {
        final String phone = etRegisterUsername.getText().toString();
        final String code = etCode.getText().toString();
        final String password = etRegisterPassword.getText().toString();
        String passwordConfirm = etRegisterPassword2.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        if (TextUtils.isEmpty(passwordConfirm)) {
            showToast("请确认密码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        if (!password.equals(passwordConfirm)) {
            showToast("第二次输入密码不一致");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        params.put("flag", "1"); //0代表忘记密码调用;1代表注册调用
        DataRetrofit.getService().validMobile(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgressDialog();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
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
                            HashMap<String, String> jsonParams = new HashMap<>();
                            jsonParams.put("mobile", phone);
                            jsonParams.put("password", Md5.MD5(password));
                            HashMap<String, String> params = new HashMap<>();
                            // The server expects the body as a JSON array holding one object. For
                            // example, the map becomes a string of the form
                            // [{"mobile":"…","password":"<md5>"}], although key order follows the
                            // HashMap.
                            params.put("jsons", "[" + new Gson().toJson(jsonParams) + "]");
                            DataRetrofit.getService().register(params)
                                    .subscribeOn(Schedulers.io())
                                    .doOnSubscribe(new Action0() {
                                        @Override
                                        public void call() {
                                            // The nested request shows its own dialog and removes
                                            // it in its own callbacks, separately from the outer
                                            // one.
                                            showProgressDialog();
                                        }
                                    }).observeOn(AndroidSchedulers.mainThread())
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
                                                showToast("注册成功");
                                                Map<String, String> params = new HashMap<>();
                                                params.put("username", phone);
                                                params.put("password", Md5.MD5(password));
                                                LoginUtil loginUtil = new LoginUtil(LoginActivity.this, 2);
                                                // Logs in with the freshly registered phone and
                                                // password exactly as login() would, so the user
                                                // skips retyping them.
                                                loginUtil.login(params, 1, password);
                                            } else {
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

    /**
     * Same flow as getCode, but with flag "0", the reset panel's number field, btnForgotCode, and
     * remainForgotTime. Because the counters and buttons are separate, both countdowns can run at
     * the same time.
     */
    private void getForgotCode() {
        final String mobile = etForgotUsername.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("flag", "0");///0代表忘记密码调用;1代表注册成功调用
        DataRetrofit.getService().getCode(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgressDialog();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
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
                            btnForgotCode.setEnabled(false);
                            // Starts the reset countdown at 120, traced the same way as the
                            // register one. Its thread exits once the Handler has taken
                            // remainForgotTime below zero.
                            remainForgotTime = 120;
                            final Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if (msg.what > 0) {
                                        btnForgotCode.setText(String.format(getResources().getString(R.string.resend_code), msg.what));
                                    } else {
                                        btnForgotCode.setEnabled(true);
                                        btnForgotCode.setText("获取验证码");
                                    }
                                    remainForgotTime--;
                                }
                            };
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The loop keeps posting until remainForgotTime drops below
                                    // zero, either through the Handler's decrements or through
                                    // onDestroy setting it to -1.
                                    while (remainForgotTime >= 0) {
                                        try {
                                            handler.sendEmptyMessage(remainForgotTime);
                                            Thread.sleep(1000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            thread.start();
                        } else {
                            handleErrorStatus(data.code, data.message);
                        }
                    }
                });
    }

    /**
     * Uses the same ordered input checks as register(). It then validates the SMS code with flag
     * "0" and on success sends changePassword with the MD5 password, flag "0" and the phone. A
     * successful change only closes the reset panel; it does not log the user in.
     */
    private void findPwd() {
        final String phone = etForgotUsername.getText().toString();
        final String code = etForgotCode.getText().toString();
        final String password = etForgotPassword.getText().toString();
        String passwordConfirm = etForgotPassword2.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        if (TextUtils.isEmpty(passwordConfirm)) {
            showToast("请确认密码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        if (!password.equals(passwordConfirm)) {
            showToast("第二次输入密码不一致");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        params.put("flag", "0");
        DataRetrofit.getService().validMobile(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgressDialog();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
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
                            // Only the hash is sent here, and the plain password is not used after
                            // the checks.
                            params.put("password", Md5.MD5(password));
                            params.put("flag", "0");
                            params.put("mobile", phone);
                            DataRetrofit.getService().changePassword(params)
                                    .subscribeOn(Schedulers.io())
                                    .doOnSubscribe(new Action0() {
                                        @Override
                                        public void call() {
                                            showProgressDialog();
                                        }
                                    }).observeOn(AndroidSchedulers.mainThread())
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
                                                // On success the reset panel slides out with the
                                                // shared hide animation, leaving the login form in
                                                // view.
                                                showToast("密码修改成功");
                                                layoutForgot.startAnimation(mHiddenAction);
                                                layoutForgot.setVisibility(View.GONE);
                                            } else {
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
