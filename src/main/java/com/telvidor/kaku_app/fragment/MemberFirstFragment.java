/*
 * Builds a member's home screen from the user data cached in the application. addChildView
 * inflates the layout, binds the annotated fields and then calls initData, which fills in BMI,
 * waist-to-hip ratio, record count, unread-message badge, title, avatar and the list of
 * challenges. The coach button has two states: hire, which opens the coach list, and remove, which
 * asks for confirmation and calls removeCoach. On success removeCoach clears the cached coach and
 * switches the button back to the hire state. The click attribute of the annotations routes the
 * shortcut buttons to btnClick by name, and onActivityResult swaps the avatar after the account
 * screen returns.
 */
package com.telvidor.kaku_app.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.activity.ChallengeDetailActivity;
import com.telvidor.kaku_app.activity.CoachHomeActivity;
import com.telvidor.kaku_app.activity.CoachListActivity;
import com.telvidor.kaku_app.activity.HistoricalDataActivity;
import com.telvidor.kaku_app.activity.MessageActivity;
import com.telvidor.kaku_app.activity.MyAccountActivity;
import com.telvidor.kaku_app.activity.PostureActivity;
import com.telvidor.kaku_app.activity.QianDaoActivity;
import com.telvidor.kaku_app.activity.SportsRecordingActivity;
import com.telvidor.kaku_app.activity.TaokebaActivity;
import com.ixvovan.ecartoon.bean.ActiveList.ActiveListItem;
import com.ixvovan.ecartoon.bean.FindMememberHomeCoach;
import com.telvidor.kaku_app.bean.LoadMemberSetting;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.RemoveCoach;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.jmvc.util.StrUtil;
import com.ixvovan.ecartoon.utils.Utils;
import com.ixvovan.ecartoon.customview.CircleImageView;
import com.jmvc.util.IResponseListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MemberFirstFragment extends BaseFragment {

	@ViewInject(id = R.id.lv_memberdetail)
	private ListView lv;

	@ViewInject(id = R.id.ll_memberhome)
	private LinearLayout ll_bottom;

	@ViewInject(id = R.id.tv_bmi)
	private TextView tv_bmi;
	@ViewInject(id = R.id.tv_bmi_tip)
	private TextView tv_bmi_tip;

	@ViewInject(id = R.id.tv_whr)
	private TextView tv_whr;
	@ViewInject(id = R.id.tv_whr_tip)
	private TextView tv_whr_tip;

	@ViewInject(id = R.id.image)
	private ImageView image;

	@ViewInject(click = "btnClick", id = R.id.tv_record)
	private TextView tv_record;

	@ViewInject(click = "btnClick", id = R.id.tv_sign)
	private TextView tv_sign;

	@ViewInject(id = R.id.tv_count)
	private TextView tv_count;

	@ViewInject(click = "btnClick", id = R.id.tv_mymsg)
	private TextView tv_mymsg;

	@ViewInject(click = "btnClick", id = R.id.tv_analysis)
	private TextView tv_analysis;

	@ViewInject(click = "btnClick", id = R.id.tv_historyrecords)
	private TextView tv_historyrecords;

	@ViewInject(click = "btnClick", id = R.id.tv_buyke)
	private TextView tv_buyke;

	@ViewInject(id = R.id.tv_employ)
	private TextView tv_employ;


	@ViewInject(id = R.id.tv_messagecount)
	private TextView tv_messagecount;

	private View view;

	/**
	 * Challenge list taken from the user data; it may be null. LvAdapter and the item click
	 * listener both index into it by row position.
	 */
	private List<ActiveListItem> actions;

	private LoginBean userInfo;

	/**
	 * Assigned only in the branch of initData where a coach is present; removeCoach hides it after
	 * a successful removal.
	 */
	private CircleImageView coachAvatar;

	@Override
	public void addChildView(ViewGroup contentLayout) {
		super.addChildView(contentLayout);
		view = mInflater.inflate(R.layout.activity_memberdetail, null);
		// Must run after inflation and before initData, because initData writes to the injected
		// fields.
		FinalActivity.initInjectedView(this, view);
		contentLayout.addView(view, layoutParamsFF);
		addRightButtonViewNeedMargin(R.drawable.icon_setting_top)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent it = new Intent(act, MyAccountActivity.class);
						// Request code 0; onActivityResult does not check it and reacts to any OK
						// result that carries a "path" extra.
						startActivityForResult(it, 0);
					}
				});

		initData();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with a non-empty "path" string replaces the avatar; anything else
		// leaves the current image.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String path = data.getStringExtra("path");
				if (!StrUtil.isEmpty(path)) {
					ImageLoaderUtil.displayHome(path, image);
				}
			}

		}
	}
	
	private void initData(){
		userInfo = mApplication.getUserData();
		if(userInfo.height != 0){
			// Treats height as centimetres and evaluates left to right as ((height / 100) *
			// height) / 100. With floating-point fields, height 175 and weight 70 give a divisor
			// of 3.0625 and a BMI of about 22.86.
			float bmi = userInfo.weight / (userInfo.height / 100 * userInfo.height / 100);
			tv_bmi.setText(Utils.get2Xiaoshu(bmi));
			tv_bmi_tip.setText(Utils.getBmiTip(bmi));
		}else{
			// A zero height skips the division and shows the tip for 0, leaving tv_bmi with its
			// layout text.
			tv_bmi_tip.setText(Utils.getBmiTip(0));
		}

		if(userInfo.hip != 0){
			// With floating-point fields, waist 80 and hip 100 give 0.8.
			float whr = userInfo.waist / userInfo.hip;
			tv_whr.setText(Utils.get2Xiaoshu(whr));
			// Only the exact string "M" selects the male thresholds; any other value, including
			// null, uses the female ones.
			boolean isMail = "M".equals(userInfo.sex);
			tv_whr_tip.setText(Utils.getWHRTip(whr, isMail));
		}else{
			// A zero hip shows the male tip for 0 without dividing.
			tv_whr_tip.setText(Utils.getWHRTip(0, true));
		}

		
		actions = userInfo.getActions();
		
		// The literal text "null" is treated like an empty value, so tv_count keeps its layout
		// text.
		if (!StrUtil.isEmpty(userInfo.getRecords()) && !"null".equals(userInfo.getRecords())) {
			tv_count.setText(userInfo.getRecords());
		}

		// The badge appears only for positive counts. INVISIBLE keeps its space in the layout.
		if (userInfo.messageCount > 0) {
			tv_messagecount.setVisibility(View.VISIBLE);
			tv_messagecount.setText(userInfo.messageCount + "");
		} else
			tv_messagecount.setVisibility(View.INVISIBLE);

		setTitleText(userInfo.getName());

		// Captured as final for the avatar click listener. coach.getName() is called below, so
		// this must not be null.
		final FindMememberHomeCoach coach = userInfo.getCoach();

		// An empty or missing list hides the list and shows ll_bottom in its place.
		if (actions != null) {
			LvAdapter adapter = new LvAdapter();
			lv.setAdapter(adapter);

			if (actions.size() == 0) {
				lv.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.VISIBLE);
			}
		} else {
			lv.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.VISIBLE);
		}
		ImageLoaderUtil.displayHome("http://www.pictures.example/picture/" + userInfo.getImage(), image);
		// An empty coach name is the sign that no coach is hired.
		if(StrUtil.isEmpty(coach.getName())){
			
	
	
			Drawable drawable= getResources().getDrawable(R.drawable.button_empioy_selector);
			// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
			// minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
			tv_employ.setCompoundDrawables(null, drawable, null, null);
		
			tv_employ.setText("聘请私教"); 
			tv_employ.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(act, CoachListActivity.class));
				}
			});
		}else{
			
			Drawable drawable= getResources().getDrawable(R.drawable.button_unempioy_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
			tv_employ.setCompoundDrawables(null, drawable, null, null);
			
			tv_employ.setText("解除私教"); 
			tv_employ.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the coach name from the application's user data when the button is
					// clicked, not from the captured coach.
					dialogOpen("解除私教", "您确定要解除 "+userInfo.getCoach().getName()+" 吗？", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							removeCoach();
						}
					});
				}
			});
			// Kept in a field so removeCoach can hide it later. The size is 30dp converted to
			// pixels for the current screen.
			CircleImageView circleImageView = coachAvatar = new CircleImageView(act);
			addLeftView(circleImageView);
			circleImageView.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(act, 30), Utils.dip2px(act, 30)));
			ImageLoaderUtil.displayHead("http://www.pictures.example/picture/"+coach.image, circleImageView);
			circleImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(act, CoachHomeActivity.class);
					i.putExtra("id", coach.getId());
					startActivity(i);
				}
			});
		
		}
		
		
		//item监听
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(act, ChallengeDetailActivity.class);
				intent.putExtra("type", 1);
				// Copies activeimage into image on the cached item before serializing it, so the
				// detail screen receives the challenge picture in image.
				actions.get(arg2).image = actions.get(arg2).activeimage;
				intent.putExtra("info", (Serializable) actions.get(arg2));
				startActivity(intent);
			}
		});
	}

	/**
	 * The click attribute of the ViewInject annotations names this handler. Each id opens one
	 * screen, and unknown ids are ignored.
	 */
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_record:
			Intent it2=new Intent();
			it2.setClass(act, SportsRecordingActivity.class);
			startActivity(it2);
			
			break;
		case R.id.tv_sign:
			Intent signintent = new Intent(act, QianDaoActivity.class);
			startActivity(signintent);
			break;
		case R.id.tv_mymsg: {
			// Hides the badge before opening the messages screen, so a visit counts as reading
			// them.
			tv_messagecount.setVisibility(View.INVISIBLE);
			Intent intent = new Intent(act, MessageActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.tv_analysis:
			startActivity(new Intent(act, PostureActivity.class));
			break;
		case R.id.tv_historyrecords:
			Intent it=new Intent();
			it.setClass(act, HistoricalDataActivity.class);
			startActivity(it);
			break;
		case R.id.tv_buyke:
			startActivity(new Intent(act, TaokebaActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * 处理挑战种类
	 */
	private String dealCategory(String category, String value, String action) {
		String result = "";
		if ("A".equals(category))
			result = "体重增加" + value + "公斤";
		else if ("B".equals(category))
			result = "体重减少" + value + "公斤";
		else if ("C".equals(category))
			result = "体重保持" + value + "%范围";
		else if ("D".equals(category))
			result = "运动" + value + "次";
		else if ("E".equals(category))
			result = "运动" + value + "小时";
		else if ("F".equals(category))
			result = "每周运动" + value + "次";
		else if ("G".equals(category))
			result = action + value + "千米";
		else if ("H".equals(category))
			result = "负荷" + value + "公斤";
		return result;
	}
	
	private void removeCoach(){
		LoginBean userdata = mApplication.getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The request identifies the member by the value returned from getMessage on the cached
		// user data.
		params.put("uuid", userdata.getMessage());
		UIDataProcess.reqData(RemoveCoach.class, params, null, new  IResponseListener() {
			
			@Override
			public void onSuccess(Object arg0) {
				RemoveCoach fm = (RemoveCoach) arg0;
				// On success the coach id, name, appraisal count and score are blanked and the
				// user data is stored back. Because initData treats an empty name as no coach, the
				// next build shows the hire state. A null response changes nothing.
				if(fm != null && fm.getSuccess()){
					act.showToast("成功解除私教");
					LoginBean userdata = mApplication.getUserData();
					userdata.getCoach().setId("");
					userdata.getCoach().setName("");
					userdata.getCoach().setAppraiseCount("");
					userdata.getCoach().setScore("");
					mApplication.setUserData(userdata);
					
					Drawable drawable= getResources().getDrawable(R.drawable.button_empioy_selector);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
					tv_employ.setCompoundDrawables(null, drawable, null, null);
				
					tv_employ.setText("聘请私教"); 
					// The button was rebuilt without recreating the fragment, so the header avatar
					// must be hidden here.
					coachAvatar.setVisibility(View.GONE);
					
					// Replaces the removal listener so the next click opens the coach list instead
					// of asking to remove again.
					tv_employ.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							startActivity(new Intent(act, CoachListActivity.class));
						}
					});
				}else if (fm != null){
					act.showToast(fm.getMessage());
				}
				
			}
			
			@Override
			public void onRuning(Object arg0) {
				
			}
			
			@Override
			public void onReqStart() {
				// The progress dialog is shown when the request starts and removed in onFinish.
				act.showProgressDialog();
			}
			
			@Override
			public void onFinish() {
				act.removeProgressDialog();
			}
			
			@Override
			public void onFailure(Object arg0) {
				// A network failure shows a toast only; the cached coach and the button keep their
				// current state.
				act.showToast("请检查网络");
			}
		});
	}
	/**
	 * Sends the same uuid parameter and shows the server message only when the response reports
	 * failure. A successful response causes no change here.
	 */
	private void loadMemberSetting(){
		LoginBean userdata = mApplication.getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		UIDataProcess.reqData(LoadMemberSetting.class, params, null, new  IResponseListener() {
			
			@Override
			public void onSuccess(Object arg0) {
					LoadMemberSetting data = (LoadMemberSetting) arg0;
				   if(data != null && !data.success){
					   act.showToast(data.message);
				   }
			}
			
			@Override
			public void onRuning(Object arg0) {
				
			}
			
			@Override
			public void onReqStart() {
				act.showProgressDialog();
			}
			
			@Override
			public void onFinish() {
				act.removeProgressDialog();
			}
			
			@Override
			public void onFailure(Object arg0) {
				act.showToast("请检查网络");
			}
		});
	}

	/**
	 * Reads actions directly. getCount dereferences it, so initData creates the adapter only when
	 * the list is non-null.
	 */
	class LvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return actions.size();
		}

		@Override
		public Object getItem(int arg0) {
			// getItem returns null and getItemId returns 0, so callers must index actions by
			// position, as the item click listener does.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// Inflates a row only when there is no recycled view, and caches its child views in a
			// ViewHolder stored as the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_challengegoal,
						null, false);
				holder.tv_goal = (TextView) convertView.findViewById(R.id.goal);
				holder.tv_statrData = (TextView) convertView
						.findViewById(R.id.startDate);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.isFinish = (TextView) convertView
						.findViewById(R.id.isFinish);
				holder.image = (ImageView) convertView
						.findViewById(R.id.image);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			ActiveListItem item = actions.get(arg0);
			// Goal text is days plus "天内" plus the category phrase. For example, 30 days, category
			// "A" and value "3" give "30天内体重增加3公斤". An empty category sets "" so a recycled row
			// does not keep old text.
			if (!StrUtil.isEmpty(item.getCategory())) {
				holder.tv_goal.setText(item.getDays()
						+ "天内"
						+ dealCategory(item.getCategory(), item.getValue(),
								item.getAction()));
			} else
				holder.tv_goal.setText("");
			holder.tv_statrData.setText(item.getStartDate() + "开始");
			holder.tv_title.setText(item.getName());
			// The challenge image name is appended to the same fixed picture URL used for the
			// avatars.
			ImageLoaderUtil.displayImage("http://www.pictures.example/picture/" + item.activeimage,
					holder.image);
			
			return convertView;
		}

		private class ViewHolder {
			TextView tv_goal;
			TextView tv_statrData;
			TextView tv_title;
			TextView isFinish;
			ImageView image;
		}
	}

}
