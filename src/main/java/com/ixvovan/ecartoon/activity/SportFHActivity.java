/*
 * Lets the user edit the groups of each action in a plan: weight, distance, repetitions,
 * completion time, rest time and two sound choices. The plan items come in through the intent, and
 * the bottom bars move between them, each move reloading that action's groups from the server into
 * groupslist. initGroup rebuilds the numbered tabs from groupslist and the selected index
 * groupPoition, then initData copies the selected group into the form. The save menu item sends
 * the form as the selected group and writes the saved values back into the list entry. The delete
 * bar drops an unsaved group locally or asks the server to delete a saved one. clickPosition1 and
 * clickPosition2 hold the chosen sound indices, which the music dialog, the form and the save
 * request all share.
 */
package com.ixvovan.ecartoon.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.ResponseListener;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.DeleteGroup;
import com.ixvovan.ecartoon.bean.FindGroupByAction;
import com.ixvovan.ecartoon.bean.FindGroupByActionItem;
import com.ixvovan.ecartoon.bean.FindPlanByCourseItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveGroup;
import com.ixvovan.ecartoon.customview.PagerSlidingTabStrip;
import com.ixvovan.ecartoon.utils.Utils;
import com.ixvovan.ecartoon.utils.WheelViewUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * toolbar, mInflater, showToast, dialogOpen, showDialog and diaplayWidth are inherited from
 * BaseActivity rather than declared in this class.
 */
public class SportFHActivity extends BaseActivity {
	@ViewInject(id = R.id.et_times)
	private EditText et_times;
	@ViewInject(id = R.id.et_weight)
	private EditText et_weight;
	@ViewInject(id = R.id.et_distance)
	private EditText et_distance;
	@ViewInject(id = R.id.et_time)
	private TextView et_time;
	@ViewInject(id = R.id.et_free_time)
	private TextView et_free_time;
	@ViewInject(id = R.id.tabs)
	private PagerSlidingTabStrip tabs;
	@ViewInject(id = R.id.ll_bottom1)
	private LinearLayout ll_bottom1;
	@ViewInject(id = R.id.ll_bottom2)
	private LinearLayout ll_bottom2;
	@ViewInject(id = R.id.ll_bottom3)
	private LinearLayout ll_bottom3;
	@ViewInject(id = R.id.ll_bottom4)
	private LinearLayout ll_bottom4;
	@ViewInject(id = R.id.tv_name)
	private TextView tv_name;
	@ViewInject(id = R.id.ll_center)
	private LinearLayout ll_center;
	@ViewInject(id = R.id.ll_time)
	private LinearLayout ll_time;
	@ViewInject(id = R.id.ll_start_music)
	private LinearLayout ll_start_music;
	@ViewInject(id = R.id.ll_end_music)
	private LinearLayout ll_end_music;
	@ViewInject(id = R.id.ll_free_time)
	private LinearLayout ll_free_time;
	@ViewInject(id = R.id.tv_start_music)
	private TextView tv_start_music;
	@ViewInject(id = R.id.tv_end_music)
	private TextView tv_end_music;
	/**
	 * Plan items from the "data1" extra; position indexes into this list, and the item's id is
	 * sent as the action id when groups are loaded or saved.
	 */
	private List<FindPlanByCourseItem> list;
	/**
	 * Groups of the current action, replaced on each successful load; tab i shows element i and is
	 * labelled with i + 1.
	 */
	private List<FindGroupByActionItem> groupslist = new ArrayList<FindGroupByActionItem>();
	private int position;
	/**
	 * Selected index in groupslist; it drops to -1 only when the list becomes empty, a case
	 * initGroup handles by hiding the form.
	 */
	private int groupPoition;
	/**
	 * Two separate wheel views, one bound to et_time and one to et_free_time, built once in
	 * onCreate and reused by every showDialog call.
	 */
	private View mTimeView;
	private View mTimeView1;
	/**
	 * A sound is stored and sent as its index in this array, so the order of entries is part of
	 * the saved data.
	 */
	private String[] musicStr = new String[] { "钟声", "骑兵号", "铃声", "喇叭", "鼓声",
			"倒计时", "报时"};
	/**
	 * Chosen start sound and interval sound indices; -1 means none, and then the matching key is
	 * left out of the save request.
	 */
	private int clickPosition1 = -1;
	private int clickPosition2 = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yundongfuhe);
		setTitle("编辑运动负荷");
		FinalActivity.initInjectedView(this);
		// The navigation button and onBackPressed both return RESULT_OK, so the calling screen
		// gets the same result either way.
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		tabs.setTabTextColor(getResources().getColor(R.color.home_text_title_color));
		tabs.setTabSelectColor(getResources().getColor(R.color.blue));
		// The extra must hold the list and position must be a valid index, because the action name
		// is read straight away.
		list = (List<FindPlanByCourseItem>) getIntent().getSerializableExtra(
				"data1");
		position = getIntent().getIntExtra("position", 0);
		tv_name.setText(list.get(position).action.name);
		ll_bottom1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves to the previous action. At index 0 nothing happens, and the old groups
				// stay on screen until the new load succeeds.
				if (position > 0) {
					position--;
					tv_name.setText(list.get(position).action.name);
					findGroupByAction("" + list.get(position).id);
				}
			}
		});
		ll_bottom2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appends a blank group and selects it; it exists only locally until the save menu
				// item stores it.
				groupslist.add(new FindGroupByActionItem());
				groupPoition = groupslist.size() - 1;
				initGroup();
			}
		});
		ll_bottom3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (groupslist.size() != 0) {
					// A group with id -1 has never been saved, so it is removed without a server
					// call and the selection is clamped. With 3 groups and index 2 removed, the
					// size becomes 2 and the selection moves to 1.
					if (groupslist.get(groupPoition).id == -1) {
						groupslist.remove(groupPoition);
						if (groupPoition >= groupslist.size()) {
							groupPoition = groupslist.size() - 1;
						}
						initGroup();
					} else {
						// A saved group needs confirmation; groupPoition is read when the user
						// confirms, not when this bar is tapped.
						dialogOpen("提示", "确定删除组项？",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										delGroupAction(groupPoition);
									}
								});
					}
				}
			}
		});
		ll_bottom4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves to the next action; nothing happens on the last one.
				if (position < list.size() - 1) {
					position++;
					tv_name.setText(list.get(position).action.name);
					findGroupByAction("" + list.get(position).id);
				}
			}
		});
		et_times.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Fills a default completion time at two seconds per repetition: 30 repetitions give
			// 60 seconds, shown as "1分0秒". Empty text or a result of 0 leaves et_time unchanged.
			@Override
			public void afterTextChanged(Editable s) {
				String temp=s.toString();
				if(!TextUtils.isEmpty(temp)){
					int i=Integer.parseInt(temp);
					i=i*2;
					if(i>0)
					et_time.setText(i/60+"分"+i%60+"秒");
				}
			}
		});
		mTimeView = mInflater.inflate(R.layout.wheel_choose_two, null);
		mTimeView1 = mInflater.inflate(R.layout.wheel_choose_two, null);
		WheelViewUtils.initWheelTimeFM(mTimeView, et_time, this);
		WheelViewUtils.initWheelTimeFM(mTimeView1, et_free_time, this);
		ll_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(1, mTimeView, 0);
			}
		});
		ll_free_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(1, mTimeView1, 0);
			}
		});
		ll_start_music.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseMusic(1);
			}
		});
		ll_end_music.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseMusic(2);
			}
		});
		// Initial load of the groups for the starting action.
		findGroupByAction("" + list.get(position).id);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_1:
			// Saving does nothing while there are no groups; the keyboard is hidden after the
			// request is sent.
			if (groupslist.size() != 0) {
				addGroupAction();
				Utils.hideKeyboard(this, et_distance);
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;

	}

	/**
	 * Builds one group record from the form and posts it with SaveGroup. Completion time is
	 * required and both times are turned back into total seconds.
	 */
	private void addGroupAction() {
		final String et_weight_value = et_weight.getText().toString();
		final String et_distance_value = et_distance.getText().toString();
		final String et_times_value = et_times.getText().toString();
		String et_free_value = "";
		if (TextUtils.isEmpty(et_time.getText().toString())) {
			showToast("请输入完成时间！");
			return;
		}
		// Reverses the display format: "2分5秒" becomes "2:5", splits into ["2", "5"] and gives 2 *
		// 60 + 5 = 125.
		String[] temp = et_time.getText().toString().replace("分", ":").replace("秒", "").split("[:]");
		String et_time_value = "" + (Integer.parseInt(temp[0]) * 60  + Integer.parseInt(temp[1]));
		// Rest time is optional; when it is empty, planIntervalSeconds is sent as an empty string.
		if (!TextUtils.isEmpty(et_free_time.getText().toString())) {
			temp = et_free_time.getText().toString().replace("分", ":").replace("秒", "").split("[:]");
			et_free_value = "" + (Integer.parseInt(temp[0]) * 60 + Integer.parseInt(temp[1]));
		} 
		final Map<String, Object> paramJ = new LinkedHashMap<String, Object>();
		// The id is sent only for a group that already has one. A new group is sent without it and
		// gets its id from the response key.
		if (groupslist.get(groupPoition).id != -1) {
			paramJ.put("id", "" + groupslist.get(groupPoition).id);
		}
		paramJ.put("planWeight", et_weight_value);
		paramJ.put("planDistance", et_distance_value);
		paramJ.put("planTimes", et_times_value);
		paramJ.put("planDuration", et_time_value);
		paramJ.put("planIntervalSeconds", et_free_value);
		if(clickPosition1!=-1){
			paramJ.put("planStartSound", "" + clickPosition1);
		}
		if(clickPosition2!=-1){
			paramJ.put("planGroupSpaceSound", "" + clickPosition2);
		}

		Gson gson = new GsonBuilder().create();
		// The record is wrapped as a one-element JSON array and URL-encoded in UTF-8 before it
		// goes into params.
		String jsons = "[" + gson.toJson(paramJ) + "]";
		System.out.println(jsons);
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		// This id is the plan item's id, not the group's id, which travels inside jsons.
		params.put("id", "" + list.get(position).id);
		params.put("type", "0");
		try {
			params.put("jsons", URLEncoder.encode(jsons, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		UIDataProcess.reqData(SaveGroup.class, params, null,
				new ResponseListener(this) {
					@Override
					public void onSuccess(Object result) {
						SaveGroup data = (SaveGroup) result;
						if (data != null) {
							if (data.getSuccess()) {
								// Copies the saved values into the list entry so switching tabs
								// shows them without a reload. Storing data.key means the next
								// save of this group includes its id.
								groupslist.get(groupPoition).id = data.key;
								groupslist.get(groupPoition).planWeight=et_weight_value;
								groupslist.get(groupPoition).planDistance=et_distance_value;
								groupslist.get(groupPoition).planTimes=et_times_value;
								groupslist.get(groupPoition).planDuration=paramJ.get("planDuration").toString();
								groupslist.get(groupPoition).planIntervalSeconds=paramJ.get("planIntervalSeconds").toString();
								if(clickPosition1!=-1){
									groupslist.get(groupPoition).planStartSound=""+clickPosition1;
								}
								if(clickPosition2!=-1){
									groupslist.get(groupPoition).planGroupSpaceSound=""+clickPosition2;
								}
								showToast("保存成功");
							} else {
								showToast("请求操作失败");
							}
						}
					}
				});
	}

	/**
	 * Loads the groups of one action, replaces groupslist and selects the first group. On a failed
	 * response the current list stays unchanged.
	 */
	private void findGroupByAction(String id) {
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", id);
		UIDataProcess.reqData(FindGroupByAction.class, params, null,
				new ResponseListener(this) {
					@Override
					public void onSuccess(Object result) {
						FindGroupByAction data = (FindGroupByAction) result;
						if (data != null) {
							if (data.getSuccess()) {
								groupslist.clear();
								if (data.action.groups != null) {
									groupslist.addAll(data.action.groups);
								}
								groupPoition = 0;
								initGroup();
							} else {
								showToast("请求操作失败");
							}
						}
					}
				});
	}

	/**
	 * Rebuilds the tabs on every call, because adding, deleting or loading groups changes their
	 * count and labels.
	 */
	private void initGroup() {
		List<String> tabTexts = new ArrayList<String>();
		if (groupslist.size() > 0) {
			ll_center.setVisibility(View.VISIBLE);
			for (int i = 0; i < groupslist.size(); i++) {
				tabTexts.add("第" + (i + 1) + "组");
			}
			tabs.setTabTexts(tabTexts, new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tab's tag is read as its index in groupslist.
					groupPoition = (Integer) v.getTag();
					tabs.setSelectText(groupPoition);
					initData(groupslist.get(groupPoition));
				}
			});
			tabs.setSelectText(groupPoition);
			initData(groupslist.get(groupPoition));
		} else {
			ll_center.setVisibility(View.GONE);
			tabs.removeAll();
			initData(new FindGroupByActionItem());
		}
	}

	/**
	 * The parameter shadows the position field; here it is the group index captured at
	 * confirmation.
	 */
	private void delGroupAction(final int position) {
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", "" + groupslist.get(position).id);
		UIDataProcess.reqData(DeleteGroup.class, params, null,
				new ResponseListener(this) {
					@Override
					public void onSuccess(Object result) {
						DeleteGroup data = (DeleteGroup) result;
						if (data != null) {
							if (data.getSuccess()) {
								showToast("删除成功");
								// Removes the deleted entry when the response arrives, keeps the
								// selection on the same group, then clamps it as in the local removal.
								groupslist.remove(position);
								// Keeps the same group selected: deleting index 0 while index 2 is
								// selected moves the selection to 1. The clamp then handles
								// removing the last group.
								if (position < groupPoition) {
									groupPoition--;
								}
								if (groupPoition >= groupslist.size()) {
									groupPoition = groupslist.size() - 1;
								}
								initGroup();
							} else {
								showToast("请求操作失败");
							}
						}
					}
				});
	}

	/**
	 * Copies a group into the form, or clears the form for a group with id -1.
	 */
	private void initData(FindGroupByActionItem item) {
		if (item.id != -1) {
			et_weight.setText(item.planWeight);
			et_distance.setText(item.planDistance);
			// Setting et_times fires its watcher, which writes a default time; et_time is set
			// afterwards, so the stored duration wins.
			et_times.setText(item.planTimes);
			if (!TextUtils.isEmpty(item.planDuration)) {
				// Stored seconds become the minutes-and-seconds text: "125" gives 125 / 60 = 2 and
				// 125 % 60 = 5, so "2分5秒".
				et_time.setText((Integer.parseInt(item.planDuration) /60) + "分" +(Integer.parseInt(item.planDuration)%60)+"秒");
			} else {
				et_time.setText("");
			}
			if (!TextUtils.isEmpty(item.planIntervalSeconds)) {
				et_free_time.setText((Integer.parseInt(item.planIntervalSeconds)/60) + "分" + (Integer.parseInt(item.planIntervalSeconds)%60) + "秒");
			} else {
				et_free_time.setText("");
			}
			// Sound indices are parsed from strings and looked up in musicStr for the labels.
			clickPosition1 = TextUtils.isEmpty(item.planStartSound) ? -1 : Integer.parseInt(item.planStartSound);
			clickPosition2 = TextUtils.isEmpty(item.planGroupSpaceSound) ? -1 : Integer.parseInt(item.planGroupSpaceSound);
			tv_start_music.setText(clickPosition1 != -1 ? musicStr[clickPosition1] : "");
			tv_end_music.setText(clickPosition2 != -1 ? musicStr[clickPosition2] : "");
		}else{
			// Resets the sound choices as well, so an unsaved group does not carry over the
			// previous group's sounds.
			clickPosition1=-1;
			clickPosition2=-1;
			et_weight.setText("");
			et_distance.setText("");
			et_times.setText("");
			et_time.setText("");
			et_free_time.setText("");
			tv_start_music.setText("");
			tv_end_music.setText("");
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * Shows a single-choice sound list for type 1 (start sound) or type 2 (interval sound).
	 * Tapping a row stores the index at once; the button only copies that name into the label and
	 * closes the dialog.
	 */
	private void chooseMusic(final int type) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_choose_music, null);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		Button btn=(Button) contentView.findViewById(R.id.btn);
		ListView listView=(ListView) contentView.findViewById(R.id.listView);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// The dialog is 60% of diaplayWidth wide and as tall as its content.
		lp.width = (int) (diaplayWidth * 0.6); // 设置宽度
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 设置高度
		window.setAttributes(lp);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type==1){
					if(clickPosition1!=-1){
						tv_start_music.setText(musicStr[clickPosition1]);
					}
				}else{
					if(clickPosition2!=-1){
						tv_end_music.setText(musicStr[clickPosition2]);
					}
				}
				dialog.dismiss();
			}
		});
		final MusicAdapter adapter=new MusicAdapter(type);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(type==1){
					clickPosition1=position;
				}else{
					clickPosition2=position;
				}
				adapter.notifyDataSetChanged();
			}});
	}

	/**
	 * Lists every entry of musicStr and checks only the row whose index matches the clickPosition
	 * field for its type.
	 */
	private class MusicAdapter extends BaseAdapter {
		private int type;
		MusicAdapter(int type){
			this.type=type;
		}
		@Override
		public int getCount() {
			return musicStr.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_choose_music,
						null, false);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(musicStr[position]);
			// The check state is set on every bind, because recycled rows would otherwise keep an
			// earlier row's state.
			if(type==1){
				holder.cb.setChecked(clickPosition1==position);
			}else{
				holder.cb.setChecked(clickPosition2==position);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
			CheckBox cb;
		}
	}
}
