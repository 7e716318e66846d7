/*
 * Collects a food name, weight and calorie value for a meal entry and checks that none is empty.
 * It then posts them as a one-element JSON array, together with the user's uuid and the pid from
 * the launching intent. Views are injected by annotation, and the button's click attribute routes
 * to btnClick. A successful response returns RESULT_OK and closes the screen.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.ResponseListener;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveDetail;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDietCanCiActivity extends BaseActivity {

	@ViewInject(id=R.id.editText1)
	private EditText editText1;
	@ViewInject(id=R.id.editText2)
	private EditText editText2;
	@ViewInject(id=R.id.editText3)
	private EditText editText3;
	/**
	 * The click attribute names btnClick, so that public method must keep its name and its View
	 * parameter.
	 */
	@ViewInject(id=R.id.button1,click="btnClick")
	private Button button1;
	private String pid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_diet_canci);
		setTitle("添加餐次");
		// Injection looks views up in the current layout, so it must follow setContentView.
		FinalActivity.initInjectedView(this);
		// The "data" string extra from the launching intent; if it is absent, pid is null and
		// JSONObject.put leaves the key out.
		pid = getIntent().getStringExtra("data");
	}

	public void btnClick(View v){
		String name = editText1.getText().toString();
		String zl = editText2.getText().toString();
		String rl = editText3.getText().toString();
		// Fields are checked in order and only the first empty one is reported; whitespace-only
		// input passes.
		if("".equals(name)){
			showToastInThread("请填写食物名称");
		}else if("".equals(zl)){
			showToastInThread("请填写重量");
		}else if("".equals(rl)){
			showToastInThread("请填写热量");
		}else{
			JSONArray jsonObjects=new JSONArray();
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("mealName",name);
				jsonObject.put("pid",pid);
				jsonObject.put("mealWeight",zl);
				jsonObject.put("mealKcal",rl);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonObjects.put(jsonObject);
			String jsons=jsonObjects.toString();
			saveDetail(jsons);
		}
		
	}
	
	private void saveDetail(String jsons){
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String,Object> params=new HashMap<>();
		params.put("uuid", userdata.getMessage());
		try {
			// Here the whole JSON array string is URL-encoded once, not each field separately.
			params.put("jsons", URLEncoder.encode(jsons, "utf-8"));
			System.out.println("jsons======"+URLEncoder.encode(jsons, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		UIDataProcess.reqData(SaveDetail.class, params, null, new ResponseListener(this) {

			@Override
			public void onSuccess(Object arg0) {
				SaveDetail data = (SaveDetail)arg0;
				// A null response does nothing; only a success flag closes the screen.
				if(data!=null){
					if(data.getSuccess()){
						showToast("添加成功");
						setResult(RESULT_OK);
						finish();
					}else{
						showToast("请求操作失败");
					}
				}
			}
		});
	}
}
