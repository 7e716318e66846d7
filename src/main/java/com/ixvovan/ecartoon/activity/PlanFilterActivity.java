/*
 * Shows a grid of plans that the user narrows with four radio-button filters, loading them page by
 * page from the server. Each filter change, pull-to-refresh or error retry calls loadData(true),
 * which restarts at page 1. Reaching the bottom of the scroll view or the grid calls
 * loadData(false) for the next page. The filter fields, page, isFull, reqSeq and isLoading are
 * shared between these calls and the response callbacks, and reqSeq tags each request so that only
 * replies to the newest one touch the list and views. LvAdapter holds the accumulated items and
 * opens a plan's detail screen on tap.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.PlanInfo;
import com.ixvovan.ecartoon.bean.PlanList;
import com.ixvovan.ecartoon.customview.LoadingFooter;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.customview.SwipeScrollView;
import com.ixvovan.ecartoon.utils.Utils;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 计划筛选
 *
 */
public class PlanFilterActivity extends BaseActivity {

    /**
     * Filter codes for the four radio groups: each is a single letter, or null when its "all"
     * button is checked. loadData sends each one only if Utils.isBlank rejects it.
     */
    private String type = null;
    private String level = null;
    private String loc = null;
    private String day = null;
    /**
     * Next page number to request, starting at 1. A refresh resets it, and it advances only after
     * a successful reply that holds items.
     */
    private int page = 1;
    /**
     * Set once a reply holds fewer than 10 items or none, which stops further page loads until the
     * next refresh.
     */
    private boolean isFull = false;
    /**
     * Numbers each request. Callbacks compare their own number with it and do nothing if a newer
     * request has started since.
     */
    private int reqSeq = 0;
    /**
     * True from sending a request until the newest request finishes. It blocks overlapping page
     * loads but not refreshes.
     */
    private boolean isLoading = false;
    private LvAdapter adapter;
    private LoadingFooter mLoadingFooter;
    private LoadingViewLayout loadingView;

    @ViewInject(id = R.id.swipeRl)
    private SwipeRefreshLayout swipeLayout;
    @ViewInject(id = R.id.sv)
    private SwipeScrollView sv;
    @ViewInject(id = R.id.gv)
    private GridView gv;
    @ViewInject(id = R.id.rg_type)
    private RadioGroup rg_type;
    @ViewInject(id = R.id.rg_level)
    private RadioGroup rg_level;
    @ViewInject(id = R.id.rg_loc)
    private RadioGroup rg_loc;
    @ViewInject(id = R.id.rg_day)
    private RadioGroup rg_day;
    @ViewInject(id = R.id.ll)
    private LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_filter);
        // The @ViewInject fields are null until this binds them from the layout just set, so it
        // must follow setContentView and come before initData uses them.
        FinalActivity.initInjectedView(this);

        setTitle("计划筛选");

        initData();
    }

    private void initData() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        /** init loading footer **/
        mLoadingFooter = new LoadingFooter(PlanFilterActivity.this);
        // The footer sits in ll below the grid, and loadData and the callbacks switch its state
        // between Loading and Idle.
        ll.addView(mLoadingFooter.getView());

        adapter = new LvAdapter();
        gv.setAdapter(adapter);

        sv.setOnScrollListener(new SwipeScrollView.OnScrollToBottomListener() {
            @Override
            public void onBottom() {
                loadData(false);
            }
        });
        // The grid scrolls on its own, below sv: its last row coming into view asks for the next
        // page too.
        gv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount > 0 keeps an empty grid from asking for pages. Since onScroll
                // fires repeatedly, the isLoading and isFull checks in loadData are what stop
                // duplicate requests.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadData(false);
                }
            }
        });

        // The loading view switches swipeLayout between loading, content, empty and error states,
        // and the first refresh starts behind its loading state.
        loadingView = new LoadingViewLayout(this, swipeLayout);
        loadingView.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadData(true);
            }
        });
        loadingView.showLoading();
        loadData(true);

        // Each group maps the checked button to a letter code, with its "all" button clearing the
        // filter, then refreshes from page 1. An id not listed keeps the old code but still
        // refreshes.
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_type_all:
                        type = null;
                        break;
                    case R.id.rb_type_ssjf:
                        type = "A";
                        break;
                    case R.id.rb_type_jmzj:
                        type = "B";
                        break;
                    case R.id.rb_type_ydkf:
                        type = "C";
                        break;
                    case R.id.rb_type_improve:
                        type = "D";
                        break;
                }
                loadData(true);
            }
        });

        rg_level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_level_all:
                        level = null;
                        break;
                    case R.id.rb_level_1:
                        level = "A";
                        break;
                    case R.id.rb_level_2:
                        level = "B";
                        break;
                    case R.id.rb_level_3:
                        level = "C";
                        break;
                }
                loadData(true);
            }
        });

        rg_loc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_loc_all:
                        loc = null;
                        break;
                    case R.id.rb_loc_office:
                        loc = "A";
                        break;
                    case R.id.rb_loc_sport:
                        loc = "B";
                        break;
                    case R.id.rb_loc_home:
                        loc = "C";
                        break;
                    case R.id.rb_loc_outside:
                        loc = "D";
                        break;
                }
                loadData(true);
            }
        });

        rg_day.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_day_all:
                        day = null;
                        break;
                    case R.id.rb_day_1:
                        day = "A";
                        break;
                    case R.id.rb_day_2:
                        day = "B";
                        break;
                    case R.id.rb_day_3:
                        day = "C";
                        break;
                    case R.id.rb_day_4:
                        day = "D";
                        break;
                }
                loadData(true);
            }
        });
    }

    /**
     * Builds the request for one page and sends it. With isRefresh true it restarts at page 1 and
     * the reply replaces the list; with false it asks for the current page and appends, unless a
     * load is pending or isFull is set. Example: a refresh whose reply holds 15 items shows them,
     * leaves isFull false and moves page to 2. A later page load returning 7 items appends them
     * and sets isFull, so the next bottom scroll only resets the footer.
     */
    private void loadData(final boolean isRefresh) {
        // A page load is dropped while any request is still pending. A refresh or filter change
        // always goes ahead, and replies to the requests it supersedes are ignored.
        if (!isRefresh && isLoading) {
            return;
        }
        if (isRefresh) {
            page = 1;
            isFull = false;
        } else {
            if (isFull) {
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                return;
            } else {
                mLoadingFooter.setState(LoadingFooter.State.Loading);
            }
        }

        // Taking a new number here marks every earlier request as stale, so its late reply cannot
        // clear or append to the list built for the current filters.
        final int seq = ++reqSeq;
        isLoading = true;
        LoginBean userdata = getMyApplication().getUserData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        // Page size and page number go out as strings.
        params.put("pageSize", "20");
        params.put("currentPage", page+"");
        if (!Utils.isBlank(type)) params.put("planType", type);
        if (!Utils.isBlank(level)) params.put("applyObject", level);
        if (!Utils.isBlank(loc)) params.put("scene", loc);
        if (!Utils.isBlank(day)) params.put("planSearchDay", day);

        UIDataProcess.reqData(PlanList.class, params, null, new IResponseListener() {
            @Override
            public void onReqStart() {

            }

            @Override
            public void onSuccess(Object response) {
                if (seq != reqSeq) return;
                PlanList planList = (PlanList) response;
                if (planList.success) {
                    // Clearing only when the reply arrives keeps the old items on screen until the
                    // new first page is ready.
                    if (isRefresh) adapter.clearAll();
                    List<PlanInfo> data = planList.planList;
                    if (data != null && data.size() > 0) {
                        loadingView.showContentView();
                        // Fewer than 10 items is taken as the last page: 9 sets isFull, while 10
                        // or more leaves further pages to fetch.
                        isFull = data.size() >= 10 ? false : true;
                        adapter.addAll(data);
                        // The page advances only after items were added, so an empty or
                        // unsuccessful reply leaves the same page to be asked for again.
                        page++;
                    } else {
                        // An empty refresh shows the empty state. An empty page load keeps the
                        // current items and just stops paging.
                        if (isRefresh) loadingView.showEmptyNoImage();
                        isFull = true;
                    }
                } else {
                    // A reply flagged unsuccessful changes the view only for a refresh. For a page
                    // load, page stays the same, so the next scroll to the bottom requests it
                    // again.
                    if (isRefresh) loadingView.showError();
                }
            }

            @Override
            public void onRuning(Object progress) {

            }

            @Override
            public void onFailure(Object error) {
                if (seq != reqSeq) return;
                swipeLayout.setRefreshing(false);
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                if (isRefresh) loadingView.showError();
            }

            @Override
            public void onFinish() {
                // This runs after every request, so for the latest request the spinner and footer
                // go back to idle whatever the outcome.
                if (seq != reqSeq) return;
                // Clearing isLoading only for the newest request means a superseded request that
                // finishes cannot unblock page loads while the newer one is still pending.
                isLoading = false;
                swipeLayout.setRefreshing(false);
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            }
        });
    }

    /**
     * 适配器
     */
    class LvAdapter extends BaseAdapter {
        /**
         * Items from every page loaded since the last refresh, in arrival order. Both mutators
         * notify the grid so it redraws.
         */
        private List<PlanInfo> list = new ArrayList<>();

        public void addAll(List<PlanInfo> items) {
            list.addAll(items);
            notifyDataSetChanged();
        }

        public void clearAll() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New cells are inflated once and cache their child views in a ViewHolder stored as
            // the tag. Recycled cells reuse it, so only the data binding below runs for each
            // position.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PlanFilterActivity.this).inflate(R.layout.item_plan_bar, null, false);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
                holder.tv_free = (TextView) convertView.findViewById(R.id.tv_price);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.img_icon.getLayoutParams();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PlanInfo item = list.get(position);
            holder.tv_name.setText(item.planName);
            // The image URL is the fixed picture path followed by image1, and Glide loads it into
            // this cell's ImageView with the ALL disk cache strategy.
            Glide.with(getApplicationContext())
                    .load("http://img.example/picture/" + item.image1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.img_icon);
            // The free label shows only when price is exactly the string "0". Both branches set
            // visibility because a recycled cell may still carry the previous item's state.
            if ("0".equals(item.price)) {
                holder.tv_free.setVisibility(View.VISIBLE);
            } else {
                holder.tv_free.setVisibility(View.GONE);
            }
            // The listener is set on every bind so a recycled cell opens the plan it now shows.
            // The detail screen receives type 3 and the plan id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PlanFilterActivity.this, PlanInfoActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("id", item.id);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches one grid cell's child views so getView skips findViewById for recycled cells.
     */
    private static class ViewHolder {
        ImageView img_icon;
        TextView tv_name;
        TextView tv_free;
    }
}
