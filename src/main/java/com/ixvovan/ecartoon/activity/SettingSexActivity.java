/*
 * Lets the user pick a sex and save it. The radio group's listener keeps the field sex at "M" or
 * "F", onCreate preselects the stored value, and the save button, wired by the generated binder,
 * sends that value to the server. On success the chosen value is returned to the caller as the
 * "sex" extra with RESULT_OK, and the screen closes.
 */
package com.ixvovan.ecartoon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveSex;
import com.jmvc.util.IResponseListener;

import java.util.HashMap;

public class SettingSexActivity extends BaseActivity implements View.OnClickListener {

	@Bind(R.id.rg_settingSex) RadioGroup rg;
	/**
	 * Stays empty until a radio button is checked, and onClick refuses to save while it is empty.
	 */
	String sex = "";
	@Bind(R.id.btn_settingSex)
	Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_sex);
		ButterKnife.bind(this);
		
		setTitle("性别");
		// The listener must be registered before the check calls below, because those calls fire
		// it and that is how the field gets its initial value.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_settingSex_M:
					sex = "M";
					break;
				case R.id.rb_settingSex_F:
					sex = "F";
					break;
				default:
					break;
				}
			}
		});
		// This local only decides the preselection. Any stored value other than "M", including
		// null, preselects F, and the field is then set through the listener.
		String sex = MyApp.getInstance().getUserInfo().getSex();
		if("M".equals(sex)){
			rg.check(R.id.rb_settingSex_M);
		}else{
			rg.check(R.id.rb_settingSex_F);
		}
	}
	
	@OnClick(R.id.btn_settingSex) @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_settingSex:
			if(TextUtils.isEmpty(sex)){
				showToast("请选择性别");
				return;
			}
			save();
			break;
		default:
			break;
		}
	}
	
	private void save() {
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<>();
		params.put("uuid", userdata.getMessage());
		params.put("sex",sex);
		
		UIDataProcess.reqData(SaveSex.class, params,null,
				new IResponseListener() {
					@Override
					public void onSuccess(Object obj) {
						SaveSex fm = (SaveSex) obj;
						if (fm != null) {
							if (fm.getSuccess()) {
								showToast("保存成功！");
								Intent data = new Intent();
								// The caller reads the saved value from the "sex" extra of its
								// activity result.
								data.putExtra("sex", sex);
								setResult(Activity.RESULT_OK, data);
								finish();
							} else {
								showToast(fm.getMessage());
							}
						} else {
							showToast("获取数据失败");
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
						showToast("请检查网络");
					}
				});
	}
}
