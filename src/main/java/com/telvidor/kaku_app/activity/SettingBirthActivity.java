/*
 * Lets the user pick a birth date on three wheels (year, month, day) and saves it to the server.
 * initWheel sets the wheels to today and uses two change listeners to keep the day wheel's range
 * matched to the chosen month and year. saveBirthday reads the three wheels, sends the date, and
 * on success returns it to the caller under "birthday", the key SettingActivity reads.
 */
package com.telvidor.kaku_app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.SaveBirthday;
import com.jmvc.util.StrUtil;
import com.ixvovan.ecartoon.customview.wheel.AbNumericWheelAdapter;
import com.ixvovan.ecartoon.customview.wheel.AbOnWheelChangedListener;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;
import com.jmvc.util.DateUtil;
import com.jmvc.util.IResponseListener;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 出生日期修改界面
 *
 */
public class SettingBirthActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.wheelView_birthday1)
	private AbWheelView mWheelView1;
	@ViewInject(id = R.id.wheelView_birthday2)
	private AbWheelView mWheelView2;
	@ViewInject(id = R.id.wheelView_birthday3)
	private AbWheelView mWheelView3;
	@ViewInject(click="onClick",id=R.id.btn_settingBirth)
	private Button btn_save;
	
	/**
	 * Set in saveBirthday before the request and read in its success callback, so the value
	 * returned is the one that was sent.
	 */
	private String birthday;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_setting_birthday);
		FinalActivity.initInjectedView(this);
		setTitleText("出生日期");
		setLogo(R.drawable.button_selector_back);
		
		initWheel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_settingBirth:
			saveBirthday();
			break;

		default:
			break;
		}
	}
	
	private void initWheel() {
		mWheelView1.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelView2.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelView3.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		
		// The year wheel spans 1900 to 1900 + 200, and index i stands for year 1900 + i; for
		// example, year 1990 sits at index 90.
		int endYear = 200;
		// Months with 31 days and months with 30 days, stored as strings so they can be matched
		// against String.valueOf of a month number. February is the month that falls in neither
		// list.
		String[] months_big = new String[] { "1", "3", "5", "7", "8", "10","12" };  
	    String[] months_little = new String[] { "4", "6", "9", "11" }; 

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);   
		// Calendar.MONTH is zero-based, hence the +1; the month wheel subtracts 1 again to get its
		// index.
		int month = calendar.get(Calendar.MONTH)+1; 
		int day=calendar.get(Calendar.DAY_OF_MONTH);
		
		final List<String> list_big = Arrays.asList(months_big);
	    final List<String> list_little = Arrays.asList(months_little);
		
		mWheelView1.setAdapter(new AbNumericWheelAdapter(1900, 1900 + endYear));
		mWheelView1.setCyclic(true);
		mWheelView1.setCurrentItem(year - 1900);
		mWheelView1.setValueTextSize(32);
		mWheelView1.setLabelTextSize(30);
		mWheelView1.setLabelTextColor(Integer.MIN_VALUE);

		mWheelView2.setAdapter(new AbNumericWheelAdapter(1, 12));
		mWheelView2.setCyclic(true);
		mWheelView2.setCurrentItem(month - 1);
		mWheelView2.setValueTextSize(32);
		mWheelView2.setLabelTextSize(30);
		mWheelView2.setLabelTextColor(Integer.MIN_VALUE);

		// Sets the day range for the current month. For example, month 2 is in neither list, so
		// the day wheel gets 1 to 29 in a leap year and 1 to 28 otherwise.
		if (list_big.contains(String.valueOf(month))) {  
            mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 31));  
        } else if(list_little.contains(String.valueOf(month))) {  
        	mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 30));  
        } else { 
        	// 闰年
        	if (DateUtil.isLeapYear(year)) 
        		mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 29));  
        	else
        		mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 28));  
        }  
		
		mWheelView3.setCyclic(true);
		mWheelView3.setCurrentItem(day - 1);
		mWheelView3.setValueTextSize(32);
		mWheelView3.setLabelTextSize(30);
		mWheelView3.setLabelTextColor(Integer.MIN_VALUE);

		//滚动监听器  
		AbOnWheelChangedListener wheelListener_year = new AbOnWheelChangedListener(){  
		    @Override  
		    public void onChanged(AbWheelView wheel, int oldValue, int newValue) {  
		        // A year change matters only for February, but the day range is rebuilt with the
		        // same month rule used at start-up. The month index is read first and set back
		        // afterwards, so the month wheel stays where it was.
		        int year_num = newValue + 1900;  
		        int mDIndex = mWheelView2.getCurrentItem();
		        
		        if (list_big.contains(String.valueOf(mWheelView2.getCurrentItem()+ 1))) {  
		            mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 31));  
		        } else if (list_little.  
		                contains(String.valueOf(mWheelView2.getCurrentItem() + 1))) {  
		            mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 30));  
		        } else {  
		            // 闰年  
		            if (DateUtil.isLeapYear(year_num))  
		                mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 29));  
		            else  
		                mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 28));  
		        }  
		        mWheelView2.setCurrentItem(mDIndex);  
		    }  
		};  
		 
		/**   
	     * 月份滚动监听器   
	     */
		AbOnWheelChangedListener wheelListener_month = new AbOnWheelChangedListener(){  
		    @Override  
		    public void onChanged(AbWheelView wheel, int oldValue, int newValue) {  
		        // Wheel index 0 is month 1. The day wheel is refilled for the new month and reset
		        // to its first item, so a day such as 31 cannot stay selected in a 30-day month.
		        int month_num = newValue + 1;  
		        // 判断大小月及是否闰年,用来确定"日"的数据   
		        if (list_big.contains(String.valueOf(month_num))) {  
		            mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 31));  
		        } else if (list_little.contains(String.valueOf(month_num))) {  
		            mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 30));  
		        } else {  
		            int year_num = mWheelView1.getCurrentItem() + 1900;
		            if (DateUtil.isLeapYear(year_num))  
		                mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 29));  
		            else  
		                mWheelView3.setAdapter(new AbNumericWheelAdapter(1, 28));  
		        }  
		  
		        mWheelView3.setCurrentItem(0);  
		    }  
		};  
		
		mWheelView1.addChangingListener(wheelListener_year);
		mWheelView2.addChangingListener(wheelListener_month);
	}
	
	
	private void saveBirthday() {
		int indexYear = mWheelView1.getCurrentItem();
		// Each part is the adapter's item text at the current index. The three parts are joined as
		// year-month-day and passed through StrUtil.dateTimeFormat.
		String year = mWheelView1.getAdapter().getItem(indexYear);
		int indexMonth = mWheelView2.getCurrentItem();
		String month = mWheelView2.getAdapter().getItem(indexMonth);
		int indexDay = mWheelView3.getCurrentItem();
		String day = mWheelView3.getAdapter().getItem(indexDay);
		birthday = StrUtil.dateTimeFormat(year+"-"+month+"-"+day);
		
		LoginBean userdata = getMyApplication().getUserData();
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The uuid parameter is taken from the login bean's message field, as on the area screen.
		params.put("uuid", userdata.getMessage());
		params.put("birthday", birthday);
		
		// The progress dialog spans the request. Only a response with success set returns the date
		// and closes the screen; otherwise the server's message or a fixed error text is toasted.
		UIDataProcess.reqData(SaveBirthday.class, params, null, new IResponseListener() {
			
			@Override
			public void onSuccess(Object arg0) {
				SaveBirthday fm = (SaveBirthday) arg0;
				if (fm != null) {
					if (fm.getSuccess()) {
						showToast("保存成功！");
						
						Intent i = new Intent();
						i.putExtra("birthday",birthday);
						setResult(Activity.RESULT_OK,i);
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
