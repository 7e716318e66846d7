/*
 * Lets the user pick values for one plan attribute, namely plan type, target group or scene, from
 * a fixed list with icons, and hands the picks back to the caller. The page extra chooses which
 * pair of label and icon arrays backs the list. Row taps toggle labels in checkValue and refresh
 * MusicAdapter, which draws each row's checkbox from checkValue. The confirm button returns
 * checkValue as the "value" extra with RESULT_OK.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PlanItemListActivity extends BaseActivity {

	@ViewInject(id = R.id.lv)
	private ListView listView;
	private MusicAdapter adapter;

	/**
	 * Each label array lines up index by index with the icon array after it; the result carries
	 * these labels, not letter codes.
	 */
	private String[] value_type = new String[] { "瘦身减重", "健美增肌", "运动康复",
			"提高运动表现" };
	private Integer[] res_type = new Integer[] { R.drawable.target1,
			R.drawable.target2, R.drawable.target3, R.drawable.target4 };
	private String[] value_object = new String[] { "初级（从未健身）",
			"中级（6个月健身经历）", "高级（1年健身经历）" };
	private Integer[] res_object = new Integer[] { R.drawable.history1,
			R.drawable.history2, R.drawable.history3 };
	private String[] value_sence = new String[] { "健身房", "家庭", "办公室", "户外" };
	private Integer[] res_sence = new Integer[] { R.drawable.clubin,
			R.drawable.homein, R.drawable.office, R.drawable.outside };
	public String name;
	private String[] values = null;
	private Integer[] res = null;
	private int page;

	/**
	 * The selected labels; the only state shared by the row-tap listener, the adapter and the
	 * confirm button.
	 */
	private ArrayList<String> checkValue = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_plan_select_list);
		setLogo(R.drawable.button_selector_back);
		FinalActivity.initInjectedView(this);
		page = getIntent().getIntExtra("page", 0);
		switch (page) {
		case 0:
			// 计划类型
			setTitleText("计划类型");
			values = value_type;
			res = res_type;
			break;
		case 1:
			// 适用对象
			setTitleText("适用对象");
			values = value_object;
			res = res_object;
			break;
		case 2:
			// 适用场景
			setTitleText("适用场景");
			values = value_sence;
			res = res_sence;
			break;
		default:
			break;
		}
		addRightTextView(R.drawable.btn_buy, "确定").setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reuses the launching intent, so its extras go back to the caller
						// together with the selection list.
						Intent data = getIntent();
						data.putExtra("value", checkValue);
						setResult(RESULT_OK, data);
						finish();
					}
				});

		initView();
	}

	private void initView() {

		adapter = new MusicAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row position indexes values directly because the adapter lists values in
				// array order.
				String value = values[arg2];
				// Tapping a selected row deselects it; on pages 0 and 1 a new pick first clears
				// the list, so at most one value is held, while page 2 keeps several.
				if (checkValue.contains(value)) {
					checkValue.remove(value);
				} else {
					// only the scene list allows several choices
					if (page != 2) {
						checkValue.clear();
					}
					checkValue.add(value);
				}

				adapter.notifyDataSetChanged();
			}
		});

	}

	class MusicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count comes from values, so res must be at least as long as values.
			return values.length;
		}

		@Override
		public String getItem(int arg0) {
			return values[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			// Row ids are not used, so every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Rows are recycled, and the holder caches the child views so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_plan_item, null,
						false);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.cb = (CompoundButton) convertView.findViewById(R.id.cb);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_name.setText(values[position]);
			holder.image.setImageResource(res[position]);
			// The scene list uses its own checkbox drawable; bounds are set because
			// setCompoundDrawables draws nothing without them.
			if (page == 2) {
				Drawable check = getResources().getDrawable(
						R.drawable.check_plan2_selector);
				check.setBounds(0, 0, check.getMinimumWidth(),
						check.getMinimumHeight());
				holder.cb.setCompoundDrawables(check, null, null, null);
			} else {
				Drawable check = getResources().getDrawable(
						R.drawable.check_plan_selector);
				check.setBounds(0, 0, check.getMinimumWidth(),
						check.getMinimumHeight());
				holder.cb.setCompoundDrawables(check, null, null, null);
			}
			
			// The checked state is set on every bind, because a recycled row still shows the state
			// of its previous position.
			if (checkValue.contains(values[position])) {
				holder.cb.setChecked(true);
			} else {
				holder.cb.setChecked(false);
			}
			return convertView;
		}

	}

	private static class ViewHolder {
		TextView tv_name;
		CompoundButton cb;
		ImageView image;
	}

}
