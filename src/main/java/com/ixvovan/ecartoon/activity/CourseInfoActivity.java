/*
 * Shows one private coaching package, fetched by the "id" intent extra, and lets the viewer buy it
 * or, if the viewer is the coach who owns it, open or close it. onCreate reads the extras and
 * injects views; init then sets up the start-date picker and loading view and calls loadData. A
 * successful response is stored in info, and initDataView fills the views and attaches the click
 * handlers. Only one bottom bar is made visible: the owner-coach bar, whose toggle goes through
 * openOrClose, or the member bar with the price. The buy row launches SubmitOrderActivity with a
 * ProductInfo built from info and the picked date.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.BaseBean;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.PrivateInfo;
import com.ixvovan.ecartoon.bean.ProductInfo;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.utils.ShareUtils;
import com.ixvovan.ecartoon.utils.Utils;
import com.jmvc.util.DateUtil;
import com.jmvc.util.IResponseListener;

import java.util.Calendar;
import java.util.HashMap;

import jp.wasabeef.glide.transformations.BlurTransformation;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 课程详情
 */
public class CourseInfoActivity extends BaseActivity {

	/**
	 * Package id from the intent; it is sent as the request "id" parameter and copied into the
	 * ProductInfo on purchase.
	 */
	private String id;
	private LoadingViewLayout loadingView;
	/**
	 * Stays null until the first successful load; the share action and initDataView both check it
	 * before use.
	 */
	private PrivateInfo info = null;
	/**
	 * When true, the buy row is hidden at startup.
	 */
	private boolean isFromOrder;
	@ViewInject(id = R.id.image)
	private ImageView image;
	@ViewInject(id = R.id.tv_name)
	private TextView tv_name;
	@ViewInject(id = R.id.ll_all)
	private LinearLayout ll_all;
	@ViewInject(id = R.id.tv_author)
	private TextView tv_author;
	@ViewInject(id = R.id.et_content)
	private TextView et_content;
	@ViewInject(id = R.id.et_price)
	private TextView et_price;
	@ViewInject(id = R.id.et_valide_date)
	private TextView et_valide_date;
	@ViewInject(id = R.id.btn_free)
	private Button btn_free;
	@ViewInject(id = R.id.tv_money)
	private TextView tv_money;
	@ViewInject(id = R.id.iv_top)
	private ImageView iv_top;
	@ViewInject(id = R.id.tv_date)
	private TextView tv_date;
	@ViewInject(id = R.id.ll_date)
	private LinearLayout ll_date;
	@ViewInject(id = R.id.ll_bottom_member)
	private LinearLayout ll_bottom_member;
	@ViewInject(id = R.id.ll_bottom_coach)
	private LinearLayout ll_bottom_coach;
	@ViewInject(id = R.id.tv_close)
	private TextView tv_close;
	@ViewInject(id = R.id.ll_buy)
	private LinearLayout ll_buy;
	/**
	 * Set in init before the first loadData call, because loadData reads userdata.message.
	 */
	private LoginBean userdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_info); 

		id = getIntent().getStringExtra("id");
		isFromOrder = getIntent().getBooleanExtra("isFromOrder", false);
		setTitle("私教套餐详情");

		// Must run after setContentView, since the injected fields are looked up by id in that
		// layout; ll_buy is used on the next line.
		FinalActivity.initInjectedView(this);
		ll_buy.setVisibility(isFromOrder ? View.GONE : View.VISIBLE);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = true;
		switch (item.getItemId()) {
		case R.id.action_1:
			// Before the data arrives, tapping share does nothing, yet the item still counts as
			// handled because b stays true.
			if (info != null) {
				ShareUtils.showShareDialog(this, "http://m.example/msharev45!traincard.asp?id=" + info.id, "【示例应用】" + info.name + "--最适合你的私教套餐",
						"http://m.example/picture/"+ info.image, info.remark);
			}
			break;
		default:
			b = super.onOptionsItemSelected(item);
			break;
		}
		return b;
	}

	

	/**
	 * 初始化
	 */
	private void init() {

		// Defaults the start date to today; the picker can replace it, and the buy handler reads
		// this text as startTime.
		tv_date.setText(DateUtil.getCurrentDate(DateUtil.dateFormatYMD));
		ll_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePicker picker = new DatePicker(CourseInfoActivity.this, 0);
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH counts from zero, so one is added to give the picker 1 to 12,
				// e.g. March is 2, which becomes 3.
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				// Allows any year from 20 before to 20 after the current one, e.g. Y gives Y-20
				// through Y+20.
				picker.setRange(year - 20, year + 20);
				picker.setSelectedItem(year, month, day);
				picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
					@Override
					public void onDatePicked(String year, String month, String day) {
						tv_date.setText(year + "-" + month + "-" + day);
					}
				});
				picker.setAnimationStyle(R.style.AnimBottom);
				picker.show();
			}
		});

		// The error button retries by showing the spinner again and repeating the same request.
		loadingView = new LoadingViewLayout(this, ll_all);
		loadingView.setErrorButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingView.showLoading();
				loadData();
			}
		});
		loadingView.showLoading();
		// Must come before loadData, which builds its params from userdata.
		userdata = MyApp.getInstance().getUserInfo();
		loadData();
	}

	protected void initDataView() {
		if (info != null) {
			tv_name.setText(info.name);
			// The same picture is loaded twice: plainly into image, and blurred with radius 5 into
			// the iv_top header, each with its own error drawable.
			Glide.with(getApplicationContext())
					.load("http://m.example/picture/" + info.image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_placeholder)
					.into(image);
			Glide.with(getApplicationContext())
					.load("http://m.example/picture/" + info.image)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.drawable.bg_my)
					.bitmapTransform(new BlurTransformation(this, 5))
					.into(iv_top);
			tv_author.setText(String.valueOf(info.memberName));
			et_content.setText(info.remark);
			if (!TextUtils.isEmpty(info.wellNum)) {
				// wellNum is shown as a day count, e.g. "30" becomes "30天".
				et_valide_date.setText(info.wellNum + "天");
			} else {
				et_valide_date.setText("");
			}
			et_price.setText("￥" + info.price);
			// The owner check compares the logged-in user's id with the package's memberId, and
			// applies only when the user is a coach.
			if (MyApp.getInstance().isCoach() && userdata.id.equals(info.memberId)) {
				ll_bottom_coach.setVisibility(View.VISIBLE);
				ll_bottom_member.setVisibility(View.GONE);
				// The label reflects isClose: 1 shows 开启, any other value shows 关闭, matching the
				// flip done in openOrClose.
				if (info.isClose == 1) {
					tv_close.setText("开启");
				} else {
					tv_close.setText("关闭");
				}
				tv_close.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						openOrClose();
					}
				});

			} else {
				// A price of exactly "0" is shown as is; an empty price is shown blank; any other
				// price is parsed as a float and passed to Utils.get2Xiaoshu, or shown as is if it
				// does not parse.
				if ("0".equals(info.price)) { 
					tv_money.setText("0");
				} else if (TextUtils.isEmpty(info.price)) {
					tv_money.setText("");
				} else {
					try {
						tv_money.setText(Utils.get2Xiaoshu(Float
								.parseFloat(info.price)));
					} catch (NumberFormatException e) {
						tv_money.setText(info.price);
					}
				}
			}
			btn_free.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getOrder();
				}
			});

			// Runs each time initDataView runs, so a reload replaces the listener instead of
			// adding another.
			ll_buy.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					ProductInfo productInfo = new ProductInfo();
					productInfo.id = "" + id;
					productInfo.name = info.name;
					try {
						// A null price becomes the string "null" here and throws; the exception is
						// caught, so cost keeps its default.
						productInfo.cost = Double.parseDouble("" + info.price);
					}catch (NumberFormatException e){
						e.printStackTrace();
					}
					// Takes whatever date the picker last set, or today's date if the picker was
					// never used.
					productInfo.startTime = tv_date.getText().toString();
					Intent it = new Intent(CourseInfoActivity.this, SubmitOrderActivity.class);
					it.putExtra("data", productInfo);
					it.putExtra("productType","1");
					it.putExtra("shareTitle","【示例应用】" + info.name + "--最适合你的健身计划");
					it.putExtra("sharePic","http://m.example/picture/"+ info.image);
					it.putExtra("shareUrl","http://m.example/msharev45!planShare.asp?id="+ info.id );
					it.putExtra("shareContent","我正在使用"+info.name+"进行健身训练，邀请你来和我一起来运动吧！");
					startActivity(it);
				}
			});
		}
	}

	/**
	 * Sends the user's uuid and the package id. On success the content view is shown before the
	 * fields are filled; both a false success flag and a transport failure fall back to the
	 * retryable error view.
	 */
	private void loadData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.message);
		params.put("id", id);

		UIDataProcess.reqData(PrivateInfo.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {
						PrivateInfo detailInfo = (PrivateInfo) result;
						if (detailInfo.success) {
							loadingView.showContentView();

							info = detailInfo;
							initDataView();
						} else {
							// info keeps its previous value here, so a failed reload leaves any
							// earlier data in place.
							loadingView.showError();
						}

					}

					@Override
					public void onRuning(Object result) {

					}

					@Override
					public void onReqStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(Object result) {

						loadingView.showError();
					}

				});

	}

	private void getOrder() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK reply for request code 1 triggers a fresh load of the package details.
		if (resultCode == RESULT_OK && requestCode == 1) {
			loadData();
		}
	}

	/**
	 * Reads the user again from MyApp into a local that shadows the field, then posts the package
	 * id to toggle whether it is open.
	 */
	private void openOrClose() {
		LoginBean userdata = MyApp.getInstance().getUserInfo();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.message);
		params.put("id", "" + info.id);
		UIDataProcess.reqData(BaseBean.class, params, 4,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {

						BaseBean fm = (BaseBean) result;
						// A null result and a false success flag each end in a toast, and both
						// leave isClose and the label unchanged.
						if (fm != null) {
							if (fm.success) {
								showToast("请求成功！");

								// Flips the state locally without reloading: 1 becomes 2 with the
								// label 关闭, and any other value becomes 1 with 开启.
								if (info.isClose == 1) {
									info.isClose = 2;
									tv_close.setText("关闭");
								} else {
									info.isClose = 1;
									tv_close.setText("开启");
								}

							} else {
								showToast(fm.message);
							}

						} else {
							showToast("获取数据失败");
						}
					}

					@Override
					public void onRuning(Object result) {

					}

					@Override
					public void onReqStart() {
						// The progress dialog covers the whole request; onFinish removes it
						// whether the request succeeded or failed.
						showProgressDialog();
					}

					@Override
					public void onFinish() {

						removeProgressDialog();
					}

					@Override
					public void onFailure(Object result) {
						// Network failure only shows a toast; the open/closed state is left as it
						// was.
						showToast("请检查网络");
					}
				});
	}
}
