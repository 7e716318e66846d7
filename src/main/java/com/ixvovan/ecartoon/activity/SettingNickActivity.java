/*
 * Edits the user's nickname and saves it to the server. onCreate prefills the text box from the
 * stored user data. A save click reaches onClick, which refuses empty input and otherwise calls
 * saveName. saveName sends the URL-encoded name with the user's uuid and, on success, returns the
 * name as typed in a RESULT_OK intent and closes.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveName;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.StrUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 设置昵称
 */

public class SettingNickActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.et_setting_name)
    EditText et_name;
    @Bind(R.id.btn_settingName)
    Button btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_name);
        ButterKnife.bind(this);
        setTitle("昵称");

        et_name.setText(MyApp.getInstance().getUserData().name);
        // Puts the cursor after the prefilled name so typing continues from its end.
        et_name.setSelection(et_name.getText().toString().length());
    }

    @OnClick(R.id.btn_settingName)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_settingName://保存
                final String name = et_name.getText().toString();
                if (StrUtil.isEmpty(name)) {
                    showToast("请输入昵称");
                } else {
                    saveName(name);
                }
                break;
        }
    }

    private void saveName(final String name) {
        final LoginBean userdata = getMyApplication().getUserData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        try {
            // The name is percent-encoded as UTF-8 before sending; for example, a space becomes
            // "+". Every Java platform must support UTF-8, so the catch is not expected to run,
            // and if it did the request would go out with no name key.
            params.put("name", URLEncoder.encode(name, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        UIDataProcess.reqData(SaveName.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object result) {
                // A null result and a server-reported failure show different toasts, and only
                // success closes the screen.
                SaveName fm = (SaveName) result;
                if (fm != null) {
                    if (fm.getSuccess()) {
                        showToast("保存成功！");
                        Intent data = new Intent();
                        // The result carries the name as typed, not its encoded form; the locally
                        // held user data is not changed here.
                        data.putExtra("name", name);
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
}
