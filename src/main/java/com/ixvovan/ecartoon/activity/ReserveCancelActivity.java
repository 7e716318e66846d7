/*
 * Shows the details of one scheduled course passed in the intent and lets the user either cancel
 * their appointment (members) or delete the course entry (others). onCreateOptionsMenu takes the
 * first toolbar menu item as the action button and only then calls init. init reads the intent,
 * fills the text views and decides whether that button and the reason field are shown. Choosing
 * the action requires a non-empty reason, then calls sendUndoAppointment or sendDelete. On
 * success, both return RESULT_OK with an "sth" extra of 1 and close the screen.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.CourseListItem;
import com.ixvovan.ecartoon.bean.DeleteCourse;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.UndoAppointment;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.jmvc.util.StrUtil;
import com.jmvc.util.IResponseListener;

import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ReserveCancelActivity extends BaseActivity {
    /**
     * The single action item. It starts hidden and disabled, and only init's rules turn it on.
     */
    private MenuItem btn_cancel;
    @ViewInject(id = R.id.tv_reservecancel_time)
    private TextView tv_date;//日期
    @ViewInject(id = R.id.tv_reservecancel_from)
    private TextView tv_from;//开始时间
    @ViewInject(id = R.id.tv_reservecancel_to)
    private TextView tv_to;//结束时间
    @ViewInject(id = R.id.tv_reservecancel_address)
    private TextView tv_address;//培训地点
    @ViewInject(id = R.id.tv_reservecancel_name)
    private TextView tv_name;//培训名称
    @ViewInject(id = R.id.et_reservecancel)
    private EditText et_resion;//取消原因
    @ViewInject(id = R.id.tv_reservecancel)
    private TextView tv_reservecancel;
    /**
     * Id of the course item, copied from item in init and sent as the "id" parameter by both
     * requests.
     */
    private String id;
    /**
     * Defaults to false and is set only when the logged-in user's id matches the item's member id.
     */
    private boolean isMyCourse;
    private CourseListItem item;
    private String date;
    /**
     * Read from the "isMember" intent extra, false if absent; it chooses between the
     * cancel-appointment flow and the delete flow.
     */
    private boolean isMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinalActivity.initInjectedView(this);
        setContentView(R.layout.activity_reserve_cancel);
        FinalActivity.initInjectedView(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        // This must be assigned before init runs, because init toggles the item's visibility.
        btn_cancel = toolbar.getMenu().getItem(0);
        btn_cancel.setTitle("取消预约");
        btn_cancel.setVisible(false);
        btn_cancel.setEnabled(false);
        init();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            case R.id.action_1:
                String sth = et_resion.getText().toString();
                // An empty reason only shows a toast, and no request is sent.
                if (!StrUtil.isEmpty(sth)) {
                    if (isMember) {
                        sendUndoAppointment();
                    } else {
                        sendDelete();
                    }
                } else {
                    showToast("请输入取消原因！");
                }
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    private void init() {

        item = (CourseListItem) getIntent().getSerializableExtra("info");
        isMember = getIntent().getBooleanExtra("isMember", false);
        // On the member path, visibility depends on the date and on ownership. A null or empty
        // "date" extra leaves the button hidden, as set in onCreateOptionsMenu.
        if (isMember) {

            date = getIntent().getStringExtra("date");
            if (date != null) {
                if (!"".equals(date)) {
                    // The date is parsed with the year-month-day format, which gives the start of
                    // that day. So a course dated today already counts as past, because that start
                    // is at or before now, and the reason field and button are hidden. Only a
                    // later day shows them.
                    long date1 = AbDateUtil.getDateByFormat(date, AbDateUtil.dateFormatYMD).getTime();
                    long date2 = new Date().getTime();
                    if (date1 <= date2) {
                        et_resion.setVisibility(View.GONE);
                        tv_reservecancel.setVisibility(View.GONE);
                        btn_cancel.setVisible(false);
                        btn_cancel.setEnabled(false);
                    } else {
                        et_resion.setVisibility(View.VISIBLE);
                        tv_reservecancel.setVisibility(View.VISIBLE);
                        btn_cancel.setVisible(true);
                        btn_cancel.setEnabled(true);
                    }
                }
            }
            setTitle("查看课表");
            // Even a future course can be cancelled only if it belongs to the current user. For
            // someone else's course, the reason field and button are hidden whatever the date
            // check above decided.
            if (getMyApplication().getUserData().getId().equals(item.getMember().id)) {
                isMyCourse = true;
                setTitle("我的课表");
            } else {
                et_resion.setVisibility(View.GONE);
                btn_cancel.setVisible(false);
                btn_cancel.setEnabled(false);
            }
            if (!isMyCourse) {
                et_resion.setVisibility(View.GONE);
                btn_cancel.setVisible(false);
                btn_cancel.setEnabled(false);
            }
        } else {
            // On the non-member path, the action is relabeled as delete and always offered,
            // subject to the coach check below.
            setTitle("删除课表");
            btn_cancel.setTitle("删除课表");
            btn_cancel.setVisible(true);
            btn_cancel.setEnabled(true);
        }
        id = item.getId();
        tv_name.setText(item.getCourse());
        tv_address.setText(item.getPlace());
        tv_from.setText(item.getStartTime());
        tv_to.setText(item.getEndTime());
        tv_date.setText(item.getPlanDate());
        // Applied last, so it overrides both paths: a coach viewing an item whose member role is
        // "E" gets no action and no reason field.
        boolean isCoach = getMyApplication().isCoach();
        if (isCoach && "E".equals(item.getMember().role)) {
            btn_cancel.setVisible(false);
            btn_cancel.setEnabled(false);
            et_resion.setVisibility(View.GONE);
        }
    }

    private void sendDelete() {
        // The request sends the user's message field as the "uuid" parameter.
        LoginBean userdata = getMyApplication().getUserData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        params.put("id", id);
        // The listener shows the progress dialog while the request runs. A null result is reported
        // as a failed request, and a false success flag shows the server's message.
        UIDataProcess.reqData(DeleteCourse.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    DeleteCourse data = (DeleteCourse) result;
                    boolean flg = data.getSuccess();
                    if (flg) {
                        Intent intent = new Intent();
                        // The caller receives RESULT_OK with "sth" set to 1, so it can tell the
                        // entry changed.
                        intent.putExtra("sth", 1);
                        setResult(RESULT_OK, intent);
                        showToast("成功删除课表");
                        finish();
                    } else {
                        showToast(data.getMessage());
                    }
                } else {
                    showToast("数据请求失败");
                }
            }

            @Override
            public void onRuning(Object result) {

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
            public void onFailure(Object result) {
                removeProgressDialog();
                showToast("请检查网络");
            }
        });
    }

    private void sendUndoAppointment() {
        LoginBean userdata = getMyApplication().getUserData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        params.put("id", id);
        // Same flow as sendDelete, except for the added "type" parameter of "1" and the
        // UndoAppointment response class.
        params.put("type", "1");
        UIDataProcess.reqData(UndoAppointment.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    UndoAppointment data = (UndoAppointment) result;
                    boolean flg = data.getSuccess();
                    if (flg) {
                        Intent intent = new Intent();
                        intent.putExtra("sth", 1);
                        setResult(RESULT_OK, intent);
                        showToast("成功取消预约");
                        finish();
                    } else {
                        showToast(data.getMessage());
                    }
                } else {
                    showToast("数据请求失败");
                }
            }

            @Override
            public void onRuning(Object result) {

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
            public void onFailure(Object result) {
                removeProgressDialog();
                showToast("请检查网络");
            }
        });
    }
}
