/*
 * Hosts four pages in a ViewPager that ignores swipes: two FitnessPlanFragment instances, the
 * second created with "mode" 2, a RecordingAndEvaluationFragment and a HistoricalDataFragment, so
 * pages change only through the bottom image tabs or in code. currIndex is the shared state: it is
 * read from the Intent extra "pageindex", updated by the page-change listener, and read by the
 * plus button, the share button and the member-pick result. changeBg redraws the tab images, the
 * title and the right-side buttons for the selected page. Picking a member starts
 * MemberListActivity with request code 22, and the result is handed by reflection to the current
 * page's returnPickUpUser.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.adapter.CustomFragmentPagerAdapter;
import com.ixvovan.ecartoon.bean.FindMememberItem;
import com.telvidor.kaku_app.fragment.FitnessPlanFragment;
import com.telvidor.kaku_app.fragment.HistoricalDataFragment;
import com.telvidor.kaku_app.fragment.RecordingAndEvaluationFragment;
import com.telvidor.kaku_app.view.ViewPager;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SecendPageFrameActivity extends BaseActivity {

	private ViewPager mTabPager;
	private ArrayList<Fragment> pagerItemList = null;
	private int pagerCount;

	private FitnessPlanFragment page1;
	private FitnessPlanFragment page2;
	private Fragment page3;
	private Fragment page4;

	private int currIndex = 0;
	private MyApp application;
	private Button userbtn, sharebtn;
	private TextView uname;
	private View share, vc;
	private FrameLayout main_bottom;
	private ImageView createcourse;
	private FindMememberItem findMememberItem;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initActionBar();

		this.setAbContentView(R.layout.secend_page_frame);
		setLogo(R.drawable.button_selector_back);
		this.setTitleText("健身方案");
		this.setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);

		// vc holds the member-pick button and the picked member's name label, and it starts
		// hidden.
		vc = this.getLayoutInflater().inflate(R.layout.pickup_user_btn, null);
		vc.setVisibility(View.GONE);
		userbtn = (Button) vc.findViewById(R.id.pickup);
		uname = (TextView) vc.findViewById(R.id.uname);
		this.addRightView(vc);
		userbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(SecendPageFrameActivity.this, MemberListActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SecendPageFrameActivity.this.startActivityForResult(it, 22);
			}
		});

		// The plus button forwards to the current plan fragment's btnClick with a new View whose
		// id is R.id.createcourse, so the fragment's click handler treats it as its own create
		// button; it does this only on pages 0 and 1.
		createcourse = this.addRightButtonView(R.drawable.plus_selector);
		createcourse.setVisibility(View.GONE);
		createcourse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断导向哪个
				if (currIndex == 0) {
					View view = new View(SecendPageFrameActivity.this);
					view.setId(R.id.createcourse);
					page1.btnClick(view);
				} else if (currIndex == 1) {
					View view = new View(SecendPageFrameActivity.this);
					view.setId(R.id.createcourse);
					page2.btnClick(view);
				}

			}
		});

		application = this.getMyApplication();
		Intent it = this.getIntent();
		if (it != null) {
			// With no "pageindex" extra the first page is used.
			currIndex = it.getIntExtra("pageindex", 0);
		}

		mTabPager = (ViewPager) findViewById(R.id.vPager);
		main_bottom = (FrameLayout) findViewById(R.id.main_bottom);

		// 禁止手势滑动切换页面
		mTabPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		page1 = new FitnessPlanFragment();
		page2 = new FitnessPlanFragment();
		Bundle b = new Bundle();
		// The second page differs from the first only by its "mode" argument of 2.
		b.putInt("mode", 2);
		page2.setArguments(b);

		page3 = new RecordingAndEvaluationFragment();
		page4 = new HistoricalDataFragment();

		pagerItemList = new ArrayList<Fragment>();
		pagerItemList.add(page1);
		pagerItemList.add(page2);
		pagerItemList.add(page3);
		pagerItemList.add(page4);
		// pagerCount sets how many tabs changeBg walks, so it must match the number of img_N and
		// sec_N resources.
		pagerCount = pagerItemList.size();

		FragmentManager mFragmentManager = getSupportFragmentManager();
		CustomFragmentPagerAdapter mFragmentPagerAdapter = new CustomFragmentPagerAdapter(mFragmentManager, pagerItemList);

		mTabPager.setAdapter(mFragmentPagerAdapter);
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());

		share = this.getLayoutInflater().inflate(R.layout.share_btn, null);
		share.setVisibility(View.GONE);
		sharebtn = (Button) share.findViewById(R.id.sharebtn);
		this.addRightView(share);
		sharebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(SecendPageFrameActivity.this, ShareToFriendActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The share text is read from page3 at click time, and the cast depends on page3
				// being a RecordingAndEvaluationFragment.
				it.putExtra("sharecontent", ((RecordingAndEvaluationFragment) page3).getSharecontent());
				SecendPageFrameActivity.this.startActivity(it);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		Handler handler = new Handler();
		// On every resume, selecting the page and redrawing the tabs are posted to run 200 ms
		// later, so the screen returns to currIndex.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTabPager.setCurrentItem(currIndex);
				changeBg(currIndex);
			}
		}, 200);
	}

	public void changeBg(int index) {
		showShareBtn();

		// The plus button shows only on the two plan pages, indexes 0 and 1.
		if (index > 1) {
			createcourse.setVisibility(View.GONE);
		} else {
			createcourse.setVisibility(View.VISIBLE);
		}

		this.setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);

		if (this.getMyApplication().role == 1) {
			if (index > 3) {
				vc.setVisibility(View.VISIBLE);
			} else {
				vc.setVisibility(View.GONE);
			}
			this.setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);
		}

		// Tab i, counting from 0, uses view id img_{i+1}, the normal drawable sec_{i+1} and the
		// selected drawable sec_0{i+1}; for index 2, the third tab gets sec_03 and the others get
		// sec_1, sec_2 and sec_4. The click listeners are attached again on every call.
		for (int i = 0; i < pagerCount; i++) {
			int imgId = this.getResources().getIdentifier("img_" + (i + 1), "id", getPackageName());
			ImageView iv = (ImageView) findViewById(imgId);
			iv.setOnClickListener(new MyOnClickListener(i));

			int resId = this.getResources().getIdentifier("sec_" + (i + 1), "drawable", getPackageName());
			Drawable drawable = getResources().getDrawable(resId);

			int resId2 = this.getResources().getIdentifier("sec_0" + (i + 1), "drawable", getPackageName());
			Drawable drawable2 = getResources().getDrawable(resId2);
			if (index == i) {
				iv.setBackgroundDrawable(drawable2);
			} else {
				iv.setBackgroundDrawable(drawable);
			}

			// Only the selected tab sets the title, one title for each of the four indexes.
			if (index == i) {
				if (index == 0) {
					this.setTitleText("我的课表");
				} else if (index == 1) {
					this.setTitleText("餐饮计划");
				} else if (index == 2) {
					this.setTitleText("记录评估");
				} else if (index == 3) {
					this.setTitleText("历史数据");
				}
			}
		}
	}

	public void showShareBtn() {
		// The share button shows only on page 2 when page3's position is 0; it reads currIndex
		// rather than changeBg's argument, which match when called from the page listener or
		// onResume.
		if (currIndex == 2 && ((RecordingAndEvaluationFragment) page3).position == 0) {
			share.setVisibility(View.VISIBLE);
		} else {
			share.setVisibility(View.GONE);
		}
		loadDefaultStyle();
	}

	/**
	 * measure(0, 0) measures with both sizes unspecified, so the result is the bottom bar's
	 * natural height.
	 */
	public int getBottomHeight() {
		main_bottom.measure(0, 0);
		return main_bottom.getMeasuredHeight();
	}

	/**
	 * The back key is always consumed: it finishes the activity when the back stack is empty and
	 * pops the stack otherwise. Other keys return false without reaching the superclass.
	 */
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean flag = true;
		if ((paramInt == 4) && (getSupportFragmentManager().getBackStackEntryCount() == 0)) {
			finish();
		} else if ((paramInt == 4) && (getSupportFragmentManager().getBackStackEntryCount() > 0)) {
			getSupportFragmentManager().popBackStack();
		} else {
			flag = false;
		}
		return flag;
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only OK results for request code 22 are handled. Pages 0 and 2 take a Serializable
		// "data" extra, while page 3 builds the member from the string extras "id" and "name". Any
		// exception, such as a non-numeric id or a page with no public
		// returnPickUpUser(Serializable), is printed and nothing is delivered, and the name label
		// changes only after the call succeeds.
		if (resultCode == RESULT_OK) {
			
			if (requestCode == 22) {
				if (currIndex == 1) {

				} else {
					if (currIndex == 0) {
						try {
							Method method = page1.getClass().getMethod("returnPickUpUser", Serializable.class);
							findMememberItem = (FindMememberItem) data.getSerializableExtra("data");
							method.invoke(page1, findMememberItem);
							this.setMememberName(findMememberItem.getName());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (currIndex == 2) {
						try {
							Method method = page3.getClass().getMethod("returnPickUpUser", Serializable.class);
							findMememberItem = (FindMememberItem) data.getSerializableExtra("data");
							method.invoke(page3, findMememberItem);
							this.setMememberName(findMememberItem.getName());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (currIndex == 3) {
						try {
							Method method = page4.getClass().getMethod("returnPickUpUser", Serializable.class);
							FindMememberItem fmi = new FindMememberItem();
							fmi.setId(Integer.parseInt(data.getStringExtra("id")));
							fmi.setName(data.getStringExtra("name"));
							findMememberItem = fmi;
							method.invoke(page4, findMememberItem);
							this.setMememberName(findMememberItem.getName());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	private void setMememberName(String name) {
		uname.setText(name);
		uname.setVisibility(View.VISIBLE);
	}

	/**
	 * A whitch of 1 reloads the first plan page, and any other value reloads the second.
	 */
	public void refreshCalendar(int whitch) {
		if (whitch == 1) {
			page1.getCourseList();
		} else {
			page2.getCourseList();
		}
	}
	

	public class MyOnPageChangeListener implements OnPageChangeListener {

		public void onPageSelected(int index) {
			// currIndex is set before changeBg runs, so showShareBtn reads the new page.
			currIndex = index;
			changeBg(index);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}

	/**
	 * Each tab listener keeps its tab index and moves the pager to that page when clicked.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	}
}
