/*
 * A four-step plan wizard that shows one fragment per step in a pager and keeps the step labels
 * and timeline markers in step with `currentPos`. The right "继续" button moves forward one step,
 * after checks at steps 2 and 3. The back logo moves back one step, or closes the screen at step
 * 0. At the last step, `savePlan` gathers the values from all four fragments into a quoted string
 * and sends it with the user's uuid. On success it opens `SubmitOrderActivity` with a `Product`
 * built from the intent extras. The page-change listener has empty callbacks, so `currentPos`
 * changes only through the two buttons.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.adapter.CustomFragmentPagerAdapter;
import com.telvidor.kaku_app.bean.FindActionItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.Product;
import com.telvidor.kaku_app.bean.PublicPlan;
import com.telvidor.kaku_app.fragment.PlanKaku1Fragment;
import com.telvidor.kaku_app.fragment.PlanKaku2Fragment;
import com.telvidor.kaku_app.fragment.PlanKaku3Fragment;
import com.telvidor.kaku_app.fragment.PlanWy3Fragment;
import com.telvidor.kaku_app.view.ViewPager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PlanKakuActivity extends BaseActivity {
	@ViewInject(id = R.id.vPager)
	private ViewPager mTabPager;
	/**
	 * Fragments are added in step order, so a list index equals the step number used by
	 * `currentPos` and `setCurrentItem`.
	 */
	private ArrayList<Fragment> pagerItemList = null;
	/**
	 * Step labels `tv_1`..`tv_4` are orange for the current step and gray otherwise, and markers
	 * `tv_11`..`tv_44` switch between `timeline_on` and `timeline_off` with them.
	 */
	@ViewInject(id = R.id.tv_1)
	private TextView tv_1;
	@ViewInject(id = R.id.tv_2)
	private TextView tv_2;
	@ViewInject(id = R.id.tv_3)
	private TextView tv_3;
	@ViewInject(id = R.id.tv_4)
	private TextView tv_4;
	@ViewInject(id = R.id.tv_11)
	private TextView tv_11;
	@ViewInject(id = R.id.tv_22)
	private TextView tv_22;
	@ViewInject(id = R.id.tv_33)
	private TextView tv_33;
	@ViewInject(id = R.id.tv_44)
	private TextView tv_44;
	/**
	 * Index 0 to 3 of the visible step, read and written by both button listeners, and set next to
	 * each `setCurrentItem` call so the two stay equal.
	 */
	protected int currentPos = 0;
	/**
	 * Defaults to 0 when the extra is missing, and is sent as the request "id" and reused as the
	 * product id.
	 */
	private int id;
	/**
	 * `cost` is passed to `Double.parseDouble` on success, so a missing or non-numeric extra
	 * throws there.
	 */
	private String cost,startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_plan_kaku);// 设置页面代码
		// Runs after the content view is set so the injected ids resolve, and before any listener
		// touches the injected fields.
		FinalActivity.initInjectedView(this);
		id = getIntent().getIntExtra("id", 0);
		cost = getIntent().getStringExtra("cost");
		startTime=getIntent().getStringExtra("startTime");
		setTitleText("乐动智能健身计划");
		addRightTextView(R.drawable.btn_buy, "继续").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (currentPos) {
				case 0:
					mTabPager.setCurrentItem(1, false);
					tv_1.setTextColor(getResources().getColor(R.color.gray));
					tv_11.setBackgroundResource(R.drawable.timeline_off);
					tv_2.setTextColor(getResources().getColor(R.color.orange));
					tv_22.setBackgroundResource(R.drawable.timeline_on);
					currentPos = 1;
					break;
				case 1:
					mTabPager.setCurrentItem(2, false);
					// Step 2's fragment is given its data each time the user enters that step from
					// step 1.
					page3.setData();
					tv_2.setTextColor(getResources().getColor(R.color.gray));
					tv_22.setBackgroundResource(R.drawable.timeline_off);
					tv_3.setTextColor(getResources().getColor(R.color.orange));
					tv_33.setBackgroundResource(R.drawable.timeline_on);
					currentPos = 2;
					break;
				case 2:
					// A null result means step 2 is incomplete, so the pager and `currentPos` stay
					// put.
					if(page3.getValues()==null){
						showToast("请完成所有选项");
						return;
					}
					mTabPager.setCurrentItem(3, false);
					tv_3.setTextColor(getResources().getColor(R.color.gray));
					tv_33.setBackgroundResource(R.drawable.timeline_off);
					tv_4.setTextColor(getResources().getColor(R.color.orange));
					tv_44.setBackgroundResource(R.drawable.timeline_on);
					currentPos = 3;
					break;
				case 3:
					// At least one cardio item must be checked, and this also guarantees the
					// trailing-comma trim in `savePlan` has a comma to remove.
					if (page4.listCheck == null || page4.listCheck.size() < 1) {
						showToast("请选择有氧运动");
					} else
						savePlan();
					break;
				}
			}
		});

		setLogo(R.drawable.button_selector_back);
		setLogoBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (currentPos) {
				case 0:
					// At the first step, back leaves the wizard; at later steps it moves back one
					// step and restores that step's highlight.
					finish();
					break;
				case 1:
					currentPos = 0;
					mTabPager.setCurrentItem(0, false);
					tv_1.setTextColor(getResources().getColor(R.color.orange));
					tv_11.setBackgroundResource(R.drawable.timeline_on);
					tv_2.setTextColor(getResources().getColor(R.color.gray));
					tv_22.setBackgroundResource(R.drawable.timeline_off);
					break;
				case 2:
					currentPos = 1;
					mTabPager.setCurrentItem(1, false);
					tv_2.setTextColor(getResources().getColor(R.color.orange));
					tv_22.setBackgroundResource(R.drawable.timeline_on);
					tv_3.setTextColor(getResources().getColor(R.color.gray));
					tv_33.setBackgroundResource(R.drawable.timeline_off);
					break;
				case 3:
					currentPos = 2;
					mTabPager.setCurrentItem(2, false);
					tv_3.setTextColor(getResources().getColor(R.color.orange));
					tv_33.setBackgroundResource(R.drawable.timeline_on);
					tv_4.setTextColor(getResources().getColor(R.color.gray));
					tv_44.setBackgroundResource(R.drawable.timeline_off);
					break;
				}
			}
		});
		// The page fields stay null until this runs, which is safe because the listeners only use
		// them on later clicks.
		initView();
	}

	private PlanKaku1Fragment page1;
	private PlanKaku2Fragment page2;
	private PlanKaku3Fragment page3;
	private PlanWy3Fragment page4;

	/**
	 * Delegates to the first fragment and throws a NullPointerException if called before
	 * `initView`.
	 */
	public String getValue1() {
		return page1.getValue1();
	}

	public String getValue2() {
		return page2.getValue2();
	}

	protected void savePlan() {
		String favoriateCardio = "";
		for (FindActionItem item : page4.listCheck)
			favoriateCardio += item.getName() + ",";
		// Drops the last comma, so for example "A,B," becomes "A,B".
		favoriateCardio = favoriateCardio.substring(0, favoriateCardio.length() - 1).toString();

		LoginBean userdata = getMyApplication().getUserData();
		// Field values are placed as-is between single quotes. `getValues()` indices 0 to 3 supply
		// the strength date, strength duration, cardio date and cardio duration in that order.
		String json = "[{member: '" + userdata.getId() + "'," + "target: '" + page1.getValue1() + "'," + "currGymStatus: '"
				+ page2.getValue2() + "', " + "strengthDate: '" + page3.getValues()[0] + "', "
				+ "strengthDuration: '" + page3.getValues()[1] + "', " + "cardioDate: '" + page3.getValues()[2] + "', "
				+ "cardioDuration: '" + page3.getValues()[3] + "', " + "favoriateCardio: '" + favoriateCardio
				+ "' }]";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("type", "1");
		params.put("id", id + "");
		try {
			// If encoding throws, "jsons" is left out of the params and the request is still sent.
			params.put("jsons", URLEncoder.encode(json, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		UIDataProcess.reqData(PublicPlan.class, params, 1, new ResponseListener(this) {

			@Override
			public void onSuccess(Object result) {
				PublicPlan sc = (PublicPlan) result;
				// A null result shows no message and leaves the user on the last step.
				if (sc != null) {
					if (sc.success) {
						showToast("保存成功");
						Product productInfo = new Product();
						productInfo.id = id + "";
						productInfo.setName("乐动智能健身计划");
						productInfo.setStartTime(startTime);
						productInfo.setCost(Double.parseDouble(cost));
						Intent intent = new Intent(PlanKakuActivity.this, SubmitOrderActivity.class);
						intent.putExtra("data", productInfo);
						intent.putExtra("productType", "6");
						PlanKakuActivity.this.startActivity(intent);
						// Closes the wizard so that going back from the order screen does not
						// return to it.
						finish();
					} else {
						showToast("请求操作失败");
					}
				}
			}
		});
	}

	private void initView() {
		pagerItemList = new ArrayList<Fragment>();

		page1 = new PlanKaku1Fragment();
		page2 = new PlanKaku2Fragment();
		page3 = new PlanKaku3Fragment();
		page4 = new PlanWy3Fragment();

		pagerItemList.add(page1);
		pagerItemList.add(page2);
		pagerItemList.add(page3);
		pagerItemList.add(page4);

		FragmentManager mFragmentManager = getSupportFragmentManager();

		CustomFragmentPagerAdapter mFragmentPagerAdapter = new CustomFragmentPagerAdapter(mFragmentManager,
				pagerItemList);
		mTabPager.setAdapter(mFragmentPagerAdapter);
		// The listener's callbacks are empty, so swiping pages does not update `currentPos` or the
		// step markers.
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	public class MyOnPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}
}
