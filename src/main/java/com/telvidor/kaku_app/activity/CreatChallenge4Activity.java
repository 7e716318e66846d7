/*
 * Gathers the challenge goal through one of three tabs (a weight change, an amount of a picked
 * sport, or a count or duration of exercise) and stores it on the shared CreatActvityBean as
 * target, category, action and value before opening CreatChallenge5Activity. onClick switches tabs
 * and sub-options, recording them in type_top, type_weight and type_time. onActivityResult fills
 * actionName from PickUpSportOfChallengeActivity. goon, run by the "继续" action bar button, reads
 * these fields, validates the matching EditText and writes the bean. Only the selected tab's
 * inputs are read, and values typed in the other tabs are ignored.
 */
package com.telvidor.kaku_app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.bean.CreatActvityBean;
import com.jmvc.util.StrUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CreatChallenge4Activity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(id = R.id.rb_createChallenge4_1)
	private TextView tv_top1;
	@ViewInject(id = R.id.rb_createChallenge4_2)
	private TextView tv_top2;
	@ViewInject(id = R.id.rb_createChallenge4_3)
	private TextView tv_top3;
	@ViewInject(id = R.id.rb_createChallenge4_weight_1)
	private RadioButton rb_weight_1;
	@ViewInject(id = R.id.rb_createChallenge4_weight_2)
	private RadioButton rb_weight_2;
	@ViewInject(id = R.id.rb_createChallenge4_weight_3)
	private RadioButton rb_weight_3;
	@ViewInject(id = R.id.rb_createChallenge4_time_1)
	private RadioButton rb_time_1;
	@ViewInject(id = R.id.rb_createChallenge4_time_2)
	private RadioButton rb_time_2;
	@ViewInject(id = R.id.iv_createChallenge4_1)
	private ImageView iv_1;
	@ViewInject(id = R.id.iv_createChallenge4_2)
	private ImageView iv_2;
	@ViewInject(id = R.id.iv_createChallenge4_3)
	private ImageView iv_3;

	@ViewInject(id = R.id.ll_createChallenge4_1)
	private LinearLayout ll_1;
	@ViewInject(id = R.id.ll_createChallenge4_2)
	private LinearLayout ll_2;
	@ViewInject(id = R.id.ll_createChallenge4_3)
	private LinearLayout ll_3;
	@ViewInject(id = R.id.ll_1, click = "onClick")
	private LinearLayout ll1;
	@ViewInject(id = R.id.ll_2, click = "onClick")
	private LinearLayout ll2;
	@ViewInject(id = R.id.ll_3, click = "onClick")
	private LinearLayout ll3;
	@ViewInject(id = R.id.ll_4, click = "onClick")
	private LinearLayout ll4;
	@ViewInject(id = R.id.ll_5, click = "onClick")
	private LinearLayout ll5;
	@ViewInject(id = R.id.ll_6, click = "onClick")
	private LinearLayout ll6;
	@ViewInject(id = R.id.ll_7, click = "onClick")
	private LinearLayout ll7;
	@ViewInject(id = R.id.ll_action)
	private LinearLayout ll_action;
	@ViewInject(id = R.id.days1)
	private TextView tv_days1;
	@ViewInject(id = R.id.days2)
	private TextView tv_days2;
	@ViewInject(id = R.id.days3)
	private TextView tv_days3;
	@ViewInject(id = R.id.tv_creatchallenge4_action)
	private TextView tv_action;

	@ViewInject(id = R.id.et_creatchallenge4_A)
	private EditText et_A;
	@ViewInject(id = R.id.et_creatchallenge4_B)
	private EditText et_B;
	@ViewInject(id = R.id.et_creatchallenge4_C)
	private EditText et_C;
	@ViewInject(id = R.id.et_creatchallenge4_D)
	private EditText et_D;
	@ViewInject(id = R.id.et_creatchallenge4_E)
	private EditText et_E;
	@ViewInject(id = R.id.et_creatchallenge4_G)
	private EditText et_G;

	// 0:减少 1:增加 2:保持范围
	private int type_weight = 0;
	// 0:运动次数 1:运动时间
	private int type_time = 0;
	// 1:体重
	private int type_top = 1;
	private CreatActvityBean activeBean;
	/**
	 * actionName is set only by onActivityResult. It stays null until a sport is picked, which is
	 * what goon's check in the second tab relies on.
	 */
	private String actionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.addActivity(this);
		initActionBar();

		setAbContentView(R.layout.activity_creatchallenge4);
		// Injection must follow setAbContentView, because the views and the "onClick" bindings on
		// ll1 to ll7 are looked up in the inflated layout, and init below needs those fields to be
		// non-null.
		FinalActivity.initInjectedView(this);

		setTitleText("挑战目标");
		setLogo(R.drawable.button_selector_back);
		activeBean = mApplication.getActiveBean();

		// These lines read days from the bean, so getActiveBean must return a bean here or the
		// field access throws.
		tv_days1.setText("本挑战要求在" + activeBean.days + "天内");
		tv_days3.setText("本挑战要求在" + activeBean.days + "天内完成");
		tv_days2.setText("本挑战要求在" + activeBean.days + "天内完成");

		addRightTextView(R.drawable.btn_buy, "继续").setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						goon();
					}

				});
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.removeActivity(this);
	}

	private void init() {
		tv_top1.setOnClickListener(this);
		tv_top2.setOnClickListener(this);
		tv_top3.setOnClickListener(this);
		rb_weight_1.setOnClickListener(this);
		rb_weight_2.setOnClickListener(this);
		rb_weight_3.setOnClickListener(this);
		rb_time_1.setOnClickListener(this);
		rb_time_2.setOnClickListener(this);
		// These listeners are attached in code rather than by annotation. Together with the
		// injected bindings, they all route into onClick.
		ll_action.setOnClickListener(this);
	}

	/**
	 * Clears all three tab underlines so that each tab case can then mark only the chosen one.
	 */
	private void cleanText() {
		iv_1.setBackgroundResource(R.color.transparent);
		iv_2.setBackgroundResource(R.color.transparent);
		iv_3.setBackgroundResource(R.color.transparent);
	}

	private void goon() {
		// type_top starts at 1, so pressing continue without touching a tab uses the weight goal.
		switch (type_top) {
		// 第一个选项，减少、增加体重
		case 1:
			// target and category are written before the number is parsed, so a rejected value
			// leaves them changed on activeBean even though the next screen does not open.
			activeBean.target = "A";
			activeBean.action = null;
			// 选择减少
			if (type_weight == 0) {
				// Only the field for the current type_weight is checked. For example, with
				// type_weight 2 and et_C holding "3", category "C" and value 3 are stored, and
				// et_A and et_B are ignored.
				if (StrUtil.isEmpty(et_B.getText().toString())) {
					showToast("请输入减少值");
					return;
				}
				activeBean.category = "B";
				try {
					activeBean.value = Integer
							.parseInt(et_B.getText().toString());
				} catch (NumberFormatException e) {
					showToast("请输入减少值");
					return;
				}

			}
			// 选择增加
			else if (type_weight == 1) {
				if (StrUtil.isEmpty(et_A.getText().toString())) {
					showToast("请输入增加值");
					return;
				}
				activeBean.category = "A";
				try {
					activeBean.value = Integer
							.parseInt(et_A.getText().toString());
				} catch (NumberFormatException e) {
					showToast("请输入增加值");
					return;
				}
			} else {
				if (StrUtil.isEmpty(et_C.getText().toString())) {
					showToast("请输入保持范围");
					return;
				}
				activeBean.category = "C";
				try {
					activeBean.value = Integer
							.parseInt(et_C.getText().toString());
				} catch (NumberFormatException e) {
					showToast("请输入保持范围");
					return;
				}

			}
			break;
		// 第二个选项，做XX运动xx
		case 2:
			activeBean.target = "B";
			// action is cleared in every tab, so the weight and count goals always carry a null
			// action. Here it is filled only after both checks pass.
			activeBean.action = null;
			if (StrUtil.isEmpty(actionName)) {
				showToast("请选择运动项目");
				return;
			}
			if (StrUtil.isEmpty(et_G.getText().toString())) {
				showToast("请输入运动量");
				return;
			}
			activeBean.category = "G";
			activeBean.action = actionName;
			try {
				activeBean.value = Integer
						.parseInt(et_G.getText().toString());
			} catch (NumberFormatException e) {
				showToast("请输入运动量");
				return;
			}
			break;
		// 第三个选项，做xx次xx
		case 3:
			activeBean.target = "C";
			activeBean.action = null;
			// onClick only ever sets type_time to 0 or 1, so one of these two branches always
			// runs.
			if (type_time == 0) {
				if (StrUtil.isEmpty(et_D.getText().toString())) {
					showToast("请输入运动次数");
					return;
				}
				activeBean.category = "D";
				try {
					activeBean.value = Integer.parseInt(et_D.getText().toString());
				} catch (NumberFormatException e) {
					showToast("请输入运动次数");
					return;
				}
			} else if (type_time == 1) {
				if (StrUtil.isEmpty(et_E.getText().toString())) {
					showToast("请输入运动时间");
					return;
				}
				activeBean.category = "E";
				try {
					activeBean.value = Integer.parseInt(et_E.getText().toString());
				} catch (NumberFormatException e) {
					showToast("请输入运动时间");
					return;
				}
			}
			break;

		default:
			break;
		}
		// This is reached only when the selected tab's checks pass. type_top is only ever 1, 2 or
		// 3, so the default case never skips validation.
		mApplication.setActiveBean(activeBean);
		startActivity(CreatChallenge5Activity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A row and its radio button share a case. The != guard makes re-selecting a no-op, and
		// the other two buttons are unchecked explicitly so exactly one of the three stays
		// checked.
		case R.id.ll_1:
		case R.id.rb_createChallenge4_weight_1:
			if (type_weight != 0) {
				type_weight = 0;
				rb_weight_2.setChecked(false);
				rb_weight_3.setChecked(false);
				rb_weight_1.setChecked(true);
			}
			break;
		case R.id.ll_2:
		case R.id.rb_createChallenge4_weight_2:
			if (type_weight != 1) {
				type_weight = 1;
				rb_weight_1.setChecked(false);
				rb_weight_3.setChecked(false);
				rb_weight_2.setChecked(true);
			}
			break;
		case R.id.ll_3:
		case R.id.rb_createChallenge4_weight_3:
			if (type_weight != 2) {
				type_weight = 2;
				rb_weight_1.setChecked(false);
				rb_weight_2.setChecked(false);
				rb_weight_3.setChecked(true);
			}
			break;
		// 第一个选项
		case R.id.rb_createChallenge4_1:
			// Each tab case resets the underlines, marks its own tab and shows only its panel.
			// type_weight and type_time are left unchanged, so earlier sub-choices survive tab
			// switches.
			cleanText();
			type_top = 1;
			iv_1.setBackgroundResource(R.drawable.bottom_line);
			ll_1.setVisibility(View.VISIBLE);
			ll_2.setVisibility(View.GONE);
			ll_3.setVisibility(View.GONE);
			break;
		// 第二个选项
		case R.id.rb_createChallenge4_2:
			cleanText();
			type_top = 2;
			iv_2.setBackgroundResource(R.drawable.bottom_line);
			ll_1.setVisibility(View.GONE);
			ll_2.setVisibility(View.VISIBLE);
			ll_3.setVisibility(View.GONE);
			break;
		// 第三个选项
		case R.id.rb_createChallenge4_3:
			cleanText();
			type_top = 3;
			iv_3.setBackgroundResource(R.drawable.bottom_line);
			ll_1.setVisibility(View.GONE);
			ll_2.setVisibility(View.GONE);
			ll_3.setVisibility(View.VISIBLE);
			break;

		case R.id.ll_action:
			Intent intent = new Intent(this, PickUpSportOfChallengeActivity.class);
			// Request code 0 is not checked in onActivityResult, so any OK result that carries
			// data updates the sport.
			startActivityForResult(intent, 0);
			break;

		case R.id.ll_7:
		case R.id.rb_createChallenge4_time_2:
			if (type_time != 1) {
				type_time = 1;
				rb_time_1.setChecked(false);
				rb_time_2.setChecked(true);
			}
			break;
		case R.id.ll_6:
		case R.id.rb_createChallenge4_time_1:
			if (type_time != 0) {
				type_time = 0;
				rb_time_2.setChecked(false);
				rb_time_1.setChecked(true);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data keeps the previous actionName and its label.
		if (resultCode == Activity.RESULT_OK && data != null) {
			this.actionName = data.getStringExtra("name");
			tv_action.setText(actionName);
		}
	}
}
