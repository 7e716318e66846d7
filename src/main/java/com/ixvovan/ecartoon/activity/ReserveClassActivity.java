/*
 * Lets the user either book a private lesson or create a new course entry for a chosen member,
 * depending on the isMember flag in the launching intent. onCreate reads the intent extras, binds
 * the views, wires the pickers and then requests the bookable courses, whose reply fills the
 * spinner and sets classId. The save menu item runs save(), which validates the form and then
 * calls sendAppointment in private mode or sendSave otherwise. Both requests post the user's uuid
 * plus a URL-encoded one-element JSON array under "jsons". On success both return RESULT_OK and
 * finish.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.Appointment;
import com.ixvovan.ecartoon.bean.LoadCourseInfo;
import com.ixvovan.ecartoon.bean.LoadCourseInfoItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveCourse;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.jmvc.util.StrUtil;
import com.ixvovan.ecartoon.utils.WheelViewUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约课程
 */
public class ReserveClassActivity extends BaseActivity {

    /**
     * Spinner labels, rebuilt by initSpinner in the same order as the course list, so a spinner
     * position indexes straight into that list.
     */
    private String[] items;
    private Spinner sp_className;
    private ArrayAdapter<String> adapter;
    private EditText et_address;
    /**
     * Set to the first course's id when the list arrives and replaced on each selection; stays
     * null if the list is empty, which makes save stop with the choose-course message.
     */
    private String classId;//课程id
    /**
     * Filled only by onActivityResult; save requires it only when not in private mode.
     */
    private String memberId;//学员id
    private TextView tv_coach,tv_time,tv_from,tv_to,tv_notice1,tv_choiceMember;
    /**
     * Request code for the member picker; onActivityResult does not check it, so any OK result
     * carrying data updates the member.
     */
    private static final int FLAG_CHOICE = 0;

    /**
     * Date picker with three wheels; the two views below hold two wheels each for the start and
     * end times. All three stay null until initData builds them.
     */
    private View mTimeView1 = null;
    private View mTimeView2 = null;
    private View mTimeView3 = null;
    /**
     * Read from the intent (default false); it picks the title, the hidden member views, the date
     * prefill and which request save sends.
     */
    private boolean isMember; //是否是私教课程
    private String coachName;
    /**
     * Optional intent extra, sent as "id" when loading courses and as "member" in the private-mode
     * appointment.
     */
    private String id;
    private String date;

    /**
     * Shared by four views: the member view opens the picker screen, and each time view opens
     * BaseActivity's showDialog with its own prebuilt wheel view.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_reserve_choicemember:
                    // The chosen member comes back through onActivityResult.
                    startActivityForResult(new Intent(ReserveClassActivity.this,
                            com.telvidor.kaku_app.activity.MemberListActivity.class), FLAG_CHOICE);
                    break;
                case R.id.tv_reserve_time1:
                    showDialog(1, mTimeView1, 40);
                    break;
                case R.id.tv_reserve_from:
                    showDialog(1, mTimeView2, 40);
                    break;
                case R.id.tv_reserve_to:
                    showDialog(1, mTimeView3, 40);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve);
        // Must run before the isMember branch, because that branch hides views that init binds.
        init();
        isMember = getIntent().getBooleanExtra("isMember", false);

        coachName = getIntent().getStringExtra("coachname");
        id = getIntent().getStringExtra("id");
        date = getIntent().getStringExtra("date");

        if(isMember){ // 如果是私教
            setTitle("私教课程预约");
            tv_notice1.setVisibility(View.GONE);
            tv_choiceMember.setVisibility(View.GONE);
        }else{
            setTitle("新建课程");
        }
        // Runs after the extras are read, because initData uses isMember, date and coachName.
        setListener();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The single save action (action_1) runs save().
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_1:
                save();
                break;
            default:
                // Any other item, such as home, goes to the default handling.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void init() {
        tv_choiceMember = (TextView) findViewById(R.id.tv_reserve_choicemember);
        tv_notice1= (TextView) findViewById(R.id.tv_reserve_notice1);
        tv_time = (TextView) findViewById(R.id.tv_reserve_time1);
        tv_from = (TextView) findViewById(R.id.tv_reserve_from);
        tv_to = (TextView) findViewById(R.id.tv_reserve_to);
        tv_coach= (TextView) findViewById(R.id.tv_coach);
        sp_className = (Spinner)findViewById(R.id.sp_reserve);
        et_address = (EditText) findViewById(R.id.et_reserve_address);
    }

    private void setListener() {
        tv_choiceMember.setOnClickListener(listener);
        tv_from.setOnClickListener(listener);
        tv_to.setOnClickListener(listener);
        tv_time.setOnClickListener(listener);
    }

    private void initData(){
        mTimeView1 = mInflater.inflate(R.layout.choose_three, null);
        mTimeView2 = mInflater.inflate(R.layout.choose_two, null);
        mTimeView3 = mInflater.inflate(R.layout.choose_two, null);

        // Each picker is bound to the text view it writes into, so save reads the chosen values
        // back from those views.
        WheelViewUtils.initWheelDate(mTimeView1, tv_time, this);
        WheelViewUtils.initWheelTime(mTimeView2, tv_from, this);
        WheelViewUtils.initWheelTime(mTimeView3, tv_to, this);

        // The end time defaults to the next whole hour: at 14:35 the hour is 14, so "15:00" is
        // passed through StrUtil.dateTimeFormat. The start time gets no default.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String value = StrUtil.dateTimeFormat( (hour+1) + ":00");
        tv_to.setText(value);

        // Only private mode prefills the lesson date from the intent.
        if(isMember){
           tv_time.setText(date);
        }
        tv_coach.setText(coachName);

        //加载可预约课程
        getLoadCourseInfo();
    }

    /**
     * 加载可预约课程
     */
    private void getLoadCourseInfo(){
        // The uuid is taken from the logged-in user's message field; "id" is added only when the
        // intent supplied one.
        LoginBean user = getMyApplication().getUserData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", user.getMessage());
        if(id != null){
            params.put("id", id);
        }
        // onReqStart shows the progress dialog and onFinish or onFailure removes it; a null reply
        // or a false success flag only shows a toast.
        UIDataProcess.reqData(LoadCourseInfo.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    LoadCourseInfo info = (LoadCourseInfo) obj;
                    boolean fle = info.getSuccess();
                    if (fle) {
                        initSpinner(info.getItems());
                    } else {
                        showToast("数据请求失败");
                    }
                } else {
                    showToast("数据请求失败");
                }
            }

            @Override
            public void onRuning(Object obj) {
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
            public void onFailure(Object obj) {
                removeProgressDialog();
                showToast("请检查网络");
            }
        });
    }

    /**
     * Copies each course name into items by index, then attaches a listener that maps the selected
     * position back to the course id.
     */
    private void initSpinner(final List<LoadCourseInfoItem> list){
        items = new String[list.size()];
        for(int i=0; i< list.size(); i++){
            items[i] = list.get(i).getName();
        }
        // An empty list leaves classId unchanged, null on the first load.
        if(list.size() > 0){
            classId = list.get(0).getId();
        }

        adapter= new ArrayAdapter<String>(this,R.layout.item_spinner,items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_className.setAdapter(adapter);
        sp_className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                // arg2 is the selected position; items and list share their order, so the index is
                // in range.
                classId = list.get(arg2).getId();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                showToastInThread("NONE");
            }
        });
    }

    /**
     * 预约或保存
     */
    private void save(){
        // Only new-course mode needs a picked member; private mode sends the intent id instead.
        if(!isMember){
            if(StrUtil.isEmpty(memberId)){
                showToast("请选择会员");
                return;
            }
        }
        // The trimmed text is written back, so the checks below and sendSave all see the trimmed
        // values.
        tv_from.setText(tv_from.getText().toString().trim());
        tv_to.setText(tv_to.getText().toString().trim());
        if(StrUtil.isEmpty(classId)){
            showToast("请选择课程");
            return;
        }
        if(StrUtil.isEmpty(et_address.getText().toString())){
            showToast("请填写授课地点");
            return;
        }
        if(StrUtil.isEmpty(tv_time.getText().toString())){
            showToast("请选择授课时间");
            return;
        }
        // The date must parse with the pattern yyyy-MM-dd; an empty date was already rejected
        // above.
        if(!StrUtil.isDate(tv_time.getText().toString(),"yyyy-MM-dd")){
            showToast("请填写正确格式时间");
            return;
        }
        // Identical start and end strings are rejected before the order check.
        if(tv_from.getText().toString().equals(tv_to.getText().toString())){
            showToast("开始时间不能与结束时间相同");
            return;
        }
        // A true result is treated as the start being later than the end.
        if(AbDateUtil.compare2Date(tv_from.getText().toString(), tv_to.getText().toString())){
            showToast("开始时间不能大于结束时间");
            return;
        }
        if(isMember){ // 私教的预约
            sendAppointment();
        }else{
            sendSave();
        }
    }

    /**
     * 新建课程
     */
    private void sendSave(){
        // Builds one JSON object holding member, course, place, planDate, startTime and endTime,
        // wraps it in an array and URL-encodes it. A JSONException is only printed, and the
        // request is still sent.
        LoginBean user = getMyApplication().getUserData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", user.getMessage());

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("member", memberId);
            jsonObject.put("course", classId);
            jsonObject.put("place", et_address.getText().toString());
            jsonObject.put("planDate", tv_time.getText().toString());
            jsonObject.put("startTime", tv_from.getText().toString());
            jsonObject.put("endTime", tv_to.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        String str = jsonArray.toString();
        try {
            // Java always supports UTF-8, so this catch does not fire in practice; if it did,
            // "jsons" would be missing from the request.
            params.put("jsons", URLEncoder.encode(str, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        UIDataProcess.reqData(SaveCourse.class, params,1, new IResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    SaveCourse info = (SaveCourse) obj;
                    boolean fle = info.getSuccess();
                    // On success the launching screen gets RESULT_OK with "sth" = 1; on failure
                    // the server's message is shown and the screen stays open.
                    if (fle) {
                        Intent intent = new Intent();
                        intent.putExtra("sth", 1);
                        setResult(RESULT_OK, intent);
                        showToast("新建课表成功");
                        finish();
                    } else {
                        showToast(info.getMessage());
                    }
                } else {
                    showToast("数据请求失败");
                }
            }

            @Override
            public void onRuning(Object obj) {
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
            public void onFailure(Object obj) {
                removeProgressDialog();
                showToast("请检查网络");
            }
        });
    }

    /**
     * 新建预约
     */
    private void sendAppointment(){
        // Adds type "1" and courseId to the request. "id" and "course" in the JSON both carry
        // classId, and "member" carries the intent id, not memberId.
        LoginBean user = getMyApplication().getUserData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", user.getMessage());
        params.put("type", "1");
        params.put("courseId", classId);

        //手动传入json串
        Map<String, Object> paramJ = new LinkedHashMap<>();
        paramJ.put("id", classId);
        paramJ.put("member", id);
        paramJ.put("place", et_address.getText().toString());
        paramJ.put("planDate", tv_time.getText().toString());
        paramJ.put("startTime", tv_from.getText().toString().trim());
        paramJ.put("endTime", tv_to.getText().toString().trim());
        paramJ.put("memo", "test");
        paramJ.put("course", classId);
        Gson gson = new GsonBuilder().create();
        // Gson gives one object such as {"id":"7",...}, and the brackets make it "[{...}]", the
        // same one-element array shape that sendSave sends.
        String str = "[" + gson.toJson(paramJ) + "]";

        try {
            params.put("jsons", URLEncoder.encode(str, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        UIDataProcess.reqData(Appointment.class, params,null, new IResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    Appointment info = (Appointment) obj;
                    boolean fle = info.getSuccess();
                    // Same result contract as sendSave: RESULT_OK with "sth" = 1, then the screen
                    // finishes.
                    if (fle) {
                        Intent intent = new Intent();
                        intent.putExtra("sth", 1);
                        setResult(RESULT_OK, intent);
                        showToast("预约成功");
                        finish();
                    } else {
                        showToast(info.getMessage());
                    }
                } else {
                    showToast("数据请求失败");
                }
            }

            @Override
            public void onRuning(Object obj) {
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
            public void onFailure(Object obj) {
                removeProgressDialog();
                showToast("请检查网络");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or a missing Intent leaves the current member as it is; otherwise the name is
        // shown and the id is kept for save.
        if(resultCode == RESULT_OK && data != null){
            tv_choiceMember.setText(data.getStringExtra("name"));
            memberId = data.getStringExtra("id");
        }
    }
}
