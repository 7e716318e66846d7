/*
 * Member detail screen that reads a member id, an image name and a flag from the intent, shows the
 * avatar, and requests the member's home data using the logged-in user's message as uuid. A
 * successful response fills the BMI and waist-to-hip values with tips and sets the title from the
 * member's name. It also sets the record count and the hire-or-release coach label, and replaces
 * the challenge list shown by LvAdapter. The say-hi button appears only when the isFromJY flag is
 * set, and it opens the message screen with the loaded name and the member id.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.FindMememberHome;
import com.telvidor.kaku_app.bean.FindMememberHomeActives;
import com.ixvovan.ecartoon.bean.FindMememberHomeCoach;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.jmvc.util.StrUtil;
import com.ixvovan.ecartoon.utils.Utils;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 会员详情界面
 */
public class MemberDetailActivity extends BaseActivity {
	@ViewInject(id = R.id.ll_memberhome)
	private LinearLayout ll_bottom;
	@ViewInject(id = R.id.tv_bmi)
	private TextView tv_bmi;
	@ViewInject(id = R.id.tv_whr)
	private TextView tv_whr;
	@ViewInject(id = R.id.tv_bmi_tip)
	private TextView tv_bmi_tip;
	@ViewInject(id = R.id.tv_whr_tip)
	private TextView tv_whr_tip;
	@ViewInject(id = R.id.tv_record)
	private TextView tv_record;
	@ViewInject(id = R.id.image)
	private ImageView image;
	@ViewInject(id = R.id.lv_memberdetail)
	private ListView lv;
	@ViewInject(id = R.id.tv_analysis)
	private TextView tv_analysis;
	@ViewInject(id = R.id.tv_count)
	private TextView tv_count;
	@ViewInject(id = R.id.tv_employ)
	private TextView tv_employ;
	@ViewInject(id = R.id.tv_sign)
	private TextView tv_sign;
	@ViewInject(id = R.id.tv_buyke)
	private TextView tv_buyke;
	@ViewInject(id = R.id.tv_mymsg)
	private TextView tv_mymsg;
	@ViewInject(id = R.id.tv_historyrecords)
	private TextView tv_historyrecords;
	@ViewInject(id = R.id.btn_sayhi, click = "btnClick")
	private Button btn_sayhi;

	private LvAdapter adapter;
	/**
	 * Starts empty so the list shows nothing until the response arrives; onSuccess swaps in the
	 * server's list and calls notifyDataSetChanged.
	 */
	private List<FindMememberHomeActives> actives = new ArrayList<FindMememberHomeActives>();

	private String imageUrl;
	private String id;
	private String name;
	private boolean isFromJY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_memberdetail_gray);
		FinalActivity.initInjectedView(this);
		setLogo(R.drawable.button_selector_back);
		init();
		getData();
	}

	private void init() {
		// Defaults to false, which hides the say-hi button.
		isFromJY = getIntent().getBooleanExtra("isFromJY", false);
		id = getIntent().getStringExtra("id");
		imageUrl = getIntent().getStringExtra("image");
		// The "image" extra is appended to a fixed base address to form the avatar URL.
		ImageLoaderUtil.displayHome("http://www.photohost.example/picture/" + imageUrl, image);
		adapter = new LvAdapter();
		lv.setAdapter(adapter);
		if (isFromJY) {
			btn_sayhi.setVisibility(View.VISIBLE);
		} else {
			btn_sayhi.setVisibility(View.GONE);
		}
	}

	private void getData() {
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Requires a completed login, since the uuid comes from the stored LoginBean's message.
		params.put("uuid", userdata.getMessage());
		params.put("id", id);
		UIDataProcess.reqData(FindMememberHome.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object o) {
						FindMememberHome fm = (FindMememberHome) o;
						if (fm != null) {
							if (fm.getSuccess()) {
								// 设置bmi值
								if (fm.height != 0) {
									float bmi = fm.weight
											/ (fm.height / 100 * fm.height / 100);
									tv_bmi.setText(Utils
											.get2Xiaoshu(bmi));
									tv_bmi_tip.setText(Utils
											.getBmiTip(bmi));
								} else {
									// With no height, tv_bmi keeps its layout text and only the
									// tip for 0 is shown.
									tv_bmi_tip.setText(Utils.getBmiTip(0));
								}

								// 设置腰臀比
								if (fm.hip != 0) {
									// For example, a waist of 80.0 and a hip of 100.0 give 0.8.
									float whr = fm.waist / fm.hip;
									tv_whr.setText(Utils.get2Xiaoshu(whr));
									// Only the exact value "M" counts as male; any other value,
									// including null, selects the other tip table.
									boolean isMail = "M".equals(fm.sex) ? true
											: false;
									tv_whr_tip.setText(Utils.getWHRTip(whr,
											isMail));
								} else {
									// With no hip value, the tip for 0 is taken from the male
									// table.
									tv_whr_tip.setText(Utils.getWHRTip(0, true));
								}
								name = fm.getName();
								// 设置名字
								setTitleText(name + "会员");
								FindMememberHomeCoach coach = fm.getCoach();
								// 设置记录数目
								if (!StrUtil.isEmpty(fm.getRecords())
										&& !"null".equals(fm.getRecords()))
									tv_count.setText(fm.getRecords());
								// 设置请解除私教
								if (StrUtil.isEmpty(coach.getName())) {
									Drawable drawable = getResources()
											.getDrawable(
													R.drawable.icon_employ_gray);
									drawable.setBounds(0, 0,
											drawable.getMinimumWidth(),
											drawable.getMinimumHeight());
									tv_employ.setCompoundDrawables(null,
											drawable, null, null);
									tv_employ.setText("聘请私教");
								} else {
									Drawable drawable = getResources()
											.getDrawable(
													R.drawable.icon_unemploy_gray);
									drawable.setBounds(0, 0,
											drawable.getMinimumWidth(),
											drawable.getMinimumHeight());
									tv_employ.setCompoundDrawables(null,
											drawable, null, null);
									tv_employ.setText("解除私教");
								}
								// 基友挑战
								actives = fm.getActives();
								adapter.notifyDataSetChanged();
							} else {
								// A response with the success flag unset shows the server's
								// message, and no fields are updated.
								showToast(fm.getMessage());
							}
						} else {
							showToast("请求操作失败");
						}
					}

					@Override
					public void onRuning(Object o) {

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
					public void onFailure(Object o) {
						showToast("请检查网络");
					}
				});
	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sayhi:
			// name stays null until the member data has loaded successfully.
			Intent intent = new Intent(this, MessageListActivity.class);
			intent.putExtra("isSayHi", true);
			intent.putExtra("name", name);
			intent.putExtra("memberTo", id);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 期望类型，期望改变值，和动作
	 * */
	private String dealCategory(String Category, String value, String action) {
		String result = "";
		if ("A".equals(Category)) {
			result = "体重增加" + value + "公斤";
		} else if ("B".equals(Category)) {
			result = "体重减少" + value + "公斤";
		} else if ("C".equals(Category)) {
			result = "体重保持" + value + "%范围";
		} else if ("D".equals(Category)) {
			result = "运动" + value + "次";
		} else if ("E".equals(Category)) {
			result = "运动" + value + "小时";
		} else if ("F".equals(Category)) {
			result = "每周运动" + value + "次";
		} else if ("G".equals(Category)) {
			result = action + value + "千米";
		} else if ("H".equals(Category)) {
			result = "负荷" + value + "公斤";
		}
		return result;
	}

	private class LvAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return actives.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Rows are built in getView directly from actives by position, so getItem and
			// getItemId are not used for the data.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_challengegoal,
						null, false);
				holder.tv_goal = (TextView) convertView.findViewById(R.id.goal);
				holder.tv_statrData = (TextView) convertView
						.findViewById(R.id.startDate);
				holder.isFinish = (TextView) convertView
						.findViewById(R.id.isFinish);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FindMememberHomeActives item = actives.get(arg0);
			// For days 30, category "D" and value "10", the text is "30天内运动10次". An empty category
			// sets "" so a recycled row does not keep an old goal.
			if (!StrUtil.isEmpty(item.getCategory())) {
				holder.tv_goal.setText(item.getDays()
						+ "天内"
						+ dealCategory(item.getCategory(), item.getValue(),
								item.getAction()));
			} else {
				holder.tv_goal.setText("");
			}

			holder.tv_statrData.setText(item.getStartDate() + "开始");
			holder.tv_title.setText(item.name);
			return convertView;
		}

		private class ViewHolder {
			TextView tv_statrData;
			TextView tv_goal;
			TextView isFinish;
			TextView tv_title;
		}

	}
}
