/*
 * Screen labelled as step 6 of 6 that lists six rows inflated from item_createchallenge6 with no
 * data bound. Its button finishes the screen and clears the activity stack.
 */
package com.telvidor.kaku_app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;

public class CreatChallenge6Activity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_finish;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_creatchallenge6);
		setTitleText("添加课程内容");
		setLogo(R.drawable.button_selector_back);
		// The "6/6" label is plain text with no click listener attached.
		addRightTextView("6/6");

		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		btn_finish = (Button) findViewById(R.id.btn_creatChallenge6_goon);
		lv = (ListView) findViewById(R.id.lv_createChallenge6);

		btn_finish.setOnClickListener(this);
		lv.setAdapter(new LvAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_creatChallenge6_goon:
			// This screen finishes first, then mApplication clears the rest of the stacked
			// activities.
			finish();
			mApplication.clearActivity();
			break;

		default:
			break;
		}
	}

	private class LvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is fixed at six, regardless of any data.
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are inflated and recycled through the holder, but none of the holder's fields is
		 * assigned, so each row shows the layout exactly as defined.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_createchallenge6,
						null, false);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
			TextView tv_detail;
			CheckBox cb;
			ImageView iv;
		}
	}

}
