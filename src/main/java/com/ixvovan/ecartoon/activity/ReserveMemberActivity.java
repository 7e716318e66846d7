/*
 * Shows one group course passed in through the launching intent and lets the user book it or
 * cancel an existing booking from the toolbar action. Booking first asks the server through
 * checkMember whether the user is a member, which picks the member price or the hourly price. A
 * zero price books directly through sendAppointment, and any other price opens SubmitOrderActivity
 * with a Product instead. Cancelling goes through sendUndoAppointment. A successful booking or
 * cancel returns RESULT_OK with "sth" = 1 and finishes. The intent extras are read in
 * onCreateOptionsMenu, not onCreate, so courseListItem stays null until the menu has been built.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.Appointment;
import com.ixvovan.ecartoon.bean.CheckMember;
import com.ixvovan.ecartoon.bean.CourseListItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.Product;
import com.ixvovan.ecartoon.bean.UndoAppointment;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReserveMemberActivity extends BaseActivity {
    private TextView tv_price2;
    private TextView tv_price1;
    private TextView tv_reservemember_name;
    private TextView tv_reservemember_coach;
    private TextView tv_reservemember_time;
    private TextView tv_reservemember_count;

    /**
     * Course being shown and acted on; filled from the "data" extra in onCreateOptionsMenu, and
     * the action handler ignores clicks while it is still null.
     */
    private CourseListItem courseListItem;
    private boolean hasRel;
    /**
     * Start time of the session, parsed with AbDateUtil.dateFormatYMDHM to decide whether the
     * action is still offered.
     */
    private String date;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_member);
        setTitle("团体课程预约");
        // Views must be bound here because onCreateOptionsMenu writes course details into them.
        init();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        // The default label is the booking label; it is replaced by the cancel label further down
        // when the user has already joined.
        setToolBarRightText("预约");
        Intent intent = getIntent();
        courseListItem = (CourseListItem) intent.getSerializableExtra("data");
        hasRel = intent.getBooleanExtra("data1", false);
        date = intent.getStringExtra("date");
        // A null or empty date leaves the action visible; otherwise a start time at or before now
        // hides it, e.g. a session earlier today gives tmpDate <= today and is hidden.
        if (date != null && !"".equals(date)) {
            long tmpDate = AbDateUtil.getDateByFormat(date, AbDateUtil.dateFormatYMDHM).getTime();
            long today = new Date().getTime();
            if (tmpDate <= today) {
                hiddenEditMenu();
            }
        }
        // Coaches never get the booking action, whatever the date.
        if (getMyApplication().isCoach()) {
            hiddenEditMenu();
        }
        if (courseListItem != null) {

            // Each price shows the free label when it is zero and is otherwise prefixed with the
            // yuan sign.
            if (courseListItem.memberPrice == 0) {
                tv_price1.setText("免费");
            } else {
                tv_price1.setText("￥" + courseListItem.memberPrice);
            }
            if (courseListItem.hourPrice == 0) {
                tv_price2.setText("免费");
            } else {
                tv_price2.setText("￥" + courseListItem.hourPrice);
            }
            // hasPartake "1" means the user already booked; onOptionsItemSelected runs the same
            // test, so the label and the action it triggers always agree.
            if ("1".equals(courseListItem.getHasPartake())) {
                setToolBarRightText("取消预约");
            }

            tv_reservemember_coach.setText(courseListItem.getCoach().getName());
            tv_reservemember_name.setText(courseListItem.getCourse());
            tv_reservemember_time.setText(courseListItem.getPlanDate() + "  " + courseListItem.getStartTime() + "-" + courseListItem.getEndTime());
            // Shows the capacity and the number already signed up; sendAppointment compares the
            // same two values before booking.
            tv_reservemember_count.setText("本课程可容纳" + courseListItem.getCount() + "人\n" + "已有" + courseListItem.getJoinNum() + "人报名");
        }
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_1:
                // A tap before course data is loaded does nothing but still consumes the event.
                if (courseListItem != null) {
                    if ("1".equals(courseListItem.getHasPartake())) {//取消
                        sendUndoAppointment();
                    } else {//预约
                        checkMember();
                    }
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void init() {
        tv_price2 = (TextView) findViewById(R.id.tv_price2);
        tv_price1 = (TextView) findViewById(R.id.tv_price1);
        tv_reservemember_name = (TextView) findViewById(R.id.tv_reservemember_name);
        tv_reservemember_coach = (TextView) findViewById(R.id.tv_reservemember_coach);
        tv_reservemember_time = (TextView) findViewById(R.id.tv_reservemember_time);
        tv_reservemember_count = (TextView) findViewById(R.id.tv_reservemember_count);
    }


    /**
     * Sends the login message as uuid, the course id and productType "5". On success, isMember "Y"
     * selects memberPrice and anything else selects hourPrice. A zero price books immediately and
     * a non-zero price goes to the order screen with that amount. When success is false, only a
     * toast is shown.
     */
    private void checkMember() {
        LoginBean userdata = getMyApplication().getUserData();
        HashMap<String, Object> map = new HashMap<>();
        map.put("uuid", userdata.getMessage());
        map.put("id", courseListItem.getId());
        map.put("productType", "5");
        UIDataProcess.reqData(CheckMember.class, map, null, new IResponseListener() {
            @Override public void onSuccess(Object result) {
                CheckMember fm = (CheckMember) result;
                if (fm.success) {
                    if ("Y".equals(fm.isMember)) {
                        if (courseListItem.memberPrice == 0) {
                            sendAppointment();
                        } else {
                            gotoOrder(courseListItem.memberPrice);

                        }
                    } else {
                        if (courseListItem.hourPrice == 0) {
                            sendAppointment();
                        } else {
                            gotoOrder(courseListItem.hourPrice);
                        }
                    }
                } else {
                    showToast("获取数据失败");
                }
            }

            @Override public void onRuning(Object result) {

            }

            @Override public void onReqStart() {
                showProgressDialog();
            }

            @Override public void onFinish() {
                removeProgressDialog();
            }

            // Network failure dismisses the progress dialog here as well as in onFinish, then asks
            // the user to check the network.
            @Override public void onFailure(Object result) {
                removeProgressDialog();
                showToast("请检查网络");
            }

        });
    }

    /**
     * Packs the course id, name, chosen price and plan date (as the start time) into a Product for
     * SubmitOrderActivity. productType "5" matches the one sent by checkMember. This activity
     * stays open underneath.
     */
    private void gotoOrder(double cost) {
        Product productInfo = new Product();
        productInfo.id = courseListItem.getId();
        productInfo.setName(courseListItem.getCourse());
        productInfo.setCost(cost);
        productInfo.setStartTime(courseListItem.getPlanDate());
        Intent intent = new Intent(this, SubmitOrderActivity.class);
        intent.putExtra("data", productInfo);
        intent.putExtra("productType", "5");
        startActivity(intent);
    }

    /**
     * Cancels the booking with type "2". On success the caller gets RESULT_OK with "sth" = 1 and
     * the screen closes. A false success flag shows the server's message, and a null result shows
     * a generic failure toast.
     */
    private void sendUndoAppointment() {
        LoginBean userdata = getMyApplication().getUserData();
        HashMap<String, Object> map = new HashMap<>();
        map.put("uuid", userdata.getMessage());
        map.put("id", courseListItem.getId());
        map.put("type", "2");
        UIDataProcess.reqData(UndoAppointment.class, map, null, new IResponseListener() {
            @Override public void onSuccess(Object result) {
                if (result != null) {
                    UndoAppointment fm = (UndoAppointment) result;
                    boolean flg = fm.getSuccess();
                    if (flg) {
                        Intent intent = new Intent();
                        intent.putExtra("sth", 1);
                        setResult(RESULT_OK, intent);
                        showToast("成功取消预约");
                        finish();
                    } else {
                        showToast(fm.getMessage());
                    }
                } else {
                    showToast("数据请求失败");
                }
            }

            @Override public void onRuning(Object result) {

            }

            @Override public void onReqStart() {
                showProgressDialog();
            }

            @Override public void onFinish() {
                removeProgressDialog();
            }

            @Override public void onFailure(Object result) {
                removeProgressDialog();
                showToast("请检查网络");
            }

        });
    }

    private void sendAppointment() {
        try {
            // Local capacity guard: with joinNum 20 and count 20, 20 >= 20 stops the booking. If
            // either value is not an integer, the exception is caught and the request still goes
            // out.
            if (Integer.parseInt(courseListItem.getJoinNum()) >= Integer.parseInt(courseListItem.getCount())) {
                showToastInThread("课程人员已达上限");
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        LoginBean userdata = getMyApplication().getUserData();
        HashMap<String, Object> map = new HashMap<>();
        // Request carries uuid, type "2" and courseId, plus a JSON description of the session
        // under "jsons".
        map.put("uuid", userdata.getMessage());
        map.put("type", "2");
        map.put("courseId", courseListItem.getId());
        // Builds a one-element array holding the session id, place, plan date and start and end
        // times.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", courseListItem.getId());
            jsonObject.put("place", courseListItem.getPlace());
            jsonObject.put("planDate", courseListItem.getPlanDate());
            jsonObject.put("startTime", courseListItem.getStartTime());
            jsonObject.put("endTime", courseListItem.getEndTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        String data = jsonArray.toString();
        // The array text is URL-encoded as UTF-8 before it goes into the parameter map.
        try {
            map.put("jsons", URLEncoder.encode(data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        UIDataProcess.reqData(Appointment.class, map, null, new IResponseListener() {
            @Override public void onSuccess(Object result) {
                if (result != null) {
                    Appointment fm = (Appointment) result;
                    boolean flg = fm.getSuccess();
                    if (flg) {
                        // Same result contract as cancelling, so the caller can refresh on "sth" =
                        // 1 either way.
                        Intent intent = new Intent();
                        intent.putExtra("sth", 1);
                        setResult(RESULT_OK, intent);
                        showToast("您的申请已经成功提交，请等待俱乐部的审核");
                        finish();
                    } else {
                        showToast(fm.getMessage());
                    }
                } else {
                    showToast("数据请求失败");
                }
            }

            @Override public void onRuning(Object result) {

            }

            @Override public void onReqStart() {
                showProgressDialog();
            }

            @Override public void onFinish() {
                removeProgressDialog();
            }

            @Override public void onFailure(Object result) {
                removeProgressDialog();
                showToast("请检查网络");
            }

        });

    }
}
