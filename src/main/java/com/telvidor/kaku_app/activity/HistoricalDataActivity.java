/*
 * Shows a time chart of one body measurement over a chosen date range. The user picks the
 * measurement with three tabs (btnClick2 sets datatype for labels and datafield for the value
 * column), picks start and end dates through two wheel dialogs, and, when the role is coach, a
 * member through MemberListActivity. Pressing the right-hand button calls getData, which checks
 * the dates and requests ChartData; its success callback stores the items in dataitems and calls
 * initXYLineChart, which turns them into a single TimeSeries and replaces the chart view.
 * findMememberItem holds the picked member until the next request.
 */
package com.telvidor.kaku_app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.ChartData;
import com.telvidor.kaku_app.bean.ChartDataItem;
import com.ixvovan.ecartoon.bean.FindMememberItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.chart.ChartFactory;
import com.telvidor.kaku_app.chart.PointStyle;
import com.telvidor.kaku_app.chart.TimeSeries;
import com.telvidor.kaku_app.chart.XYMultipleSeriesDataset;
import com.telvidor.kaku_app.chart.XYMultipleSeriesRenderer;
import com.telvidor.kaku_app.chart.XYSeriesRenderer;
import com.ixvovan.ecartoon.utils.AbDateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

@SuppressLint("SimpleDateFormat") public class HistoricalDataActivity extends BaseActivity{	
	@ViewInject(id=R.id.chart) private LinearLayout chartc;
	/**
	 * Defaults match the first tab: datatype is the series title and Y-axis label, and datafield
	 * names the ChartDataItem field read by reflection in initXYLineChart.
	 */
	protected String datatype = "体重";
	protected String datafield = "weight";
	@ViewInject(click="btnClick2", id=R.id.tv_check1) private TextView tv_check1;
	@ViewInject(click="btnClick2", id=R.id.tv_check2) private TextView tv_check2;
	@ViewInject(click="btnClick2", id=R.id.tv_check3) private TextView tv_check3;
	@ViewInject(id = R.id.iv_check1) private ImageView iv_check1;
	@ViewInject(id = R.id.iv_check2) private ImageView iv_check2;
	@ViewInject(id = R.id.iv_check3) private ImageView iv_check3;
	@ViewInject(id = R.id.tx1) private TextView tx1;
	@ViewInject(id = R.id.tx2) private TextView tx2;
	@ViewInject(id = R.id.layout_time1) private LinearLayout layout_time1;
	@ViewInject(id = R.id.layout_time2) private LinearLayout layout_time2;
	private View mTimeView1;
	private View mTimeView2;
	@ViewInject(click="btnClick2", id=R.id.huiyuan) private TextView huiyuan;
	@ViewInject(id = R.id.huiyuanc) private LinearLayout huiyuanc;
	private FindMememberItem findMememberItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	
		initActionBar();
		setAbContentView(R.layout.activity_historical_data);
		// Each date field gets its own wheel view, so the two dialogs keep separate selections;
		// they are inflated here and passed with tx1 and tx2 to initWheelDate below.
		mTimeView1 = mInflater.inflate(R.layout.wheel_choose_three, null);
		mTimeView2 = mInflater.inflate(R.layout.wheel_choose_three, null);
		FinalActivity.initInjectedView(this);	
		setTitleText("历史数据");
		setLogo(R.drawable.button_selector_back);
		
		addRightTextView(R.drawable.btn_buy, "确定").setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						getData();
					}
				});
		//initialize inputTime
		initWheelDate(mTimeView1,tx1);
		initWheelDate(mTimeView2,tx2);
		layout_time1.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// getData later reads the chosen dates back as the text of tx1 and tx2.
				showDialog(1, mTimeView1,40);
			}
		});       
		layout_time2.setOnClickListener(new OnClickListener() {    
		    @Override
		    public void onClick(View v) {        
		    	showDialog(1, mTimeView2,40);    
		    } 
		});   
		// The member picker row is shown only when the app reports a coach login.
		if(MyApp.getInstance().isCoach()){
			huiyuanc.setVisibility(View.VISIBLE);
		}else{
			huiyuanc.setVisibility(View.GONE);
		}
	}
	/**
	 * Each tab sets the label and field pair together and moves the underline image to its own
	 * indicator while clearing the other two. The chart is not redrawn here, only on the next
	 * press of the confirm button.
	 */
	public void btnClick2(View v){
		switch (v.getId()) {
		case R.id.tv_check1:
			datatype = "体重";
			datafield = "weight";
			iv_check1.setBackgroundResource(R.drawable.bottom_line);
			iv_check2.setBackgroundResource(R.color.transparent);
			iv_check3.setBackgroundResource(R.color.transparent);
			break;
		case R.id.tv_check2:
			datatype = "腰围";
			datafield = "waist";
			iv_check2.setBackgroundResource(R.drawable.bottom_line);
			iv_check1.setBackgroundResource(R.color.transparent);
			iv_check3.setBackgroundResource(R.color.transparent);
			break;
		case R.id.tv_check3:
			datatype = "臀围";
			datafield = "hip";
			iv_check3.setBackgroundResource(R.drawable.bottom_line);
			iv_check1.setBackgroundResource(R.color.transparent);
			iv_check2.setBackgroundResource(R.color.transparent);
			break;
		case R.id.huiyuan:
			Intent intent = new Intent(this,MemberListActivity.class);
			// Request code 22 is matched in onActivityResult to read the picked member.
			startActivityForResult(intent, 22);
			break;
		default:
			break;
		}
	}	
	private void getData(){
		final LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String,Object>();
		params.put("uuid", userdata.getMessage());
		String st = tx1.getText().toString();
		String et = tx2.getText().toString();
		if(MyApp.getInstance().role==1){//教练角色时获取所选会员id
			// A coach who has not picked a member gets their own id.
			if(findMememberItem==null){
				params.put("id", userdata.getId());
			}else{
				params.put("id", findMememberItem.getId());
			}
		}else{//会员角色时获取自己id
			params.put("id", userdata.getId());
		}
		
		// Empty date text blocks the request; the end date is checked only once a start date is
		// present, so at most one toast shows.
		if("".equals(st)){
			showToastInThread("请选择开始时间"); 
		}else if("".equals(et)){
			showToastInThread("请选择结束时间"); 
		}else{			
			params.put("startDate", st);
			params.put("endDate", et);
			
			// A reply with its success flag false shows the server's message and leaves the
			// previous chart in place.
			UIDataProcess.reqData(ChartData.class, params,null, new ResponseListener(this){
				@Override
				public void onSuccess(Object result) {
					ChartData data = (ChartData)result;
					if(data!=null){
						if(data.getSuccess()){
							dataitems = data.items;
							initXYLineChart();
						}else{
							showToast(data.message);
						}
					}
				}
			});
		}
		
	} 
	/**
	 * Items of the last successful reply, read by initXYLineChart.
	 */
	protected List<ChartDataItem> dataitems;
	
	/**
	 * Linear scan seeded with the first element, so the array must hold at least one value;
	 * initXYLineChart ensures this by returning early on an empty list.
	 */
	private double getMin(double[] d){
	    double min = d[0];  
	    for (int i = 0; i < d.length; i++)  
	    {  
	      if (d[i] < min)   
	       min = d[i];  
	    }
	    return min;
	}
	private double getMax(double[] d){
		double max = d[0];  
	    for (int i = 0; i < d.length; i++)  
	    {  
	      if (d[i] > max)   
	       max = d[i];  
	    }
	    return max;
	}
	/**
	 * Builds one series from dataitems: each item's doneDate string becomes an X date and the
	 * field named by datafield becomes the Y value. The axes are padded around the data, the
	 * renderer is styled, and the resulting time chart replaces whatever chartc held.
	 */
	private void initXYLineChart() {
		// Returning here also keeps getMin, getMax and the X-axis bounds from indexing an empty
		// array.
		if(dataitems==null||dataitems.size()==0){
			showToastInThread("没有数据");
			return;
		}
        String[] titles = new String[] { datatype};//每条线的标题
        
        List<Date[]> times = new ArrayList<Date[]>();//:每条线x坐标点[xxxxx][xxxx][xxxx]
        List<double[]> values = new ArrayList<double[]>();//:每条线y坐标点[yyyyy][yyyy][yyy]
        List<int[]> colors = new ArrayList<int[]>();//:每条线颜色[red][green][yellow]
        List<PointStyle[]> lstyles = new ArrayList<PointStyle[]>();//点的样式
        
        int size = dataitems.size();
        Date[] dates = new Date[size];
        double[] vs = new double[size];
        int[] cs = new int[size];
        
		for(int i=0;i<size;i++){
			ChartDataItem item= dataitems.get(i);
			dates[i] = AbDateUtil.getDateByStr2(item.doneDate);;
			try {
				// In this case the Y value is the 1-based position, so three items plot as 1, 2
				// and 3.
				if("times".equals(datafield)){//次数排序产生虚拟数量
					vs[i] = i+1;
				}else{
					// Reads the field by its name and casts it to Integer. If the lookup or access
					// throws, the exception is printed and vs[i] keeps its default of 0, so the
					// point still plots at zero.
					vs[i] = (Integer)ChartDataItem.class.getDeclaredField(datafield).get(item);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			cs[i] = Color.CYAN;
		}		
        times.add(dates);values.add(vs);colors.add(cs);
		
        int[] mSeriescolors = new int[] { Color.rgb(153, 204, 0) };
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // One color means one series renderer and, below, one dataset series; titles, times and
        // values each hold exactly one entry to match.
        int length = mSeriescolors.length;    
        for (int i = 0; i < length; i++) {    
            XYSeriesRenderer r = new XYSeriesRenderer();   

            r.setColor(mSeriescolors[i]);    
            r.setFillPoints(true);
            r.setPointStyle(PointStyle.CIRCLE);    
            r.setLineWidth(1);    
            r.setChartValuesTextSize(16);
            renderer.addSeriesRenderer(r);
        }

        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(25);
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(15);
        renderer.setChartTitle("线图");
        renderer.setXTitle("日期");
        renderer.setYTitle(datatype);
        
        // Pads the X range by one week each way: 86400000*7 is 604,800,000 ms, which fits in an
        // int. The first and last items set the bounds, so the padding frames the whole series
        // only when items arrive in date order.
        renderer.setXAxisMin(times.get(0)[0].getTime()-86400000*7);
        renderer.setXAxisMax(times.get(0)[size-1].getTime()+86400000*7);
        
        // Pads Y by 5 units each way: values from 60 to 72 give an axis from 55 to 77.
        renderer.setYAxisMin(getMin(values.get(0))-5);
        renderer.setYAxisMax(getMax(values.get(0))+5);        
        
        renderer.setAxesColor(Color.rgb(51, 181, 229));
        renderer.setXLabelsColor(Color.rgb(51, 181, 229));
        renderer.setYLabelsColor(0, Color.rgb(51, 181, 229));
        renderer.setLabelsColor(Color.GRAY);
        renderer.setTextTypeface("sans_serif", Typeface.BOLD); 
        renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
        renderer.setXLabels(5);
		renderer.setYLabels(10);
		renderer.setDisplayChartValues(true);
        renderer.setXLabelsAlign(Align.CENTER);
        renderer.setYLabelsAlign(Align.LEFT);
        renderer.setPanEnabled(true, true);
        renderer.setZoomEnabled(true);
        renderer.setZoomButtonsVisible(true);
        renderer.setZoomRate(1.1f);
        renderer.setBarSpacing(0.5);
        renderer.setBackgroundColor(Color.argb(100, 52, 182, 232));
        renderer.setShowGrid(true);
        renderer.setDisplayValue0(true);
        
        /* 实例化一个XYMultipleSeriesDataset */  
        XYMultipleSeriesDataset mXYMultipleSeriesDataset = new XYMultipleSeriesDataset();
        for (int i = 0; i < length; i++) {    
            TimeSeries series = new TimeSeries(titles[i]);
            Date[] d = times.get(i);
            double[] v = values.get(i);
            int[] seriesColors = colors.get(i);
            /* 将添加的数据添加到series对象中 */   
            int seriesLength = v.length;
            for (int k = 0; k < seriesLength; k++) {
                series.add(d[k], v[k]);
            }    
            mXYMultipleSeriesDataset.addSeries(series);
        }    
            
        // The white background set next replaces the translucent color set earlier, and the
        // margins are whitened to match.
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.rgb(255, 255, 255));
        renderer.setMarginsColor(Color.rgb(255, 255, 255));
        // Date pattern the time chart uses for its X-axis labels.
        String dateFormat = "MM/dd/yyyy";
        // 利用ChartFactory.getTimeChartView方法画出曲线
        View chart = ChartFactory.getTimeChartView(this, mXYMultipleSeriesDataset, renderer, dateFormat);
        // Clearing first makes each confirm press replace the previous chart instead of adding
        // another beside it.
        chartc.removeAllViews();
        chartc.addView(chart);
	}

	@SuppressLint("SimpleDateFormat")
	public void returnPickUpUser(Serializable obj){
		findMememberItem = (FindMememberItem)obj;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// The member list returns the id as a string extra, and Integer.parseInt throws if it is
		// missing or not numeric. The picked name is also shown on the picker label.
		if (resultCode == RESULT_OK && requestCode==22) {				
			com.ixvovan.ecartoon.bean.FindMememberItem fmi = new com.ixvovan.ecartoon.bean.FindMememberItem(); 
			fmi.setId(Integer.parseInt(data.getStringExtra("id")));
			fmi.setName(data.getStringExtra("name"));
			findMememberItem = fmi;
			huiyuan.setText(data.getStringExtra("name"));   
		}
	}
}
