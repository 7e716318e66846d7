/*
 * Collects three two-way choices for a challenge being created (solo or team entry with a per-team
 * head count, plus two further options) and writes them onto the shared CreatActvityBean before
 * opening CreatChallenge4Activity. Three boolean flags hold the current picks. btnClick flips the
 * flags and keeps each pair of radio buttons in step with them, while the "继续" listener set in
 * onCreate reads the flags only when it is pressed. The bean is taken from mApplication in
 * onCreate and handed back with setActiveBean just before the next screen starts.
 */
package com.telvidor.kaku_app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.bean.CreatActvityBean;
import com.jmvc.util.StrUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CreatChallenge2Activity extends BaseActivity {
	@ViewInject(id = R.id.ll_1, click = "btnClick")
	private LinearLayout ll1;
	@ViewInject(id = R.id.ll_2, click = "btnClick")
	private LinearLayout ll2;
	@ViewInject(id = R.id.ll_21, click = "btnClick")
	private LinearLayout ll_21;
	@ViewInject(id = R.id.ll_22, click = "btnClick")
	private LinearLayout ll_22;
	@ViewInject(id = R.id.ll_31, click = "btnClick")
	private LinearLayout ll_31;
	@ViewInject(id = R.id.ll_32, click = "btnClick")
	private LinearLayout ll_32;
	@ViewInject(id = R.id.et_creatChallenge2_count)
	private EditText et_count;
	@ViewInject(id = R.id.ll_createChallenge2_team)
	private LinearLayout ll_team;
	@ViewInject(id = R.id.rb_createChallenge2_Team, click = "btnClick")
	private RadioButton rb_team;
	@ViewInject(id = R.id.rb_createChallenge2_single, click = "btnClick")
	private RadioButton rb_single;
	@ViewInject(id = R.id.rb_21, click = "btnClick")
	private RadioButton rb_21;
	@ViewInject(id = R.id.rb_22, click = "btnClick")
	private RadioButton rb_22;
	@ViewInject(id = R.id.rb_31, click = "btnClick")
	private RadioButton rb_31;
	@ViewInject(id = R.id.rb_32, click = "btnClick")
	private RadioButton rb_32;

	/**
	 * All three flags start false, so with no taps the bean gets mode "A", joinMode "A" and
	 * judgeMode "B".
	 */
	private boolean isTeam = false;
	private boolean isLimit = false;
	private boolean isChooseOne = false;
	private CreatActvityBean activeBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.addActivity(this);
		initActionBar();
		setAbContentView(R.layout.activity_creatchallenge2);
		// Injection has to follow setAbContentView because the annotated fields and their
		// "btnClick" bindings are resolved against the inflated layout. The handler is named by a
		// string, so renaming btnClick breaks every click.
		FinalActivity.initInjectedView(this);
		setTitleText("发起挑战");
		setLogo(R.drawable.button_selector_back);
		activeBean = mApplication.getActiveBean();
		addRightTextView(R.drawable.btn_buy, "继续").setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isTeam) {
							// The count is read only in team mode. In solo mode anything typed is
							// ignored and teamNum keeps whatever it already held.
							if (StrUtil.isEmpty(et_count.getText().toString())) {
								showToast("请输入每个团队的人数");
								return;
							}
							activeBean.mode = "B";
							// Only emptiness is checked first. Text that is no number that fits an
							// int gets the same prompt.
							try {
								// For example, "4" stores 4, and a signed "-3" also parses. When a
								// parse fails, mode has already been set to "B", but the screen
								// stays put.
								activeBean.teamNum = Integer.parseInt(et_count
										.getText().toString());
							} catch (NumberFormatException e) {
								showToast("请输入每个团队的人数");
								return;
							}
						} else {
							activeBean.mode = "A";
						}
						if (isLimit) {
							activeBean.joinMode = "B";
						} else {
							activeBean.joinMode = "A";
						}
						// This mapping runs the other way from the two above: a true flag yields
						// "A".
						if (isChooseOne) {
							activeBean.judgeMode = "A";
						} else {
							activeBean.judgeMode = "B";
						}

						mApplication.setActiveBean(activeBean);
						startActivity(CreatChallenge4Activity.class);
					}

				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.removeActivity(this);
	}

	/**
	 * A row and its radio button share a case, so tapping either works. Each guard makes tapping
	 * the current choice a no-op. Both buttons of a pair are set explicitly so the check mark
	 * always matches the flag.
	 */
	public void btnClick(View v) {
		switch (v.getId()) {
		// 个人参加
		case R.id.ll_1:
		case R.id.rb_createChallenge2_single:
			if (isTeam) {
				isTeam = false;
				rb_team.setChecked(false);
				rb_single.setChecked(true);
				ll_team.setVisibility(View.GONE);
			}
			break;
		// 组队参加
		case R.id.ll_2:
		case R.id.rb_createChallenge2_Team:
			if (!isTeam) {
				isTeam = true;
				rb_single.setChecked(false);
				rb_team.setChecked(true);
				ll_team.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.ll_21:
		case R.id.rb_21:
			if (isLimit) {
				isLimit = false;
				rb_22.setChecked(false);
				rb_21.setChecked(true);
			}
			break;
		case R.id.ll_22:
		case R.id.rb_22:
			if (!isLimit) {
				isLimit = true;
				rb_22.setChecked(true);
				rb_21.setChecked(false);
			}
			break;
		case R.id.ll_31:
		case R.id.rb_31:
			if (isChooseOne) {
				isChooseOne = false;
				rb_31.setChecked(true);
				rb_32.setChecked(false);
			}
			break;
		case R.id.ll_32:
		case R.id.rb_32:
			if (!isChooseOne) {
				isChooseOne = true;
				rb_31.setChecked(false);
				rb_32.setChecked(true);
			}
			break;
		default:
			break;
		}
	}
}
