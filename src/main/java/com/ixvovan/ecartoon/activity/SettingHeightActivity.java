/*
 * Lets the user pick a height in centimetres on a scrolling wheel and saves it to the server.
 * onCreate binds the views and calls initWheel, which fills one wheel with numbers from 0 to 250,
 * preset from the stored user info, and a second, single-entry wheel with the unit text. A save
 * click reaches onClick, which calls save. save posts the selected value with the user's uuid
 * through UIDataProcess and, on a successful reply, returns the height in a RESULT_OK intent and
 * closes.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveHeight;
import com.ixvovan.ecartoon.customview.wheel.AbNumericWheelAdapter;
import com.ixvovan.ecartoon.customview.wheel.AbStringWheelAdapter;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;
import com.jmvc.util.IResponseListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 描  述：设置用户身高
 */
public class SettingHeightActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.wheelView_height1)
    AbWheelView mWheelView1;
    @Bind(R.id.wheelView_height2)
    AbWheelView mWheelView2;
    @Bind(R.id.btn_settingHeight)
    Button btn_save;
    /**
     * Set in save() and read later in the success callback to fill the result intent.
     */
    private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_height);
        // Must follow setContentView so the wheel and button fields are filled before initWheel
        // uses them.
        ButterKnife.bind(this);
        setTitle("身高");
        initWheel();
    }

    @OnClick(R.id.btn_settingHeight)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_settingHeight://保存
                save();
                break;
        }
    }

    /***
     * 身高选择器
     */
    private void initWheel() {
        mWheelView1.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
        mWheelView2.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));

        // save() sends the selected index itself as the height, so index and centimetre value
        // agree only because this range starts at 0.
        mWheelView1.setAdapter(new AbNumericWheelAdapter(0, 250));
        mWheelView1.setCyclic(true);
        mWheelView1.setLabel("");
        // The int cast drops any fraction in the stored value, and this local hides the height
        // field. Values outside 1..249, such as 0 for an unset height or 250, fall back to 175,
        // while a stored 180 selects item 180.
        int height = (int) MyApp.getInstance().getUserInfo().height;
        if (height < 250 && height > 0)
            mWheelView1.setCurrentItem(height);
        else
            mWheelView1.setCurrentItem(175);
        mWheelView1.setValueTextSize((int) getResources().getDimension(R.dimen.sp_18));
        mWheelView1.setLabelTextSize((int) getResources().getDimension(R.dimen.sp_18));
        mWheelView1.setCenterSelectDrawable(getResources().getDrawable(R.color.bantouming));

        // The unit wheel holds one non-cyclic entry that only labels the first wheel; its
        // selection is never read.
        String[] temp = {"c m"};
        List<String> tempList = Arrays.asList(temp);
        mWheelView2.setAdapter(new AbStringWheelAdapter(tempList));
        mWheelView2.setCyclic(false);
        mWheelView2.setLabel("");
        mWheelView2.setCurrentItem(0);
        mWheelView2.setValueTextSize((int) getResources().getDimension(R.dimen.sp_18));
        mWheelView2.setLabelTextSize((int) getResources().getDimension(R.dimen.sp_18));
        mWheelView2.setCenterSelectDrawable(getResources().getDrawable(R.color.bantouming));
    }

    /**
     * 保存身高
     */
    private void save() {
        height = mWheelView1.getCurrentItem();
        final LoginBean userdata = getMyApplication().getUserData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        // The height is sent as a string, so index 175 becomes "175".
        params.put("height", "" + height);
        UIDataProcess.reqData(SaveHeight.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object result) {
                // A null result and a reply with success false show different toasts. Only success
                // sets the result and finishes, so after a failure the user stays on the screen
                // and can retry.
                SaveHeight fm = (SaveHeight) result;
                if (fm != null) {
                    if (fm.getSuccess()) {
                        showToast("保存成功！");
                        Intent data = new Intent();
                        data.putExtra("height", "" + height);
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
                // The progress dialog is shown here and removed in onFinish.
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
