/*
 * Lets the user pick a province, city and county from three cascading spinners filled by AreaUtil,
 * then saves the choice to the server. Each spinner carries its level (0, 1 or 2) as its tag.
 * Choosing a province rebuilds the city and county lists, and choosing a city rebuilds the county
 * list. Saving sends the three selected names with the user's uuid. On success the names come back
 * to the caller as RESULT_OK extras and the screen finishes.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveArea;
import com.ixvovan.ecartoon.utils.AreaUtil;
import com.jmvc.util.IResponseListener;

import java.util.HashMap;
import java.util.List;

public class SettingAreaActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.sheng) Spinner sheng;
    @Bind(R.id.shi) Spinner shi;
    @Bind(R.id.xian) Spinner xian;
    @Bind(R.id.btn_settingArea) Button btn_save;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_area);
        ButterKnife.bind(this);
        setTitle("地区");
        // Starting lists: every province, the cities under id "1" and the counties under id "35";
        // later selections rebuild the lower lists from what is actually chosen.
        initSpinner(sheng, null, 0);
        initSpinner(shi, "1", 1);
        initSpinner(xian, "35", 2);
    }

    @OnClick(R.id.btn_settingArea) @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_settingArea:
                save();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the list for the given level (0 provinces, 1 cities of id, otherwise counties of id),
     * shows each Item by its name, and installs a listener that cascades changes downward. Calling
     * it again on the same spinner replaces its adapter, tag and listener.
     */
    private void initSpinner(Spinner spinner, final String id, final int type) {
        final AreaUtil util = new AreaUtil(this);
        List<AreaUtil.Item> lst;
        if (type == 0) {
            lst = util.getprovinceList();
        } else if (type == 1) {
            lst = util.getCityList(id);
        } else {
            lst = util.getCountyList(id);
        }

        // Both view methods reuse convertView when one is passed in and inflate the platform
        // spinner layouts only otherwise.
        final ArrayAdapter<AreaUtil.Item> adapter = new ArrayAdapter<AreaUtil.Item>(this, android.R.layout.simple_spinner_item, lst) {
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(android.R.layout.simple_spinner_item, null);
                }
                TextView item = (TextView) convertView;
                item.setText(getItem(position).name);
                return convertView;
            }

            @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(android.R.layout.simple_spinner_dropdown_item, null);
                }
                TextView item = (TextView) convertView;
                item.setText(getItem(position).name);
                return convertView;
            }
        };
        spinner.setAdapter(adapter);
        // The level stored here is read back from the tag in onItemSelected.
        spinner.setTag(type);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // This local shadows the captured parameter but holds the same level, taken from
                // the tag.
                int type = (Integer) parent.getTag();
                if (type == 0) {
                    // The county list is built from the first city of the new province, matching
                    // the city spinner's default first position.
                    initSpinner(shi, adapter.getItem(pos).id, 1);
                    List<AreaUtil.Item> tmpCity = util.getCityList(adapter.getItem(pos).id);
                    String cityId = tmpCity.get(0).id;
                    initSpinner(xian, cityId, 2);
                } else if (type == 1) {
                    // A city change only rebuilds counties; a county change (level 2) cascades
                    // nothing.
                    initSpinner(xian, adapter.getItem(pos).id, 2);
                }
                parent.setVisibility(View.VISIBLE);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
                showToast("NONE");
                parent.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reads the name of each spinner's current selection, so each of the three spinners needs a
     * selected item. The names are final so the callback can return them.
     */
    private void save() {
        final String provinceName = ((AreaUtil.Item) sheng.getSelectedItem()).name;//省份名称
        final String cityName = ((AreaUtil.Item) shi.getSelectedItem()).name;//城市名称
        final String countyName = ((AreaUtil.Item) xian.getSelectedItem()).name;//县城名称
        LoginBean userdata = getMyApplication().getUserData();
        HashMap<String, Object> map = new HashMap<>();
        map.put("uuid", userdata.getMessage());
        map.put("province", provinceName);
        map.put("city", cityName);
        map.put("county", countyName);
        // On success the caller receives province, city and county extras with RESULT_OK. A false
        // success flag shows the server message, and a null result shows a generic failure toast.
        UIDataProcess.reqData(SaveArea.class, map, null, new IResponseListener() {
            @Override public void onSuccess(Object result) {
                SaveArea fm = (SaveArea) result;
                if (fm != null) {
                    if (fm.getSuccess()) {
                        showToast("保存成功！");
                        Intent data = new Intent();
                        data.putExtra("province", provinceName);
                        data.putExtra("city", cityName);
                        data.putExtra("county", countyName);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        showToast(fm.getMessage());
                    }
                } else {
                    showToast("获取数据失败");
                }
            }

            @Override public void onRuning(Object result) {

            }

            @Override public void onReqStart() {
                showProgressDialog();
            }

            @Override public void onFinish() {
                removeProgressDialog();
            }

            @Override public void onFailure(Object result) {
                showToast("请检查网络");
            }

        });
    }
}
