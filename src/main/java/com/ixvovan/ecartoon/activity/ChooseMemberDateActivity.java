/*
 * Lets the user pick a day on a month calendar and, for a coach, a member, then returns the choice
 * to the calling activity as its result and finishes. A coach gets a searchable member list loaded
 * 20 per page: tapping a member returns only that member, while tapping a calendar day returns the
 * date together with the chosen member. The calendar steps through a fixed list of year-month
 * strings by index. Each month change rebuilds the grid and, unless the "isCourse" extra is true,
 * asks for that month's training-plan records and marks the days that have one. For a coach, that
 * request needs a member id, so the first refresh of the member list is what triggers it.
 */
package com.ixvovan.ecartoon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.CourseList;
import com.ixvovan.ecartoon.bean.CourseListItem;
import com.ixvovan.ecartoon.bean.FindMemember;
import com.ixvovan.ecartoon.bean.FindMememberItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.customview.LoadingFooter;
import com.ixvovan.ecartoon.customview.SwipeScrollView;
import com.ixvovan.ecartoon.customview.calendar.AbOnItemClickListener;
import com.ixvovan.ecartoon.customview.calendar.CalendarCell;
import com.ixvovan.ecartoon.customview.calendar.CalendarView;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.jmvc.util.StrUtil;
import com.ixvovan.ecartoon.utils.Utils;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 显示日历的页面
 */
public class ChooseMemberDateActivity extends BaseActivity {

    @ViewInject(id = R.id.listView)
    private ListView listView;

    private LvAdapter adapter;

    private CalendarView mCalendarView = null;
    /**
     * Holds 492 year-month strings covering 20 years before the current year, the current year and
     * 20 years after, in order, so stepping the index by one moves exactly one month.
     */
    private List<String> monthList = null;
    private int currentMonthIndex = 0;          //当前日期指针
    private String currentMonth = null;         //当前月

    private String date;                        //选择的时间
    private int clickPosition = 0;              //记录教练选择的用户

    /**
     * Next member page to request, starting at 1; a refresh resets it and each non-empty reply
     * advances it.
     */
    private int page = 1;

    /**
     * Set once a reply holds fewer than 20 members or none, so scrolling to the bottom stops
     * requesting pages until the next refresh clears it.
     */
    private boolean isFull = false;
    /**
     * Raised by every member request; callbacks whose captured number no longer equals it belong
     * to a superseded request and do nothing.
     */
    private int reqSeq = 0;
    private boolean isLoading = false;
    private LoadingFooter mLoadingFooter;

    @ViewInject(id = R.id.swipeRl)
    private SwipeRefreshLayout swipeLayout;
    @ViewInject(id = R.id.et)
    private EditText et;
    @ViewInject(id = R.id.monthText)
    private TextView monthText;
    @ViewInject(id = R.id.leftBtn)
    private ImageButton leftBtn;
    @ViewInject(id = R.id.rightBtn)
    private ImageButton rightBtn;

    @ViewInject(id = R.id.iv_search)
    private ImageView iv_search;

    @ViewInject(id = R.id.sv)
    private SwipeScrollView sv;
    @ViewInject(id = R.id.layout01)
    private LinearLayout mLinearLayout;
    @ViewInject(id = R.id.rl_top)
    private RelativeLayout rl_top;

    @ViewInject(id = R.id.layout_date)
    private LinearLayout layout_date;

    /**
     * Member sent back in the result; a coach must have one before a tapped date is accepted, and
     * it is filled from the list at clickPosition once members load.
     */
    private FindMememberItem chooseMember;

    /**
     * When true, getCourseList only rebuilds the grid and fetches no records to mark.
     */
    private boolean isCourse;

    /**
     * initCalendarView must run before init, because init may call getCourseList, which reads
     * currentMonth and the calendar view set up there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_memeber_date);
        FinalActivity.initInjectedView(this);
        if (MyApp.getInstance().isCoach()) {
            rl_top.setVisibility(View.VISIBLE);
            layout_date.setVisibility(View.GONE);
        } else {
            rl_top.setVisibility(View.GONE);
            setTitle("选择日期");
        }
        isCourse = getIntent().getBooleanExtra("isCourse", false);
        initCalendarView();

        init();
    }

    /**
     * 初始化日历
     */
    private void initCalendarView() {
        mCalendarView = new CalendarView(this);
        mLinearLayout.addView(mCalendarView);
        // A tapped day is reformatted from "yyyy-M-d" into the app's year-month-day format and
        // returned with the chosen member, which may be null for a non-coach.
        mCalendarView.setOnItemClickListener(new AbOnItemClickListener() {
            @Override
            public void onClick(int position) {
                date = mCalendarView.getStrDateAtPosition(position);
                date = AbDateUtil.getStringByFormat(date, "yyyy-M-d", AbDateUtil.dateFormatYMD);
                if (MyApp.getInstance().isCoach() && chooseMember == null) {
                    showToast("请选择用户");
                } else {
                    Intent intent2 = new Intent();
                    intent2.putExtra("date", date);
                    intent2.putExtra("member", chooseMember);
                    setResult(Activity.RESULT_OK, intent2);
                    finish();
                }
            }
        });

        Calendar calendar = Calendar.getInstance();
        //初始化日期列表
        monthList = new ArrayList<String>();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int preYear = curYear - 1;
        int nextYear = curYear + 1;
        int YearSize = 20;
        // The outer loop counts years upward from curYear - 20: for j = 0 the year is preYear -
        // 19, and for j = 19 it is preYear, which is curYear - 1.
        for (int j = 0; j < YearSize; j++) {
            for (int i = 1; i <= 12; i++) {
                monthList.add((preYear - (YearSize - j - 1)) + "-" + StrUtil.strFormat2("" + i));
            }
        }
        for (int i = 1; i <= 12; i++) {    //当前年
            monthList.add(curYear + "-" + StrUtil.strFormat2("" + i));
        }
        for (int j = 0; j < YearSize; j++) {
            for (int i = 1; i <= 12; i++) {
                monthList.add((nextYear + j) + "-" + StrUtil.strFormat2("" + i));
            }
        }
        // 前面有 20 年共 240 个月，当前月的下标为 240 + curMonth - 1
        currentMonthIndex = curMonth + 239;
        // For March, curMonth is 3, so the index is 242: index 240 is January of the current year
        // and 242 is March.
        currentMonth = monthList.get(currentMonthIndex);
        monthText.setText(currentMonth);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves back one month, and undoes the step when it would go before index 0, so
                // the first month stays the lower bound.
                currentMonthIndex--;
                if (currentMonthIndex >= 0) {
                    resetCalendar();
                    getCourseList(currentMonth);
                } else {
                    currentMonthIndex++;
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward one month, and undoes the step when it would pass the last entry
                // of monthList.
                currentMonthIndex++;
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

        // This overwrites the value set just above with the calendar's selected cell, reformatted
        // the same way as a tapped day.
        date = mCalendarView.getCalSelected();
        date = AbDateUtil.getStringByFormat(date, "yyyy-M-d", AbDateUtil.dateFormatYMD);
    }

    /**
     * 重置Calendar
     */
    private void resetCalendar() {
        // Derives everything from currentMonthIndex, so callers change the index first and then
        // call this.
        currentMonth = monthList.get(currentMonthIndex);
        monthText.setText(currentMonth);
        String[] yearmonth = currentMonth.split("-");
        Calendar cal_select = Calendar.getInstance();
        cal_select.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
        cal_select.set(Calendar.MONTH, Integer.parseInt(yearmonth[1]) - 1);
        // All three fields are set before the Calendar recomputes, so a current day such as the
        // 31st cannot roll a shorter target month over into the next month.
        cal_select.set(Calendar.DAY_OF_MONTH, 1);
        mCalendarView.rebuildCalendar(cal_select);
    }

    private void init() {

        // The keyboard's search action and the search icon both run a refresh, so the keyword is
        // read again and paging restarts at page 1.
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadData(true);
                    Utils.hideKeyboard(ChooseMemberDateActivity.this, et);
                    return true;
                }
                return false;

            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
                Utils.hideKeyboard(ChooseMemberDateActivity.this, et);

            }
        });
        // Pull-to-refresh is wired only for coaches, the only users who see the member list.
        if (MyApp.getInstance().isCoach()) {
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData(true);
                }
            });
        }

        mLoadingFooter = new LoadingFooter(ChooseMemberDateActivity.this);
        adapter = new LvAdapter();
        // The footer is added as not selectable, so list positions passed to the click listener
        // match indexes in adapter.list.
        listView.addFooterView(mLoadingFooter.getView(), null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembering the position lets getView check the radio button, and lets later
                // refreshes and course requests pick the same row.
                clickPosition = position;
                chooseMember = adapter.list.get(position);
                adapter.notifyDataSetChanged();
                Intent data = new Intent();
                data.putExtra("member", chooseMember);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        // Reaching the bottom of the scroll view asks for the next page; loadData itself ignores
        // it while a request is pending or the list is full.
        sv.setOnScrollListener(new SwipeScrollView.OnScrollToBottomListener() {
            @Override
            public void onBottom() {
                loadData(false);
            }
        });

        // A coach's course request depends on a loaded member, so it is started from the first
        // refresh's reply; other users request their own records at once.
        if (MyApp.getInstance().isCoach()) {
            loadData(true);
        } else {
            getCourseList(currentMonth);
        }
    }

    /**
     * Requests one page of 20 members, filtered by the search text when it is not empty, and
     * appends it to the adapter, or replaces the list on refresh.
     */
    private void loadData(final boolean isRefresh) {
        // A page load is dropped while any request is still pending. A refresh or search always
        // goes ahead, and replies to the requests it supersedes are ignored.
        if (!isRefresh && isLoading) {
            return;
        }

        // A refresh restarts paging, so a new keyword is searched from its first page.
        if (isRefresh) {
            page = 1;
            isFull = false;
        } else {
            if (isFull) {
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                return;
            }
            mLoadingFooter.setState(LoadingFooter.State.Loading);
        }

        // The sequence number is captured before the call, so each callback can tell whether a
        // newer request has started since.
        final int seq = ++reqSeq;
        isLoading = true;
        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        String key = et.getText().toString();
        if (!TextUtils.isEmpty(key)) {
            params.put("keyword", key);
        }
        params.put("pageSize", "20");// 个数
        params.put("currentPage", "" + page);// 第几页
        UIDataProcess.reqData(FindMemember.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object result) {
                if (seq != reqSeq) return;
                FindMemember fm = (FindMemember) result;
                boolean flg = fm.getSuccess();
                if (flg) {
                    // The list is cleared only when the reply arrives, so the old rows stay
                    // visible while a refresh is pending.
                    if (isRefresh) {
                        adapter.clear();
                    }
                    List<FindMememberItem> data = fm.getItems();
                    if (data != null && data.size() > 0) {
                        // With 45 members, pages 1 and 2 return 20 each and page 3 returns 5,
                        // which sets isFull so no fourth page is asked for.
                        isFull = data.size() >= 20 ? false : true;
                        adapter.addAll(data);
                        // Re-reads the selected member after every load, so chooseMember points at
                        // the item now at clickPosition in the new list.
                        chooseMember = adapter.list.get(clickPosition);
                        if (isRefresh) {
                            // Only a refresh reloads the course marks, because the member at
                            // clickPosition may have changed.
                            getCourseList(currentMonth);
                        }
                        page++;
                    } else {
                        isFull = true;
                    }

                }
            }

            @Override
            public void onRuning(Object progress) {

            }

            @Override
            public void onReqStart() {

            }

            @Override
            public void onFinish() {
                // Only the latest request clears isLoading and the spinners; a stale callback
                // leaves them as the newer request set them.
                if (seq != reqSeq) return;
                isLoading = false;
                swipeLayout.setRefreshing(false);
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            }

            @Override
            public void onFailure(Object error) {
                // A failure of the latest request shows a network toast and stops both progress
                // indicators.
                if (seq != reqSeq) return;
                showToast("请检查网络");
                swipeLayout.setRefreshing(false);
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            }
        });
    }

    /**
     * 获取当月课程信息
     *
     * @param date 传入日期
     */
    private void getCourseList(String date) {
        // The grid is rebuilt for currentMonth before any request, so the marks shown always come
        // from the newest reply.
        resetCalendar();
        if (!isCourse) {
            //改变日历显示样式的方法在此方法实现
            // 调用修改日历的方法
            LoginBean userdata = MyApp.getInstance().getUserData();
            HashMap<String, Object> params = new HashMap<>();

            params.put("uuid", userdata.getMessage());
            // A coach views the selected member's records, and the call returns early while the
            // member list is still empty; other users view their own records.
            if (MyApp.getInstance().isCoach()) {
                List<FindMememberItem> list = adapter.list;
                if (list.size() == 0) {
                    return;
                }
                params.put("member", "" + list.get(clickPosition).getId());//查看数据的所有者id
            } else {
                params.put("member", "" + userdata.getId());//查看数据的所有者id
            }
            //> 必须，需要读取的数据类型（训练计划1，课程规划2，训练日志3，课程日志4，饮食计划（与训练计划一致）5）
            params.put("type", "1");

            //> 可选，规划/日志所在时间段（如果想读某年某月则直接按以下格式 传入：2015-09，某年则2015，某月则2015-09-24）
            if (!date.matches("^[0-9]{4}-([1-9]|(10|11|12))-([1-9]|[1-2][0-9]|3[0-1])")) {
                // A year-month string does not match the full year-month-day pattern, so "Y-MM" is
                // sent as "Y-MM-1", the first day of that month.
                params.put("period", date + "-1");
            } else {
                params.put("period", date);
            }

            UIDataProcess.reqData(CourseList.class, params, 4, new IResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    if (result != null) {
                        CourseList courses = (CourseList) result;
                        boolean flg = courses.getSuccess();
                        if (flg) {
                            List<CourseListItem> list = courses.getItems();
                            // Days are matched by the cell's text, so cells before the first cell
                            // reading "1" are skipped, which excludes the leading days of the
                            // previous month.
                            ArrayList<CalendarCell> ccs = mCalendarView.getCalendarCells();
                            boolean begin = false;
                            int index = 0;
                            for (CalendarCell calendarCell : ccs) {
                                if ("1".equals(calendarCell.getTextDateValue())) {
                                    begin = true;  //日历显示的第一天
                                }
                                if (begin) {
                                    // Counts cells from the first "1" onward; after 31 cells begin
                                    // is switched off, and a later "1" in the following month's
                                    // days cannot turn it back on, since the count is already past
                                    // 31.
                                    index++;
                                }
                                if (index > 31) {
                                    begin = false;   //日历显示的最后一天
                                }
                                if (list != null) {
                                    for (CourseListItem citem : list) {
                                        if (citem == null || citem.getPlanDate() == null || "".equals(citem.getPlanDate())) {
                                            continue;
                                        }
                                        // planDate is split on "-" into year, month and day; a day
                                        // such as "05" loses its leading zero to match the cell
                                        // text "5".
                                        String[] dds = citem.getPlanDate().split("-");
                                        String year = dds[0];
                                        String month = dds[1];
                                        String dd = dds[2];
                                        if (dd.length() > 1 && dd.startsWith("0")) {
                                            dd = dd.substring(1);
                                        }
                                        // A cell is marked only if it lies in the month shown, in
                                        // the counted range, and the record's year-month equals
                                        // currentMonth, so a late reply for a different month
                                        // marks nothing.
                                        if (calendarCell.isActiveMonth() && begin && calendarCell.getTextDateValue()
                                                .equals(dd) && currentMonth.equals(year + "-" + month)) {
                                            calendarCell.setHasRecord(true);
                                        }
                                    }
                                }

                            }
                        } else {
                            // A reply that reports no success shows the server's message; network
                            // failures are silently ignored.
                            showToast(courses.message);
                        }
                    }


                }

                @Override
                public void onRuning(Object progress) {

                }

                @Override
                public void onReqStart() {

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

    /**
     * Backs the member list; the activity reads its list field directly, so getItem and getItemId
     * are not used for lookups.
     */
    private class LvAdapter extends BaseAdapter {
        private List<FindMememberItem> list;

        public LvAdapter() {
            list = new ArrayList<>();
        }

        public void addAll(List<FindMememberItem> o) {
            list.addAll(o);
            notifyDataSetChanged();
        }

        public void clear() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Callers index adapter.list themselves, so these two methods return fixed placeholder
            // values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder kept in the view's tag, so findViewById runs
            // only when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_member_data, null, false);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                holder.rb = (RadioButton) convertView.findViewById(R.id.rb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FindMememberItem item = list.get(position);
            // The radio button only shows the selection; making it non-clickable leaves the tap to
            // the list row's click listener.
            holder.rb.setClickable(false);
            holder.tv_name.setText(item.getName());
            String image = item.getImage();
            if (!StrUtil.isEmpty(image)) {
                // A non-empty image name is loaded from the media server with full disk caching,
                // falling back to the default head icon on error, as for an empty name.
                Glide.with(getApplicationContext()).load("http://media.example/picture/" + image).diskCacheStrategy(
                        DiskCacheStrategy.ALL).error(R.drawable.icon_head_default).into(holder.iv);
            } else {
                holder.iv.setImageResource(R.drawable.icon_head_default);
            }
            holder.tv_1.setText(String.valueOf(item.count));
            // Both branches set the radio state, because a recycled row may still show the check
            // from the position it held before.
            if (clickPosition == position) {
                holder.rb.setChecked(true);
            } else {
                holder.rb.setChecked(false);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tv_name;
            TextView tv_1;
            ImageView iv;
            RadioButton rb;
        }
    }
}
