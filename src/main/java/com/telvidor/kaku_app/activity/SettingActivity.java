/*
 * Shows the account's profile values from a SettingBeanData passed in under "settingInfo" and
 * opens one editor screen per row. Each accepted edit is written into both the row's label and
 * that same bean. Every editor is started with its own request code, and onActivityResult switches
 * on that code to choose which extras to read. The logo button and the back key both finish the
 * screen and, when a bean came in, return it under the same key, so the caller receives the edited
 * copy.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.ixvovan.ecartoon.bean.SettingBeanData;
import com.jmvc.util.StrUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 账户设置界面
 *
 */
public class SettingActivity extends BaseActivity {

	@ViewInject(id = R.id.tv_setting_sex)
	private TextView tv_sex;
	@ViewInject(id = R.id.tv_setting_birthday)
	private TextView tv_birthday;
	@ViewInject(id = R.id.tv_setting_heartRate)
	private TextView tv_heartRate;
	@ViewInject(id = R.id.tv_setting_address)
	private TextView tv_address;
	@ViewInject(id = R.id.tv_setting_phone)
	private TextView tv_phone;
	@ViewInject(id = R.id.tv_setting_email)
	private TextView tv_email;
	@ViewInject(id = R.id.tv_setting_height)
	private TextView tv_height;
	@ViewInject(id = R.id.tv_setting_heart)
	private TextView tv_heart;
	
	@ViewInject(click = "btnClick", id = R.id.ll_setting_sex)
	private LinearLayout ll_sex;
	@ViewInject(click = "btnClick", id = R.id.ll_setting_birthday)
	private LinearLayout ll_birthday;
	@ViewInject(click = "btnClick", id = R.id.ll_setting_height)
	private LinearLayout ll_height;
	@ViewInject(click = "btnClick", id = R.id.ll_setting_heart)
	private LinearLayout ll_heart;
	@ViewInject(click = "btnClick", id = R.id.ll_setting_heartRate)
	private LinearLayout ll_heartRate;
	@ViewInject(click = "btnClick", id = R.id.ll_setting_address)
	private LinearLayout ll_address;
	@ViewInject(click = "btnClick", id = R.id.ll_setting_phone)
	private LinearLayout ll_phone;
	@ViewInject(click = "btnClick", id = R.id.ll_setting_email)
	private LinearLayout ll_email;
	@ViewInject(click = "btnClick", id = R.id.ll_setting_pwd)
	private LinearLayout ll_pwd;
	
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult maps each one back to the
	 * row it updates, so the values must stay distinct. TYPE_BMI is the code used for the
	 * heartRate row.
	 */
	private final int TYPE_BIRTH = 1;
	private final int TYPE_HEIGHT = 2;
	private final int TYPE_HEART = 3;
	private final int TYPE_BMI = 4;
	private final int TYPE_AREA = 5;
	private final int TYPE_PHONE = 6;
	private final int TYPE_SEX = 7;
	
	

	/**
	 * Bean received from the caller. When no extra came in it is null, the labels keep their
	 * layout text, and nothing is returned on exit.
	 */
	private SettingBeanData data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_setting);
		// The layout must be set before initInjectedView looks up the annotated views in it, and
		// init() needs those views to be filled in.
		FinalActivity.initInjectedView(this);
		setTitleText("设置");
		setLogo(R.drawable.button_selector_back);
		init();
		
		logoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(data!=null){
					// The local Intent hides the field, hence SettingActivity.this.data. The value
					// The bean is handed back only if one came in.
					Intent data = new Intent();
					data.putExtra("settingInfo", SettingActivity.this.data);
					SettingActivity.this.setResult(RESULT_OK, data);
				}
				finish();
			}
		});
	}

	private void init(){
		data = (SettingBeanData) getIntent().getSerializableExtra("settingInfo");
		if(data != null){
			tv_birthday.setText(data.getBirthday());
			// Unit suffixes are appended to the raw values, so a height of "170" shows as "170cm".
			tv_height.setText(data.getHeight()+"cm");
			tv_heart.setText(data.getHeart()+"/分钟");
			tv_heartRate.setText(data.getHeartRate());
			// Any sex value other than "M", null included, is shown as female (女).
			if("M".equals(data.getSex())){
				tv_sex.setText("男");
			}else{
				tv_sex.setText("女");
			}
			tv_address.setText(data.getProvince()+" "+data.getCity()+" "+data.getCounty());
			// A missing phone or the literal text "null" counts as unverified. A present number is
			// shown, and its row is disabled so it can no longer be tapped to start verification.
			if(StrUtil.isEmpty(data.getMobilephone())||"null".equals(data.getMobilephone())){
				tv_phone.setText("手机未验证");
			}else{
				tv_phone.setText(data.getMobilephone());
				ll_phone.setEnabled(false);
			}
			tv_email.setText(data.getEmail());
		}
	}
	
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.ll_setting_sex:
			// 跳转到性别修改界面
			startActivityForResult(new Intent(this,SettingSexActivity.class), TYPE_SEX);
			break;
		case R.id.ll_setting_birthday:
			// 跳转到出生日期修改界面
			startActivityForResult(new Intent(this,SettingBirthActivity.class), TYPE_BIRTH);
			break;
		case R.id.ll_setting_height:
			// 跳转到身高修改界面
			startActivityForResult(new Intent(this,SettingHeightActivity.class), TYPE_HEIGHT);
			break;
		case R.id.ll_setting_heart:
			// 跳转到心率修改界面
			startActivityForResult(new Intent(this,SettingHeartActivity.class), TYPE_HEART);
			break;
		case R.id.ll_setting_heartRate:
			// 跳转到BMI设置界面
			startActivityForResult(new Intent(this,SettingBmiActivity.class), TYPE_BMI);
			break;
		case R.id.ll_setting_address:
			// 跳转到地区修改界面
			startActivityForResult(new Intent(this,SettingAreaActivity.class), TYPE_AREA);
			break;
		case R.id.ll_setting_phone:
			// 跳转到手机验证界面
			startActivityForResult(new Intent(this,SettingPhoneActivity.class), TYPE_PHONE);
			break;
		case R.id.ll_setting_pwd:
			// 跳转到登录密码修改界面
			startActivity(SettingPwdActivity.class);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only accepted results that carry an Intent are applied. Each case updates the label and,
		// when one came in, the bean, so the bean handed back on exit carries the edit.
		if(resultCode == RESULT_OK && data!=null){
			switch (requestCode) {
			case TYPE_BIRTH:
				tv_birthday.setText(data.getStringExtra("birthday"));
				if(SettingActivity.this.data!=null){
					SettingActivity.this.data.setBirthday(data.getStringExtra("birthday"));
				}
				break;
			case TYPE_HEIGHT:
				tv_height.setText(data.getStringExtra("height")+"cm");
				if(SettingActivity.this.data!=null){
					SettingActivity.this.data.setHeight(data.getStringExtra("height"));
				}
				break;
			case TYPE_HEART:
				tv_heart.setText(data.getStringExtra("heart")+"/分钟");
				if(SettingActivity.this.data!=null){
					SettingActivity.this.data.setHeart(data.getStringExtra("heart"));
				}
				break;
			case TYPE_BMI:
				// The BMI screen returns a low and a high bound, which are joined as, for example,
				// "18% - 24%". That text is stored in the heartRate label and field, the same
				// field init() shows for this row.
				tv_heartRate.setText(data.getStringExtra("bmiLow")+"% - "+data.getStringExtra("bmiHigh")+"%");
				if(SettingActivity.this.data!=null){
					SettingActivity.this.data.setHeartRate(data.getStringExtra("bmiLow")+"% - "+data.getStringExtra("bmiHigh")+"%");
				}
				break;
			case TYPE_AREA:
				tv_address.setText(data.getStringExtra("province")+" "+data.getStringExtra("city")+" "+data.getStringExtra("county"));
				if(SettingActivity.this.data!=null){
					SettingActivity.this.data.setCity(data.getStringExtra("city"));
					SettingActivity.this.data.setProvince(data.getStringExtra("province"));
					SettingActivity.this.data.setCounty(data.getStringExtra("county"));
				}
				break;
			case TYPE_PHONE:
				tv_phone.setText(data.getStringExtra("phone"));
				if(SettingActivity.this.data!=null){
					SettingActivity.this.data.setMobilephone(data.getStringExtra("phone"));
				}
				// The row is locked only when a phone actually came back; a result without that
				// extra leaves the row tappable.
				if(data.getStringExtra("phone")!=null){
					ll_phone.setEnabled(false);
				}
				break;
			case TYPE_SEX:
				if("M".equals(data.getStringExtra("sex"))){
					tv_sex.setText("男");
				}else{
					tv_sex.setText("女");
				}
				if(SettingActivity.this.data!=null){
					SettingActivity.this.data.setSex(data.getStringExtra("sex"));
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same as the logo handler. Returning true consumes the key so the default
		// back handling does not also run; any other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(data!=null){
				Intent data = new Intent();
				data.putExtra("settingInfo", SettingActivity.this.data);
				setResult(RESULT_OK, data);
			}
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
