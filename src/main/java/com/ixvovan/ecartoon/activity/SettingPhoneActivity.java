/*
 * Binds a mobile number to the account by SMS code. The get-code button calls getCode, which asks
 * the server to send a code and, on success, starts a countdown that disables the button. The save
 * button calls save with the number and code; on success, save writes the number into the
 * in-memory user data and returns it in a RESULT_OK intent. The countdown is driven by a
 * background thread and a Handler that share the remainTime field, and onDestroy ends it.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.GetMobileCode;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.ValidMobile;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.StrUtil;

import java.util.HashMap;

/***
 * 设置手机
 */

public class SettingPhoneActivity extends BaseActivity {

    @Bind(R.id.et_setting_phone)
    EditText et_phone;
    @Bind(R.id.et_setting_phone_code)
    EditText et_code;
    @Bind(R.id.btn_settingPhone_code)
    Button btn_getCode;
    @Bind(R.id.btn_settingPhone)
    Button btn_save;
    /**
     * Seconds left before another code can be requested. It is set to 120 when a code is sent,
     * decremented by the handler after each tick and set to -1 by onDestroy; the countdown thread
     * stops once it is below 0.
     */
    private int remainTime;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown thread so it stops posting to the handler.
        remainTime = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_phone);
        ButterKnife.bind(this);
        setTitle("绑定手机");
        et_phone.setText(MyApp.getInstance().getUserData().mobilephone);
        et_phone.setSelection(et_phone.getText().toString().length());
    }

    @OnClick({R.id.btn_settingPhone_code, R.id.btn_settingPhone})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_settingPhone_code://发送验证码
                final String mobile = et_phone.getText().toString();
                if (StrUtil.isEmpty(mobile)) {
                    showToast("请输入手机号码");
                } else {
                    getCode(mobile);
                }
                break;
            case R.id.btn_settingPhone://保存
                final String phone = et_phone.getText().toString();
                final String code = et_code.getText().toString();
                // The number is checked before the code, so with both empty only the phone prompt
                // appears.
                if (StrUtil.isEmpty(phone)) {
                    showToast("请输入手机号码");
                } else if (StrUtil.isEmpty(code)) {
                    showToast("请输入验证码");
                } else {
                    save(phone, code);
                }

                break;
        }
    }

    /**
     * 保存手机号码
     *
     * @param phone
     * @param code
     */
    private void save(final String phone, String code) {
        final LoginBean userdata = getMyApplication().getUserData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        params.put("mobile", phone);
        params.put("code", code);
        params.put("flag", "2");
        UIDataProcess.reqData(ValidMobile.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object result) {
                ValidMobile fm = (ValidMobile) result;
                if (fm != null) {
                    if (fm.getSuccess()) {
                        showToast("验证成功！");
                        // Updates the LoginBean returned by getUserData directly, so later reads
                        // of that same object see the new number and a valid mark of 1.
                        userdata.mobilephone = phone;
                        userdata.mobileValid = 1;
                        Intent data = new Intent();
                        data.putExtra("phone", phone);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        showToast(fm.getMessage());
                    }
                } else {
                    showToast("获取数据失败");
                }
            }

            @Override
            public void onRuning(Object progress) {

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
            public void onFailure(Object error) {
                showToast("请检查网络");
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode(String phone) {
        final LoginBean userdata = getMyApplication().getUserData();
        HashMap<String, Object> params = new HashMap<>();
        // Only the uuid and the number are sent, and no countdown starts unless the server reports
        // success.
        params.put("uuid", userdata.getMessage());
        params.put("mobile", phone);
        UIDataProcess.reqData(GetMobileCode.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object result) {
                GetMobileCode fm = (GetMobileCode) result;
                if (fm != null) {
                    if (fm.getSuccess()) {
                        showToast("请求发送成功，请稍后");
                        // The button stays disabled until the handler receives the final tick of
                        // 0.
                        btn_getCode.setEnabled(false);
                        remainTime = 120;
                        // A Handler built with no looper argument attaches to the looper of the
                        // thread running onSuccess. Each message's what is the number of seconds
                        // left, shown through the resend_code format string, and at 0 the button
                        // is re-enabled with its default text.
                        final Handler handler = new Handler() {
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (msg.what > 0) {
                                    btn_getCode.setText(String.format(getResources().getString(R.string.resend_code), msg.what));
                                } else {
                                    btn_getCode.setEnabled(true);
                                    btn_getCode.setText("点击获取");
                                }
                                // The thread only reads remainTime, so the count moves on as
                                // messages are handled. For example, 120 is shown and leaves 119,
                                // and so on until the message carrying 0 re-enables the button and
                                // leaves -1, which ends the thread's loop.
                                remainTime--;
                            }
                        };
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Sends the current count once per second; an exception during
                                // sleep is printed and the loop carries on.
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
                        showToast(fm.getMessage());
                    }
                } else {
                    showToast("获取数据失败");
                }
            }

            @Override
            public void onRuning(Object progress) {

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
            public void onFailure(Object error) {
                showToast("请检查网络");
            }
        });
    }
}
