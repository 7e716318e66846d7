/*
 * Shows a screen for clearing a plan over a date range: two date fields are filled by wheel date
 * pickers shown in dialogs, and the confirm button validates the range and sends it through
 * UIDataProcess. The root view is inflated once and reused, and the mode and optional id from the
 * fragment arguments are carried into the request.
 */
package com.ixvovan.ecartoon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.ResponseListener;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.ClearPlan;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.customview.wheel.AbWheelUtil;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;
import com.jmvc.util.StrUtil;

import java.util.Calendar;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ClearFitnessItemFragment extends BaseFragment {

    @ViewInject(id = R.id.time1)
    private TextView tv_from;
    @ViewInject(id = R.id.time2)
    private TextView tv_to;
    @ViewInject(click = "btnClick", id = R.id.button1)
    private Button button1;
    @ViewInject(click = "btnClick", id = R.id.button2)
    private Button button2;
    @ViewInject(click = "btnClick", id = R.id.btn1)
    private ImageView btn1;
    @ViewInject(click = "btnClick", id = R.id.btn2)
    private ImageView btn2;
    private int mode;
    private String id;

    private View mTimeView2, mTimeView3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once; later calls reuse it, so the injected fields and the picker
        // selections survive the fragment being shown again.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.clear_plan_item, null);
            // Fills the @ViewInject fields from mView and binds their click handlers; tv_from and
            // tv_to are null until this runs, so the picker setup below must follow it.
            FinalActivity.initInjectedView(this, mView);
            initToolbar();
            setTitle("清除计划");
            Bundle b = getArguments();
            if (b != null) {
                // mode is passed unchanged to UIDataProcess.reqData; without arguments it stays 0
                // and id stays null.
                mode = b.getInt("mode");
                id = b.getString("id");
            }
            mTimeView2 = mInflater.inflate(R.layout.choose_three, null);
            mTimeView3 = mInflater.inflate(R.layout.choose_three, null);
            initWheelDate(mTimeView2, tv_from);
            initWheelDate(mTimeView3, tv_to);
            tv_from.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act.showDialog(1, mTimeView2, 0);
                }
            });
            tv_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act.showDialog(1, mTimeView3, 0);
                }
            });
        } else {
            // A view can have only one parent, so the cached view is detached from its previous
            // container before being returned for reattachment.
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        return mView;
    }

    /**
     * 滚轮
     *
     * @param mDateView
     * @param mText
     */
    public void initWheelDate(View mDateView, TextView mText) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January gives 0 and is shown as 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        AbWheelView mWheelViewY = (AbWheelView) mDateView.findViewById(R.id.wheelView1);
        AbWheelView mWheelViewM = (AbWheelView) mDateView.findViewById(R.id.wheelView2);
        AbWheelView mWheelViewD = (AbWheelView) mDateView.findViewById(R.id.wheelView3);
        Button okBtn = (Button) mDateView.findViewById(R.id.okBtn);
        Button cancelBtn = (Button) mDateView.findViewById(R.id.cancelBtn);
        AbWheelUtil.initWheelDatePicker(act, mText, mWheelViewY, mWheelViewM,
                mWheelViewD, okBtn, cancelBtn, year, month, day, 1900, 180, false);
        // Both fields are prefilled with the same formatted date for today, so confirming without
        // changing either hits the equal-dates check in clearPlan.
        mText.setText(StrUtil.dateTimeFormat(year + "-" + month + "-" + day));

    }

    // 清除计划
    private void clearPlan() {
        // Checks run in order and stop at the first failure: empty start, empty end, then
        // identical text; the comparison is on the displayed strings, not on parsed dates.
        if (StrUtil.isEmpty(tv_from.getText().toString())) {
            act.showToast("请选择开始时间");
        } else if (StrUtil.isEmpty(tv_to.getText().toString())) {
            act.showToast("请选择结束时间");
        } else if (tv_from.getText().toString().equals(tv_to.getText().toString())) {
            act.showToast("开始时间不能与结束时间相同");
        } else {
            LoginBean userdata = MyApp.getInstance().getUserData();
            HashMap<String, Object> params = new HashMap<String, Object>();
            // The uuid sent is the message field of the stored login data.
            params.put("uuid", userdata.getMessage());
            params.put("startDate", tv_from.getText().toString());
            params.put("endDate", tv_to.getText().toString());
            if (id != null && id.length() > 0) {
                params.put("id", id);
            }
            UIDataProcess.reqData(ClearPlan.class, params, mode, new ResponseListener(act) {
                @Override
                public void onSuccess(Object result) {
                    ClearPlan data = (ClearPlan) result;
                    // A null result shows nothing; only a successful response closes this screen
                    // by popping the back stack.
                    if (data != null) {
                        if (data.success) {
                            act.showToast("清除成功");
                            getFragmentManager().popBackStack();
                        } else {
                            act.showToast("请求操作失败");
                        }
                    }
                }
            });
        }
    }

    /**
     * Named in the injected click attributes, so renaming it means changing those strings; button2
     * leaves without a request, and btn1 and btn2 open the same dialogs as tapping the fields.
     */
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                clearPlan();
                break;
            case R.id.button2:
                getFragmentManager().popBackStack();
                break;
            case R.id.btn1:
                act.showDialog(1, mTimeView2, 0);
                break;
            case R.id.btn2:
                act.showDialog(1, mTimeView3, 0);
                break;
        }
    }
}
