/*
 * Fetches exercise or body-measurement records for one chart and draws them as a date-based line
 * chart inside the layout chart01. onCreate reads the intent extras and turns the target and
 * category codes into a y-axis label (datatype) and the name of a ChartDataItem field (datafield).
 * It then calls getCharData, whose success callback stores the returned items in dataitems and
 * calls initXYLineChart2. That method reads the named field from each item by reflection and plots
 * one series. initXYLineChart plots four series (weight, hip, fat, waist) from the same dataitems,
 * and its y range is shared across all four measures.
 */
package com.telvidor.kaku_app.activity;

import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.ActiveChart;
import com.telvidor.kaku_app.bean.ChartDataItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.chart.ChartFactory;
import com.telvidor.kaku_app.chart.PointStyle;
import com.telvidor.kaku_app.chart.TimeSeries;
import com.telvidor.kaku_app.chart.XYMultipleSeriesDataset;
import com.telvidor.kaku_app.chart.XYMultipleSeriesRenderer;
import com.telvidor.kaku_app.chart.XYSeriesRenderer;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.jmvc.util.IResponseListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChartActivity extends BaseActivity {
	/**
	 * Chart id from the intent, -1 when the extra is absent; it is sent unchanged as the "id"
	 * request parameter.
	 */
	private int id;
	private String type;
	private String target;
	private String category;
	/**
	 * Null until the getCharData success callback assigns the server's items; both chart builders
	 * read it.
	 */
	protected List<ChartDataItem> dataitems;
	private String name;
	/**
	 * Legend and y-axis title for the single-series chart; stays null when target and category
	 * match no branch in onCreate.
	 */
	private String datatype;
	/**
	 * Name of a ChartDataItem field read by reflection in initXYLineChart2; null when no branch
	 * matches, and each point then plots as 0.0.
	 */
	private String datafield;
	/**
	 * One day in milliseconds, 86,400,000, which still fits the int arithmetic; it pads the x axis
	 * by a week on each side.
	 */
	private final static long DAY = 24 * 3600 * 1000;
	private final static long HOUR = 3600 * 1000;
	private final static int HOURS = 24;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_chart);

		setLogo(R.drawable.button_selector_back);
		id = getIntent().getIntExtra("id", -1);// 获取要显示的图表

		type = getIntent().getStringExtra("type");
		target = getIntent().getStringExtra("target");
		category = getIntent().getStringExtra("category");
		name = getIntent().getStringExtra("name");
		setTitleText(name);
		// Target picks the label and category picks the field, so both extras must agree, e.g.
		// target "C" with category "E" gives the field "times".
		if ("A".equals(target)) {
			datatype = "体重";
			datafield = "weight";
		} else if ("B".equals(target)) {
			datatype = "运动量";
			if ("G".equals(category)) {
				datafield = "actionQuan";
			} else if ("H".equals(category)) {
				datafield = "strength";
			}
		} else if ("C".equals(target)) {
			if ("D".equals(category) || "F".equals(category)) {
				datatype = "运动次数";
				datafield = "time";
			} else if ("E".equals(category)) {
				datatype = "时间(分钟)";
				datafield = "times";
			}
		}
		// Must run after datatype and datafield are set, because the success callback draws the
		// chart from them.
		getCharData();
	}

	/**
	 * Smallest value by linear scan seeded with ss[0], so the array must be non-empty;
	 * initXYLineChart2 ensures this by returning early when dataitems is empty.
	 */
	private double getMin(double[] ss) {
		double ret = ss[0];
		for (int i = 0; i < ss.length; i++) {
			if (ss[i] < ret) {
				ret = ss[i];
			}
		}
		return ret;
	}

	/**
	 * Largest value by the same scan as getMin, seeded with ss[0], so the array must also be
	 * non-empty.
	 */
	private double getMax(double[] ss) {
		double ret = ss[0];
		for (int i = 0; i < ss.length; i++) {
			if (ss[i] > ret) {
				ret = ss[i];
			}
		}
		return ret;
	}

	/**
	 * Smallest value across all four measures, so the four lines share one y range. Example: items
	 * {fat 20, hip 95, waist 80, weight 70} and {fat 18, hip 96, waist 78, weight 69} give 18.
	 */
	private double getMin(List<ChartDataItem> dataitems2) {
		double min1 = dataitems2.get(0).fat;
		double min2 = dataitems2.get(0).hip;
		double min3 = dataitems2.get(0).waist;
		double min4 = dataitems2.get(0).weight;
		for (ChartDataItem item : dataitems2) {
			if (item.fat < min1) {
				min1 = item.fat;
			}
			if (item.hip < min2) {
				min2 = item.hip;
			}
			if (item.waist < min3) {
				min3 = item.waist;
			}
			if (item.weight < min4) {
				min4 = item.weight;
			}
		}
		double ret = min1;
		if (ret > min2) {
			ret = min2;
		}
		if (ret > min3) {
			ret = min3;
		}
		if (ret > min4) {
			ret = min4;
		}
		return ret;
	}

	/**
	 * Largest value across all four measures, using the same scan as getMin; the two sample items
	 * above give 96.
	 */
	private double getMax(List<ChartDataItem> dataitems2) {
		double min1 = dataitems2.get(0).fat;
		double min2 = dataitems2.get(0).hip;
		double min3 = dataitems2.get(0).waist;
		double min4 = dataitems2.get(0).weight;
		for (ChartDataItem item : dataitems2) {
			if (item.fat > min1) {
				min1 = item.fat;
			}
			if (item.hip > min2) {
				min2 = item.hip;
			}
			if (item.waist > min3) {
				min3 = item.waist;
			}
			if (item.weight > min4) {
				min4 = item.weight;
			}
		}
		double ret = min1;
		if (ret < min2) {
			ret = min2;
		}
		if (ret < min3) {
			ret = min3;
		}
		if (ret < min4) {
			ret = min4;
		}
		return ret;
	}

	/**
	 * Builds a four-line chart where every line uses the one date array d1. Entry i of titles,
	 * values and seriescolors describes the same line.
	 */
	private void initXYLineChart() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.chart01);
		// The early return guards x.get(0)[0], x.get(0)[size - 1] and the list getMin/getMax,
		// which all need at least one item; on empty data the layout keeps whatever it showed
		// before.
		if (dataitems == null || dataitems.size() == 0) {
			showToastInThread("没有数据");
			return;
		}
		String[] titles = new String[] { "体重", "臀围", "体脂率", "腰围" };
		List<Date[]> x = new ArrayList<Date[]>();
		List<double[]> values = new ArrayList<double[]>();
		List<int[]> colors = new ArrayList<int[]>();
		int[] seriescolors;
		int length = 0;// 几条线
		List<PointStyle[]> styles = new ArrayList<PointStyle[]>();
		int size = dataitems.size();// 点个数
		Date d1[] = new Date[size];
		double[] b1 = new double[size];
		double[] b2 = new double[size];
		double[] b3 = new double[size];
		double[] b4 = new double[size];
		int[] c1 = new int[size];
		int[] c2 = new int[size];
		int[] c3 = new int[size];
		int[] c4 = new int[size];
		for (int i = 0; i < size; i++) {
			ChartDataItem item = dataitems.get(i);
			// Each point's date comes from the item's doneDate string, parsed by
			// AbDateUtil.getDateByStr2.
			d1[i] = AbDateUtil.getDateByStr2(item.doneDate);
			try {
				b1[i] = item.weight;
				b2[i] = item.hip;
				b3[i] = item.fat;
				b4[i] = item.waist;
			} catch (Exception e) {
				e.printStackTrace();
			}
			c1[i] = Color.CYAN;
			c2[i] = Color.BLUE;
			c3[i] = Color.RED;
			c4[i] = Color.GREEN;
		}
		x.add(d1);
		values.add(b1);
		values.add(b2);
		values.add(b3);
		values.add(b4);
		colors.add(c1);
		colors.add(c2);
		colors.add(c3);
		colors.add(c4);
		// Four colours, one per line; their count sets length, which is the number of series added
		// below.
		seriescolors = new int[] { Color.rgb(153, 104, 200),
				Color.rgb(153, 204, 0), Color.rgb(51, 181, 229),
				Color.rgb(51, 180, 100) };
		length = seriescolors.length;
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < seriescolors.length; i++) {

			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(seriescolors[i]);
			r.setFillPoints(true);
			r.setPointStyle(PointStyle.CIRCLE);
			r.setLineWidth(1);
			r.setChartValuesTextSize(16);

			renderer.addSeriesRenderer(r);
		}
		// 设置图表的一般性质
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(25);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		renderer.setChartTitle("线图");
		renderer.setXTitle("日期");
		renderer.setYTitle("数值");
		// The axis ends come from the first and last items, each padded by 7 days, e.g. a first
		// date at t ms gives a minimum of t − 604,800,000.
		renderer.setXAxisMin(x.get(0)[0].getTime() - DAY * 7);
		renderer.setXAxisMax(x.get(0)[size - 1].getTime() + DAY * 7);
		// Pads 5 units around the combined extremes; with the sample items that is 18 − 5 = 13 up
		// to 96 + 5 = 101.
		renderer.setYAxisMin(this.getMin(dataitems) - 5);
		renderer.setYAxisMax(this.getMax(dataitems) + 5);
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

		// 横坐标时间格式
		String format = "MM/dd/yyyy";

		XYMultipleSeriesDataset mXYMultipleSeriesDataset = new XYMultipleSeriesDataset();

		for (int i = 0; i < length; i++) {
			TimeSeries series = new TimeSeries(titles[i]);// 一条线在图例中显示的名字

			// 所有线共用同一组日期
			Date[] d = x.get(0);
			double[] v = values.get(i);
			int[] cc = colors.get(i);
			int seriesLength = v.length;

			for (int k = 0; k < seriesLength; k++) {
				series.add(d[k], v[k]);
			}

			mXYMultipleSeriesDataset.addSeries(series);
		}
		// These run after the earlier translucent setBackgroundColor, so the white background is
		// the one that applies.
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.rgb(255, 255, 255));
		renderer.setMarginsColor(Color.rgb(255, 255, 255));

		// The format string sets how the x-axis dates are labelled.
		View mView = ChartFactory.getTimeChartView(this,
				mXYMultipleSeriesDataset, renderer, format);

		// Clearing first makes a redraw replace the old chart instead of adding a second view.
		layout.removeAllViews();
		layout.addView(mView);

	}

	/**
	 * Posts the user's uuid (the login bean's message) with id and type. onReqStart shows a
	 * progress dialog and onFinish removes it. A null result or a success flag of false shows a
	 * toast instead of a chart.
	 */
	private void getCharData() {

		LoginBean loginBean = MyApp.getInstance().getUserData();

		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		hashMap.put("uuid", loginBean.getMessage());
		hashMap.put("id", this.id);
		hashMap.put("type", this.type);

		UIDataProcess.reqData(ActiveChart.class, hashMap, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {
						ActiveChart ac = (ActiveChart) result;
						if (ac != null) {
							if (ac.getSuccess()) {
								// 成功 展示图表
								ChartActivity.this.dataitems = ac.items;
								initXYLineChart2();
							} else {
								showToast(ac.getMessage());
							}
						} else {
							showToast("获取数据失败");

						}
					}

					@Override
					public void onRuning(Object result) {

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
					public void onFailure(Object result) {
						// Removes the dialog here as well as in onFinish, so the spinner is
						// dismissed on a network failure too.
						removeProgressDialog();
						showToast("请检查网络");
					}
				});
	}

	/**
	 * Builds a one-line chart titled datatype, with each point's value read from the ChartDataItem
	 * field named by datafield.
	 */
	private void initXYLineChart2() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.chart01);
		// Same guard as initXYLineChart: indexing dataitems, x and values below needs at least one
		// item.
		if (dataitems == null || dataitems.size() == 0) {
			showToastInThread("没有数据");
			return;
		}
		// One title for the one series; its length must match seriescolors, which drives the
		// series loop.
		String[] titles = new String[] { datatype };
		List<Date[]> x = new ArrayList<Date[]>();
		List<double[]> values = new ArrayList<double[]>();
		List<int[]> colors = new ArrayList<int[]>();
		int[] seriescolors;
		int length = 0;// 几条线
		List<PointStyle[]> styles = new ArrayList<PointStyle[]>();
		int size = dataitems.size();// 点个数
		Date d1[] = new Date[size];
		double[] b1 = new double[size];

		int[] c1 = new int[size];

		for (int i = 0; i < size; i++) {
			ChartDataItem item = dataitems.get(i);
			d1[i] = AbDateUtil.getDateByStr2(item.doneDate);
			// 按字段名读取要展示的数值
			try {

				// datafield must name an int or Integer field, since the value is cast to Integer.
				// Field.get boxes a primitive int. Without a field, or if a caught reflection error
				// occurs, b1[i] keeps its default of 0.0 and the point is still plotted.
				if (datafield != null) {
					Field f = ChartDataItem.class.getDeclaredField(datafield);
					b1[i] = ((Integer) f.get(item)).intValue();
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {

				e.printStackTrace();
			}

			c1[i] = Color.CYAN;
		}
		x.add(d1);
		values.add(b1);

		colors.add(c1);

		// A single colour, so length is 1 and exactly one series is built.
		seriescolors = new int[] { Color.rgb(153, 204, 0) };
		length = seriescolors.length;
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < seriescolors.length; i++) {

			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(seriescolors[i]);
			r.setFillPoints(true);
			r.setPointStyle(PointStyle.CIRCLE);
			r.setLineWidth(1);
			r.setChartValuesTextSize(16);

			renderer.addSeriesRenderer(r);
		}
		// 设置图表的一般性质
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(25);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		renderer.setChartTitle("线图");
		renderer.setXTitle("日期");

		renderer.setYTitle(datatype);

		renderer.setXAxisMin(x.get(0)[0].getTime() - DAY * 7);
		renderer.setXAxisMax(x.get(0)[size - 1].getTime() + DAY * 7);
		// The y range comes from the plotted values themselves, e.g. values 3, 7 and 5 give −2 to
		// 12.
		renderer.setYAxisMin(this.getMin(values.get(0)) - 5);
		renderer.setYAxisMax(this.getMax(values.get(0)) + 5);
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

		// 横坐标时间格式
		String format = "MM/dd/yyyy";

		XYMultipleSeriesDataset mXYMultipleSeriesDataset = new XYMultipleSeriesDataset();

		for (int i = 0; i < length; i++) {
			TimeSeries series = new TimeSeries(titles[i]);// 一条线在图例中显示的名字
			// With length 1, only index 0 is read, which matches the single entries added to x,
			// values and colors above.
			Date[] d = x.get(i);
			double[] v = values.get(i);
			int[] cc = colors.get(i);
			int seriesLength = v.length;

			for (int k = 0; k < seriesLength; k++) {
				series.add(d[k], v[k]);
			}
			mXYMultipleSeriesDataset.addSeries(series);
		}
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.rgb(255, 255, 255));
		renderer.setMarginsColor(Color.rgb(255, 255, 255));
		View mView = ChartFactory.getTimeChartView(this,
				mXYMultipleSeriesDataset, renderer, format);
		// Replaces any chart already in the layout.
		layout.removeAllViews();
		layout.addView(mView);
	}

}
