/*
 * Collects a new account's name, password, birthday and role, checks them locally, and posts them
 * to the registration service. Tapping the birthday label opens a wheel date picker, which is set
 * up by the overridden initWheelDate. The terms link opens RegProtocolActivity. On the register
 * button, onClick runs its checks in order and stops at the first one that fails with a toast,
 * then builds a one-element JSON-like array string, URL-encodes it as the "jsons" parameter, and
 * closes the screen when the server reports success.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.RegisterBean;
import com.ixvovan.ecartoon.customview.wheel.AbWheelUtil;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.Md5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class RegisterActivity extends BaseActivity implements android.view.View.OnClickListener{
	@ViewInject(id = R.id.username)
	private EditText username;

	@ViewInject(id = R.id.password)
	private EditText password;

	@ViewInject(id = R.id.password2)
	private EditText password2;

	@ViewInject(id = R.id.birthday)
	private TextView birthday;
	/**
	 * The click attribute makes the afinal injector send this button's clicks to onClick, whose
	 * switch handles only this id.
	 */
	@ViewInject(id=R.id.registerbtn,click="onClick")
	private Button registerbtn;

	@ViewInject(id = R.id.acceptcb)
	private CheckBox acceptcb;
	
	@ViewInject(id = R.id.registertype)
	private RadioGroup registertype;

	/**
	 * The click attribute names seePro, so that method's name and View parameter must match for
	 * the link to work.
	 */
	@ViewInject(id = R.id.seePro,click="seePro")
	private TextView seePro;
	/** 初始化View为NULL */
	private View mTimeView1 = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setLogo(R.drawable.button_selector_back);
		setTitleText("用户注册");
		setAbContentView(R.layout.register);
		FinalActivity.initInjectedView(this);// 不能省略
		// Underlines the terms link text.
		seePro.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		mTimeView1 = mInflater.inflate(R.layout.wheel_choose_three, null);
		initWheelDate(mTimeView1,birthday);
		
		birthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(1, mTimeView1, 40);
			}
		});
		
	}
	
	/**
	 * 查看服务协议
	 * @param v
	 */
	public void seePro(View v){
		Intent it = new Intent();
		it.setClass(this, RegProtocolActivity.class);
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.registerbtn:
			//提交注册信息接口
			String uname = username.getText().toString();
			String pwd = password.getText().toString();
			String pwd2 = password2.getText().toString();
			String mbirthday = birthday.getText().toString();
			// Checks run in this order: empty name, name under 4 characters, empty password,
			// password under 6, mismatch, terms not accepted; for example the name "abc" passes
			// the first check and stops at the length check.
			if(uname.equals("")){
				showToastInThread("用户名不能为空");
				return;
			}
			if(uname.length() < 4){
				showToastInThread("用户名长度不能小于4");
				return;		
			}
			if(pwd.equals("")){
				showToastInThread("密码不能为空");
				return;
			}
			if(pwd.length() < 6){
				showToastInThread("密码长度不能小于6");
				return;
			}
			if(!pwd.equals(pwd2)){
				showToastInThread("第二次输入密码不一致");
				return;
			}
			if(!acceptcb.isChecked()){
				showToastInThread("请接受服务协议");
				return;
			}
			String role = "";
			// "M" only when radioButton1 is checked; any other choice, including none (the id is
			// then -1), gives "S".
			role = (registertype.getCheckedRadioButtonId() == R.id.radioButton1)?"M":"S";
			// 转义用户名中的引号，避免改写其他字段
			String safeName = uname.replace("\\", "\\\\").replace("'", "\\'");
			// The password is sent as its MD5 hash, and the birthday is the label text as shown,
			// which no check here requires to be filled.
			String json= "[{role: '"+ role +"', nick: '"+ safeName +"', password: '"+ Md5.MD5(pwd) +"', birthday: '"+ mbirthday +"' }]";
			HashMap<String, Object> params = new HashMap<String, Object>();
			try {
				// UTF-8 is a charset every Java platform must support, so the catch is not
				// expected to run.
				params.put("jsons", URLEncoder.encode(json,"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			UIDataProcess.reqData(RegisterBean.class, params, null, new IResponseListener() {
				
				@Override
				public void onSuccess(Object result) {
					RegisterBean rb = (RegisterBean)result;
					// Success closes the screen; a failure response shows the server's message; a
					// null result shows a generic failure toast.
					if(rb != null && rb.isSuccess()){
						showToast("注册成功");
						finish();
					}else if(rb != null){
						showToast(rb.getMessage());
					}else{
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
					showToast("请检查网络");
				}
			});
			break;
		}
		
	}
	@Override
	public void initWheelDate(View mDateView,TextView mText) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		AbWheelView mWheelViewY = (AbWheelView) mDateView.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewM = (AbWheelView) mDateView.findViewById(R.id.wheelView2);
		AbWheelView mWheelViewD = (AbWheelView)  mDateView.findViewById(R.id.wheelView3);
		Button okBtn = (Button) mDateView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mDateView.findViewById(R.id.cancelBtn);

		mWheelViewY.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewM.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewD.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		AbWheelUtil.initWheelDatePicker(this,mText, mWheelViewY, mWheelViewM,mWheelViewD, okBtn, cancelBtn, year, month, day,1900,180,false);
	}
}
