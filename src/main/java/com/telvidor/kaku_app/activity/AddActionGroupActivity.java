/*
 * Lets the user enter or edit one set's planWeight, planDistance, planTimes, planDuration and
 * planIntervalSeconds values, then saves them to the server. onCreate fills the fields from a
 * serialized item passed in the intent, if there is one. The action-bar save button calls
 * addGroupAction, which wraps the five values in a one-element JSON array and posts it with the
 * user's uuid. On a successful reply the activity returns RESULT_OK with an isUpdate flag, hides
 * the keyboard and closes.
 */
package com.telvidor.kaku_app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.FindGroupByActionItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.SaveGroup;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AddActionGroupActivity extends BaseActivity {
	@ViewInject(id=R.id.et_weight)
	private EditText et_weight;
	@ViewInject(id=R.id.et_distance)
	private EditText et_distance;
	@ViewInject(id=R.id.et_times)
	private EditText et_times;
	@ViewInject(id=R.id.et_time)
	private EditText et_time;
	@ViewInject(id=R.id.et_free_time)
	private EditText et_free_time;
	/**
	 * Null when the screen opens without an "item" extra; the saved object then carries no id of
	 * its own.
	 */
	private FindGroupByActionItem item;
	private String jsons;
	/**
	 * Read from the "id" extra, 0 when absent, and sent as the request's top-level id, apart from
	 * item.id inside the JSON.
	 */
	private int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_add_action_group);
		setLogo(R.drawable.button_selector_back);
		// Runs after setAbContentView so the annotated ids can be found in the inflated layout.
		FinalActivity.initInjectedView(this);
		setTitleText("编辑组数据");
		addRightTextView(R.drawable.btn_buy, "保存").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addGroupAction();
			}
		});
		id = getIntent().getIntExtra("id", 0);
		item = (FindGroupByActionItem) getIntent().getSerializableExtra("item");
		if(item!=null){
			et_weight.setText(item.planWeight);
			et_distance.setText(item.planDistance);
			et_times.setText(item.planTimes);
			et_time.setText(item.planDuration);
			et_free_time.setText(item.planIntervalSeconds);
		}
	}
	private void addGroupAction() {

		String et_weight_value = et_weight.getText().toString();
		String et_distance_value = et_distance.getText().toString();
		String et_times_value = et_times.getText().toString();
		String et_time_value = et_time.getText().toString();
		String et_free_value = et_free_time.getText().toString();

		// A LinkedHashMap keeps insertion order, so Gson writes id first when editing. E.g.
		// item.id 5 and weight "20" with the other fields empty gives
		// [{"id":"5","planWeight":"20","planDistance":"","planTimes":"","planDuration":"","planIntervalSeconds":""}].
		Map<String, Object> paramJ = new LinkedHashMap<String, Object>();
		if (item != null) {
			paramJ.put("id", item.id + "");
		}
		paramJ.put("planWeight", et_weight_value);
		paramJ.put("planDistance", et_distance_value);
		paramJ.put("planTimes", et_times_value);
		paramJ.put("planDuration", et_time_value);
		paramJ.put("planIntervalSeconds", et_free_value);

		Gson gson = new GsonBuilder().create();
		 // The single object is wrapped in brackets by hand to form a one-element array.
		 jsons = "["+gson.toJson(paramJ)+"]";
		System.out.println(jsons);
		
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", id+"");
		params.put("type", "0");
		try {
			// The array is URL-encoded as UTF-8 before it goes into the map; UTF-8 is a charset
			// every Java platform supports, so the catch branch does not run in practice.
			params.put("jsons", URLEncoder.encode(jsons,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		UIDataProcess.reqData(SaveGroup.class, params, null,new ResponseListener(this) {
			@Override
			public void onSuccess(Object response) {
				SaveGroup data = (SaveGroup) response;
				if(data!=null){
					if(data.getSuccess()){
						Intent intent = getIntent();
						intent.putExtra("isUpdate", true);
						setResult(RESULT_OK, intent);
						
						// The keyboard is hidden before finish, while the focused view still has a
						// window token.
						hintKbTwo();
						finish();
					}else{
						showToast("请求操作失败");
					}
				}
			}
		});
	
	
	}
	/**
	 * Acts only when the input method is active and a focused view with a window token exists;
	 * HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
	 */
	private void hintKbTwo() {//隐藏键盘；
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
