/*
 * Final screen of a multi-page setup, labelled 6/6, where the user ticks items from a
 * server-loaded list and then submits every page's answers. The tick state lives on the
 * FindActionItem objects, and the adapter shares the same list, so getIDs reads the choices
 * straight from them. Submitting chains two requests: the save request goes first, and only its
 * success starts autoGen. A successful autoGen finishes the host activity and opens
 * SecendPageFrameActivity at page index 0.
 */
package com.telvidor.kaku_app.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.activity.SecendPageFrameActivity;
import com.telvidor.kaku_app.activity.SmartFitnessFrogramActivity;
import com.telvidor.kaku_app.bean.AutoGen;
import com.telvidor.kaku_app.bean.FindAction;
import com.telvidor.kaku_app.bean.FindActionItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.SaveSetting;
import com.telvidor.kaku_app.bean.SmartBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SmartFitnessFrogram6Fragment extends BaseFragment {
	@ViewInject(id=R.id.listView1)
	private ListView listView;
	@ViewInject(id=R.id.next,click="btnClick")
	private Button commit;
	protected List<FindActionItem> list;
	private View view;

	@Override
	public void addChildView(ViewGroup contentLayout) {
		// On a later call the existing view is detached from its parent and the method returns, so
		// it is neither added to contentLayout again nor reloaded.
		if(view != null){
			((ViewGroup)view.getParent()).removeView(view);
			return;
		}
		view = act.getLayoutInflater().inflate(R.layout.smart_fitness_frogram_7, null);
		contentLayout.addView(view, layoutParamsFF);	
		// Injection must follow inflation because the @ViewInject fields are looked up inside this
		// view; it also binds the next button to btnClick.
		FinalActivity.initInjectedView(this, view);
		addRightTextView("6/6");
		setLogo(R.drawable.button_selector_back);
		setTitleText("选择有氧项目");
		setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);
		getLoadAction();
	}
	public void btnClick(View v){
		saveSetting();
	}
	
	/**
	 * Joins the names of the checked items with commas; flg starts empty so there is no leading
	 * comma. For example, checked "A" and "C" give "A,C", and a null list or no checks gives "".
	 */
	private String getIDs() {
		String ids = "";
		if(list != null){
			String flg = "";
			for (int i = 0; i < list.size(); i++) {
				FindActionItem item = list.get(i);
				if(item.ischecked){
					ids += flg+item.getName();
					flg = ",";
				}
			}
		}
		return ids;
	}
	private void getLoadAction() {
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The user's uuid is sent as the value returned by LoginBean.getMessage().
		params.put("uuid", userdata.getMessage());
		UIDataProcess.reqData(FindAction.class, params, null, new ResponseListener(act){
			@Override
			public void onSuccess(Object arg0) {
				FindAction data = (FindAction) arg0;
				if(data != null){
					if(data.getSuccess()){
						// The field is replaced by the server's items, and the adapter is given
						// this same list, so row clicks change what getIDs later reads.
						list = data.getItems();
						if(list != null){
							listView.setAdapter(new FindActionAdapter(list));
						}
					}else {
						act.showToast("请求操作失败");
					}
				}
			}
		});
	}
	private void saveSetting() {
		String ids = getIDs();
		// With nothing checked, only a toast is shown and no request is sent.
		if (ids.equals("")) {
			act.showToast("请选择有氧运动项目");
		} else {
			// The cast requires the host activity to be SmartFitnessFrogramActivity, whose
			// smartBean holds the earlier pages' answers.
			SmartBean sb = ((SmartFitnessFrogramActivity) act).smartBean;
			String jsons = "[{";
			jsons += "target:'" + sb.page1 + "',";
			jsons += "diseaseReport:'" + sb.page2 + "',";
			jsons += "currGymStatus:'" + sb.page3 + "',";
			// page4 and page5 must hold two values joined by "||". For example, "a||b" gives "a"
			// as the date and "b" as the duration, while a value without "||" makes index [1]
			// throw ArrayIndexOutOfBoundsException.
			jsons += "strengthDate:'" + sb.page4.split("\\|\\|")[0] + "',";
			jsons += "strengthDuration:'" + sb.page4.split("\\|\\|")[1] + "',";
			jsons += "cardioDate:'" + sb.page5.split("\\|\\|")[0] + "',";
			jsons += "cardioDuration:'" + sb.page5.split("\\|\\|")[1] + "',";
			jsons += "favoriateCardio:'" + ids + "'}]";
			LoginBean userdata = MyApp.getInstance().getUserData();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			try {
				// The text is URL-encoded as UTF-8; if encoding throws, the "jsons" key is never
				// added and the request is still sent.
				params.put("jsons", URLEncoder.encode(jsons, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			UIDataProcess.reqData(SaveSetting.class, params, null,
					new ResponseListener(act) {
						@Override
						public void onSuccess(Object arg0) {
							SaveSetting data = (SaveSetting) arg0;
							if (data != null) {
								if (data.isSuccess()) {
									// Generation starts only after the save reports success.
									autoGen();
								} else {
									act.showToast("请求操作失败");
								}
							}
						}
					});
		}
	}
	private void autoGen() {
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		UIDataProcess.reqData(AutoGen.class, params, null,new ResponseListener(act){
			@Override
			public void onSuccess(Object arg0) {
				final AutoGen data = (AutoGen) arg0;
				if(data != null){
					if(data.getSuccess()){
						act.showToast("成功生成了");
						// The host activity is finished before the next page is opened from this
						// fragment.
						act.finish();
						Intent it = new Intent();
						it.setClass(act, SecendPageFrameActivity.class);
						it.putExtra("pageindex", 0);
						startActivity(it);
						
					}else {
						act.showToast("生成失败");
					}
				}
			}
		});	
	}
	/**
	 * Each row has its check box and the row itself both write the new state into the item's
	 * ischecked flag.
	 */
	class FindActionAdapter extends BaseAdapter{
		
		private List<FindActionItem> list;
		
		public FindActionAdapter(List<FindActionItem> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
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
			// Rows are recycled, so the text, listeners, tags and check state below are reset for
			// the current item on every call.
			if(convertView == null){
				convertView = act.getLayoutInflater().inflate(R.layout.findaction_list_item, null);
			}
			FindActionItem item = list.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.textView1);
			name.setText(item.getName());
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
			cb.setButtonDrawable(R.drawable.check_selector);
			cb.setVisibility(View.VISIBLE);
			// The tag tells the shared click listener which item to update.
			cb.setTag(item);
			cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FindActionItem item = (FindActionItem) v.getTag();
					item.ischecked = ((CheckBox)v).isChecked();
				}
			});
			// The check state is restored from the item. This does not loop back, because
			// setChecked fires no OnClickListener.
			cb.setChecked(item.ischecked);
			// a click on the row toggles its check box
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The item comes from the row tag set at the end of getView.
					boolean ischecked = ((FindActionItem)v.getTag()).ischecked;
					CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox1);
					if(ischecked){
						cb.setChecked(false);
						((FindActionItem)v.getTag()).ischecked = cb.isChecked();
					}else {
						cb.setChecked(true);
						((FindActionItem)v.getTag()).ischecked = cb.isChecked();
					}
				}
			});
			convertView.setTag(item);
			return convertView;
		}
		
	}
}
