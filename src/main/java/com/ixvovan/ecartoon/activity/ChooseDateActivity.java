/*
 * Shows a month calendar where the user picks a day, which is returned to the caller as the "date"
 * result extra. onCreate binds the views, builds the calendar and a list of month labels, then
 * init loads the current month. The left and right buttons move an index through that list. Each
 * move rebuilds the calendar for the new month and requests that month's records, and each
 * record's date marks its day cell through setHasRecord. resetCalendar keeps currentMonthIndex and
 * currentMonth in step for every other method.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.MemberDataList;
import com.ixvovan.ecartoon.bean.MemberDataListItem;
import com.ixvovan.ecartoon.customview.calendar.AbOnItemClickListener;
import com.ixvovan.ecartoon.customview.calendar.CalendarCell;
import com.ixvovan.ecartoon.customview.calendar.CalendarView;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.jmvc.util.StrUtil;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 选择日期
 */
public class ChooseDateActivity extends BaseActivity {

    /**
     * Created in code rather than injected, and added to mLinearLayout in initCalendarView.
     */
    private CalendarView mCalendarView = null;
    @ViewInject(id = R.id.layout01)
    private LinearLayout mLinearLayout;

    /**
     * Month labels of the form "year-month", running from 20 years before the current year to 20
     * years after it: 41 years × 12 = 492 entries.
     */
    private List<String> monthList = null;
    /**
     * Index into monthList of the month on screen. The arrow handlers keep it within 0 to
     * monthList.size() - 1.
     */
    private int currentMonthIndex = 0;
    private String currentMonth = null;

    @ViewInject(id = R.id.leftBtn)
    private ImageButton leftBtn;

    @ViewInject(id = R.id.rightBtn)
    private ImageButton rightBtn;

    @ViewInject(id = R.id.monthText)
    private TextView monthText;

    /**
     * Formatted date of the calendar's selection, reformatted to AbDateUtil.dateFormatYMD.
     */
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_date);
        // Must run before initCalendarView, which uses mLinearLayout, monthText and both buttons
        // injected here.
        FinalActivity.initInjectedView(this);

        setTitle("课程日历");

        initCalendarView();
        // Runs after initCalendarView because getCourseList needs currentMonth, which is set
        // there.
        init();
    }

    /**
     * 初始化日历
     *
     */
    private void initCalendarView() {
        mCalendarView = new CalendarView(this);
        mLinearLayout.addView(mCalendarView);
        mCalendarView.setOnItemClickListener(new AbOnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Reads the tapped cell's date in "yyyy-M-d" form, converts it to dateFormatYMD,
                // returns it with RESULT_OK and closes the screen.
                date = mCalendarView.getStrDateAtPosition(position);
                date = AbDateUtil.getStringByFormat(date, "yyyy-M-d",
                        AbDateUtil.dateFormatYMD);
                Intent data = new Intent();
                data.putExtra("date", date);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // 获取日历中年月 ,跟随日历改变labelText
        Calendar calendar = Calendar.getInstance();

        monthList = new ArrayList<>();

        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int preYear = curYear - 1;
        int nextYear = curYear + 1;

        final int YearSize = 20;

        // Years curYear-20 up to curYear-1, oldest first, fill indices 0 to 239.
        for (int i = 0; i < YearSize; i++) {
            for (int j = 1; j <= 12; j++) {
                monthList.add((preYear - (YearSize - i - 1)) + "-"
                        + StrUtil.strFormat2(String.valueOf(j)));
            }
        }

        for (int i = 1; i <= 12; i++) {
            monthList.add((curYear) + "-" + StrUtil.strFormat2(String.valueOf(i)));
        }

        // Years curYear+1 up to curYear+20 fill indices 252 to 491.
        for (int i = 0; i < YearSize; i++) {
            for (int j = 1; j <= 12; j++) {
                monthList.add((nextYear + i) + "-"
                        + StrUtil.strFormat2(String.valueOf(j)));
            }
        }

        // Calendar months are 1-based here, so January gives 240, the first entry for curYear. May
        // gives 244, curYear's fifth month.
        currentMonthIndex = curMonth + 239;

        currentMonth = monthList.get(currentMonthIndex);

        monthText.setText(currentMonth);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currentMonthIndex--;

                // Stepping past the first month undoes the decrement, so the index never goes
                // below 0.
                if (currentMonthIndex >= 0) {
                    resetCalendar();

                    // resetCalendar has just updated currentMonth, so the request is for the month
                    // now shown.
                    getCourseList(currentMonth);
                } else {
                    currentMonthIndex++;
                }

            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currentMonthIndex++;

                // Stepping past the last month undoes the increment.
                if (currentMonthIndex < monthList.size()) {
                    resetCalendar();
                    getCourseList(currentMonth);
                } else {
                    currentMonthIndex--;
                }

            }
        });


        if (date == null) {
            date = currentMonth;
        }


        // The selection is read from the calendar and reformatted from "yyyy-M-d" in the same way
        // as a tap.
        date = mCalendarView.getCalSelected();
        date = AbDateUtil.getStringByFormat(date, "yyyy-M-d", AbDateUtil.dateFormatYMD);

    }

    /**
     * 重置日历
     */
    private void resetCalendar() {
        // Only updates the label and grid from currentMonthIndex. Callers must move the index
        // first.
        currentMonth = monthList.get(currentMonthIndex);
        monthText.setText(currentMonth);
        String[] yearmonth = currentMonth.split("-");
        Calendar cal_select = Calendar.getInstance();
        cal_select.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
        // Calendar.MONTH is 0-based, so the label "yyyy-07" sets month 6. The day is set to 1 so
        // the grid shows that month.
        cal_select.set(Calendar.MONTH, Integer.parseInt(yearmonth[1]) - 1);
        cal_select.set(Calendar.DAY_OF_MONTH, 1);
        mCalendarView.rebuildCalendar(cal_select);

    }

    /**
     * 初始化
     */
    private void init() {
        getCourseList(currentMonth);
    }

    /**
     * 获取有课程记录的日子
     *
     */
    private void getCourseList(final String month) {

        //重新加载新月的日历：
        resetCalendar();

        LoginBean userdata = MyApp.getInstance()
                .getUserData();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", userdata.getMessage());

        // The month label plus "-01" gives the first day of the month, e.g. "yyyy-07-01".
        params.put("doneDate", month + "-01");
        UIDataProcess.reqData(MemberDataList.class,
                params,
                4,
                new IResponseListener() {

                    @Override
                    public void onSuccess(Object result) {
                        if (result != null) {
                            MemberDataList courses = (MemberDataList) result;

                            boolean flg = courses.getSuccess();

                            if (flg) {

                                List<MemberDataListItem> list = courses.getItems();


                                ArrayList<CalendarCell> ccs =
                                        mCalendarView.getCalendarCells();

                                boolean begin = false;
                                int indexDate = 0;

                                // begin turns on at the first cell showing "1" and turns off once
                                // 31 cells have been counted. Together with isActiveMonth, this
                                // limits marking to days of the month shown.
                                for (CalendarCell calendarCell : ccs) {
                                    if ("1".equals(calendarCell.getTextDateValue())) {
                                        begin = true;
                                    }

                                    if (begin) {
                                        indexDate++;
                                    }

                                    if (indexDate > 31) {
                                        begin = false;
                                    }

                                    if (list != null) {
                                        for (MemberDataListItem citem : list) {

                                            if (citem != null && citem.doneDate != null && !"".equals(citem.doneDate)) {
                                                String[] dds = citem.doneDate.split("-");
                                                String year = dds[0];
                                                String month = dds[1];
                                                String dd = dds[2];
                                                // Drops one leading zero so that a day such as "05"
                                                // matches the cell text "5". A day such as "10" is
                                                // kept as it is.
                                                if (dd.length() > 1) {
                                                    if (dd.startsWith("0")) {
                                                        dd = dd.substring(1);
                                                    }
                                                }
                                                if (calendarCell.isActiveMonth() && begin) {

                                                    // The record's year and month are compared as
                                                    // written with currentMonth, so they must use the
                                                    // same format as the monthList entries.
                                                    if (calendarCell.getTextDateValue().equals(dd)
                                                            && currentMonth.equals(year + "-" + month)) {
                                                        calendarCell.setHasRecord(true);
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }

                            } else {
                                // When the success flag is false, the server's message is shown
                                // and no cells are marked.
                                showToast(courses.message);
                            }

                        }

                    }

                    @Override
                    public void onReqStart() {

                    }

                    @Override
                    public void onRuning(Object result) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(Object error) {

                    }
                });
    }
}
