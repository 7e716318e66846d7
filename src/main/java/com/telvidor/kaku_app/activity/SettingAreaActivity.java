/*
 * Lets the user pick a province, city and county from three linked spinners and saves the choice
 * to the server. Each spinner is filled by initSpinner from AreaUtil lists, and choosing an entry
 * in a higher spinner rebuilds the ones below it. On a successful save, the plain names are
 * returned to the caller under "province", "city" and "county", which are the keys SettingActivity
 * reads.
 */
package com.telvidor.kaku_app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveArea;
import com.telvidor.kaku_app.util.AreaUtil;
import com.ixvovan.ecartoon.utils.AreaUtil.Item;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 地区设置界面
 *
 */
public class SettingAreaActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.sheng)
	private Spinner sheng;
	@ViewInject(id = R.id.shi)
	private Spinner shi;
	@ViewInject(id = R.id.xian)
	private Spinner xian;
	@ViewInject(click = "onClick", id = R.id.btn_settingArea)
	private Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_setting_area);
		FinalActivity.initInjectedView(this);
		setTitleText("地区");
		setLogo(R.drawable.button_selector_back);
		
		// The city and county spinners start from fixed parent ids. They are rebuilt once the
		// province spinner reports its selection.
		initSpinner(sheng, null, 0);
		
		initSpinner(shi, "1", 1);
		
		initSpinner(xian, "35", 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_settingArea:// 修改地区
			save();
			break;

		default:
			break;
		}
	}

	/**
	 * type selects the level: 0 loads provinces, 1 loads the cities under id, and any other value
	 * loads the counties under id. The type is stored as the spinner's tag so the shared listener
	 * can tell which level fired.
	 */
	private void initSpinner(Spinner spinner, String id, int type) {
		List<Item> list = null;
		if (type == 0) {
			list = AreaUtil.getprovinceList();
		} else if (type == 1) {
			list = AreaUtil.getCityList(id);
		} else {
			list = AreaUtil.getCountyList(id);
		}

		// Both views show Item.name instead of the item's toString, reusing convertView when one
		// is passed.
		final ArrayAdapter<Item> adapter = new ArrayAdapter<Item>(this,
				android.R.layout.simple_spinner_item, list) {
			public View getView(int position, View convertView,
					ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							android.R.layout.simple_spinner_item, null);
				}
				((TextView) convertView).setText(getItem(position).name);
				return convertView;
			};

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater()
							.inflate(
									android.R.layout.simple_spinner_dropdown_item,
									null);
				}
				((TextView) convertView)
						.setText(getItem(position).name);
				return convertView;
			};
		};
		spinner.setAdapter(adapter);
		spinner.setTag(type);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				int type = (Integer) arg0.getTag();
				// 将选择的省份与城市进行对应
				if (type == 0) {
					initSpinner(shi, adapter.getItem(arg2).id, 1);
					String id = AreaUtil
							.getCityList(adapter.getItem(arg2).id).get(0).id;
					initSpinner(xian, id, 2);

				} else if (type == 1) {
					initSpinner(xian, adapter.getItem(arg2).id, 2);
				}
				arg0.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				showToastInThread("NONE");
				arg0.setVisibility(View.VISIBLE);
			}
		});
	}

	private void save() {
		// Each spinner needs a selection here, because the selected Item is cast and read
		// directly.
		final String p = ((Item) sheng.getSelectedItem()).name;
		final String c = ((Item) shi.getSelectedItem()).name;
		final String x = ((Item) xian.getSelectedItem()).name;
		
		LoginBean userdata = getMyApplication().getUserData();
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		// Names are sent URL-encoded as UTF-8, while the unencoded names are kept for the result
		// Intent.
		try {
			params.put("province", URLEncoder.encode(p,"utf-8"));
			params.put("city", URLEncoder.encode(c, "utf-8"));
			params.put("county", URLEncoder.encode(x,"utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// onReqStart and onFinish bracket the request with the progress dialog. The screen closes
		// only when the response reports success; otherwise the server's message or a fixed error
		// text is toasted.
		UIDataProcess.reqData(SaveArea.class, params, null, new IResponseListener() {
			
			@Override
			public void onSuccess(Object arg0) {
				SaveArea fm = (SaveArea) arg0;
				if (fm != null) {
					if (fm.getSuccess()) {
						showToast("保存成功！");
						
						Intent data = new Intent();
						data.putExtra("province", p);
						data.putExtra("city", c);
						data.putExtra("county", x);
						
						setResult(Activity.RESULT_OK,data);
						finish();
					} else {
						showToast(fm.getMessage());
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
				showToast("请检查网络");
			}
		});
	}
}
