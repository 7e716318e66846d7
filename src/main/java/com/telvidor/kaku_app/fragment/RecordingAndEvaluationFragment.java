/*
 * Hosts a two-tab page that swaps the record page and the assessment page in the R.id.page
 * container. Both tab buttons route to btnClick, which calls changePage, and the first view
 * creation opens tab 0. Page fragments are created lazily and kept in fields, so switching back
 * reuses the same instance. The host activity passes the picked member down through
 * returnPickUpUser and reads the share text through getSharecontent.
 */
package com.telvidor.kaku_app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.telvidor.kaku_app.BaseFragment;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.activity.SecendPageFrameActivity;
import com.ixvovan.ecartoon.bean.FindMememberItem;

import java.io.Serializable;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/***
 ** 运动记录与评估
 **/
public class RecordingAndEvaluationFragment extends BaseFragment {
	@ViewInject(click = "btnClick", id = R.id.btn1)
	private Button btn1;
	@ViewInject(click = "btnClick", id = R.id.btn2)
	private Button btn2;

	private RecordAndEvaluationPageOneFragment pageOne;
	private RecordAndEvaluationPageTwoFragment pageTwo;

	private ImageView userbtn;

	private View view;
	/**
	 * Index of the tab last shown: 0 for the record page, 1 for the assessment page.
	 */
	public int position = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		} else {
			view = act.getLayoutInflater().inflate(R.layout.recording_and_evaluation, null);
			FinalActivity.initInjectedView(this, view);
			changePage(0);
		}
		return view;
	}

	/**
	 * Requires the host activity to be a SecendPageFrameActivity and the view to be inflated,
	 * because it casts act and uses the view's window token to hide the keyboard. The selected tab
	 * gets orange text on tab_bg_2, and the other tab gets the normal colour on tab_bg_1.
	 */
	private void changePage(int i) {
		position = i;
		((SecendPageFrameActivity)act).showShareBtn();
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment f;
		Bundle b = new Bundle();
		if (i == 0) {
			if (null == pageOne) {
				pageOne = (RecordAndEvaluationPageOneFragment) Fragment.instantiate(act, RecordAndEvaluationPageOneFragment.class.getName());
			}
			f = pageOne;
			btn1.setTextColor(act.getResources().getColor(R.color.orange));
			btn1.setBackgroundResource(R.drawable.tab_bg_2);
			btn2.setTextColor(act.getResources().getColor(R.color.rb_challenge_color));
			btn2.setBackgroundResource(R.drawable.tab_bg_1);
		} else {
			if (null == pageTwo) {
				pageTwo = (RecordAndEvaluationPageTwoFragment) Fragment.instantiate(act, RecordAndEvaluationPageTwoFragment.class.getName());
			}
			f = pageTwo;
			btn2.setTextColor(act.getResources().getColor(R.color.orange));
			btn2.setBackgroundResource(R.drawable.tab_bg_2);
			btn1.setTextColor(act.getResources().getColor(R.color.rb_challenge_color));
			btn1.setBackgroundResource(R.drawable.tab_bg_1);
		}

		// Every switch leaves the page with an empty argument bundle.
		if (f.getArguments() != null) {
			f.getArguments().clear();
		} else {
			f.setArguments(b);
		}
		// replace removes whichever page was in the container before adding this one.
		ft.replace(R.id.page, f);
		ft.commit();
	}

	public void btnClick(View btn) {
		int id = btn.getId();
		switch (id) {
			case R.id.btn1:
				changePage(0);
				break;
			case R.id.btn2:
				changePage(1);
				break;

		}
	}

	public void returnPickUpUser(Serializable intent) {
		// the second page is created only after its tab is first opened
		if (pageOne != null) {
			// The member is only assigned to the page object; the assessment page uses it the next
			// time its getData runs.
			pageOne.findMememberItem = (FindMememberItem) intent;
		}
		if (pageTwo != null) {
			pageTwo.findMememberItem = (FindMememberItem) intent;
		}
	}

	public String getSharecontent() {
		// pageOne is set during the first onCreateView, so this call is valid only after this
		// fragment's view has been created.
		return pageOne.getSharecontent();
	}
}
