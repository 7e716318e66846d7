/*
 * Lets the user pick one entry from their music library and hands it back to the calling screen.
 * onCreate takes a preselected id from the Intent, then getData fetches the list for the logged-in
 * user and, on success, attaches a fresh MusicAdapter to it. The adapter checks the row whose id
 * equals the activity's id field. Tapping a row stores its id, returns that item as the "item"
 * extra with RESULT_OK, and closes the screen.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.MusicList;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MusicListActivity extends BaseActivity {
	@ViewInject(id = R.id.lv)
	private ListView listView;
	public String name;
	private int id;
	List<MusicList.MusicInfo> listMusic = new ArrayList<MusicList.MusicInfo>();
	private MusicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initActionBar();
		setAbContentView(R.layout.activity_plan_select_list);
		setLogo(R.drawable.button_selector_back);
		// Runs after the layout is set so the @ViewInject field can be bound to its view.
		FinalActivity.initInjectedView(this);
		setTitleText("我的乐库");

		// Defaults to 0 when the caller passes no id, so no row is checked unless an item has id
		// 0.
		id = getIntent().getIntExtra("id", 0);
		initView();
	}

	private void initView() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MusicList.MusicInfo item = adapter.getItem(position);
				// Qualified because the callback's own id parameter hides the field.
				MusicListActivity.this.id = item.id;
				adapter.notifyDataSetChanged();

				// 返回传值
				Intent intent = getIntent();
				// The launching Intent is reused as the result, so its original extras go back
				// along with item.
				intent.putExtra("item", item);
				MusicListActivity.this.setResult(RESULT_OK, intent);
				MusicListActivity.this.finish();
			}
		});
		getData();

	}

	private void getData() {
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("userId", userdata.getId() + "");
		// The dialog is shown here and on each progress callback, and removed in onFinish.
		showProgressDialog();
		UIDataProcess.reqData(MusicList.class, params, null, new IResponseListener() {
			@Override
			public void onSuccess(Object result) {
				if (result != null) {
					MusicList data = (MusicList) result;
					if (data.success) {
						listMusic = data.items;
						// Until this first success the list has no adapter, so there are no rows
						// to tap and onItemClick cannot see a null adapter.
						adapter = new MusicAdapter();
						listView.setAdapter(adapter);
					} else {
						showToast("请求操作失败");
					}
				}
			}

			@Override
			public void onRuning(Object result) {
				showProgressDialog();
			}

			@Override
			public void onReqStart() {
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(Object result) {
				showToast("请检查网络");
			}
		});
	}

	class MusicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listMusic.size();
		}

		@Override
		public MusicList.MusicInfo getItem(int position) {
			return listMusic.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; every position reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is offered; recycled rows reuse the
			// holder kept in their tag, and every field is set again below so no stale text or
			// check state survives.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.item_music_list, null, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
				holder.cb = (CompoundButton) convertView.findViewById(R.id.cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MusicList.MusicInfo item = listMusic.get(position);
			holder.tv_name.setText(item.name);
			holder.tv_des.setText(item.desciption);
			if (item.id == id) {
				holder.cb.setChecked(true);
			} else {
				holder.cb.setChecked(false);
			}

			return convertView;
		}
	}

	private static class ViewHolder {
		TextView tv_name;
		TextView tv_des;
		CompoundButton cb;
	}
}
