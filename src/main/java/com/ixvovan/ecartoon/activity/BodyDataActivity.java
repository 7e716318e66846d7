/*
 * Screen for a member's body record on one date: weight, two girth values, a note and two posture
 * pictures. init loads the record for the date in etDate and reloads it whenever that text
 * changes, whether from the date picker result (1002) or elsewhere. loadRecord fills the fields
 * and keeps recordBean and analyseBodyItem as the current state. Tapping either picture opens
 * PostureDetailActivity with analyseBodyItem, and its result (1001) updates the picture names,
 * images and note. The save menu item sends the fields as a one-element JSON array and stores the
 * returned ids back into both objects.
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
import android.widget.LinearLayout;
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
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.RecordBean;
import com.ixvovan.ecartoon.bean.SaveAnalyseSetting;
import com.ixvovan.ecartoon.bean.SaveRecord;
import com.ixvovan.ecartoon.bean.ShowRecord;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 健康评估
 *
 */
public class BodyDataActivity extends BaseActivity {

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
    @Bind(R.id.layout_date)
    LinearLayout layoutDate;

    /**
     * Wheel layout passed to initWheelDate together with etDate; nothing else in this class reads
     * it.
     */
    private View mTimeView2;

    private LoginBean userInfo;
    /**
     * Body analysis for the loaded date. It is replaced on each successful load and passed to the
     * posture screen, and when its id is non-empty, save sends that id as bodyId.
     */
    private AnalyseBodyData analyseBodyItem;
    private String memberId;
    /**
     * Record for the loaded date, or an empty one holding only memberId when the server returned
     * none; a successful save writes the returned recordId into it.
     */
    private RecordBean recordBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bodydata);
        // Binding must follow setContentView so the fields exist before init uses them.
        ButterKnife.bind(this);
        initToolbar();
        init();
    }

    private void init() {
        setTitle("健康评估");
        userInfo = MyApp.getInstance().getUserData();

        mTimeView2 = mInflater.inflate(R.layout.choose_three, null);
        initWheelDate(mTimeView2, etDate);
        layoutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Date picking goes through ChooseDateActivity. Its result under 1002 sets etDate,
                // and the watcher below turns that into a reload.
                Intent intent = new Intent(act, ChooseDateActivity.class);
                startActivityForResult(intent, 1002);
            }
        });


        // Both pictures open the same detail screen with the current analysis and date; request
        // code 1001 routes its result to the picture branch of onActivityResult.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(act, PostureDetailActivity.class);
                it.putExtra("data", analyseBodyItem);
                it.putExtra("time",etDate.getText().toString());
                startActivityForResult(it, 1001);
            }
        });
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(act, PostureDetailActivity.class);
                it.putExtra("data", analyseBodyItem);
                it.putExtra("time",etDate.getText().toString());
                startActivityForResult(it, 1001);
            }
        });

        memberId = userInfo.getId() + "";
        // The first load uses whatever etDate holds at start, even if empty, whereas the watcher
        // below skips empty dates.
        loadRecord(memberId, etDate.getText().toString().trim());
        etDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, picking a date sets etDate, afterTextChanged fires with that text,
                // and loadRecord fetches that day's record; empty text sends no request.
                String date = editable.toString();
                if(!TextUtils.isEmpty(date)){
                    loadRecord(memberId, date);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        setToolBarRightText("保存");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_1 is handled here; other items go to the base class, and its return value is
        // passed on.
        boolean ret = true;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_1:
                saveAction();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void saveAction() {
        // Saving requires a date; without one a toast asks for it and nothing is sent.
        if(TextUtils.isEmpty(etDate.getText().toString())) {
            act.showToast("请选择日期");
        } else {
            saveRecord();
        }

    }


    /**
     * Requests memberId's record and body analysis for doneDate and, on success, overwrites the
     * form. A missing record clears the three measure fields, and memberId is copied into
     * recordBean in both cases. A null result does nothing, and success false shows a failure
     * toast while keeping the old state.
     */
    private void loadRecord(final String memberId, final String doneDate) {
        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        params.put("memberId", memberId);
        params.put("doneDate", doneDate);
        UIDataProcess.reqData(ShowRecord.class, params, null, new ResponseListener(this) {

            @Override
            public void onSuccess(Object result) {
                ShowRecord data = (ShowRecord) result;
                if (data != null) {
                    if (data.success) {
                        if(data.trainRecord != null && data.trainRecord.size() > 0) {
                            // Only the first entry of trainRecord is used.
                            recordBean = data.trainRecord.get(0);
                            recordBean.memberId = memberId;
                            etWeight.setText(recordBean.weight);
                            // etBust shows the waist value, the same key saveRecord sends its text
                            // under.
                            etBust.setText(recordBean.waist);
                            etHipline.setText(recordBean.hip);
                        } else {
                            recordBean = new RecordBean();
                            recordBean.memberId = memberId;
                            etWeight.setText("");
                            etBust.setText("");
                            etHipline.setText("");
                        }

                        if(data.body != null) {
                            analyseBodyItem = data.body;
                            // The body item is stamped with the requested date, not a date taken
                            // from the response.
                            analyseBodyItem.analyDate = doneDate;
                            etBeizhu.setText(data.body.conclusion);
                            // Picture names are appended to a fixed base address; when a load
                            // fails, the default front or side drawable is shown.
                            Glide.with(MyApp.getInstance())
                                    .load("http://img.fitness.example/picture/" + data.body.imageFrontName)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(R.drawable.icon_body1)
                                    .into(BodyDataActivity.this.img1);

                            Glide.with(MyApp.getInstance())
                                    .load("http://img.fitness.example/picture/" + data.body.imageSideName)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(R.drawable.icon_body2)
                                    .into(BodyDataActivity.this.img2);
                        } else {
                            // With no body data, an empty item of the day is kept so later id and
                            // image writes have a target. The images already shown are left as they are.
                            analyseBodyItem = new AnalyseBodyData();
                            analyseBodyItem.analyDate = doneDate;
                            etBeizhu.setText("");
                        }
                    } else {
                        BodyDataActivity.this.showToast("请求操作失败");
                    }
                }
            }
        });
    }

    // 保存评估记录
    private void saveRecord() {
        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());

        Map<String, String> paramJ = new LinkedHashMap<>();
        // memberId is recomputed here from userInfo rather than read from the field; both come
        // from the same id.
        String memberId = userInfo.getId() + "";
        paramJ.put("memberId", memberId);
        // bodyId is sent only when the analysis already has a non-empty id, for example after a
        // load that returned one or after an earlier save on this screen.
        if(analyseBodyItem != null && !TextUtils.isEmpty(analyseBodyItem.id)) {
            paramJ.put("bodyId", analyseBodyItem.id);
        }
        // The LinkedHashMap keeps insertion order, so the JSON keys come out as memberId, bodyId
        // when present, doneDate, hip, waist, weight, conclusion.
        paramJ.put("doneDate", etDate.getText().toString().trim());
        paramJ.put("hip", etHipline.getText().toString().trim());
        paramJ.put("waist", etBust.getText().toString().trim());
        paramJ.put("weight", etWeight.getText().toString().trim());
        paramJ.put("conclusion", etBeizhu.getText().toString().trim());

        Gson gson = new GsonBuilder().create();
        // The object is wrapped in brackets to form a one-element array; e.g. memberId 12 on a
        // chosen date gives [{"memberId":"12","doneDate":...}] under the jsons key, while uuid
        // travels as its own field.
        String json = "[" + gson.toJson(paramJ) + "]";
        params.put("jsons", json);

        // The dialog is removed in onCompleted or onError, whichever ends the stream.
        showProgressDialog("");
        // The request runs on the io scheduler and its callbacks on the main thread, so the
        // callbacks can update views and show toasts.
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
                        if (data != null) {
                            if (data.getSuccess()) {
                                act.showToast("保存成功");
                                // Storing the returned bodyId makes the next save from this screen
                                // include it as bodyId; recordId goes into recordBean.
                                if (recordBean != null) recordBean.id = data.recordId;
                                if (analyseBodyItem != null) analyseBodyItem.id = data.bodyId;
                                // RESULT_OK tells the caller a save happened; the screen stays
                                // open.
                                setResult(RESULT_OK);
                            } else {
                                act.showToast(data.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Request 1001 carries a SaveAnalyseSetting from the posture screen, and request 1002
        // carries a date string from the date picker.
        if(resultCode == RESULT_OK && requestCode == 1001) {
            Serializable data = intent.getSerializableExtra("data");
            // Extras of any other type are ignored.
            if(data != null && data instanceof SaveAnalyseSetting) {
                SaveAnalyseSetting setting = (SaveAnalyseSetting)data;
                // The stored names are overwritten even when empty, while the images below change
                // only for non-empty names.
                if(analyseBodyItem != null) {
                    analyseBodyItem.imageFrontName = setting.imageFront;
                    analyseBodyItem.imageSideName = setting.imageSide;
                }
                if(!TextUtils.isEmpty(setting.imageFront)) {
                    Glide.with(MyApp.getInstance())
                            .load("http://img.fitness.example/picture/" + setting.imageFront)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.icon_body1)
                            .into(img1);
                }
                if(!TextUtils.isEmpty(setting.imageSide)) {
                    Glide.with(MyApp.getInstance())
                            .load("http://img.fitness.example/picture/" + setting.imageSide)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.icon_body2)
                            .into(img2);
                }
                etBeizhu.setText(setting.conclusion);
                // Places the cursor at the end of the restored note.
                etBeizhu.setSelection(etBeizhu.getText().length());
            }
        } else if(resultCode == RESULT_OK && requestCode == 1002) {
            String date = intent.getStringExtra("date");
            // Setting the text fires the etDate watcher, which reloads the record for the new
            // date.
            etDate.setText(date);
        }

        // The super call runs after both branches, for every request and result code.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
