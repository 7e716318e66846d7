/*
 * Builds the post-login screen in code: a frame holding one of six fragment tabs, above a bottom
 * radio bar where checking a button shows the fragment at the same index. onCreate fills the tabs
 * array, choosing the first and sixth fragments by whether the user is a coach. It then swaps in
 * any fragments the fragment manager kept under the tags "tab0" to "tab5" and builds the layout.
 * showTab runs only from the bar's listener and keeps `current` in step with the visible fragment.
 */
package com.telvidor.kaku_app;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvidor.kaku_app.fragment.ChallengetFragment;
import com.telvidor.kaku_app.fragment.CoachFirstFragment;
import com.telvidor.kaku_app.fragment.CoachListFragment;
import com.telvidor.kaku_app.fragment.FitnessClubListFragment;
import com.telvidor.kaku_app.fragment.FitnessProgramFragment;
import com.telvidor.kaku_app.fragment.MemberFirstFragment;
import com.telvidor.kaku_app.fragment.MemberFragment;
import com.telvidor.kaku_app.fragment.PlanBarFragment;

/**
 * 登录后的主框架：底部各栏切换首页 (教练或会员)、健身计划、挑战、计划吧、会所、教练 (教练看学员)；
 * 开始接收消息提醒 (MessageService)
 */
public class PageFrameActivity extends BaseActivity {
	private static final String[] TITLES = { "首页", "健身", "挑战", "计划", "会所", "教练" };
	/**
	 * One fragment per title, indexed like TITLES; an entry may be replaced by a restored
	 * instance.
	 */
	private final Fragment[] tabs = new Fragment[TITLES.length];
	/**
	 * Index of the fragment now shown; -1 until the first showTab, so that first call hides
	 * nothing.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean coach = mApplication.isCoach();
		tabs[0] = coach ? new CoachFirstFragment() : new MemberFirstFragment();
		tabs[1] = new FitnessProgramFragment();
		tabs[2] = new ChallengetFragment();
		tabs[3] = new PlanBarFragment();
		tabs[4] = new FitnessClubListFragment();
		tabs[5] = coach ? new MemberFragment() : new CoachListFragment();
		// After a recreate the manager may still hold fragments added earlier under "tab"+i.
		// Reusing them avoids adding a second copy, and hiding them all lets showTab reveal just
		// one.
		FragmentTransaction restore = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (restored != null) {
				tabs[i] = restored;
				restore.hide(restored);
			}
		}
		restore.commit();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.page_frame_content);
		// Height 0 with weight 1 lets the container take all the height the bar leaves.
		root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		RadioGroup bar = new RadioGroup(this);
		bar.setOrientation(RadioGroup.HORIZONTAL);
		bar.setBackgroundColor(0xFF2A2A2A);
		for (int i = 0; i < TITLES.length; i++) {
			RadioButton button = new RadioButton(this);
			// Ids are index+1, and the listener subtracts 1 to get the tab index back; e.g. button
			// id 3 shows tabs[2].
			button.setId(i + 1);
			// For a coach the sixth tab holds MemberFragment, so its label changes to match.
			button.setText(i == 5 && coach ? "学员" : TITLES[i]);
			button.setButtonDrawable(android.R.color.transparent);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} },
					new int[] { 0xFFFF8F00, 0xFFFFFFFF }));
			// 12dp vertical padding converted to pixels; at density 2 this is 24px.
			int padding = (int) (12 * getResources().getDisplayMetrics().density);
			button.setPadding(0, padding, 0, padding);
			bar.addView(button, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		bar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId - 1);
			}
		});
		// The listener is set before this call, so checking id 1 fires it and shows tab 0.
		bar.check(1);
		startService(new Intent(this, MessageService.class));
	}

	/**
	 * Hides the visible tab and shows the chosen one in a single transaction; choosing the current
	 * tab again does nothing.
	 */
	private void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(tabs[current]);
		}
		// A fragment is added only the first time it is chosen, under the tag onCreate looks up
		// after a recreate; after that it is only shown again.
		if (tabs[index].isAdded()) {
			ft.show(tabs[index]);
		} else {
			ft.add(R.id.page_frame_content, tabs[index], "tab" + index);
		}
		ft.commit();
		current = index;
	}
}
