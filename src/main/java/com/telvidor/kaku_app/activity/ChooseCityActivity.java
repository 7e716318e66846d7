/*
 * Lets the user pick a city, showing the stored current city, the city from the app's location
 * fix, and a grid of city names fetched from the server. Tapping any of these stores that name
 * through MyApp.setNowCity, returns RESULT_OK and closes the screen, so the caller can reread the
 * current city. onCreate creates and attaches the adapter before getData runs, because the
 * response callback appends straight into it.
 */
package com.telvidor.kaku_app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.ChangeCity;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ChooseCityActivity extends BaseActivity {

	@ViewInject(click = "btnClick", id = R.id.tv_nowcity)
	private TextView tv_nowcity;
	@ViewInject(click = "btnClick", id = R.id.tv_city)
	private TextView tv_city;
	@ViewInject(id = R.id.gv)
	private GridView gv;

	public void btnClick(View view) {

		switch (view.getId()) {
		case R.id.tv_nowcity:
			// An empty label still returns RESULT_OK, but the stored city is left unchanged.
			if (!TextUtils.isEmpty(tv_nowcity.getText().toString()))
				MyApp.getInstance().setNowCity(tv_nowcity.getText().toString());
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.tv_city:
			if (!TextUtils.isEmpty(tv_city.getText().toString()))
				MyApp.getInstance().setNowCity(tv_city.getText().toString());
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_city);
		// Binds the @ViewInject fields and their btnClick handlers; it needs the layout set just
		// above and must run before the fields are read below.
		FinalActivity.initInjectedView(this);
		setLogo(R.drawable.button_selector_back);
		// With no location fix, tv_city keeps whatever text the layout gives it.
		if (MyApp.getInstance().mLocation != null) {
			String locCity = MyApp.getInstance().mLocation.getCity();
			tv_city.setText(locCity);
		}
		setTitleText("选择城市");
		tv_nowcity.setText(MyApp.getInstance().getNowCity());
		adapter = new GvAdapter();
		gv.setAdapter(adapter);
		getData();
	}

	private GvAdapter adapter;

	private class GvAdapter extends BaseAdapter {

		public List<ChangeCity.CityItem> list = new ArrayList<ChangeCity.CityItem>();

		public void addAll(List<ChangeCity.CityItem> o) {
			list.addAll(o);
			notifyDataSetChanged();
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
			return position;
		}

		public void clear() {
			list.clear();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled; the ViewHolder cached in the tag saves a findViewById on each
			// bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_city, null, false);
				holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ChangeCity.CityItem item = list.get(position);
			holder.tv_city.setText(item.cityname);
			// The listener is reset on every bind so a recycled row selects the city at its
			// current position, not the one it first showed.
			holder.tv_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApp.getInstance().setNowCity(item.cityname);
					setResult(RESULT_OK);
					finish();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView tv_city;
		}

	}

	private void getData() {
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The server receives the logged-in user's getMessage() value under the key uuid.
		params.put("uuid", userdata.getMessage());
		UIDataProcess.reqData(ChangeCity.class, params, null, new IResponseListener() {
			@Override
			public void onSuccess(Object result) {
				ChangeCity data = (ChangeCity) result;
				// Only a successful reply with at least one item adds to the grid; a failure or
				// empty list leaves it unchanged.
				if (data.success) {
					if (data.items != null && data.items.size() > 0) {
						adapter.addAll(data.items);
					}
				}
			}

			@Override
			public void onRuning(Object value) {
			}

			@Override
			public void onReqStart() {
				// The dialog shown here is removed in onFinish.
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(Object value) {
			}
		});
	}
}
