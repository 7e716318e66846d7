/*
 * Runs a three-step wizard for setting up a fitness plan and then opens an order for it. The three
 * fragments sit in a pager, and currentPos tracks the step shown. Only the "continue" and back
 * handlers change the step, and each also recolors the step labels and timeline markers. Leaving
 * step 2 requires values from page2, and the last step requires at least one cardio choice from
 * page3. savePlan then sends the combined answers to the server and, on success, starts
 * SubmitOrderActivity with a Product built from the intent extras.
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
import com.telvidor.kaku_app.fragment.PlanWy1Fragment;
import com.telvidor.kaku_app.fragment.PlanWy2Fragment;
import com.telvidor.kaku_app.fragment.PlanWy3Fragment;
import com.telvidor.kaku_app.view.ViewPager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PlanWanyanActivity extends BaseActivity {
	
	@ViewInject(id = R.id.vPager)
	private ViewPager mTabPager;
	private ArrayList<Fragment> pagerItemList = null;
	/**
	 * Step index from 0 to 2; the page-change listener leaves it untouched, so the buttons are
	 * what keep it matched to the pager.
	 */
	protected int currentPos;
	/**
	 * Kept as fields so the button handlers and savePlan can read each step's answers directly
	 * from its fragment.
	 */
	private PlanWy1Fragment page1;
	private PlanWy2Fragment page2;
	private PlanWy3Fragment page3;

	@ViewInject(id = R.id.tv_1)
	private TextView tv_1;
	@ViewInject(id = R.id.tv_2)
	private TextView tv_2;
	@ViewInject(id = R.id.tv_3)
	private TextView tv_3;
	
	@ViewInject(id = R.id.tv_11)
	private TextView tv_11;
	@ViewInject(id = R.id.tv_22)
	private TextView tv_22;
	@ViewInject(id = R.id.tv_33)
	private TextView tv_33;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null stops saved fragments from being restored, so page1 to page3 always point
		// at the fragments that initView creates.
		super.onCreate(null);
		initActionBar(); // 初始化actionBar
		setAbContentView(R.layout.activity_plan_wangyan);
		FinalActivity.initInjectedView(this);
		
		// Plan id, price text and start time from the launching intent; savePlan sends the id and
		// puts all three on the order it builds.
		id=getIntent().getIntExtra("id", 0);
		cost=getIntent().getStringExtra("cost");
 		startTime=getIntent().getStringExtra("startTime");
		setTitleText("陈一健身专家");

		
		TextView tv = addRightTextView(R.drawable.btn_buy, "继续");
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On "continue", step 1 always advances, step 2 advances only with valid values,
				// and step 3 saves instead of moving the pager.
				switch (currentPos) {
				case 0:
					currentPos=1;
					mTabPager.setCurrentItem(1, false);
					tv_1.setTextColor(getResources().getColor(R.color.gray));
					tv_11.setBackgroundResource(R.drawable.timeline_off);
					tv_2.setTextColor(getResources().getColor(R.color.orange));
					tv_22.setBackgroundResource(R.drawable.timeline_on);
					break;
				case 1:
					// savePlan later reads indexes 0 to 3 of this array as height, weight,
					// waistline and maxwm.
					if(page2.getValues()!=null){
						currentPos=2;
						mTabPager.setCurrentItem(2, false);
						tv_2.setTextColor(getResources().getColor(R.color.gray));
						tv_22.setBackgroundResource(R.drawable.timeline_off);
						tv_3.setTextColor(getResources().getColor(R.color.orange));
						tv_33.setBackgroundResource(R.drawable.timeline_on);
					}
					break;
				case 2:
					// Requiring at least one choice also means savePlan's trailing-comma cut
					// always has a character to remove.
					if(page3.listCheck!=null&&page3.listCheck.size()>=1){
						savePlan();
					}else{
						showToast("请选择有氧运动");
					}
					break;

				default:
					break;
				}
			}
		});

		setLogo(R.drawable.button_selector_back);
		setLogoBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back steps the wizard one page toward the start, and closes the screen only from
				// the first step.
				switch (currentPos) {
				case 0:
					finish();
					break;
				case 1:
					currentPos=0;
					mTabPager.setCurrentItem(0, false);
					tv_2.setTextColor(getResources().getColor(R.color.gray));
					tv_22.setBackgroundResource(R.drawable.timeline_off);
					tv_1.setTextColor(getResources().getColor(R.color.orange));
					tv_11.setBackgroundResource(R.drawable.timeline_on);
					break;
				case 2:
					currentPos=1;
					mTabPager.setCurrentItem(1, false);
					tv_3.setTextColor(getResources().getColor(R.color.gray));
					tv_33.setBackgroundResource(R.drawable.timeline_off);
					tv_2.setTextColor(getResources().getColor(R.color.orange));
					tv_22.setBackgroundResource(R.drawable.timeline_on);
					break;

				default:
					break;
				}
			}
		});
		initView();

	}

	/**
	 * Only the step-3 handler calls this, and only after it has checked that page3.listCheck holds
	 * at least one item.
	 */
	protected void savePlan() {
		// 选中的有氧运动名称，以逗号分隔
		String favoriateCardio="";
		for(FindActionItem item:page3.listCheck){
			favoriateCardio+=item.getName()+",";
		}
		// Drops the final comma, so "Run,Swim," becomes "Run,Swim".
		favoriateCardio=favoriateCardio.substring(0,favoriateCardio.length()-1).toString();
		LoginBean userdata = getMyApplication().getUserData();
		
		// Builds a one-element array with single-quoted values; each value goes through esc so
		// that a quote or backslash inside the input cannot end the quoted string early.
		String json="[{member: '"+esc(userdata.getId())+"',target: '" + esc(page1.getValue()) + "',height: '"
				+esc(page2.getValues()[0])+"', weight: '"+esc(page2.getValues()[1])
						+"', sex: '"+esc(page2.getSex())+ "', waistline: '"+esc(page2.getValues()[2])
								+ "', maxwm: '"+esc(page2.getValues()[3]) + "', favoriateCardio: '" + esc(favoriateCardio) + 
								"' }]";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("type", "2");
		params.put("id", id+"");
		try {
			// The JSON text is percent-encoded as UTF-8 before it is put in the "jsons" parameter.
			params.put("jsons",  URLEncoder.encode(json,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// On success, opens the order screen as product type 6 with this plan's id, start time and
		// cost, then closes the wizard.
		UIDataProcess.reqData(PublicPlan.class, params,1, new ResponseListener(this) {

			@Override
			public void onSuccess(Object data) {
				PublicPlan plan = (PublicPlan) data;
				if (null != plan) {
					boolean success = plan.success;
					if (success) {
						showToast("保存成功");
						Product info = new Product();
						info.id=id+"";
						info.setName("陈一健身专家系统");
						info.setStartTime(startTime);
						 // cost arrives as text in the intent and is parsed here to a double, so
						 // "199.0" becomes 199.0.
						 info.setCost(Double.parseDouble(cost));
						 Intent intent = new Intent(PlanWanyanActivity.this, SubmitOrderActivity.class);
							intent.putExtra("data", info);
							intent.putExtra("productType", "6");//健身专家系统
							startActivity(intent);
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

			page1 = new PlanWy1Fragment();
			page2 = new PlanWy2Fragment();
			page3 = new PlanWy3Fragment();
			
			pagerItemList.add(page1);
			pagerItemList.add(page2);
			pagerItemList.add(page3);
			
			FragmentManager mFragmentManager = getSupportFragmentManager();
			CustomFragmentPagerAdapter mFragmentPagerAdapter = new CustomFragmentPagerAdapter(mFragmentManager,
					pagerItemList);
			// Turning off view state saving keeps the pager from restoring an old page, which
			// matches the reset that onCreate(null) performs.
			mTabPager.setSaveEnabled(false);
			mTabPager.setAdapter(mFragmentPagerAdapter);
			// The listener does nothing, so swipes leave currentPos and the step labels unchanged.
			mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());


	}

	public class MyOnPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
		}
	}
	/**
	 * Turns any value into text and adds a backslash before each backslash and single quote, so
	 * it's becomes it\'s, and null becomes "null".
	 */
	private static String esc(Object v) {
		return String.valueOf(v).replace("\\", "\\\\").replace("'", "\\'");
	}

	private String startTime;
	private String cost;

	private int id;
}
