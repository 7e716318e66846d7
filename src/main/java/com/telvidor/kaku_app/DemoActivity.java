/*
 * Login demo screen: it builds a title-less activity with the app action bar. Tapping the logo
 * sends a fixed credential check through UIDataProcess, with this activity as the listener. A
 * progress dialog is shown when the request starts and removed on success or failure.
 */
package com.telvidor.kaku_app;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixvovan.ecartoon.bean.LoginBean;
import com.jmvc.util.IResponseListener;

/**
 * 登陆
 */
public class DemoActivity extends BaseActivity implements IResponseListener {

    private TextView tx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view exists, so this call comes
        // before super.onCreate and setAbContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initActionBar();
        setLogo(R.drawable.ic_launcher);
        setAbContentView(R.layout.activity_main1);
        tx = (TextView) findViewById(R.id.tx);
        setLogoBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIDataProcess
                        .invadateUserNameAndPWD("demo_user", "PASSWORD_PLACEHOLDER", DemoActivity.this);
            }
        });
    }

    @Override
    public void onSuccess(Object response) {
        // The cast relies on invadateUserNameAndPWD having parsed the reply into LoginBean.
        LoginBean bean = (LoginBean) response;
        removeProgressDialog();
    }

    @Override
    public void onReqStart() {
        showProgressDialog();
    }

    @Override
    public void onRuning(Object response) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(Object response) {
        removeProgressDialog();
        // The toast text comes from response.toString(), so a null response would throw here.
        showToast(response.toString());
    }
}
