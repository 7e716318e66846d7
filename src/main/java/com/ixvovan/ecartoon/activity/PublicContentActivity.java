/*
 * Lets the user pick a start date, an end date and one member from a list, then returns these to
 * the caller as an activity result. The dates are prefilled from the s_date and e_date extras and
 * can be changed with a date picker. memberId preselects the matching row once the list arrives.
 * The list is fetched by loadData, first when the screen opens and again on reaching the bottom;
 * both calls share page, isFull and the footer state. The confirm menu item checks that all three
 * choices are made, then sets RESULT_OK with the dates, the member's name and id, and finishes.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.adapter.ExRcvAdapterWrapper;
import com.ixvovan.ecartoon.bean.FindMemember;
import com.ixvovan.ecartoon.bean.FindMememberItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.customview.LoadingFooter;
import com.ixvovan.ecartoon.customview.OnRcvScrollListener;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.StrUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 公共内容
 */
public class PublicContentActivity extends BaseActivity {

    @ViewInject(id = R.id.tv1)
    private TextView tv1;
    @ViewInject(id = R.id.tv2)
    private TextView tv2;

    @ViewInject(id = R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Adapter index of the chosen member, or -1 when none is chosen. It is set by a row tap or by
     * addAll finding memberId.
     */
    private int clickPosition = -1;

    LvAdapter adapter;

    private int page = 1;
    private boolean isFull = false;
    private LoadingFooter mLoadingFooter;

    private String s_date;
    private String e_date;
    /**
     * Id of the chosen member as text. It starts from the caller's extra and changes on each row
     * tap.
     */
    private String memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publiccontent);
        FinalActivity.initInjectedView(this);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_1 always reports the item as handled, even when a check fails and only a toast is
        // shown. Every other item goes to the base class.
        boolean flag = false;
        switch (item.getItemId()) {
            case R.id.action_1:
                flag = true;
                if (TextUtils.isEmpty(tv1.getText())) {
                    showToast("请选择开始日期");
                    break;
                }
                if (TextUtils.isEmpty(tv2.getText())) {
                    showToast("请选择截止日期");
                    break;
                }
                if(clickPosition == -1){
                    showToast("请选择用户");
                    break;
                }
                // The dates are sent as the field texts. The id is sent as a string built from the
                // chosen item's id.
                Intent i = new Intent();
                i.putExtra("date1", tv1.getText().toString());
                i.putExtra("date2", tv2.getText().toString());
                i.putExtra("name", adapter.list.get(clickPosition).getName());
                i.putExtra("id", "" + adapter.list.get(clickPosition).getId());
                setResult(RESULT_OK, i);
                finish();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    private void init() {
        setTitle("计划内容");

        s_date = getIntent().getStringExtra("s_date");
        e_date = getIntent().getStringExtra("e_date");

        memberId = getIntent().getStringExtra("memberId");

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date.
                DatePicker picker = new DatePicker(PublicContentActivity.this, DatePicker.YEAR_MONTH_DAY);
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                // Calendar months run from 0 to 11, so 1 is added before the month is preselected.
                // For example, MONTH 2 becomes 3.
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                // Allows years from twenty before to twenty after the current year.
                picker.setRange(year - 20, year + 20);//年份范围
                picker.setSelectedItem(year, month, day);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // The picked parts are joined with hyphens in the form the picker gives
                        // them, and this text is what gets sent back as date1.
                        tv1.setText(year + "-" + month + "-" + day);
                    }

                });
                picker.setAnimationStyle(R.style.AnimBottom);
                picker.show();
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker picker = new DatePicker(PublicContentActivity.this, DatePicker.YEAR_MONTH_DAY);
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                picker.setRange(year - 20, year + 20);//年份范围
                picker.setSelectedItem(year, month, day);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        tv2.setText(year + "-" + month + "-" + day);
                    }

                });
                picker.setAnimationStyle(R.style.AnimBottom);
                picker.show();
            }
        });

        // A missing or empty extra leaves the field empty, so the confirm check will ask for that
        // date.
        if (!TextUtils.isEmpty(s_date)) {
            tv1.setText(s_date);
        }
        if (!TextUtils.isEmpty(e_date)) {
            tv2.setText(e_date);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLoadingFooter = new LoadingFooter(this);

        adapter = new LvAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ExRcvAdapterWrapper rcvAdapterWrapper = new ExRcvAdapterWrapper<>(adapter, mLayoutManager);
        mLoadingFooter = new LoadingFooter(this);
        rcvAdapterWrapper.setFooterView(mLoadingFooter.getView());
        mRecyclerView.setAdapter(rcvAdapterWrapper);


        mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // Nothing here checks for a running request; loadData's Loading guard stops
                // load-more calls from overlapping.
                loadData(false);
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }
        });
        // Loads the first page as soon as the screen is set up.
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        // While a load-more is in flight every call returns without a request, a refresh included,
        // because only load-more sets Loading.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }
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
        LoginBean userData = MyApp.getInstance().getUserInfo();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uuid", userData.message);
        // The page size of 1000 matches the 1000 used below for isFull. With fewer members than
        // that, the whole list arrives in one reply; for example, 35 items set isFull true and
        // move page to 2.
        map.put("pageSize", "1000");
        map.put("currentPage", "" + page);

        UIDataProcess.reqData(FindMemember.class, map, null, new IResponseListener() {
            @Override
            public void onSuccess(Object o) {
                FindMemember fm = (FindMemember) o;
                // A refused reply changes nothing. Page stays the same, so the next bottom reach
                // asks for it again.
                if(fm.getSuccess()){
                    if(isRefresh){
                        adapter.clearAll();
                    }
                    List<FindMememberItem> items = fm.getItems();
                    if (items != null && items.size() > 0) {
                        isFull = (items.size() >= 1000) ? false : true;
                        adapter.addAll(items);
                        page++;
                    } else {
                        isFull = true;
                    }
                }
            }

            @Override
            public void onRuning(Object o) {

            }

            @Override
            public void onReqStart() {

            }

            @Override
            public void onFinish() {
                // Puts the footer back to Idle after each finished request, so later load-more
                // calls are no longer blocked.
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            }

            @Override
            public void onFailure(Object o) {
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            }
        });
    }

    /**
     * Holds the member rows. The chosen row is kept in the outer clickPosition, not in the
     * adapter.
     */
    private class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {
        private List<FindMememberItem> list = new ArrayList<FindMememberItem>();
        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(id = R.id.rb)
            RadioButton rb;
            @ViewInject(id = R.id.iv)
            ImageView iv;
            @ViewInject(id = R.id.tv_name)
            TextView tv_name;
            @ViewInject(id = R.id.tv_1)
            TextView tv_1;
            @ViewInject(id = R.id.ll)
            LinearLayout ll;

            public ViewHolder(View view) {
                super(view);
                FinalActivity.initInjectedView(this, view);
            }
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final FindMememberItem item = list.get(position);
            holder.tv_name.setText(item.getName());
            // With no image name the default head icon is shown. A failed load falls back to the
            // same icon.
            String image = item.getImage();
            if(!StrUtil.isEmpty(image)){
                Glide.with(getApplicationContext())
                        .load("http://img.example/picture/" + image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_head_default)
                        .into(holder.iv);
            }else{
                holder.iv.setImageResource(R.drawable.icon_head_default);
            }
            // Each bind sets the radio from clickPosition, so a recycled view never keeps an old
            // check.
            if (clickPosition == position) {
                holder.rb.setChecked(true);
            } else {
                holder.rb.setChecked(false);
            }
            holder.tv_1.setText(String.valueOf(item.count));
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tapped row and its id, then rebinds every row so only this row's
                    // radio stays checked.
                    clickPosition = position;
                    memberId = String.valueOf(item.getId());
                    notifyDataSetChanged();
                }
            });
        }

        public void addAll(List<FindMememberItem> list) {
            this.list.addAll(list);
            // After appending, scans the whole list for the first item whose id as text equals
            // memberId and selects it. For example, memberId "12" with item ids 5 and 12 gives
            // clickPosition 1. If memberId is empty or nothing matches, clickPosition keeps its
            // value.
            for (int i = 0; i < this.list.size(); i++) {
                if (!TextUtils.isEmpty(memberId) && memberId.equals(String.valueOf(this.list.get(i).getId()))) {
                    clickPosition = i;
                    break;
                }
            }
            notifyDataSetChanged();
        }

        public void clearAll() {
            this.list.clear();
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            final View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_member_data, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
