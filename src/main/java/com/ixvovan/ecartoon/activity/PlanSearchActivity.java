/*
 * Searches plans by keyword and shows the results as a paged list that grows as the user scrolls.
 * The keyboard search action, the search icon, the error button and pull-to-refresh all call
 * loadData(true), which starts again at page 1. Reaching the list bottom calls loadData(false) to
 * fetch the next page. Both paths share page, isFull and refreshGen, and each reply updates the
 * adapter, the loading layout, the footer and the refresh spinner. Tapping a row opens
 * PlanInfoActivity for that plan.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.adapter.ExRcvAdapterWrapper;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.PlanInfo;
import com.ixvovan.ecartoon.bean.PlanList;
import com.ixvovan.ecartoon.customview.LoadingFooter;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.customview.OnRcvScrollListener;
import com.ixvovan.ecartoon.customview.SwipeRefreshMoreLayout;
import com.ixvovan.ecartoon.utils.Utils;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 计划搜索
 */
public class PlanSearchActivity extends BaseActivity {

    @ViewInject(id = R.id.et)
    private EditText et;
    @ViewInject(id = R.id.iv_search)
    private ImageView iv_search;
    @ViewInject(id = R.id.swipeRl)
    SwipeRefreshMoreLayout swipeLayout;
    @ViewInject(id = R.id.recyclerView)
    RecyclerView mRecyclerView;

    private LoadingViewLayout loadingView;

    /**
     * Next page to request, starting at 1. It advances only after a reply returns at least one
     * item.
     */
    private int page = 1;
    /**
     * Set once a reply holds fewer than 20 items or none. Later load-more calls then return at
     * once until a refresh clears it.
     */
    private boolean isFull = false;
    /**
     * Counts refreshes. A response whose request was sent before the latest refresh is dropped.
     */
    private int refreshGen;
    /**
     * Its state also marks a load-more in flight: Loading from the request until onFinish or
     * onFailure resets it to Idle.
     */
    private LoadingFooter mLoadingFooter;

    private LvAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_search);
        FinalActivity.initInjectedView(this);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Only the keyboard's search action starts a search. Returning false for any other action
        // leaves it to the default handling.
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadData(true);
                    Utils.hideKeyboard(PlanSearchActivity.this, et);
                    return true;
                }
                return false;
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
                Utils.hideKeyboard(PlanSearchActivity.this, et);
            }
        });

        // Wraps the swipe layout so the screen can switch between loading, content, empty and
        // error views.
        loadingView = new LoadingViewLayout(this, swipeLayout);
        loadingView.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingView.showLoading();
                loadData(true);
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });


        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLoadingFooter = new LoadingFooter(this);

        adapter = new LvAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The wrapper draws the adapter's rows and then the footer view after them, so the footer
        // sits at the end of the list.
        ExRcvAdapterWrapper rcvAdapterWrapper = new ExRcvAdapterWrapper<>(adapter, mLayoutManager);
        mLoadingFooter = new LoadingFooter(this);
        rcvAdapterWrapper.setFooterView(mLoadingFooter.getView());
        mRecyclerView.setAdapter(rcvAdapterWrapper);

        mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // No next page is requested while a pull-to-refresh is running. The footer is just
                // put back to Idle.
                if (swipeLayout.isRefreshing()) {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    loadData(false);
                }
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
    }

    private void loadData(final boolean isRefresh) {
        // A load-more request is still in flight. A second load-more is dropped so no page is
        // fetched twice; a refresh goes ahead and the load-more's response is dropped. Only
        // load-more sets the footer to Loading; a refresh never does.
        if (!isRefresh && mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            swipeLayout.setRefreshing(false);
            return;
        }
        if (isRefresh) {
            // Bumping the generation makes every callback of an earlier request return early, so a
            // late page is never added to the new results. Example: a load-more captured gen 3;
            // after this refresh refreshGen is 4, so its onSuccess, onFinish and onFailure all
            // exit.
            refreshGen++;
            page = 1;
            isFull = false;
        } else {
            if (isFull) {
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                return;
            }
            mLoadingFooter.setState(LoadingFooter.State.Loading);
        }
        // The uuid comes from the login data's message field. The page size of 20 must stay equal
        // to the 20 used below to set isFull.
        LoginBean userData = getMyApplication().getUserData();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uuid", userData.getMessage());
        map.put("pageSize", "20");

        // A blank keyword leaves the parameter out. A non-blank one is URL-encoded as UTF-8. If
        // encoding throws, the request still goes ahead without a keyword.
        String s = et.getEditableText().toString().trim();
        if (!Utils.isBlank(s)) {
            try {
                map.put("keyword", URLEncoder.encode(s, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        map.put("currentPage", "" + page);

        // Captured so each callback can tell whether a newer refresh has started since this
        // request was sent.
        final int gen = refreshGen;
        UIDataProcess.reqData(PlanList.class, map, null, new IResponseListener() {
            @Override
            public void onSuccess(Object o) {
                if (gen != refreshGen) return;
                PlanList data = (PlanList) o;
                if (data.success) {
                    // Old rows are cleared only when a refresh succeeds, so a refused or failed
                    // refresh keeps the previous results in the adapter.
                    if (isRefresh) {
                        adapter.clearAll();
                    }
                    List<PlanInfo> list = data.planList;
                    if (list != null && list.size() > 0) {
                        loadingView.showContentView();
                        // A full page means more may follow. For example, 20 items keep isFull
                        // false and move page from 1 to 2. With 7 items isFull becomes true, so
                        // the next bottom reach only resets the footer.
                        isFull = (list.size() >= 20) ? false : true;
                        adapter.addAll(list);
                        page++;
                    } else {
                        // An empty refresh shows the empty view. An empty load-more only marks the
                        // end and keeps the existing rows visible.
                        if (isRefresh) {
                            loadingView.showEmptyNoImage();
                        }
                        isFull = true;
                    }
                } else {
                    // A refused reply shows the error view only for a refresh. Page is not
                    // advanced, so the next bottom reach asks for the same page again.
                    if (isRefresh) {
                        loadingView.showError();
                    }
                }
            }

            @Override
            public void onRuning(Object o) {

            }

            @Override
            public void onReqStart() {
                // Only a refresh covers the list with the loading view; a load-more shows progress
                // through the footer alone.
                if (isRefresh) {
                    loadingView.showLoading();
                }
            }

            @Override
            public void onFinish() {
                // Clears both busy indicators only for the current generation, so a stale reply
                // cannot stop the spinner of a newer refresh.
                if (gen != refreshGen) return;
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Object o) {
                if (gen != refreshGen) return;
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                swipeLayout.setRefreshing(false);
                // A failed load-more leaves page unchanged, so scrolling to the bottom again
                // retries the same page.
                if (isRefresh) {
                    loadingView.showError();
                }
            }
        });
    }


    /**
     * Holds the PlanInfo rows in one list that grows by appending. clearAll and addAll each call
     * notifyDataSetChanged so the wrapper redraws.
     */
    private class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {
        private List<PlanInfo> list = new ArrayList<>();
        class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(id = R.id.img_icon)
            ImageView img_icon;
            @ViewInject(id = R.id.tv_name)
            TextView tv_name;
            @ViewInject(id = R.id.tv_content)
            TextView tv_content;
            @ViewInject(id = R.id.ll)
            LinearLayout ll;

            public ViewHolder(View view) {
                super(view);
                FinalActivity.initInjectedView(this,view);
            }
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final PlanInfo item = list.get(position);
            holder.tv_name.setText(item.planName);
            holder.tv_content.setText(item.briefing);
            // The image is fetched by adding the plan's image1 value to a fixed picture base
            // address, and it is cached on disk.
            Glide.with(getApplicationContext())
                    .load("http://img.example/picture/" + item.image1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.img_icon);
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the plan details with the extras type 3 and the plan id.
                    Intent intent = new Intent(PlanSearchActivity.this,PlanInfoActivity.class);
                    intent.putExtra("type",3);
                    intent.putExtra("id",item.id);
                    startActivity(intent);
                }
            });
        }

        public void addAll(List<PlanInfo> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void clearAll() {
            this.list.clear();
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            final View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_plan_search, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
