/*
 * Shows one member's body record for a chosen date and lets the user edit and save it. The member
 * arrives in the intent; init fills the header and loads the record for etDate's current text
 * through loadRecord, then reloads whenever that text changes. loadRecord keeps the returned
 * measurements in recordBean and the posture data in analyseBodyItem, fills the weight, waist, hip
 * and note fields, and recomputes BMI and WHR. The save menu item posts these fields through
 * saveRecord. onActivityResult feeds back either a new date from ChooseDateActivity or new posture
 * images and a conclusion from PostureDetailActivity.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.ResponseListener;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.AnalyseBodyData;
import com.ixvovan.ecartoon.bean.FindMememberItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.RecordBean;
import com.ixvovan.ecartoon.bean.SaveAnalyseSetting;
import com.ixvovan.ecartoon.bean.SaveRecord;
import com.ixvovan.ecartoon.bean.ShowRecord;
import com.ixvovan.ecartoon.customview.AutoButtonView;
import com.ixvovan.ecartoon.customview.CircleImageView;
import com.ixvovan.ecartoon.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberDetailActivity extends BaseActivity {

    @Bind(R.id.et_date)
    TextView etDate;
    @Bind(R.id.et_weight)
    EditText etWeight;
    @Bind(R.id.et_bust)
    EditText etBust;
    @Bind(R.id.et_hipline)
    EditText etHipline;
    @Bind(R.id.img1)
    ImageView img1;
    @Bind(R.id.img2)
    ImageView img2;
    @Bind(R.id.et_beizhu)
    EditText etBeizhu;
    @Bind(R.id.iv_head)
    CircleImageView ivHead;
    @Bind(R.id.tv_member_name)
    TextView tvMemberName;
    @Bind(R.id.tv_bmi)
    TextView tvBmi;
    @Bind(R.id.tv_whr)
    TextView tvWhr;
    @Bind(R.id.btn_connect)
    AutoButtonView btnConnect;
    /**
     * Inflated from choose_three and passed with etDate to initWheelDate; nothing else here reads
     * it.
     */
    private View mTimeView2;
    /**
     * Read from the intent extra "data" and dereferenced at once in init, so the extra is
     * required.
     */
    private FindMememberItem memberInfo;
    /**
     * Replaced on every successful loadRecord with memberId filled in; setBmi reads its weight,
     * waist and hip strings.
     */
    private RecordBean recordBean;
    /**
     * Stays null until the first load succeeds. Its id is sent as bodyId on save, and the whole
     * object is handed to PostureDetailActivity.
     */
    private AnalyseBodyData analyseBodyItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_detail);
        // Binding must come before init, which uses the bound views straight away.
        ButterKnife.bind(this);
        initToolbar();
        init();
    }

    private void init() {


        setTitle("会员详情");

        memberInfo = (FindMememberItem) getIntent().getSerializableExtra("data");


        mTimeView2 = mInflater.inflate(R.layout.choose_three, null);
        initWheelDate(mTimeView2, etDate);
        //选择日期
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request 1002 returns a date string that onActivityResult writes into etDate,
                // which then reloads through the text watcher.
                Intent intent = new Intent(act, ChooseDateActivity.class);
                startActivityForResult(intent, 1002);

            }
        });

        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both images open the same screen with the current posture data, date and member
                // id; request 1001 brings back new image names and a conclusion.
                Intent it = new Intent(act, PostureDetailActivity.class);
                it.putExtra("data", analyseBodyItem);
                it.putExtra("time", etDate.getText().toString());
                it.putExtra("memberId", memberInfo.getId());
                startActivityForResult(it, 1001);
            }
        });

        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(act, PostureDetailActivity.class);
                it.putExtra("data", analyseBodyItem);
                it.putExtra("time", etDate.getText().toString());
                it.putExtra("memberId", memberInfo.getId());
                startActivityForResult(it, 1001);
            }
        });

        // Built once and shared by the initial load, the date watcher and the chat button.
        final String memberId = "" + memberInfo.getId();

        String image = memberInfo.getImage();


        // With no image name the default head icon is set directly; a failed load falls back to
        // the same icon.
        if (!TextUtils.isEmpty(image)) {
            //加载图片
            Glide.with(getApplicationContext())
                    .load("http://img-host.example/picture/" + image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.icon_head_default)
                    .into(ivHead);
        } else {
            ivHead.setImageResource(R.drawable.icon_head_default);
        }

        tvMemberName.setText(memberInfo.getName());

        // 默认加载当前日期的身体数据
        loadRecord(memberId, etDate.getText().toString().trim());

        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the chat screen from the IM kit held by MyApp, with this member's id as
                // the first argument.
                Intent intent = MyApp.getInstance().getmIMKit().getChattingActivityIntent(memberId, "YOUR_IM_APP_KEY");
                startActivity(intent);
            }
        });


        //时间变化的时候更新身体体征
        etDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Registered after the initial load, so only later changes reload, such as the date
            // set for request 1002. An empty date sends no request.
            @Override
            public void afterTextChanged(Editable editable) {

                String date = editable.toString();
                if (!TextUtils.isEmpty(date)) {
                    loadRecord(memberId, date);
                }


            }
        });


    }

    //保存的右边按钮
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        // Selecting this item (action_1) runs saveAction.
        setToolBarRightText("保存");

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_1:
                saveAction();

                return true;
        }
        // Any other item falls through to BaseActivity.
        return super.onOptionsItemSelected(item);
    }

    private void saveAction() {


        // Saving without a date is refused with a toast, since doneDate is sent with every record.
        if (TextUtils.isEmpty(etDate.getText().toString())) {
            act.showToast("请选择日期");
        } else {
            //保存数据和体征

            saveRecord();

        }


    }


    /**
     * 加载最新的身体数据和体征数据
     */
    private void loadRecord(final String memberId, final String doneDate) {

        // The request carries the logged-in user's uuid (from LoginBean.getMessage), the member id
        // and the date.
        LoginBean userdata = MyApp.getInstance().getUserData();


        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", userdata.getMessage());
        params.put("memberId", memberId);
        params.put("doneDate", doneDate);

        // A null result does nothing, and success false only shows a toast, so the fields and both
        // beans keep their old values.
        UIDataProcess.reqData(ShowRecord.class, params, null, new ResponseListener(MemberDetailActivity.this) {
            @Override
            public void onSuccess(Object result) {
                ShowRecord data = (ShowRecord) result;
                if (data != null) {
                    if (data.success) {

                        // Only the first trainRecord entry is used. When the list is missing or
                        // empty, a fresh RecordBean and blank fields stand in; setBmi then reads
                        // the empty strings as 0.
                        if (data.trainRecord != null && data.trainRecord.size() > 0) {

                            //是否有身体数据
                            recordBean = data.trainRecord.get(0);
                            recordBean.memberId = memberId;

                            etWeight.setText(recordBean.weight);
                            // The waist value goes into etBust, and saveRecord reads waist back
                            // from the same field.
                            etBust.setText(recordBean.waist);
                            etHipline.setText(recordBean.hip);


                            setBmi();
                        } else {
                            //默认是需要选择一个日期然后才能保存身体数据，所以这里保留身体数据的属性
                            recordBean = new RecordBean();
                            recordBean.memberId = memberId;

                            etWeight.setText("");
                            etBust.setText("");
                            etHipline.setText("");

                            setBmi();
                        }


                        if (data.body != null) {
                            //身体体征
                            analyseBodyItem = data.body;
                            // Stamped with the requested date because this object is passed to
                            // PostureDetailActivity.
                            analyseBodyItem.analyDate = doneDate;
                            etBeizhu.setText(data.body.conclusion);
                            // Each image is replaced only when its name is present; otherwise img1
                            // and img2 keep what they showed before.
                            if (!TextUtils.isEmpty(data.body.imageFrontName)) {
                                //Glide加载
                                Glide.with(MyApp.getInstance())
                                        .load("http://img-host.example/picture/" + data.body.imageFrontName)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .error(R.drawable.icon_body1)
                                        .into(img1);
                            }

                            if (!TextUtils.isEmpty(data.body.imageSideName)) {
                                //Glide加载
                                Glide.with(MyApp.getInstance())
                                        .load("http://img-host.example/picture/" + data.body.imageSideName)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .error(R.drawable.icon_body2)
                                        .into(img2);
                            }

                        } else {
                            //默认是需要选择一个日期然后才能保存身体数据，所以这里保留身体数据的属性
                            analyseBodyItem = new AnalyseBodyData();
                            // The blank AnalyseBodyData has no id, so the next save sends no
                            // bodyId.
                            etBeizhu.setText("");
                        }

                    } else {
                        showToast("请求操作失败");
                    }
                }
            }
        });


    }

    private void saveRecord() {

        LoginBean userdata = MyApp.getInstance().getUserData();
        // A LinkedHashMap keeps the keys in insertion order in the JSON. Gson writes it as one
        // object, and the brackets make it a one-element array sent as the "jsons" field next to
        // uuid.
        Map<String, String> paramJ = new LinkedHashMap<>();


        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());


        String memberId = "" + memberInfo.getId();
        paramJ.put("memberId", memberId);
        // bodyId is sent only once a body entry has an id, from loadRecord or from an earlier
        // successful save.
        if (analyseBodyItem != null && !TextUtils.isEmpty(analyseBodyItem.id)) {
            paramJ.put("bodyId", analyseBodyItem.id);
        }
        paramJ.put("doneDate", etDate.getText().toString().trim());
        paramJ.put("hip", etHipline.getText().toString().trim());
        paramJ.put("waist", etBust.getText().toString().trim());
        paramJ.put("weight", etWeight.getText().toString().trim());
        paramJ.put("conclusion", etBeizhu.getText().toString().trim());

        Gson gson = new GsonBuilder()
                .create();
        String json = "[" + gson.toJson(paramJ) + "]";

        params.put("jsons", json);


        // RxJava ends with either onCompleted or onError, and both remove the dialog, so it is
        // cleared once either way.
        showProgressDialog("");
        // The request runs on the io scheduler and the callbacks on the main thread, where the
        // views and beans are touched.
        DataRetrofit.getService()
                .saveRecord(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SaveRecord>() {
                    @Override
                    public void onCompleted() {
                        removeProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(e.toString());
                        removeProgressDialog();
                    }

                    @Override
                    public void onNext(SaveRecord data) {
                        // A null response, or a failure reaching onError, leaves the stored ids
                        // unchanged.
                        if (data != null) {
                            if (data.getSuccess()) {
                                act.showToast("保存成功");
                                //修改IDs
                                if (recordBean != null) {
                                    // Storing the returned ids means the next save of this screen
                                    // sends the new bodyId.
                                    recordBean.id = data.recordId;
                                }
                                if (analyseBodyItem != null) {
                                    analyseBodyItem.id = data.bodyId;
                                }

                            } else {
                                act.showToast(data.getMessage());
                            }
                        }
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data1) {

        // Request 1001 must return a SaveAnalyseSetting under "data" with RESULT_OK, since it is
        // read without a null check.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            //刷新相关页面

            SaveAnalyseSetting data = (SaveAnalyseSetting) data1.getSerializableExtra("data");

            //显示图片并且处理结论
            if (analyseBodyItem != null) {
                // Keeps analyseBodyItem in step with the new image names, so the next trip to
                // PostureDetailActivity sees them.
                analyseBodyItem.imageFrontName = data.imageFront;
                analyseBodyItem.imageSideName = data.imageSide;

            }

            if (!TextUtils.isEmpty(data.imageFront)) {
                //Glide加载
                Glide.with(MyApp.getInstance())
                        .load("http://img-host.example/picture/" + data.imageFront)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_body1)
                        .into(img1);
            }

            if (!TextUtils.isEmpty(data.imageSide)) {
                //Glide加载
                Glide.with(MyApp.getInstance())
                        .load("http://img-host.example/picture/" + data.imageSide)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_body2)
                        .into(img2);
            }

            etBeizhu.setText(data.conclusion);
            //光标位于文字的最后面
            etBeizhu.setSelection(etBeizhu.getText().length());

        } else if (resultCode == RESULT_OK && requestCode == 1002) {


            // Setting the text fires the etDate watcher, which reloads the record for this date.
            String date = data1.getStringExtra("date");

            etDate.setText(date);
        }
        super.onActivityResult(requestCode, resultCode, data1);
    }


    /**
     * 设置BMI，注意最后保留两位小数
     */
    private void setBmi() {

        //真实腰围 &臀围
        float hip = TextUtils.isEmpty(recordBean.hip) ? 0 : Float.valueOf(recordBean.hip);
        // Empty strings count as 0; text that isn't a number makes Float.valueOf throw
        // NumberFormatException.
        float waist = TextUtils.isEmpty(recordBean.waist) ? 0 : Float.valueOf(recordBean.waist);
        float weight = TextUtils.isEmpty(recordBean.weight) ? 0 : Float.valueOf(recordBean.weight);


        if (recordBean != null) {

            // The height is divided by 100 before squaring. For example, weight 70 and height 175
            // give 70 / (1.75 × 1.75) ≈ 22.86. A height of 0 skips this and leaves tvBmi showing
            // its previous text.
            if (0 != memberInfo.height) {
                float bmi = weight / ((memberInfo.height / 100f) * (memberInfo.height / 100f));
                tvBmi.setText(Utils.get2Xiaoshu(bmi));
            }


            // A hip of 0 shows "0.00" and avoids dividing by zero. For example, waist 80 and
            // hip 100 give "0.80".
            if (0 != hip) {
                float whr = waist / hip;
                tvWhr.setText(Utils.get2Xiaoshu(whr));
            } else {
                tvWhr.setText("0.00");
            }
        } else {
            tvBmi.setText("0.00");
            tvWhr.setText("0.00");
        }


    }


}
