/*
 * Lets the user activate a coupon. The trimmed code is checked for blank input, then sent with the
 * user's id through UIDataProcess, and the ActivteTicket reply decides the outcome.
 * ResponseListener supplies the progress dialog and the network toast; only onSuccess is
 * overridden here.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.ResponseListener;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.ActivteTicket;

import java.util.HashMap;

/**
 * 激活优惠券：输入激活码，成功后 RESULT_OK 让优惠券列表重新加载
 */
public class ActiveCouponsActivity extends BaseActivity {

    private EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_coupons);
        setTitle("激活优惠券");
        etCode = (EditText) findViewById(R.id.et_code);
        Button btnActive = (Button) findViewById(R.id.btn_active);
        btnActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                active();
            }
        });
    }

    private void active() {
        String activeCode = etCode.getText().toString().trim();
        // Input made only of spaces trims to empty and is rejected here, with no request sent.
        if (TextUtils.isEmpty(activeCode)) {
            showToast("请输入激活码!");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The logged-in LoginBean's message field is sent as uuid, so getUserInfo() must not be
        // null at this point.
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        params.put("activeCode", activeCode);
        // A null flg keeps the bean's default interface.
        UIDataProcess.reqData(ActivteTicket.class, params, null, new ResponseListener(this) {
            @Override
            public void onSuccess(Object result) {
                ActivteTicket data = (ActivteTicket) result;
                // A success flag of true sets RESULT_OK and closes the page; false goes to
                // handleErrorStatus, which sends code 0 to login and toasts any other message.
                if (data == null) {
                    showToast("请检查网络");
                } else if (data.success) {
                    showToast("激活成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    handleErrorStatus(data.code, data.message);
                }
            }
        });
    }
}
