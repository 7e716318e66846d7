/*
 * Collects the user's profile and submits it to the server: nickname, sex, birthday, height,
 * weight, a heart-rate value ("jxl") and a user type. init wires the sex dialog, the birthday
 * picker and the submit button, and showSexDialog writes the chosen code into the sex field that
 * save reads later. save checks the inputs in a fixed order and stops at the first empty one. It
 * then posts the values as a URL-encoded one-element JSON array alongside the stored user's uuid.
 * On success it updates the in-memory user record and the saved nickname and opens MainActivity;
 * leaving by toolbar or back reopens LoginActivity.
 */
package com.ixvovan.ecartoon.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.BaseBean;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CompleteActivity extends BaseActivity {

	@ViewInject(id = R.id.ll_sex)
	private LinearLayout ll_sex;

	@ViewInject(id = R.id.ll_birthday)
	private LinearLayout ll_birthday;

	/**
	 * Declared as a TextView despite its name; init attaches the submit click to it.
	 */
	@ViewInject(id = R.id.ll_submit)
	private TextView ll_submit;

	@ViewInject(id = R.id.tv_sex)
	private TextView tv_sex;
	@ViewInject(id = R.id.tv_birthday)
	private TextView tv_birthday;

	@ViewInject(id = R.id.tv_seePro)
	private TextView tv_seePro;

	@ViewInject(id = R.id.et_nickName)
	private EditText et_nickName;
	@ViewInject(id = R.id.et_height)
	private EditText et_height;
	@ViewInject(id = R.id.et_weight)
	private EditText et_weight;
	@ViewInject(id = R.id.et_jxl)
	private EditText et_jxl;
	@ViewInject(id = R.id.rg_type)
	private RadioGroup rg_type;
	@ViewInject(id = R.id.cb)
	private CheckBox cb;

	/**
	 * Holds the latest sex dialog so its option listeners can dismiss it; each showSexDialog call
	 * replaces it with a new one.
	 */
	private Dialog dialog;
	/**
	 * Taken from the "NickName" extra and used only to prefill the nickname box.
	 */
	private String nick;
	/**
	 * Sent as "gander"; it starts as "M", so a user who never opens the dialog submits "M", and
	 * the dialog sets only "M" or "F".
	 */
	private String sex = "M";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_userinfo);
		setTitle("完善资料");
		// Must come after setContentView, because the injector looks the ids up in the inflated
		// layout, and init below relies on the injected fields.
		FinalActivity.initInjectedView(this);

		// The toolbar arrow finishes this screen and opens LoginActivity instead of returning to
		// whatever launched it.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				startActivity(LoginActivity.class);
			}
		});

		init();
	}

	@Override
	public void onBackPressed() {
		// Hardware back behaves like the toolbar arrow: the default finish, then LoginActivity.
		super.onBackPressed();
		startActivity(LoginActivity.class);
	}

	private void init() {
		nick = getIntent().getStringExtra("NickName");

		ll_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSexDialog();
			}
		});

		ll_birthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePicker picker = new DatePicker(CompleteActivity.this, 0);
				// Years start at 1900 and the picker opens at 1990-1-1; the chosen parts are
				// joined as year-month-day text, which save sends unchanged as birthday.
				picker.setRangeStart(1900, 1, 1);
				picker.setSelectedItem(1990, 1, 1);
				picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
					@Override
					public void onDatePicked(String year, String month, String day) {
						tv_birthday.setText(year + "-" + month + "-" + day);
					}
				});
				picker.setAnimationStyle(R.style.AnimBottom);
				picker.show();
			}
		});

		tv_seePro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Prefill only when the extra is present and non-empty; otherwise the box is left as laid
		// out.
		if (!TextUtils.isEmpty(nick)) {
			et_nickName.setText(nick);
		}

		ll_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void showSexDialog() {
		// A fresh dialog is built on every tap, anchored to the bottom at full width; cancel or an
		// outside touch keeps the previous sex choice.
		dialog = new Dialog(this, R.style.DialogStyleBottom);
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_choice_sex, null);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();

		TextView tv_nan = (TextView) contentView.findViewById(R.id.tv_nan);
		TextView tv_nv = (TextView) contentView.findViewById(R.id.tv_nv);
		LinearLayout ll_cancel = (LinearLayout) contentView.findViewById(R.id.ll_cancel);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		window.setAttributes(lp);

		// Each option dismisses the dialog, stores the sex code used by save and shows the
		// matching label in tv_sex.
		tv_nan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sex = "M";
				tv_sex.setText("男");
			}
		});

		tv_nv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sex = "F";
				tv_sex.setText("女");
			}
		});

		ll_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	private void save() {
		final String name = et_nickName.getText().toString();
		final String height = et_height.getText().toString();
		final String weight = et_weight.getText().toString();
		final String birthday = tv_birthday.getText().toString();
		final String jxl = et_jxl.getText().toString();
		// The type is the tag of whichever RadioButton in rg_type is checked, so each button in
		// that group needs a tag.
		final String type = findViewById(rg_type.getCheckedRadioButtonId()).getTag().toString();

		// Only the first failing check shows a toast; for example, with both height and weight
		// empty, only the height prompt appears. The values are tested only for emptiness here.
		if (TextUtils.isEmpty(name)) {
			showToast("请输入昵称");
		} else if (TextUtils.isEmpty(height)) {
			showToast("请输入身高");
		} else if (TextUtils.isEmpty(weight)) {
			showToast("请输入目前体重");
		} else if (TextUtils.isEmpty(birthday)) {
			showToast("请选择出生日期");
		} else if (TextUtils.isEmpty(jxl)) {
			showToast("请输入静心率");
		} else if (!cb.isChecked()) {
			showToast("请接受服务协议");
		} else {

			// onSuccess writes the new values into this same object returned by getUserData.
			final LoginBean userdata = MyApp.getInstance().getUserData();

			HashMap<String, Object> params = new HashMap<String, Object>();
			// The uuid parameter takes the login record's message value.
			params.put("uuid", userdata.getMessage());

			// LinkedHashMap keeps insertion order, so the JSON object lists its keys in the order
			// they are put here.
			Map<String, Object> paramJ = new LinkedHashMap<String, Object>();
			paramJ.put("userType", type);
			paramJ.put("nickName", name);
			paramJ.put("gander", sex);
			paramJ.put("birthday", birthday);
			paramJ.put("userHeight", height);
			paramJ.put("userWidth", weight);
			paramJ.put("userRate", jxl);

			Gson gson = new GsonBuilder().create();
			// The object is wrapped in brackets to form a one-element array, such as
			// [{"userType":"1","nickName":"a",...}], and is then URL-encoded as UTF-8.
			String json = "[" + gson.toJson(paramJ) + "]";
			try {
				params.put("jsons", URLEncoder.encode(json, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java runtime must support, so this branch is not
				// expected; if it ran, the request would go out without "jsons".
				e.printStackTrace();
			}

			// The third argument is null; onReqStart and onFinish show and remove the progress
			// dialog around the request.
			UIDataProcess.reqData(BaseBean.class, params, null, new IResponseListener() {

				@Override
				public void onSuccess(Object data) {
					BaseBean bean = (BaseBean) data;
					if (bean.success) {
						showToast("保存成功");

						// Persists the nickname under the key "nick" through MyApp's getPou
						// helper.
						MyApp.getInstance().getPou().setString("nick", name);

						// 存内存
						userdata.type = type;
						userdata.name = name;
						userdata.sex = sex;
						userdata.birthday = birthday;
						// Height and weight are parsed only after the server accepts them; input
						// like "170cm" throws and is printed, leaving that value unchanged, and if
						// height fails, weight is not parsed at all.
						try {
							userdata.height = Float.parseFloat(height);
							userdata.weight = Float.parseFloat(weight);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						userdata.heart = jxl;

						// MainActivity is started with NEW_TASK and CLEAR_TOP and this screen is
						// finished, so back from MainActivity does not land here.
						Intent intent = new Intent(CompleteActivity.this, com.ixvovan.ecartoon.activity.MainActivity.class);

						// 关键的一句，将新的activity置为栈顶
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(intent);
						CompleteActivity.this.finish();

					} else {
						// On a server rejection its message is shown and the form stays open for
						// another try.
						showToast(bean.message);
					}
				}

				@Override
				public void onRuning(Object progress) {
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
				public void onFailure(Object error) {
					// A failure only shows a toast; removing the progress dialog is left to
					// onFinish.
					showToast("请检查网络");
				}
			});
		}
	}
}
