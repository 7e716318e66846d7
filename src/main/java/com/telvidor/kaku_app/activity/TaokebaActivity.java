/*
 * Shows a paged list of club courses for the chosen city, filtered by area, date and type, and
 * lets the user change city or open a course. onCreate wires the three filter tabs and the city
 * picker, then init attaches LvAdapter and starts a pull refresh. onRefresh and onLoadMore call
 * loadData, which builds the query from filters and appends each page to LvAdapter. loadFilter
 * fills filterLists with the area, date and type options. A tab click sets filterPosition and
 * showFilter opens a grid popup, whose item click writes into filters and refreshes the list.
 * checkMember uses the membership reply and the matching price to choose between sendAppointment
 * and gotoOrder.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.Appointment;
import com.telvidor.kaku_app.bean.CheckMember;
import com.telvidor.kaku_app.bean.FindClubHomeCourse;
import com.telvidor.kaku_app.bean.LoadFilterCondition;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.Product;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.telvidor.kaku_app.view.XListView;
import com.jmvc.util.IResponseListener;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Implements XListView.IXListViewListener so the list's refresh and load-more gestures reach
 * onRefresh and onLoadMore.
 */
public class TaokebaActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * One-based page number sent as currentPage; reset to 1 on refresh and advanced only after a
     * page that returned items, so an empty page is asked for again on the next load-more.
     */
    private int Index = 1;
    /** Bumped on every refresh so that replies to earlier queries are ignored. */
    private int loadSeq = 0;
    /**
     * Starts at 1 so the first request passes the guard in loadData (0 items is less than 1);
     * after a reply it holds the server's total count.
     */
    private int totalDataCount = 1;
    private TextView rightView;
    @ViewInject(id = R.id.lv)
    private XListView listView;
    LvAdapter adapter;
    @ViewInject(id = R.id.iv_line)
    private ImageView iv_line;
    private PopupWindow mPopupWindow;
    /**
     * Tab views indexed 0 to 2 in the same order as top, filters and filterLists.
     */
    private TextView[] tv_top = new TextView[3];
    /**
     * Selected filter per tab: area name at 0, date name at 1, type code at 2; null means the
     * first, catch-all option is selected and that parameter is left out of the query.
     */
    private String[] filters = new String[3];
    private static String[] top = { "城区", "日期", "类型" };
    /**
     * Index of the tab whose popup is open; GvAdapter reads it for highlighting and its click
     * handler writes filters at this index.
     */
    private int filterPosition = 0;
    /**
     * Empty until loadFilter succeeds, then holds exactly three lists (area, date, type) so
     * filterPosition can index it directly.
     */
    private List<List<LoadFilterCondition.FilterItem>> filterLists = new ArrayList<List<LoadFilterCondition.FilterItem>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is set up before the content view, and view injection runs after
        // setAbContentView so the @ViewInject fields find their views in the inflated layout.
        initActionBar();
        setAbContentView(R.layout.activity_taokeba);
        FinalActivity.initInjectedView(this);
        setTitleText("淘课吧");
        setLogo(R.drawable.button_selector_back);
        // The right-hand label shows the current city; the arrow suffix is reapplied when the city
        // changes in onActivityResult.
        rightView = addRightTextView(MyApp.getInstance().getNowCity() + "▼");
        rightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 1113 is the one onActivityResult matches to reload the list and
                // filters for the newly chosen city.
                startActivityForResult(new Intent(TaokebaActivity.this, ChooseCityActivity.class),
                        1113);
            }
        });

        tv_top[0] = (TextView) findViewById(R.id.tv_top1);
        tv_top[1] = (TextView) findViewById(R.id.tv_top2);
        tv_top[2] = (TextView) findViewById(R.id.tv_top3);

        tv_top[0].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tab handler sets filterPosition first, because setClickText and showFilter
                // both read it; clearing all tabs before highlighting one leaves only the tapped
                // tab marked.
                filterPosition = 0;
                cleartopText();
                setClickText();
                showFilter();
            }
        });
        tv_top[1].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                filterPosition = 1;
                cleartopText();
                setClickText();
                showFilter();
            }
        });
        tv_top[2].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                filterPosition = 2;

                cleartopText();
                setClickText();
                showFilter();
            }
        });

        // Runs last because init uses listView, which is only bound after initInjectedView.
        init();
    }

    /**
     * Puts every tab back to gray with the down marker; also used as the popup's dismiss action so
     * no tab stays highlighted once the popup closes.
     */
    private void cleartopText() {
        for (int i = 0; i < 3; i++) {
            tv_top[i].setTextColor(getResources().getColor(R.color.gray));
            tv_top[i].setText(top[i] + " ∨");
        }
    }

    /**
     * Marks only the tab at filterPosition orange with the up marker; callers clear all tabs
     * first.
     */
    private void setClickText() {
        tv_top[filterPosition].setTextColor(getResources().getColor(R.color.orange));
        tv_top[filterPosition].setText(top[filterPosition] + " ∧");
    }

    private void init() {
        adapter = new LvAdapter();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // The listener is registered before this call, so the refresh it starts is handled by this
        // activity; filter lists are loaded at the same time in a separate request.
        listView.startPullRefresh();
        loadFilter();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The tapped course object is passed as a Serializable extra under the key data.
                Intent intent = new Intent(TaokebaActivity.this, ReserveTaokebaActivity.class);
                // 位置减去列表头部
                intent.putExtra("data",
                        (Serializable) adapter.list.get(arg2 - 1));
                startActivity(intent);
            }
        });

    }

    /**
     * Holds the course rows shown in the main list; rows are only appended through addAll and
     * removed all at once through clear.
     */
    private class LvAdapter extends BaseAdapter {
        private List<FindClubHomeCourse.FindClubHomeCourseInfo> list = new ArrayList<FindClubHomeCourse.FindClubHomeCourseInfo>();

        public void addAll(List<FindClubHomeCourse.FindClubHomeCourseInfo> o) {
            list.addAll(o);
            notifyDataSetChanged();
        }
        //清除列表
        public void clear() {
            // Unlike addAll this does not notify the list, so loadData calls notifyDataSetChanged
            // itself right after clearing.
            list.clear();
        }
        //获取集合大小
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            // Reuses the row's ViewHolder from the view tag when a recycled view is supplied, so
            // findViewById runs only when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_taokeba, null, false);
                convertView.setTag(holder);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_clubname = (TextView) convertView.findViewById(R.id.tv_clubname);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_price1 = (TextView) convertView.findViewById(R.id.tv_price1);
                holder.tv_price2 = (TextView) convertView.findViewById(R.id.tv_price2);
                holder.btn_buy = (Button) convertView.findViewById(R.id.btn_buy);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FindClubHomeCourse.FindClubHomeCourseInfo item = list.get(arg0);
            holder.tv_name.setText(item.courseName);
            // A price of exactly 0 shows the free label instead of the number; tv_price1 carries
            // the member price and tv_price2 the hour price.
            if (item.memberPrice == 0) {
                holder.tv_price1.setText("免费");
            } else {
                holder.tv_price1.setText(item.memberPrice + "");
            }

            if (item.hourPrice == 0) {
                holder.tv_price2.setText("免费");
            } else {
                holder.tv_price2.setText(item.hourPrice + "");
            }

            holder.tv_clubname.setText(item.clubName);
            // Joins date and times as planDate, startTime-endTime in a single line of text.
            holder.tv_time.setText(item.planDate + "," + item.startTime + "-" + item.endTime);
            //显示下载图片
            ImageLoaderUtil.displayImage("http://www.photos.example/picture/" + item.image, holder.image);

            return convertView;
        }

        private class ViewHolder {
            TextView tv_name;
            TextView tv_clubname;
            TextView tv_time;
            TextView tv_price1;
            TextView tv_price2;
            Button btn_buy;
            ImageView image;
        }
    }

    /**
     * A refresh resets paging and filters' results before asking for page 1.
     */
    @Override
    public void onRefresh() {
        loadData(true);
    }

    /**
     * Load-more keeps the current list and asks for the page in Index.
     */
    @Override
    public void onLoadMore() {
        loadData(false);
    }

    /**
     * Shared by refresh and load-more; on refresh it resets paging, clears the list and
     * invalidates pending replies before building the same request as load-more.
     */
    private void loadData(boolean isrefresh) {
        if (isrefresh) {
            Index = 1;
            loadSeq++;
            totalDataCount = 1;
            adapter.clear();
            adapter.notifyDataSetChanged();
        }

        // Stops once all rows are loaded: with a total of 45 and 20 per page, pages 1 and 2 give
        // 40 rows, page 3 gives 45, and the next call returns here with only the footer updated.
        if (adapter.getCount() >= totalDataCount) {
            listView.notifyFootViewTextChange();
            return;
        }

        LoginBean userdata = getMyApplication().getUserData();

        HashMap<String, Object> params = new HashMap<String, Object>();
        // The user's uuid is taken from the login data's message field.
        params.put("uuid", userdata.getMessage());
        // 每页返回数据量
        params.put("pageSize", "20");
        params.put("currentPage", Index + "");
        // Filters are URL-encoded as UTF-8 before being put; if encoding threw, that parameter
        // would simply be left out.
        if (filters[0]!=null) {
			try {
				params.put("county", URLEncoder.encode(filters[0],"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// A null date filter does not send planDate and sends isAll=true instead.
		if (filters[1]!=null) {
			try {
				params.put("planDate", URLEncoder.encode(filters[1],"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else {
			params.put("isAll", "true");
		}
		if (filters[2]!=null) {
			try {
				params.put("typeId", URLEncoder.encode(filters[2],"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
        // The city parameter is added only when a location object exists, and its value comes from
        // the current city name rather than from the location.
        if(getMyApplication().mLocation!=null){
            try {
                params.put("city", URLEncoder.encode(MyApp.getInstance().getNowCity(),"utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The sequence number is captured now and checked in onSuccess: if a refresh runs while
        // page 2 is pending, loadSeq moves from 1 to 2 and the late page-2 reply is dropped
        // instead of being appended to the new list.
        final int seq = loadSeq;
        UIDataProcess.reqData(FindClubHomeCourse.class, params, 1, new IResponseListener() {

            @Override
            public void onSuccess(Object arg0) {
                if (seq != loadSeq) {
                    return;
                }
                FindClubHomeCourse fm = (FindClubHomeCourse) arg0;
                // A null or unsuccessful reply leaves Index and totalDataCount unchanged, so the
                // same page can be asked for again.
                if (fm == null || !fm.success) {
                    listView.notifyFootViewTextChange();
                    return;
                }

                // The server's total is passed to the list view as well, so its footer can compare
                // it against the loaded rows.
                totalDataCount = fm.pageInfo.getTotalCount();
                listView.setTotalDataCount(totalDataCount);
                List<FindClubHomeCourse.FindClubHomeCourseInfo> data = fm.items;
                // Index advances only when rows arrive, keeping it in step with the pages actually
                // appended.
                if (data != null && data.size() > 0) {
                    Index++;
                    adapter.addAll(data);
                }
                listView.notifyFootViewTextChange();
            }

            @Override
            public void onRuning(Object arg0) {
            }

            @Override
            public void onReqStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Object arg0) {
                // On a failed request only the footer is updated; Index stays put so load-more
                // retries the same page.
                listView.notifyFootViewTextChange();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of RESULT_OK from the city picker reloads anything; cancelling keeps the
        // current city, filters and list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1113:
                    rightView.setText(MyApp.getInstance().getNowCity() + "▼");
                    // A fresh array drops all three selections, since area and date choices from
                    // the old city may not apply; loadFilter clears them again when its reply
                    // arrives.
                    filters = new String[3];
                    listView.startPullRefresh();
                    loadFilter();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Builds a new popup on each tab click, filled with the option list for filterPosition; it
     * does nothing until loadFilter has filled filterLists.
     */
    private void showFilter() {
        if (filterLists.size() == 0) {
            return;
        }
        View popupView = getLayoutInflater().inflate(R.layout.popupwindow_topfilter, null);
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);

        // The last argument makes the window focusable, which lets the popup view receive the back
        // key handled below.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        mPopupWindow.setTouchable(true);

        // Outside touches dismiss the popup; the background drawable set next is what lets the
        // window receive them.
        mPopupWindow.setOutsideTouchable(true);

        // 设置非PopupWindow区域可触摸
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setFocusable(true);

        // Back closes the popup rather than leaving the activity; other keys are passed on.
        popupView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                cleartopText();
            }
        });

        // iv_bg fills the area around the grid, so tapping it closes the popup.
        ImageView iv = (ImageView) popupView.findViewById(R.id.iv_bg);
        GridView gv = (GridView) popupView.findViewById(R.id.gv);

        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        GvAdapter adater = new GvAdapter();
        gv.setAdapter(adater);
        // The options are those of the tapped tab; the list object from filterLists is copied into
        // the adapter's own list.
        adater.addAll(filterLists.get(filterPosition));
        // Anchored below iv_line so the popup opens under the tab row.
        mPopupWindow.showAsDropDown(iv_line);
    }

    /**
     * Grid adapter for one tab's options; each row highlights the current selection and writes a
     * new one into filters when tapped.
     */
    private class GvAdapter extends BaseAdapter {
        private List<LoadFilterCondition.FilterItem> list = new ArrayList<LoadFilterCondition.FilterItem>();

        public void add(LoadFilterCondition.FilterItem o) {
            list.add(o);
            notifyDataSetChanged();
        }

        public void addAll(List<LoadFilterCondition.FilterItem> o) {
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
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int arg0, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_topfilter, null, false);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final LoadFilterCondition.FilterItem item = list.get(arg0);
            holder.tv_name.setText(item.name);
            // With no selection the first row (the catch-all item inserted by loadFilter) is shown
            // as selected; otherwise the row matching the stored value is orange.
            if (filters[filterPosition] == null) {
                if (arg0 == 0) {
                    holder.tv_name.setTextColor(getResources().getColor(R.color.orange));
                } else {
                    holder.tv_name.setTextColor(getResources().getColor(R.color.gray));
                }
            } else {
                // The type tab stores and compares the item's code, while area and date compare
                // the displayed name.
                if (filterPosition == 2) {
                    if (filters[filterPosition].equals(item.code)) {
                        holder.tv_name.setTextColor(getResources().getColor(R.color.orange));
                    } else {
                        holder.tv_name.setTextColor(getResources().getColor(R.color.gray));
                    }
                } else {
                    if (filters[filterPosition].equals(item.name)) {
                        holder.tv_name.setTextColor(getResources().getColor(R.color.orange));
                    } else {
                        holder.tv_name.setTextColor(getResources().getColor(R.color.gray));
                    }
                }
            }

            // Position 0 clears the filter; any other row stores its code for the type tab or its
            // name for the others.
            holder.tv_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (arg0 == 0) {
                        filters[filterPosition] = null;
                    } else {
                        if (filterPosition == 2) {
                            filters[filterPosition] = item.code;
                        } else {
                            filters[filterPosition] = item.name;
                        }
                    }
                    // Dismissal resets the tab labels, then the refresh reruns loadData with the
                    // updated filters from page 1.
                    mPopupWindow.dismiss();
                    listView.startPullRefresh();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView tv_name;
        }
    }

    /**
     * Fetches area and type options for the current city, resets all selections and rebuilds
     * filterLists in tab order; on failure or an unsuccessful reply filterLists keeps its previous
     * contents.
     */
    private void loadFilter() {
        LoginBean userdata = getMyApplication().getUserData();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", userdata.getMessage());

        // As in loadData, the city is sent only when a location object exists.
        if(getMyApplication().mLocation!=null){
            try {
                params.put("city", URLEncoder.encode(getMyApplication().getNowCity(),"utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        UIDataProcess.reqData(LoadFilterCondition.class, params, null, new IResponseListener() {

            @Override
            public void onSuccess(Object arg0) {
                LoadFilterCondition data = (LoadFilterCondition) arg0;
                if (data == null || !data.success) {
                    return;
                }
                // Selections are cleared before the lists are replaced, so no filter can point at
                // an option the new lists lack.
                for (int i = 0; i < filters.length; i++) {
                    filters[i] = null;
                }
                filterLists.clear();

                // One shared item with only a name set is put at index 0 of all three lists;
                // GvAdapter treats position 0 as clearing the filter, so its missing code is never
                // stored.
                LoadFilterCondition.FilterItem item = new LoadFilterCondition().new FilterItem();
                item.name = "全部";
                data.area.add(0, item);
                data.sportType.add(0, item);

                // The date list is built locally: the catch-all item, today's date, then two more
                // dates from getCurrentDateByOffset, all in the YMD format and used by name.
                List<LoadFilterCondition.FilterItem> time = new ArrayList<LoadFilterCondition.FilterItem>();
                time.add(item);
                LoadFilterCondition.FilterItem item1 = new LoadFilterCondition().new FilterItem();
                item1.name = AbDateUtil.getCurrentDate(AbDateUtil.dateFormatYMD);
                time.add(item1);
                LoadFilterCondition.FilterItem item2 = new LoadFilterCondition().new FilterItem();
                item2.name = AbDateUtil.getCurrentDateByOffset(AbDateUtil.dateFormatYMD, 5, 1);
                time.add(item2);
                LoadFilterCondition.FilterItem item3 = new LoadFilterCondition().new FilterItem();
                item3.name = AbDateUtil.getCurrentDateByOffset(AbDateUtil.dateFormatYMD, 5, 2);
                time.add(item3);

                // Added in the order area, date, type so that the list index matches the tab index
                // in filterPosition.
                filterLists.add(data.area);
                filterLists.add(time);
                filterLists.add(data.sportType);

            }

            @Override
            public void onRuning(Object arg0) {
            }

            @Override
            public void onReqStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Object arg0) {
            }
        });
    }

    /**
     * Sends a booking for one course: the course fields are joined into a one-element JSON-style
     * array string, URL-encoded and posted with the uuid and course id.
     */
    private void sendAppointment(FindClubHomeCourse.FindClubHomeCourseInfo item) {
        //预约
        String json = "[{id: '" + item.id + "', place: '" + item.place + "', planDate: '" + item.planDate
                + "', startTime: '" + item.startTime + "', endTime: '" + item.endTime + "'}]";

        LoginBean userdata = getMyApplication().getUserData();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", userdata.getMessage());
        // type is the only parameter put as an Integer rather than a String.
        params.put("type", 2);
        params.put("courseId", item.id + "");
        try {
            params.put("jsons", URLEncoder.encode(json, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A progress dialog spans the request; a non-null reply shows either the submitted message
        // or the server's own message.
        UIDataProcess.reqData(Appointment.class, params, null, new IResponseListener() {

            @Override
            public void onSuccess(Object arg0) {
                if (arg0 != null) {
                    Appointment data = (Appointment) arg0;
                    boolean flg = data.getSuccess();

                    if (flg) {
                        showToast("您的申请已经成功提交，请等待俱乐部的审核");
                    } else {
                        showToast(data.getMessage());
                    }
                } else {
                    showToast("数据请求失败");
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

            // The dialog is removed here as well as in onFinish.
            @Override
            public void onFailure(Object arg0) {
                removeProgressDialog();
                showToast("请检查网络");
            }
        });
    }

    /**
     * Asks the server whether the user is a member for this course, then picks memberPrice for
     * members and hourPrice otherwise; a price of 0 books directly and any other price opens the
     * order screen, for example a non-member with hourPrice 30 leads to gotoOrder(item, 30).
     */
    private void checkMember(final FindClubHomeCourse.FindClubHomeCourseInfo item) {
        // 判断是否为会员，价格为0时直接预约，否则去付费

        LoginBean userdata = mApplication.getUserData();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", userdata.getMessage());

        params.put("id", item.id + "");
        params.put("productType", "5");

        // productType 5 is the same value gotoOrder passes to the order screen.
        UIDataProcess.reqData(CheckMember.class, params, null, new IResponseListener() {

            @Override
            public void onSuccess(Object arg0) {
                CheckMember data = (CheckMember) arg0;
                if (data.success) {
                    // Membership is recognised only by the exact string Y; any other value,
                    // including null, takes the non-member branch.
                    if ("Y".equals(data.isMember)) {
                        // 会员
                        if (item.memberPrice == 0) {
                            // 免预约
                            sendAppointment(item);
                        } else {
                            // 去付费
                            gotoOrder(item, item.memberPrice);
                        }
                    } else {
                        // 游客
                        if (item.hourPrice == 0) {
                            // 免预约
                            sendAppointment(item);
                        } else {
                            // 去付费
                            gotoOrder(item, item.hourPrice);
                        }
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

    /**
     * Wraps the course as a Product carrying its id, name, chosen price and planDate as the start
     * time, and opens SubmitOrderActivity with it.
     */
    private void gotoOrder(FindClubHomeCourse.FindClubHomeCourseInfo item, double price) {
        Product productInfo = new Product();
        productInfo.id = item.id + "";
        productInfo.setName(item.courseName);
        productInfo.setCost(price);
        productInfo.setStartTime(item.planDate );
        Intent intent = new Intent(TaokebaActivity.this, SubmitOrderActivity.class);
        intent.putExtra("data", productInfo);
        // The product type is sent as a separate extra next to the Product under the key data.
        intent.putExtra("productType", "5");
        startActivity(intent);
    }
}
