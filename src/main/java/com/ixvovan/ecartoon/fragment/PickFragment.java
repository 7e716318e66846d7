/*
 * Shows the signed-in user's paged list of withdrawal records, with the withdrawable total above
 * it, and opens PickActivity to request a new withdrawal. onCreateView builds and wires the view
 * once, and initData sets up the listeners and starts the first load. Every load path goes through
 * loadData: first show, pull-to-refresh, error retry, scroll to bottom and an OK result from
 * PickActivity. loadData and its subscriber share page, isFull, the footer state and the swipe
 * spinner, so that only one load-more request runs at a time and paging stops after a short page.
 * Replies arrive on the main thread and feed LvAdapter, which binds each record into a row.
 */
package com.ixvovan.ecartoon.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.activity.PickActivity;
import com.ixvovan.ecartoon.adapter.ExRcvAdapterWrapper;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.PickBean;
import com.ixvovan.ecartoon.customview.LoadingFooter;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.customview.OnRcvScrollListener;
import com.ixvovan.ecartoon.customview.SwipeRefreshMoreLayout;
import com.ixvovan.ecartoon.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 交易detail
 */
public class PickFragment extends BaseFragment {
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipeRl)
    SwipeRefreshMoreLayout swipeLayout;
    @Bind(R.id.ll)
    LinearLayout ll;

    /**
     * Wraps swipeLayout to switch between loading, error, empty and content states; it is created
     * in initData, so it is null until the first view is built.
     */
    private LoadingViewLayout loadingView;

    LvAdapter adapter;
    /**
     * Footer row under the list; its Loading state marks a load-more request in flight, and
     * loadData checks it to refuse overlapping loads.
     */
    private LoadingFooter mLoadingFooter;
    /**
     * Next page number to request, starting at 1; a refresh resets it to 1, and it moves on only
     * after a page with at least one record arrives.
     */
    private int page = 1;
    /**
     * Becomes true once the server returns a page shorter than 20 rows, or an empty one; after
     * that, load-more calls stop at the footer without sending a request.
     */
    private boolean isFull = false;

    @Bind(R.id.tv_money)
    TextView tv_money;

    @Bind(R.id.btn)
    Button btn;
    /**
     * Withdrawable total from the last successful refresh, forwarded to PickActivity; it is null
     * until that first refresh succeeds.
     */
    private String pickMoneyCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated, bound and initialised only while mView is null. Later calls reuse
        // it, keeping the list, page and listeners, and first detach it from its old parent, since
        // a View can have only one parent.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_pick, null);
            ButterKnife.bind(this, mView);
            initData();
        }else if(mView.getParent() != null){
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    private void initData() {
        // The button passes the current total under the extra key "money" and starts PickActivity
        // with request code 1000; onActivityResult refreshes the list when an OK result comes
        // back.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, PickActivity.class);
                intent.putExtra("money",pickMoneyCount);
                startActivityForResult(intent,1000);
            }
        });
        // The error-state retry shows the spinner again and repeats a full refresh from page 1.
        loadingView = new LoadingViewLayout(act, swipeLayout);
        loadingView.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadData(true);
            }
        });
        // Pull-to-refresh always restarts from page 1; if a load-more is still in flight, loadData
        // only stops the spinner and drops the refresh.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(act));
        adapter = new LvAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(act);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The wrapper adds mLoadingFooter's view as a footer row after the LvAdapter items.
        ExRcvAdapterWrapper adapterWrapper = new ExRcvAdapterWrapper(adapter, layoutManager);
        mLoadingFooter = new LoadingFooter(act);
        adapterWrapper.setFooterView(mLoadingFooter.getView());

        mRecyclerView.setAdapter(adapterWrapper);
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {

            }

            // Reaching the end asks for the next page unless a refresh is running. The refresh
            // will reset page and isFull anyway, so in that case the footer is set idle and no
            // request is made.
            @Override
            public void onBottom() {
                if (swipeLayout.isRefreshing()) {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                    return;
                }

                loadData(false);
            }

            @Override
            public void onScrolled(int dx, int dy) {

            }
        });
        // The loading state is shown before the first request, so the user sees a spinner instead
        // of an empty list.
        loadingView.showLoading();
        loadData(true);
    }

    /**
     * Builds the page request for the current user and applies the reply on the main thread. With
     * isRefresh true it resets page and isFull, and the reply replaces the list and the total;
     * with false it shows the footer spinner and the reply appends the next page.
     */
    private void loadData(final boolean isRefresh) {
        // A load-more is already in flight, so both refresh and load-more are refused, and the
        // spinner is stopped so a pull gesture does not stay stuck.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            swipeLayout.setRefreshing(false);
            return;
        }
        if (isRefresh) {
            page = 1;
            isFull = false;
        }else {
            // The last page was already reached, so no request is made.
            if (isFull) {
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                return;
            }
            mLoadingFooter.setState(LoadingFooter.State.Loading);
        }

        // The user's message field is sent as uuid, with a fixed page size of 20 that matches the
        // isFull check in onNext.
        LoginBean userdata = MyApp.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", userdata.message);
        params.put("pageSize", "20");
        params.put("currentPage", page + "");
        DataRetrofit.getService().findPickDetail(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PickBean>() {
                    // Runs after onNext on success, so the footer and spinner are reset only once
                    // the page has been applied.
                    @Override
                    public void onCompleted() {
                        mLoadingFooter.setState(LoadingFooter.State.Idle);
                        swipeLayout.setRefreshing(false);
                    }

                    // On failure page is not advanced, so the next load-more asks for the same
                    // page again. Only a refresh switches to the error screen; a failed load-more
                    // just clears the footer.
                    @Override
                    public void onError(Throwable e) {
                        mLoadingFooter.setState(LoadingFooter.State.Idle);
                        swipeLayout.setRefreshing(false);
                        if (isRefresh) {
                            loadingView.showError();
                        }
                    }

                    @Override
                    public void onNext(PickBean fm) {
                        // A reply with success false is treated like an error: a refresh shows the
                        // error view, and a load-more leaves the list as it is.
                        if(fm.success){
                            if (isRefresh) {
                                // A refresh replaces both the list and the total; a load-more
                                // leaves the total alone.
                                adapter.clearAll();
                                pickMoneyCount = fm.pickMoneyCount;
                                tv_money.setText(fm.pickMoneyCount);
                            }
                            List<PickBean.PickItem> data =fm.pickDetail;
                            if (data != null && data.size() > 0) {
                                loadingView.showContentView();
                                // A full page of 20 means more may follow, and anything shorter
                                // ends paging. For example, 20 rows leave isFull false and move
                                // page from 1 to 2, while 13 rows set isFull true.
                                isFull = !(data.size() >= 20);
                                adapter.addAll(data);
                                page++;
                            }else {
                                // An empty first page shows the empty state; an empty later page
                                // only stops paging and keeps the rows already loaded.
                                if (isRefresh) {
                                    loadingView.showEmptyNoImage();
                                }
                                isFull = true;
                            }
                        }else {
                            if (isRefresh) {
                                loadingView.showError();
                            }
                        }

                    }
                });
    }

    /**
     * Row adapter for the withdrawal records. It owns its list, and clearAll and addAll redraw the
     * whole list instead of notifying changed ranges.
     */
    public class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {
        private List<PickBean.PickItem> list = new ArrayList<>();

        public void clearAll() {
            list.clear();
            notifyDataSetChanged();
        }

        public void addAll(List<PickBean.PickItem> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public LvAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pick, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(LvAdapter.ViewHolder viewHolder, int position) {
            PickBean.PickItem item = list.get(position);
            // The amount is shown as negative, so pickMoney 50 becomes "-50 RMB".
            viewHolder.tv_money.setText("-"+item.pickMoney+" RMB");
            viewHolder.tv_time.setText("提现时间 "+item.evalTime);
            viewHolder.tv_name.setText(item.bankName);
            // Status 1 and status 2 have their own labels; every other value, including 0 or an
            // unknown code, shows the third label.
            if(item.status == 1){
                viewHolder.tv_status.setText("审核中");
            }else if(item.status ==2){
                viewHolder.tv_status.setText("成功");
            }else {
                viewHolder.tv_status.setText("失败");
            }
            // Items whose bankName equals this literal get the alipay icon and a masked account.
            // Every other name is formatted by MyUtils.getUniName from the holder name and
            // account, with the unionpay icon.
            if("支付宝".equals(item.bankName)){
                // mask characters 3..6 of the account; too short to mask means shown as is
                if (item.account != null && item.account.length() >= 7) {
                    // For example, "13812345678" becomes "138" + "****" + "5678"; with exactly 7
                    // characters nothing follows the mask.
                    viewHolder.tv_dsc.setText(item.account.subSequence(0,3) + "****" + item.account.subSequence(7,item.account.length()));
                } else {
                    viewHolder.tv_dsc.setText(item.account);
                }
                viewHolder.iv.setImageResource(R.drawable.icon_alipay);
            }else {
                viewHolder.tv_dsc.setText(MyUtils.getUniName(item.name,item.account));
                viewHolder.iv.setImageResource(R.drawable.icon_unionpay);
            }

        }
        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tv_money)
            TextView tv_money;

            @Bind(R.id.tv_dsc)
            TextView tv_dsc;

            @Bind(R.id.tv_status)
            TextView tv_status;

            @Bind(R.id.tv_name)
            TextView tv_name;

            @Bind(R.id.tv_time)

            TextView tv_time;
            @Bind(R.id.iv)
            ImageView iv;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * The request code is not compared: any OK result with a non-null Intent triggers a full
     * refresh, which also reloads the total.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            loadData(true);
        }

    }
}
