/*
 * Collects a meal's name, weight and calories, checks that each is filled, and saves the entry
 * under the parent id received in the "data" extra. btnClick, bound to button1 through the
 * injection annotation, builds a one-element array string. saveDetail URL-encodes that string and
 * posts it with the user's uuid. On success the screen closes with RESULT_OK.
 */
package com.telvidor.kaku_app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveDetail;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AddDietCanCiActivity extends BaseActivity {

	@ViewInject(id=R.id.editText1)
	private EditText editText1;
	@ViewInject(id=R.id.editText2)
	private EditText editText2;
	@ViewInject(id=R.id.editText3)
	private EditText editText3;
	@ViewInject(id=R.id.button1,click="btnClick")
	private Button button1;
	/**
	 * Parent id from the "data" string extra, copied into each saved entry.
	 */
	private String pid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setLogo(R.drawable.button_selector_back);
		setTitleText("添加餐次");
		setAbContentView(R.layout.add_diet_canci);
		FinalActivity.initInjectedView(this);
		pid = getIntent().getStringExtra("data");
	}
	/**
	 * Checks the fields in the order name, weight, calories and reports only the first empty one.
	 * E.g. name "rice", weight "100", calories "130" and pid "7" give
	 * [{mealName:'rice',pid:'7',mealWeight:'100', mealKcal:'130'}].
	 */
	public void btnClick(View v){
		String name = editText1.getText().toString();
		String zl = editText2.getText().toString();
		String rl = editText3.getText().toString();
		if("".equals(name)){
			showToastInThread("请填写食物名称");
			return;
		}
		if("".equals(zl)){
			showToastInThread("请填写重量");
			return;
		}
		if("".equals(rl)){
			showToastInThread("请填写热量");
			return;
		}
		String jsons = "[{";
		jsons+="mealName:'"+esc(name)+"',";
		jsons+="pid:'"+pid+"',";
		jsons+="mealWeight:'"+zl+"',";
		jsons+=" mealKcal:'"+rl+"'}]";
		System.out.println("jsons==="+jsons);
		saveDetail(jsons);
	}
	/**
	 * Backslashes are doubled before quotes are escaped, so the backslash added in front of a
	 * quote is not doubled again: a'b becomes a\'b and a\b becomes a\\b.
	 */
	private static String esc(String s){
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}
	private void saveDetail(String jsons){
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		try {
			params.put("jsons", URLEncoder.encode(jsons,"utf-8"));
			System.out.println("jsons======"+URLEncoder.encode(jsons,"utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// A null response is ignored; a failed one shows a toast and keeps the screen open for
		// another try.
		UIDataProcess.reqData(SaveDetail.class, params, null,new ResponseListener(this) {
			

			@Override
			public void onSuccess(Object response) {
				SaveDetail data = (SaveDetail) response;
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
