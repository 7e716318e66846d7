/*
 * Records one workout: the user picks a date, a sport item, notes, body measurements and any of
 * the activities loaded from the server, then saves them all as one JSON array sent with the
 * session uuid. onClick opens child screens with startActivityForResult, and onActivityResult
 * copies their results into fields and labels, which saveRecord and getSharecontent later read.
 * Entering body data also fetches the member's settings so the entered heart rate can be rated
 * against a target range. For a coach the activity list loads only after a member is chosen;
 * otherwise it loads at start for the logged-in user.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.FindMememberItem;
import com.telvidor.kaku_app.bean.GetActive;
import com.telvidor.kaku_app.bean.GetActiveItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.SaveRecord;
import com.ixvovan.ecartoon.bean.SettingBean;
import com.ixvovan.ecartoon.bean.SettingBeanData;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.jmvc.util.DateUtil;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SportsRecordingActivity extends BaseActivity implements OnClickListener {

	/**
	 * Fields annotated with click = "onClick" are wired to this class's onClick by
	 * FinalActivity.initInjectedView, so they stay null until onCreate has run that call.
	 */
	@ViewInject(id = R.id.listView1)
	private ListView listView1;

	@ViewInject(click = "onClick", id = R.id.sportdate)
	private TextView sportdate;

	@ViewInject(click = "onClick", id = R.id.huiyuan)
	private TextView huiyuan;

	@ViewInject(click = "onClick", id = R.id.sportyqc)
	private LinearLayout sportyqc;
	@ViewInject(id = R.id.sportyq)
	private TextView sportyq;

	@ViewInject(click = "onClick", id = R.id.sportth)
	private TextView sportth;

	@ViewInject(click = "onClick", id = R.id.bodydatac)
	private TextView bodydatac;

	@ViewInject(click = "onClick", id = R.id.bodydata)
	private TextView bodydata;

	@ViewInject(click = "onClick", id = R.id.tiaozhan)
	private TextView tiaozhan;

	private String itemid;

	@ViewInject(click = "onClick", id = R.id.layout_share)
	private LinearLayout layout_share;

	@ViewInject(click = "onClick", id = R.id.img_share1)
	private ImageView img_share1;

	private String itemname;

	/**
	 * Starts as "" so saveRecord leaves actionQuan out of the JSON until a sport item result
	 * supplies one.
	 */
	private String actionQuan = "";
	/**
	 * Body-data results from request code 2: saveRecord sends sportdata1 as weight, 2 as height, 3
	 * as waist and 4 as hip.
	 */
	private String sportdata1;
	private String sportdata2;
	private String sportdata3;
	private String sportdata4;
	private View mTimeView1;
	/**
	 * Sport item summary without the time, used as the share text's item part.
	 */
	private String sportyqtx;
	private String sharePath;
	private Bitmap shareBitmap;
	protected float weight;
	public FindMememberItem findMememberItem;
	private String time;
	protected List<GetActiveItem> listActive;
	private List<GetActiveItem> activeList;
	ActiveAdapter activeAdapter;
	/**
	 * Activities the user has ticked in ActiveAdapter; it is shared between the adapter's rows and
	 * getIDs, and membership is tested with contains, so it relies on GetActiveItem equality.
	 */
	public List<GetActiveItem> listCheckActiveItem = new ArrayList<GetActiveItem>();
	private String heart;
	@ViewInject(id = R.id.tv_pinggu)
	private TextView tv_pinggu;
	@ViewInject(id = R.id.iv_pinggu)
	private ImageView iv_pinggu;
	@ViewInject(id = R.id.huiyuanc)
	private LinearLayout huiyuanc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		// The content view must be set before FinalActivity.initInjectedView below, or the
		// injected views could not be found.
		setAbContentView(R.layout.activity_sports_records);
		setLogo(R.drawable.button_selector_back);
		setTitleText("运动记录");
		addRightButtonView(R.drawable.share_bg).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent();
						it.setClass(SportsRecordingActivity.this,
								ShareToFriendActivity.class);
						it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						it.putExtra("sharecontent", getSharecontent());
						it.putExtra("path", sharePath);
						startActivity(it);
					}
				});
		addRightTextView2(R.drawable.btn_buy, "保存").setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						saveRecord();
					}
				});
		FinalActivity.initInjectedView(this);
		// The wheel layout is inflated once and reused by every date dialog, so the wheel keeps
		// its last position between openings.
		mTimeView1 = getLayoutInflater().inflate(R.layout.wheel_choose_three,
				null);
		initWheelDate(mTimeView1, sportdate);
		sportdate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(1, mTimeView1, 40);
			}
		});
		// Every change to the date text, including one made by the wheel dialog, calls getData
		// again for the new date.
		sportdate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				getData();
			}
		});

		// All five placeholders of the sportdata string start as "0" until body data returns from
		// request code 2.
		bodydata.setText(Html.fromHtml(getResources().getString(
				R.string.sportdata, "0", "0", "0", "0", "0")));

		getData();

		// A coach must pick a member first because getActives then reads findMememberItem; a
		// non-coach loads their own activities at once.
		if (getMyApplication().isCoach()) {
			huiyuanc.setVisibility(View.VISIBLE);
		} else {
			getActives();
		}
	}

	@Override
	public void onClick(View v) {
		// Request codes pair each child screen with its branch in onActivityResult: 3 sport item,
		// 1 experience notes, 2 body data, 22 member, 4 share picture.
		int id = v.getId();
		Intent it = new Intent();
		it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		switch (id) {
		case R.id.sportyqc:
			it.setClass(this, PickUpSportItemListActivity.class);
			startActivityForResult(it, 3);
			break;
		case R.id.sportth:
			it.setClass(this, SportsExperienceActivity.class);
			startActivityForResult(it, 1);
			break;
		case R.id.bodydata:
			it.setClass(this, BodyDataActivity.class);
			startActivityForResult(it, 2);
			break;
		case R.id.huiyuan:
			Intent intent = new Intent(SportsRecordingActivity.this,
					MemberListActivity.class);
			startActivityForResult(intent, 22);
			break;
		case R.id.img_share1:
		case R.id.layout_share:
			Intent intent1 = new Intent(this, SelectPicActivity.class);
			startActivityForResultWithCustomAnim(intent1, 4,
					R.anim.slide_in_from_bottom, R.anim.slide_out_from_bottom);
			break;
		default:
			break;
		}
	}

	/**
	 * Sizes the list to show every row by giving each row a fixed 60 pixels instead of measuring
	 * it. For 3 rows and a divider of 2, the height is 180 + 2 * 2 + 5 = 189.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			listAdapter.getView(i, null, listView);
			totalHeight += 60;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		params.height += 5;
		listView.setLayoutParams(params);
	}

	/**
	 * Builds the record as a hand-written JSON-like array with single-quoted values and sends it
	 * URL-encoded as jsons. Each optional field is appended only when it is non-null and
	 * non-empty, and only action, actionQuan and memo are escaped through quoteEscape.
	 */
	private void saveRecord() {
		LoginBean userdata = getMyApplication().getUserData();
		String date = sportdate.getText().toString();
		String th = sportth.getText().toString();
		// A date is the only required field; without one nothing is sent.
		if ("".equals(date)) {
			showToastInThread("请选择运动日期");
			return;
		}
		String aids = "";
		String flg = "";
		activeList = getIDs();
		if (activeList != null) {
			// Joins the ids of the ticked activities with commas, so ids 3 and 7 give "3,7".
			for (GetActiveItem type : activeList) {
				aids += flg + type.id;
				flg = ",";
			}
		}
		String json = "[{doneDate: '"
				+ date
				+ "'"
				+ (itemname == null || "".equals(itemname) ? "" : ",action: '"
						+ quoteEscape(itemname) + "'")
				+ (actionQuan == null || "".equals(actionQuan) ? ""
						: ", actionQuan: '" + quoteEscape(actionQuan) + "'")
				+ (sportdata2 == null || "".equals(sportdata2) ? ""
						: ", height: '" + sportdata2 + "'")
				+ (sportdata3 == null || "".equals(sportdata3) ? ""
						: ", waist: '" + sportdata3 + "'")
				+ (sportdata4 == null || "".equals(sportdata4) ? ""
						: ", hip: '" + sportdata4 + "'")
				+ (sportdata1 == null || "".equals(sportdata1) ? ""
						: ", weight: '" + sportdata1 + "'")
				+ (heart == null || "".equals(heart) ? "" : ", heartRate: '"
						+ heart + "'")
				+ (th == null || "".equals(th) ? "" : ", memo: '" + quoteEscape(th) + "'")
				+ (time == null || "".equals(time) ? "" : ", times: '"
						+ time.substring(0, time.length() - 2) + "'")
				+ (activeList == null || activeList.size() == 0
						|| "".equals(activeList.get(0).id) ? "" : ", activeId: '"
						+ aids + "'") + "}]";
		System.out.println(json);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		try {
			params.put("jsons", URLEncoder.encode(json, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// When role is 1 and a member has been picked, the member's id goes with the record.
		if (getMyApplication().role == 1 && findMememberItem != null) {
			params.put("id", findMememberItem.getId());
		}
		UIDataProcess.reqData(SaveRecord.class, params, null,
				new ResponseListener(this) {

					@Override
					public void onSuccess(Object arg0) {
						SaveRecord data = (SaveRecord) arg0;
						if (data != null) {
							if (data.getSuccess()) {
								showToast("保存成功");
							} else {
								showToast(data.getMessage());
							}
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Each branch needs RESULT_OK; any result not matched by the earlier branches falls into
		// the last else.
		if (resultCode == RESULT_OK && requestCode == 2) {
			if (data != null) {
				sportdata1 = data.getStringExtra("data1");
				sportdata2 = data.getStringExtra("data2");
				sportdata3 = data.getStringExtra("data3");
				sportdata4 = data.getStringExtra("data4");
				heart = data.getStringExtra("heart");
				bodydata.setText(Html.fromHtml(getResources().getString(
						R.string.sportdata, sportdata1, sportdata2, sportdata3,
						sportdata4, heart)));

				// After body data is entered, the member's settings are fetched to rate the
				// entered heart rate.
				LoginBean userdata = getMyApplication().getUserData();
				HashMap<String, Object> params2 = new HashMap<String, Object>();
				params2.put("uuid", userdata.getMessage());
				UIDataProcess.reqData(SettingBean.class, params2, null,
						new IResponseListener() {

							@Override
							public void onSuccess(Object arg0) {
								SettingBean settingInfo = (SettingBean) arg0;
								if (settingInfo != null
										&& settingInfo.isSuccess()) {
									SettingBeanData data = settingInfo
											.getMember();
									String birth = data.getBirthday();
									// Age is the current year minus the birth year, both taken
									// from the text before the first '-'.
									int age = Integer.parseInt(DateUtil
											.getCurrentDate(DateUtil.dateFormatYM)
											.split("-")[0])
											- Integer.parseInt(birth.split("[-]")[0]);
									// The setting's heart rate is read as "low~high" percentages.
									String hearRate = data.getHeartRate();
									int low = Integer.parseInt(hearRate
											.split("[~]")[0]);
									int high = Integer.parseInt(hearRate
											.split("[~]")[1]);
									// target heart-rate range as a percentage of (220 - age)
									int lowvalue = (220 - age) * low / 100;
									int highvalue = (220 - age) * high / 100;
									int nowHeart = Integer.parseInt(heart);
									Log.d("SportsRecording", age + "===" + lowvalue
											+ "-==== " + highvalue);
									// Below the low bound is rated too light, from low up to but
									// not including high is rated right, and high or above is
									// rated too hard; with the range above, 120 is right and 152
									// is too hard.
									if (nowHeart < lowvalue) {
										tv_pinggu.setText("您的运动强度较小，可以加大");
										tv_pinggu.setTextColor(getResources()
												.getColor(R.color.red));
										iv_pinggu
												.setImageResource(R.drawable.cry);
									} else if (nowHeart >= lowvalue
											&& nowHeart < highvalue) {
										tv_pinggu.setText("您的运动强度合适，请继续坚持下去");
										tv_pinggu.setTextColor(getResources()
												.getColor(R.color.green));
										iv_pinggu
												.setImageResource(R.drawable.laugh);
									} else {
										tv_pinggu.setText("您的运动强度太大，应减慢速度或减小强度");
										tv_pinggu.setTextColor(getResources()
												.getColor(R.color.red));
										iv_pinggu
												.setImageResource(R.drawable.cry);
									}
								} else {
									showToast("获取数据失败");
								}
							}

							@Override
							public void onRuning(Object arg0) {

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
							public void onFailure(Object arg0) {
								removeProgressDialog();
								showToast("请检查网络");
							}
						});
			}
		} else if (resultCode == RESULT_OK && requestCode == 1) {
			if (data != null) {
				sportth.setText(data.getStringExtra("data"));
			}
		} else if (resultCode == RESULT_OK && requestCode == 22) {
			// The chosen member's id comes back as a string and is parsed to an int; the activity
			// list is then reloaded for that member.
			FindMememberItem fmi = new FindMememberItem();
			fmi.setId(Integer.parseInt(data.getStringExtra("id")));
			fmi.setName(data.getStringExtra("name"));
			this.findMememberItem = fmi;
			huiyuan.setText(data.getStringExtra("name"));
			getActives();
		} else if (resultCode == RESULT_OK && requestCode == 33) {
			GetActive serializableExtra = (GetActive) data
					.getSerializableExtra("items");

		} else if (resultCode == RESULT_OK && requestCode == 4) {
			if (data != null) {
				// The picked image is decoded once here and kept in shareBitmap so onDestroy can
				// recycle it.
				sharePath = data.getExtras().getString("path");
				shareBitmap = BitmapFactory.decodeFile(sharePath);
				img_share1.setImageBitmap(shareBitmap);
			}
		} else {
			// Reached for the sport item picker (request code 3) and for any other result that is
			// not matched above, as long as data is non-null.
			if (data != null) {
				itemid = data.getStringExtra("id");
				itemname = data.getStringExtra("name");
				actionQuan = data.getStringExtra("actionQuan");
				time = data.getStringExtra("time");
				// With a quantity the label shows name, time and the quantity in km; without one
				// it shows the name alone.
				if (actionQuan != null && !"".equals(actionQuan)) {
					sportyq.setText(itemname + time + "    " + actionQuan
							+ "千米");
					sportyqtx = itemname + actionQuan + "千米";
				} else {
					sportyq.setText(itemname);
					sportyqtx = itemname;
				}
			}
		}
	}

	/**
	 * Reads the current date text and, when role is 1 and a member is picked, that member's id
	 * into a request map.
	 */
	private void getData() {
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params2 = new HashMap<String, Object>();
		params2.put("uuid", userdata.getMessage());
		params2.put("signDate", sportdate.getText().toString());
		if (getMyApplication().role == 1 && findMememberItem != null) {
			params2.put("id", findMememberItem.getId());
		}
	}

	/**
	 * Share text is today's date followed by the sport item, an optional load, an optional
	 * duration and the notes. Duration trims the last two characters of time, as saveRecord does.
	 */
	public String getSharecontent() {
		String th = sportth.getText().toString();

		String content;
		content = AbDateUtil.getStringByFormat(new Date(), "yyyy年MM月dd日")
				+ "卡库健身记录："
				+ getNull(sportyqtx)
				+ (weight != 0 ? "力量运动负荷" + weight + "kg+;" : "")
				+ ((time != null && !"".equals(time)) ? ("运动时间" + time
						.substring(0, time.length() - 2)) + "分钟;" : "")
				+ ("".equals(th) ? "" : th + ".");
		return content;
	}

	/**
	 * Maps null or empty to "0" and passes any other value through.
	 */
	private String getNum(String s) {
		return s == null || "".equals(s) ? "0" : s;
	}

	private String getNull(String s) {
		// Always ends with ";", so a null item still leaves a separator.
		return s == null ? "" + ";" : s + ";";

	}

	private String quoteEscape(String s) {
		// Backslashes are doubled first, so the backslashes added for the quotes are not doubled
		// again; it's becomes it\'s.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling frees the bitmap's pixel memory once the screen is gone; the field is nulled
		// so it cannot be used afterwards.
		if (shareBitmap != null) {
			shareBitmap.recycle();
			shareBitmap = null;
		}
	}

	/**
	 * Shows the activities with a tick mark, reading and changing the activity's
	 * listCheckActiveItem as the selection.
	 */
	public class ActiveAdapter extends BaseAdapter {
		ViewHolder holder = null;
		private List<GetActiveItem> list = null;

		public ActiveAdapter(List<GetActiveItem> list, boolean show) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int arg0, View convertView, ViewGroup arg2) {
			// A new row is inflated on every call and convertView is ignored, so every row starts
			// with fresh state.
			holder = new ViewHolder();
			convertView = View.inflate(SportsRecordingActivity.this,
					R.layout.item_sport_activity, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.cb = (ImageView) convertView.findViewById(R.id.image_check);
			convertView.setTag(holder);
			final GetActiveItem item = list.get(arg0);
			holder.tv_name.setText(item.name);
			if (listCheckActiveItem.contains(item)) {
				// 选中状态
				holder.cb.setImageResource(R.drawable.check_on);
			} else {
				// 未选中状态
				holder.cb.setImageResource(R.drawable.check);
			}
			// A click toggles the item in the shared selection, and notifyDataSetChanged then
			// redraws every row from that list.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listCheckActiveItem.contains(item)) {
						// 选中状态
						holder.cb.setImageResource(R.drawable.check);
						listCheckActiveItem.remove(item);
						notifyDataSetChanged();
					} else {
						// 未选中状态
						holder.cb.setImageResource(R.drawable.check_on);
						listCheckActiveItem.add(item);
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView cb;
			TextView tv_name;
		}
	}

	private void getActives() {

		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		// For a coach findMememberItem must already be set, which holds only after a member
		// returns through request code 22.
		if (getMyApplication().isCoach()) {
			params.put("id", findMememberItem.getId());
		} else {
			params.put("id", getMyApplication().getUserData().getId());
		}
		UIDataProcess.reqData(GetActive.class, params, null,
				new ResponseListener(this) {

					@Override
					public void onSuccess(Object arg0) {
						GetActive data = (GetActive) arg0;
						if (data != null && data.getSuccess()) {
							listActive = data.getItems();
							if (listActive != null) {
								// A new adapter is made for each load, but ticked items stay in
								// listCheckActiveItem across reloads.
								activeAdapter = new ActiveAdapter(listActive,
										true);
								listView1.setAdapter(activeAdapter);
							}
						}
					}
				});
	}

	/**
	 * Returns a new list holding the same item objects as the current selection, so saveRecord can
	 * walk it while the selection changes.
	 */
	private List<GetActiveItem> getIDs() {
		List<GetActiveItem> items = new ArrayList<GetActiveItem>();
		if (listCheckActiveItem != null) {
			for (int i = 0; i < listCheckActiveItem.size(); i++) {
				GetActiveItem item = listCheckActiveItem.get(i);
				items.add(item);
			}
			return items;

		}
		return items;
	}

}
