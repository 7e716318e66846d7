/*
 * Lets the user pick one or more challenges from a server list and hands them back to the calling
 * screen. getActives requests the list with the user's uuid; when role is 1 and an "item" extra
 * was passed, it also sends that member's id. The checked state lives on each GetActiveItem: row
 * clicks toggle it through the row tag and ActiveAdapter renders it. btnClick gathers the checked
 * items into a new GetActive and returns them with RESULT_OK.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.FindMememberItem;
import com.telvidor.kaku_app.bean.GetActive;
import com.telvidor.kaku_app.bean.GetActiveItem;
import com.ixvovan.ecartoon.bean.LoginBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class GetActivesActivity extends BaseActivity {
	@ViewInject(id = R.id.listView1)
	private ListView listView;
	@ViewInject(id = R.id.button1, click = "btnClick")
	private Button commit;
	protected List<GetActiveItem> list;
	protected ActiveAdapter adapter;
	private FindMememberItem findMememberItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.getactives);
		FinalActivity.initInjectedView(this);
		setLogo(R.drawable.button_selector_back);
		setTitleText("选择挑战");
		setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);

		// The extra may be absent, leaving this null; the id parameter is then skipped.
		findMememberItem = (FindMememberItem) getIntent().getSerializableExtra(
				"item");
		getActives();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
					long arg3) {
				((GetActiveItem) v.getTag()).ischecked = !((GetActiveItem) v
						.getTag()).ischecked;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void btnClick(View v) {
		List<GetActiveItem> items = getIDs();
		if (items.size() == 0) {
			showToastInThread("请选择挑战");
		} else {
			// Reuses the launching intent, so any extras it arrived with travel back alongside
			// "items".
			Intent intent = getIntent();
			GetActive getActive = new GetActive();
			getActive.items = getIDs();
			intent.putExtra("items", getActive);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Returns checked items in list order. The result is empty when nothing has loaded or nothing
	 * is checked.
	 */
	private List<GetActiveItem> getIDs() {
		List<GetActiveItem> items = new ArrayList<GetActiveItem>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				GetActiveItem item = list.get(i);
				if (item.ischecked) {
					items.add(item);
				}
			}
			return items;
		} else {
			return items;
		}
	}

	private void getActives() {
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		if (MyApp.getInstance().role == 1) {
			if (findMememberItem != null) {
				params.put("id", findMememberItem.getId());
			}
		}

		UIDataProcess.reqData(GetActive.class, params, null,
				new ResponseListener(this) {

					@Override
					public void onSuccess(Object result) {
						GetActive data = (GetActive) result;
						if (data != null) {
							if (data.getSuccess()) {
								// The adapter exists only after a successful reply with non-null
								// items. Until then list is null, getIDs returns empty, and a row
								// click has no adapter to refresh.
								list = data.getItems();
								if (list != null) {
									adapter = new ActiveAdapter(list, true);
									listView.setAdapter(adapter);
								}
							} else {
								showToast("请求操作失败");
							}
						}
					}
				});
	}

	public class ActiveAdapter extends BaseAdapter {

		/**
		 * Holds the same item objects as the activity's list, so toggling ischecked on a row tag
		 * is reflected here on the next redraw.
		 */
		private List<GetActiveItem> list;
		private boolean showRadio = false;

		public ActiveAdapter(List<GetActiveItem> list, boolean show) {
			this.list = list;
			this.showRadio = show;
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
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_challengerank,
						null, false);
			}
			GetActiveItem item = list.get(position);
			// The tag is reset on every bind, so a recycled row always points at the item it now
			// shows.
			convertView.setTag(item);
			TextView textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			textView1.setText(item.name);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
			// The checkbox is only ever made visible, never hidden. The constructor call in
			// getActives passes true.
			if (showRadio)
				cb.setVisibility(View.VISIBLE);

			// Mirrors ischecked on every bind so that recycled rows do not keep stale ticks.
			cb.setChecked(item.ischecked);
			return convertView;
		}

	}
}
