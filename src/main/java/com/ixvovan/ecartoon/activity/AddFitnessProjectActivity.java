/*
 * Lets the user pick exercise actions and add them to a course. The course id comes from the
 * launching intent. getLoadAction fetches a tree of categories, each with parts, each with
 * actions, and keeps it in list. Categories fill the tabs1 row and the parts of the chosen
 * category fill tabs2. The actions of the chosen part fill the RecyclerView. whitch and whitchpart
 * hold the current indices; the tab listeners write them and initList reads them. Saving sends the
 * ids of the checked rows currently in the adapter and returns RESULT_OK with ifAdd set.
 */
package com.ixvovan.ecartoon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.ResponseListener;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.adapter.ExRcvAdapterWrapper;
import com.ixvovan.ecartoon.bean.LoadAction;
import com.ixvovan.ecartoon.bean.LoadActionItem;
import com.ixvovan.ecartoon.bean.LoadActionItemParts;
import com.ixvovan.ecartoon.bean.LoadActionItemPartsActions;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SavePlan;
import com.ixvovan.ecartoon.customview.SwipeRefreshMoreLayout;
import com.ixvovan.ecartoon.utils.MyUtils;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AddFitnessProjectActivity extends BaseActivity {

	/**
	 * Both radio groups are built at runtime from the loaded data, and all four view fields are
	 * filled by initInjectedView in onCreate.
	 */
	@ViewInject(id = R.id.tabs1)
	private RadioGroup tabs1;
	@ViewInject(id = R.id.tabs2)
	private RadioGroup tabs2;
	@ViewInject(id = R.id.swipeRl)
	SwipeRefreshMoreLayout swipeLayout;
	@ViewInject(id = R.id.recyclerView)
	RecyclerView mRecyclerView;
	// 运动项目集合
	private LvAdapter adapter;
	// 动作分类集合
	protected List<LoadActionItem> list;
	// 课程id
	private Object courseId;
	// 当前选中的分类和部位下标
	private int whitch = 0;
	private int whitchpart = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_fitness_project);
		// Must run after setContentView so the annotated ids resolve, and before initData, which
		// uses swipeLayout and mRecyclerView.
		FinalActivity.initInjectedView(this);
		// saveAction calls toString on this, so the activity expects the "data" extra to be
		// present.
		courseId = this.getIntent().getStringExtra("data");
		setTitle("添加动作");
		initData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_confirm, menu);
		setToolBarRightText("保存");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// action_1 comes from menu_confirm and saves; every other item is left to BaseActivity.
		case R.id.action_1:
			saveAction();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Always sends uuid from the user data. The coach id is added only when the current user is
	 * not a coach and has a coach with a non-null id. onFinish and onFailure both stop the refresh
	 * spinner, whether the load came from onCreate or from a pull.
	 */
	private void getLoadAction() {
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		if (!MyApp.getInstance().isCoach()) {
			if (userdata.getCoach() != null) {
				if (userdata.getCoach().getId() != null) {
					params.put("id", userdata.getCoach().getId());
				}
			}
		}
		UIDataProcess.reqData(LoadAction.class, params, null, new IResponseListener() {

			@Override
			public void onSuccess(Object cObject) {
				LoadAction data = (LoadAction) cObject;
				if (data != null) {
					if (data.getSuccess()) {
						list = data.getItems();
						// Refreshes the action list with the old indices first. Checking the first
						// new button in initSpinner1 then runs the tabs1 listener, which resets
						// whitch and whitchpart to 0 and rebuilds the part row.
						initList(whitch, whitchpart);
						initSpinner1(whitch);
						initSpinner2(whitch);
					} else {
						showToast("请求操作失败");
					}
				}
			}

			@Override
			public void onRuning(Object cObject2) {

			}

			@Override
			public void onReqStart() {

			}

			@Override
			public void onFinish() {
				swipeLayout.setRefreshing(false);
			}

			@Override
			public void onFailure(Object arg0) {
				swipeLayout.setRefreshing(false);
			}
		});
	}

	private void initSpinner1(int w) {
		tabs1.removeAllViews();
		// The value is 5dp in pixels, so each button is 25dp tall with 5dp margins on both sides.
		int p10 = MyUtils.dip2px(this, 5);
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, p10 * 5);
		lp.leftMargin = p10;
		lp.rightMargin = p10;
		int i = 0;
		for (LoadActionItem loadAction : list) {
			RadioButton rb = new RadioButton(this);
			rb.setText(loadAction.name);
			// The tag carries the category's index in list, which the listener reads back because
			// no view ids are assigned here.
			rb.setTag(i);
			rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			rb.setTextColor(getResources().getColorStateList(R.color.checked_color));
			rb.setBackgroundResource(R.drawable.btn_radio_blue);
			// setButtonDrawable(null) hides the radio circle. On KitKat and older, reflection also
			// clears the mButtonDrawable field declared on RadioButton's superclass; any failure
			// is only printed.
			rb.setButtonDrawable(null);
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				try {
					Field f = rb.getClass().getSuperclass().getDeclaredField("mButtonDrawable");
					f.setAccessible(true);
					f.set(rb, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			tabs1.addView(rb, lp);
			i++;
		}
		tabs1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
				// Switching category always restarts at its first part, since part indices belong
				// to one category.
				int j = (Integer) radioButton.getTag();
				whitch = j;
				whitchpart = 0;
				initSpinner2(whitch);
			}
		});

		// 默认选中
		RadioButton rb = (RadioButton) tabs1.getChildAt(0);
		if (rb != null) {
			rb.setChecked(true);
		}
	}

	private void initSpinner2(int w) {
		tabs2.removeAllViews();
		// An index past the end of list, for example when the list is empty, leaves the part row
		// empty and the action list unchanged.
		if (w >= list.size()) {
			return;
		}
		LoadActionItem loadAction = list.get(w);
		List<LoadActionItemParts> parts2 = loadAction.parts;
		// A category with null parts gets no buttons and no listener.
		if (parts2 == null) {
			return;
		}
		int i = 0;
		int p10 = MyUtils.dip2px(this, 5);
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, p10 * 5);
		lp.leftMargin = p10;
		lp.rightMargin = p10;
		for (LoadActionItemParts parts3 : parts2) {
			RadioButton rb = new RadioButton(this);
			rb.setText(parts3.name);
			rb.setTag(i);
			rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			rb.setTextColor(getResources().getColorStateList(R.color.checked_color));
			rb.setBackgroundResource(R.drawable.btn_radio_blue);
			rb.setButtonDrawable(null);
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				try {
					Field f = rb.getClass().getSuperclass().getDeclaredField("mButtonDrawable");
					f.setAccessible(true);
					f.set(rb, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			tabs2.addView(rb, lp);
			i++;
		}
		tabs2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
				int j = (Integer) radioButton.getTag();
				whitchpart = j;
				// Only the part index changes here; whitch still names the category chosen in
				// tabs1.
				initList(whitch, whitchpart);

			}
		});
		// 默认选中
		RadioButton rb = (RadioButton) tabs2.getChildAt(0);
		if (rb != null) {
			rb.setChecked(true);
		}
	}

	/**
	 * Finds list[w].parts[w1] and replaces the adapter contents with its actions. For example, w=1
	 * and w1=2 shows list.get(1).parts.get(2).actions. The adapter keeps its old rows when list is
	 * null, either index is out of range, the category's parts are null, or that part's actions
	 * are null.
	 */
	protected void initList(int w, int w1) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (i == w) {
					LoadActionItem loadAction = list.get(i);
					List<LoadActionItemParts> parts2 = loadAction.parts;
					if (parts2 != null) {
						for (int j = 0; j < parts2.size(); j++) {
							if (j == w1) {
								LoadActionItemParts trainingParts2 = parts2.get(j);
								if (trainingParts2.actions != null) {
									// addAll appends, so the clear is what turns this into a
									// replacement.
									adapter.clearAll();
									adapter.addAll(trainingParts2.actions);
								}
								return;
							}
						}
					} else {
						break;
					}
				}
			}
		}

	}

	private void initData() {
		adapter = new LvAdapter();
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getLoadAction();
			}
		});
		// The RecyclerView gets its own layout manager. The separate vertical one below is only
		// handed to the wrapper.
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		ExRcvAdapterWrapper adapterWrapper = new ExRcvAdapterWrapper(adapter, layoutManager);

		mRecyclerView.setAdapter(adapterWrapper);
		// Loads once on start; later loads come from pull-to-refresh.
		getLoadAction();
	}

	/**
	 * Only rows in adapter.list are read, which are the actions of the part now shown. An empty
	 * list returns silently, and rows with none checked show a toast.
	 */
	private void saveAction() {
		if (adapter.list.size() == 0) {
			return;
		}
		String jsons = "[";
		String flg = "";
		for (int i = 0; i < adapter.list.size(); i++) {
			LoadActionItemPartsActions item = adapter.list.get(i);
			if (item.isChecked) {
				// flg is empty before the first match and a comma after it. For example, checked
				// ids 3 and 7 give "[{actionId:3},{actionId:7}]", with unquoted keys.
				jsons += flg + "{actionId:" + item.id + "}";
				flg = ",";
			}
		}
		if ("[".equals(jsons)) {
			showToast("请选择运动项目");
			return;
		}
		jsons += "]";
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", courseId.toString());
		try {
			// UTF-8 is always supported in Java, so the catch is not expected to run. If it did,
			// the request would go out without jsons.
			params.put("jsons", URLEncoder.encode(jsons, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		UIDataProcess.reqData(SavePlan.class, params, null, new ResponseListener(AddFitnessProjectActivity.this) {

			@Override
			public void onSuccess(Object cObject) {
				SavePlan data = (SavePlan) cObject;
				if (data != null) {
					if (data.success) {
						showToast("添加成功");
						// Puts ifAdd on the launching intent and returns it as the result data
						// before closing.
						Intent intent = AddFitnessProjectActivity.this.getIntent();
						intent.putExtra("ifAdd", true);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						showToast("请求操作失败");
					}
				}
			}
		});
	}

	/**
	 * Backs the action list. Each row's checked state is stored on its item, so it survives view
	 * recycling and is what saveAction reads.
	 */
	private class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {
		// 数据源
		private List<LoadActionItemPartsActions> list = new ArrayList<LoadActionItemPartsActions>();

		@Override
		public LvAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.add_fitness_list_item, viewGroup, false);
			return new ViewHolder(v);
		}

		/**
		 * Appends to the current rows and redraws all of them.
		 */
		public void addAll(List<LoadActionItemPartsActions> list) {
			this.list.addAll(list);
			LvAdapter.this.notifyDataSetChanged();
		}

		public void clearAll() {
			list.clear();
			LvAdapter.this.notifyDataSetChanged();
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, int position) {
			final LoadActionItemPartsActions item = list.get(position);

			// The image address is a fixed base joined with item.image. Files are cached on disk,
			// and a placeholder is shown on error.
			Glide.with(getApplicationContext()).load("http://m45.example/picture/" + item.image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_placeholder)
					.into(holder.imageView1);
			holder.textView1.setText(item.name);
			holder.textView2.setText(item.descr);
			holder.checkBox1.setChecked(item.isChecked);
			// The new state is taken as the opposite of item.isChecked rather than read from the
			// view. It is written back to the item, and the rebind then shows that model state.
			holder.checkBox1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean ischecked = item.isChecked;
					if (ischecked) {
						holder.checkBox1.setChecked(false);
					} else {
						holder.checkBox1.setChecked(true);
					}
					item.isChecked = holder.checkBox1.isChecked();
					LvAdapter.this.notifyDataSetChanged();
				}
			});
			holder.imageView1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddFitnessProjectActivity.this, ActionDetailActivity.class);
					// Passes the whole item as the "data" extra, so the type must be one that
					// putExtra accepts, Serializable or Parcelable.
					intent.putExtra("data", item);
					startActivity(intent);
				}
			});
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			@ViewInject(id = R.id.checkBox1)
			CheckBox checkBox1;
			@ViewInject(id = R.id.imageView1)
			ImageView imageView1;
			@ViewInject(id = R.id.textView1)
			TextView textView1;
			@ViewInject(id = R.id.textView2)
			TextView textView2;

			public ViewHolder(View view) {
				super(view);
				// Fills the four annotated fields from this row's itemView, so onBindViewHolder
				// can use them.
				FinalActivity.initInjectedView(this, itemView);
			}

		}
	}
}
