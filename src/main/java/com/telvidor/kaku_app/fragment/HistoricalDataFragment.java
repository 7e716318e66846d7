/*
 * Charts one body measurement over a chosen date range as a time line chart. Two wheel dialogs
 * fill the start and end date fields. A spinner picks the metric, setting both a display label and
 * a field name. A coach can also pick a member through MemberListActivity, which returns through
 * onActivityResult. The button calls getData, which checks the dates and sends the request. On
 * success it stores the items and calls initXYLineChart, which reads the chosen field from each
 * ChartDataItem by reflection and replaces the chart container's contents.
 */
package com.telvidor.kaku_app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.activity.MemberListActivity;
import com.telvidor.kaku_app.bean.ChartData;
import com.telvidor.kaku_app.bean.ChartDataItem;
import com.ixvovan.ecartoon.bean.FindMememberItem;
import com.ixvovan.ecartoon.bean.LoadCourseInfoItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.chart.ChartFactory;
import com.telvidor.kaku_app.chart.PointStyle;
import com.telvidor.kaku_app.chart.TimeSeries;
import com.telvidor.kaku_app.chart.XYMultipleSeriesDataset;
import com.telvidor.kaku_app.chart.XYMultipleSeriesRenderer;
import com.telvidor.kaku_app.chart.XYSeriesRenderer;
import com.ixvovan.ecartoon.utils.AbDateUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 历史数据
 */
public class HistoricalDataFragment extends BaseFragment {
    private View view;
    @ViewInject(id = R.id.tx1)
    private TextView tx1;
    @ViewInject(id = R.id.tx2)
    private TextView tx2;
    @ViewInject(id = R.id.button1, click = "btnClick")
    private Button button1;
    @ViewInject(id = R.id.iv1)
    private Button iv1;
    @ViewInject(id = R.id.iv2)
    private Button iv2;
    private View mTimeView1;
    private View mTimeView2;
    @ViewInject(id = R.id.spinner1)
    private Spinner spinner;
    protected String datatype;
    protected String datafield;
    @ViewInject(id = R.id.chart)
    private LinearLayout chartc;

    protected List<ChartDataItem> dataitems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is cached across calls and detached from its old parent only if it has one.
        // Inflation and wiring happen only on the first call.
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
        } else {
            view = inflater.inflate(R.layout.historical_data, null);
            // Each date field gets its own wheel view, bound to its TextView by initWheelDate, so
            // the two dialogs keep separate state.
            mTimeView1 = inflater.inflate(R.layout.wheel_choose_three, null);
            mTimeView2 = inflater.inflate(R.layout.wheel_choose_three, null);

            // This must run before initWheelDate and the listeners, because tx1, tx2, iv1, iv2 and
            // spinner are injected fields.
            FinalActivity.initInjectedView(this, view);

            act.initWheelDate(mTimeView1, tx1);
            act.initWheelDate(mTimeView2, tx2);
            iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act.showDialog(1, mTimeView1, 40);
                }
            });
            iv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act.showDialog(1, mTimeView2, 40);
                }
            });
            initSpinner();

        }
        // Checked on every call, including reuse, so the member picker row follows the current
        // isCoach value.
        if (MyApp.getInstance().isCoach()) {
            huiyuanc.setVisibility(View.VISIBLE);
        } else {
            huiyuanc.setVisibility(View.GONE);
        }
        return view;
    }

    private void initSpinner() {
        // Each id must name a declared field of ChartDataItem whose value can be cast to Integer,
        // because initXYLineChart looks it up with getDeclaredField.
        List<LoadCourseInfoItem> list = new ArrayList<LoadCourseInfoItem>();

        LoadCourseInfoItem item = new LoadCourseInfoItem();
        item.setName("体重");
        item.setId("weight");
        list.add(item);

        item = new LoadCourseInfoItem();
        item.setName("臀围");
        item.setId("hip");
        list.add(item);

        item = new LoadCourseInfoItem();
        item.setName("体脂率");
        item.setId("fat");
        list.add(item);

        item = new LoadCourseInfoItem();
        item.setName("腰围");
        item.setId("waist");
        list.add(item);
        // The overrides show getName() instead of toString() in both the closed spinner and its
        // drop-down, reusing convertView when one is given.
        final ArrayAdapter<LoadCourseInfoItem> adapter = new ArrayAdapter<LoadCourseInfoItem>(act, android.R.layout.simple_spinner_item, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = act.getLayoutInflater().inflate(android.R.layout.simple_spinner_item, null);
                }
                TextView textView1 = (TextView)convertView;
                textView1.setText(this.getItem(position).getName());
                return convertView;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = act.getLayoutInflater().inflate(android.R.layout.simple_spinner_dropdown_item, null);
                }
                TextView textView1 = (TextView)convertView;
                textView1.setText(this.getItem(position).getName());
                return convertView;
            }
        };

        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // datatype becomes the series title and the y-axis title. datafield chooses which
                // ChartDataItem field is plotted.
                datatype = adapter.getItem(position).getName();
                datafield = adapter.getItem(position).getId();
                parent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                act.showToastInThread("NONE");
                parent.setVisibility(View.VISIBLE);
            }
        });
    }
    public void btnClick(View v) {
        getData();
    }

    private FindMememberItem findMememberItem;
    @ViewInject(id = R.id.huiyuanc)
    private LinearLayout huiyuanc;
    @ViewInject(id = R.id.huiyuan, click = "btnClick2")
    private TextView huiyuan;
    /**
     * Request code 22 is what onActivityResult matches to read the chosen member.
     */
    public void btnClick2(View v) {
        Intent it = new Intent(act, MemberListActivity.class);
        startActivityForResult(it, 22);
    }

    private void getData() {
        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String, Object> par = new HashMap<String, Object>();
        par.put("uuid", userdata.getMessage());

        String st = tx1.getText().toString();
        String et = tx2.getText().toString();

        // For role 1, the chosen member's id is used, falling back to the user's own id. Every
        // other role always sends its own id.
        if(MyApp.getInstance().role == 1) {
            if(findMememberItem == null) {
                par.put("id", userdata.getId());
            } else {
                par.put("id", findMememberItem.getId());
            }
        } else {
            par.put("id", userdata.getId());
        }

        // An empty field shows a toast and returns before any request is sent. For example, a
        // blank start date stops here even if the end date is set.
        if("".equals(st)) {
            act.showToastInThread("请选择开始时间");
            return;
        }
        if("".equals(et)) {
            act.showToastInThread("请选择结束时间");
            return;
        }

        par.put("startDate",st);
        par.put("endDate",et);

        UIDataProcess.reqData(ChartData.class, par, null, new ResponseListener(act){

            @Override
            public void onSuccess(Object objs) {
                ChartData data = (ChartData) objs;
                if(data != null){
                    if(data.getSuccess()){
                        // The stored items are replaced on every successful response.
                        // initXYLineChart handles a null or empty list itself.
                        dataitems = data.items;
                        initXYLineChart();
                    }else{
                        act.showToast(data.message);
                    }
                }
            }

        });
    }

    /**
     * A linear scan seeded with the first element. It needs a non-empty array, which
     * initXYLineChart guarantees with its size check.
     */
    private double getMin(double[] xx) {
        double min = xx[0];
        for (int i = 0; i < xx.length; i++) {
            if (xx[i] < min)
                min = xx[i];
        }
        return min;
    }

    private double getMax(double[] xx) {
        double max = xx[0];
        for (int i = 0; i < xx.length; i++) {
            if (xx[i] > max)
                max = xx[i];
        }
        return max;
    }

    private void initXYLineChart() {
        // This guard also keeps getMin, getMax and the index size-1 below from running on an empty
        // array.
        if(dataitems == null || dataitems.size() == 0) {
            act.showToastInThread("没有数据");
            return;
        }
        String[] titles = new String[] { datatype };
        List<Date[]> dataxs = new ArrayList<Date[]>();
        List<double[]> datay = new ArrayList<double[]>();
        List<int[]> colors = new ArrayList<int[]>();

        List<Date> datexx = new ArrayList<Date>();

        int size = dataitems.size();
        Date[] datard = new Date[size];
        double[] datay1 = new double[size];
        int[] color = new int[size];

        for (int i = 0; i < size; i++) {
            ChartDataItem item = dataitems.get(i);
            // The x axis takes its ends from the first and last parsed dates, so their order in
            // the response sets the visible range.
            datard[i] = AbDateUtil.getDateByStr2(item.doneDate);
            // If a reflection step throws, the trace is printed and this point keeps the array's
            // default value, 0.0. Only the three listed exceptions are caught.
            try {
                if("times".equals(datafield)) {
                    datay1[i] = i+1;
                } else {
                    // 按字段名反射读取所选指标的值
                    Field field =  ChartDataItem.class.getDeclaredField(datafield);
                    datay1[i] =  (Integer)field.get(item);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            color[i] = -16711681;
        }

        dataxs.add(datard);
        datay.add(datay1);
        colors.add(color);

        // There is one series colour, so length is 1. Both loops below use only titles[0],
        // dataxs[0], datay[0] and colors[0].
        int[] mSeriescolors = new int[] { Color.rgb(0x99, 0xCC, 00) };
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        int length = mSeriescolors.length;
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(mSeriescolors[i]);
            r.setFillPoints(true);
            r.setPointStyle(PointStyle.CIRCLE);
            r.setLineWidth(1f);
            r.setChartValuesTextSize(16);//图标上的文字大小
            renderer.addSeriesRenderer(r);
        }
        renderer.setAxisTitleTextSize(16);//坐标轴标题文字大小
        renderer.setChartTitleTextSize(25);//表名 文字大小
        renderer.setLabelsTextSize(15);//坐标轴刻度文字大小
        renderer.setLegendTextSize(15);//说明文字大小
        renderer.setChartTitle("线图");//表名
        renderer.setXTitle("日期");//x轴坐标名
        renderer.setYTitle(datatype);//y轴坐标名

        // 3600 * 24L * 1000 * 7 is 604800000 ms, or seven days. It is computed in long because of
        // the L suffix. Each end of the x axis is padded by that much.
        renderer.setXAxisMin(dataxs.get(0)[0].getTime()-3600 * 24L * 1000 * 7);
        renderer.setXAxisMax(dataxs.get(0)[size-1].getTime() + 3600 * 24L * 1000 * 7);
        // The y axis is padded by 5 units each way. Values from 60 to 70 give an axis from 55 to
        // 75.
        renderer.setYAxisMin(getMin(datay.get(0)) - 5);
        renderer.setYAxisMax(getMax(datay.get(0)) + 5);

        renderer.setAxesColor(Color.rgb(51, 181, 229));
        renderer.setXLabelsColor(Color.rgb(51, 181, 229));
        renderer.setYLabelsColor(0,Color.rgb(51, 181, 229));

        renderer.setLabelsColor(Color.GRAY);//坐标刻度字体颜色

        renderer.setTextTypeface("sans_serif", Typeface.BOLD);

        renderer.getSeriesRendererAt(0).setDisplayChartValues(true);//是否显示
        renderer.setXLabels(5);//x轴刻度个数
        renderer.setYLabels(10);//y轴刻度个数

        renderer.setDisplayChartValues(true);//设置值
        renderer.setXLabelsAlign(Paint.Align.CENTER);//X轴居中
        renderer.setYLabelsAlign(Paint.Align.LEFT);//Y轴居左

        renderer.setPanEnabled(true, true);//拖拽
        renderer.setZoomEnabled(true);//放大
        renderer.setZoomButtonsVisible(true);//按钮
        renderer.setZoomRate(1.1f);//放大的粒度


        renderer.setBarSpacing(0.5);//设置条形之间的距离
        renderer.setBackgroundColor(Color.argb(100, 52, 182, 232));//背景色

        renderer.setShowGrid(true);//是否显示网格

        renderer.setDisplayValue0(true);

        XYMultipleSeriesDataset mXYMultipleSeriesDataset = new XYMultipleSeriesDataset();
        for (int i = 0; i < length; i++) {
            TimeSeries series = new TimeSeries(titles[i]);
            Date[] xv = dataxs.get(i);
            double[] yv = datay.get(i);
            int chartLength = yv.length;
            int[] cc = colors.get(i);
            // Each date is paired with the value at the same index, so datard and datay1 must stay
            // the same length.
            for (int k = 0; k < chartLength; k++) {
                Date r = xv[k];
                series.add(r, yv[k]);
            }
            mXYMultipleSeriesDataset.addSeries(series);

        }

        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.rgb(255, 255, 255));
        renderer.setMarginsColor(Color.rgb(255, 255, 255));

        // The format string controls how dates are printed on the x-axis labels.
        View mTimeChart = ChartFactory.getTimeChartView(act,
                mXYMultipleSeriesDataset, renderer, "MM/dd/yyyy");

        // The old chart is removed first, so repeated queries replace the chart instead of
        // stacking new ones.
        chartc.removeAllViews();
        chartc.addView(mTimeChart);
    }

    public void returnPickUpUser(Serializable obj) {
        // Sets the member used by getData without changing the huiyuan label.
        this.findMememberItem = (FindMememberItem)obj;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles the member picker result, request code 22. Integer.parseInt throws
        // NumberFormatException if the "id" extra is missing or not numeric.
        if (resultCode == Activity.RESULT_OK ) {//成功
            if(requestCode == 22) {
                FindMememberItem fmi = new FindMememberItem();
                fmi.setId(Integer.parseInt(data.getStringExtra("id")));
                fmi.setName(data.getStringExtra("name"));
                findMememberItem = fmi;
                huiyuan.setText(data.getStringExtra("name"));
            }
        }
    }
}
