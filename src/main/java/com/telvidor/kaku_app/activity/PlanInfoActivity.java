/*
 * Shows the details of one fitness plan fetched from the server and lets the user add it to their
 * schedule or buy it. onCreate reads the type, id and page extras, injects the views and prepares
 * a start-date wheel tied to tv_data; init then calls loadData, whose async success stores the
 * plan in info and calls initDataView to fill the views and wire the buy button. page picks one of
 * two data layouts: page 0 holds letter codes decoded by getType, getObject and getSence and
 * prices in unitPrice, while other pages hold comma-separated text and price. A free page-0 plan
 * is ordered directly through getOrder, a paid one goes to SubmitOrderActivity, and pages 1 and 2
 * open their own activities.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.GetOrder;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.PlanDetailInfo;
import com.telvidor.kaku_app.bean.PlanInfo;
import com.ixvovan.ecartoon.bean.Product;
import com.telvidor.kaku_app.fragment.FitnessProgramFragmentNew;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.ixvovan.ecartoon.utils.Utils;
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

public class PlanInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Stays null until loadData succeeds; initDataView does nothing while it is null, and the buy
	 * listener that reads it is only attached once it is set.
	 */
	private PlanInfo info = null;

	@ViewInject(id = R.id.tv_content_num)
	private TextView tv_content_num;
	@ViewInject(id = R.id.ratingbar)
	private RatingBar ratingbar;
	@ViewInject(id = R.id.tv_author)
	private TextView tv_author;
	@ViewInject(id = R.id.image)
	private ImageView image;
	@ViewInject(id = R.id.et_plan_info)
	private TextView et_plan_info;
	@ViewInject(id = R.id.tv_score)
	private TextView tv_score;

	@ViewInject(id = R.id.et_plan_type)
	private TextView et_plan_type;
	@ViewInject(id = R.id.et_plan_object)
	private TextView et_plan_object;
	@ViewInject(id = R.id.et_plan_scene)
	private TextView et_plan_scene;
	@ViewInject(id = R.id.et_plan_device)
	private TextView et_plan_device;
	@ViewInject(id = R.id.et_plan_day)
	private TextView et_plan_day;
	@ViewInject(id = R.id.tv_data)
	private TextView tv_data;
	@ViewInject(id = R.id.tv_data2)
	private TextView tv_data2;
	@ViewInject(id = R.id.tv_money_tip)
	private TextView tv_money_tip;
	@ViewInject(id = R.id.tv_money)
	private TextView tv_money;

	@ViewInject(id = R.id.tv_buy)
	private TextView tv_buy;
	private View mTimeView1;

	/**
	 * Defaults to 3 when the extra is absent; both order paths send productType "3" for 3 and "6"
	 * for any other value.
	 */
	private int type;
	private int id;
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_plan_info);
		type = getIntent().getIntExtra("type", 3);
		id = getIntent().getIntExtra("id", 1);
		// Defaults to 0, which selects the coded-field layout and the free-or-paid purchase
		// branch.
		page = getIntent().getIntExtra("page", 0);
		setTitleText("健身详情");
		setLogo(R.drawable.button_selector_back);
		// Must run after setAbContentView so the ViewInject ids can be found, and before init,
		// which uses the injected views.
		FinalActivity.initInjectedView(this);
		// The wheel view is inflated once and shared by both date fields; initWheelDate binds it
		// to tv_data, and every order path reads the chosen start time from tv_data.
		mTimeView1 = mInflater.inflate(R.layout.wheel_choose_three, null);
		initWheelDate(mTimeView1, tv_data);
		init();
	}

	private void init() {

		// The rating is display-only.
		ratingbar.setEnabled(false);
		tv_data.setOnClickListener(this);
		tv_data2.setOnClickListener(this);

		loadData();
	}

	/**
	 * Runs from loadData's success callback; each call replaces the buy button's listener.
	 */
	protected void initDataView() {
		if (info != null) {
			setTitleText(info.planName);
			if (page != 0) {
				setTitleText(info.name);
			}
			// An empty score object keeps the later reads of sgrade and sumper from failing when
			// the server sent no appraisal.
			if (info.appraise == null) {
				info.appraise = new PlanInfo().new PlanScore();
			}
			ImageLoaderUtil.displayHead("http://images.example/picture/"
					+ info.image1, image);
			// Divides the score by 20, so a score of 90 shows 4.5 on the bar.
			ratingbar.setRating(info.appraise.sgrade / 20f);
			tv_content_num.setText(String.format(getResources().getString(
					R.string.content_num), info.appraise.sumper));
			tv_author.setText(info.memberName);
			if (page == 0) {
				et_plan_info.setText(info.briefing);

				// Only the exact string "0" counts as free; the click listener repeats this same
				// test to choose getOrder.
				if ("0".equals(info.unitPrice)) {
					tv_money.setText("免费");
					tv_money_tip.setVisibility(View.GONE);
					tv_buy.setText("加入课表");
				} else {
					tv_buy.setText("购  买");
					tv_money_tip.setVisibility(View.VISIBLE);
					tv_money.setText(Utils.get2Xiaoshu(Float
							.parseFloat(info.unitPrice)));
				}

			} else {
				et_plan_info.setText(info.summary);
				tv_money.setText(Utils.get2Xiaoshu(Float
						.parseFloat(info.price)));
			}
			tv_score.setText(info.appraise.sgrade + "");
			if (info.planType != null) {
				if (page == 0) {
					// Page 0 stores one letter code, decoded here; other pages store readable
					// text, shown with commas turned into spaces, e.g. "a,b" becomes "a b".
					et_plan_type.setText(getType(info.planType));
				} else {
					et_plan_type.setText(info.planType.replaceAll(",", " "));
				}

			}
			if (info.applyObject != null) {
				if (page == 0) {
					et_plan_object.setText(getObject(info.applyObject));
				} else {
					et_plan_object
							.setText(info.applyObject.replaceAll(",", " "));
				}

			}
			if (info.scene != null) {
				if (page == 0) {
					// Each code is decoded and joined with a trailing space, so "A,D" becomes "办公室
					// 户外 ".
					String[] array = info.scene.split("[,]");
					String sence = "";
					for (String s : array) {
						sence += getSence(s) + " ";

					}
					et_plan_scene.setText(sence);
				} else {
					et_plan_scene.setText(info.scene.replaceAll(",", " "));
				}

			}
			et_plan_device.setText(info.apparatuses);
			// A day count gets the day suffix; without one, plancircle is shown as it is.
			if (info.planDay != null) {
				et_plan_day.setText(info.planDay + "天");
			} else {
				et_plan_day.setText(info.plancircle);

			}
			tv_buy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only page 0 tells free from paid; pages 1 and 2 always open their activity
					// with price as the cost.
					switch (page) {
					case 0:
						// 免费课程
						if ("0".equals(info.unitPrice)) {
							getOrder();
						}
						// 直接购买
						else {
							Product p = new Product();
							p.id = id + "";
							p.setName(info.planName);
							// unitPrice is already a string; the value is parsed to a double for
							// the product's cost.
							p.setCost(Double.parseDouble(info.unitPrice + ""));
							p.setStartTime(tv_data.getText().toString());
							Intent payIntent = new Intent(PlanInfoActivity.this,
									SubmitOrderActivity.class);
							payIntent.putExtra("data", p);
							if (type == 3) {
								payIntent.putExtra("productType", "3");
							} else {
								payIntent.putExtra("productType", "6");
							}
							startActivity(payIntent);
						}
						break;
					case 1:
						Intent intent = new Intent(PlanInfoActivity.this,
								PlanWanyanActivity.class);
						intent.putExtra("id", info.id);
						intent.putExtra("cost", info.price);
						intent.putExtra("startTime", tv_data.getText()
								.toString());
						startActivity(intent);
						break;
					case 2:
						Intent intent2 = new Intent(PlanInfoActivity.this,
								PlanKakuActivity.class);
						intent2.putExtra("id", info.id);
						intent2.putExtra("cost", info.price);
						intent2.putExtra("startTime", tv_data.getText()
								.toString());
						startActivity(intent2);
						break;
					}

				}
			});

		}
	}

	/**
	 * An unknown code falls back to the label for code A; getObject does the same, while getSence
	 * falls back to the label for B.
	 */
	private String getType(String plantype) {
		switch (plantype) {
		case "A":
			return "瘦身减重";
		case "B":
			return "健美增肌";
		case "C":
			return "运动康复";
		case "D":
			return "提高运动表现";
		}
		return "瘦身减重";
	}

	private String getObject(String plantype) {
		switch (plantype) {
		case "A":
			return "初级（从未健身）";
		case "B":
			return "中级（6个月健身经历）";
		case "C":
			return "高级（1年健身经历）";
		}
		return "初级（从未健身）";
	}

	private String getSence(String plantype) {
		switch (plantype) {
		case "A":
			return "办公室";
		case "B":
			return "健身房";
		case "C":
			return "家庭";
		case "D":
			return "户外";
		}
		return "健身房";
	}

	/**
	 * Sends the user's session value from getMessage as uuid together with type and id; only a
	 * response whose success flag is set reaches the view, and failures are silently ignored.
	 */
	private void loadData() {
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("uuid", userdata.getMessage());
		maps.put("type", type + "");
		maps.put("id", id + "");

		UIDataProcess.reqData(PlanDetailInfo.class, maps, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object paramObject) {
						PlanDetailInfo data = (PlanDetailInfo) paramObject;
						if (data.success) {
							info = data.item;
							initDataView();
						}

					}

					@Override
					public void onRuning(Object paramObject) {
					}

					@Override
					public void onReqStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(Object paramObject) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_data:
		case R.id.tv_data2:
			// Both date fields open the same wheel dialog, id 1.
			showDialog(1, mTimeView1, 40);
			break;
		default:
			break;
		}
	}

	/**
	 * Places a one-item order for a free plan: quantity is fixed at 1, and the LinkedHashMap keeps
	 * the keys in insertion order in the JSON.
	 */
	private void getOrder() {
		LoginBean userdata = mApplication.getUserData();
		Map<String, Object> paramJ = new LinkedHashMap<String, Object>();

		paramJ.put("product", id + "");
		paramJ.put("quantity", 1 + "");
		paramJ.put("unitPrice", info.unitPrice + "");
		paramJ.put("startTime", tv_data.getText().toString());
		if (type == 3) {
			paramJ.put("productType", "3");
		} else {
			paramJ.put("productType", "6");
		}
		Gson gson = new GsonBuilder().create();
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("uuid", userdata.getMessage());
		// Wraps the object in brackets to send a one-element array, e.g.
		// [{"product":"5","quantity":"1",...}], and then URL-encodes it as UTF-8.
		String jsons = "[" + gson.toJson(paramJ) + "]";
		try {
			maps.put("jsons", URLEncoder.encode(jsons, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			// Java requires every platform to support UTF-8, so this branch is not expected to
			// run; if it did, the request would go out without jsons.
			e1.printStackTrace();
		}

		UIDataProcess.reqData(GetOrder.class, maps, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object paramObject) {
						GetOrder data = (GetOrder) paramObject;
						if (data != null) {
							if (data.getSuccess()) {
								showToast("计划已下载到您的健身日历中，请点击主菜单中“我的”查看");
								// Sends a local broadcast with this action so that receivers
								// registered for it can refresh, then closes the details screen.
								LocalBroadcastManager
										.getInstance(PlanInfoActivity.this)
										.sendBroadcast(
												new Intent(
														FitnessProgramFragmentNew.ACTION_NOTIFY_REFRESH_FRIEND));
								finish();
							} else {
								showToast(data.message);
							}

						} else {
							showToast("获取数据失败");
						}

					}

					@Override
					public void onRuning(Object paramObject) {
					}

					@Override
					public void onReqStart() {
						// The progress dialog spans the request and is removed in onFinish.
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object paramObject) {
						showToast("获取数据失败");
					}
				});
	}
}
