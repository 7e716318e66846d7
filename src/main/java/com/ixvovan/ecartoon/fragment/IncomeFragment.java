/*
 * Shows a paged, pull-to-refresh list of income records for the logged-in user. onCreateView
 * inflates and binds the layout once and reuses it after that; the first time, it calls initData,
 * which sets up the list, adapter and refresh listener and starts the first load. loadData keeps
 * the current page in shared state and builds the request from the user's uuid, the page size and
 * the page. Results come back on the main thread and go to the adapter and a loading overlay,
 * while an expired-session response opens the login screen.
 */
package com.ixvovan.ecartoon.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.activity.LoginActivity;
import com.ixvovan.ecartoon.bean.IncomeBean;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.upchina.pulltorefresh.library.UPAdvPullToRefreshBase;
import com.upchina.pulltorefresh.library.UPAdvPullToRefreshWrapRecyclerView;
import com.upchina.pulltorefresh.library.rv.UPAdvWrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IncomeFragment extends BaseFragment {
    private Context mCxt;

    @Bind(R.id.recyclerView)
    UPAdvPullToRefreshWrapRecyclerView mListView;
    /**
     * Page being requested: reset to 1 on refresh and incremented before each pull-up load, before
     * any response arrives.
     */
    private int page = 1;
    /**
     * Sent as the page size, and also used to detect the last page: a shorter result turns off
     * pull-up loading.
     */
    private int pageSize = 10;
    LvAdapter adapter;
    private LoadingViewLayout loadingView;
    /**
     * Each loadData call overwrites this, so onDestroy cancels only the most recent request.
     */
    private Subscription subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity context, used later for the layout manager, the loading overlay, Toasts and the
        // login Intent.
        mCxt = getActivity();
    }

    @Override
    public void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached in mView; on later calls it is detached from its old
        // parent, because Android refuses to add a view that still has a parent.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_income, null);
            ButterKnife.bind(this, mView);
            // The overlay wraps the list to switch between loading, error, empty and content
            // states; its error button reloads from page 1.
            loadingView = new LoadingViewLayout(mCxt, mListView);
            loadingView.setErrorButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingView.showLoading();
                    loadData(true);
                }
            });
            // Must run after loadingView is created, since initData calls showLoading on it.
            initData();
        } else if (mView.getParent() != null){
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    private void initData() {
        // The layout manager and adapter go on the inner RecyclerView, while the mode and listener
        // go on the pull-to-refresh wrapper around it.
        UPAdvWrapRecyclerView recyclerView = mListView.getRefreshableView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mCxt);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts with pull-down only; pull-up is enabled once a full page arrives.
        mListView.setMode(UPAdvPullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new LvAdapter();
        recyclerView.setAdapter(adapter);

        mListView.setOnRefreshListener(new UPAdvPullToRefreshBase.OnRefreshListener2<UPAdvWrapRecyclerView>() {
            @Override
            public void onPullDownToRefresh(UPAdvPullToRefreshBase<UPAdvWrapRecyclerView> refreshView) {
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(UPAdvPullToRefreshBase<UPAdvWrapRecyclerView> refreshView) {
                loadData(false);
            }
        });
        loadingView.showLoading();
        loadData(true);
    }

    /**
     * Example: after pages 1 and 2 have loaded, a pull-up asks for page 3, and a pull-down resets
     * to page 1 and replaces the list.
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        // Requires stored user info, since its message field is read directly as the uuid.
        LoginBean userdata = MyApp.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", userdata.message);
        params.put("pageSize", String.valueOf(this.pageSize));
        params.put("currentPage", ""+page);
        // The request runs on an io thread and callbacks come back on the main thread, so they can
        // update views.
        subscription = DataRetrofit.getService().income(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IncomeBean>() {
                    @Override
                    public void onCompleted() {
                        // Ends the pull animation on success; onError ends it itself because
                        // onCompleted is not called after an error.
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a failure, pull-up is disabled; a refresh also empties the list
                        // before the error overlay is shown.
                        mListView.setMode(UPAdvPullToRefreshBase.Mode.PULL_FROM_START);
                        if (isRefresh) {
                            adapter.clearAll();
                        }
                        mListView.onRefreshComplete();
                        loadingView.showError();
                    }

                    @Override
                    public void onNext(IncomeBean bean) {
                        if (bean == null) {
                            // onError is called directly here rather than through the stream, so
                            // the stream itself is not ended by it.
                            onError(new Throwable("数据加载出错"));
                        } else if (bean.success) {
                            List<IncomeBean.IncomeItem> data = bean.income;
                            if (data != null) {
                                if (isRefresh) {
                                    adapter.clearAll();
                                }
                                // Example: with pageSize 10, a page of 7 items means there is no
                                // more data and only pull-down stays on; exactly 10 items turns on
                                // pull-up for the next page.
                                if (data.size() < pageSize) {
                                    mListView.setMode(UPAdvPullToRefreshBase.Mode.PULL_FROM_START);
                                }else{
                                    mListView.setMode(UPAdvPullToRefreshBase.Mode.BOTH);
                                }
                                adapter.addAll(data);
                                // Checks the whole accumulated list, so an empty page on pull-up
                                // still shows content if earlier pages hold items.
                                if (adapter.isEmpty()) {
                                    loadingView.showEmpty();
                                } else {
                                    loadingView.showContentView();
                                }
                            } else {
                                onError(new Throwable("数据加载出错"));
                            }
                        }else if(bean.code==0){
                            Toast.makeText(mCxt, "您不是合法的手机用户或者您的会话已经超时，请重新登录", Toast.LENGTH_LONG).show();
                            android.content.Intent intent = new Intent();
                            intent.setClass(mCxt, LoginActivity.class);
                            // NEW_TASK lets the login screen start from this context, and
                            // SINGLE_TOP reuses it if it is already on top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else {
                            onError(new Throwable("数据加载出错"));
                        }
                    }
                });
    }

    /**
     * Keeps its own list: addAll appends and clearAll empties it, and each then refreshes the
     * whole RecyclerView.
     */
    public class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {

        private List<IncomeBean.IncomeItem> list = new ArrayList<>();

        public void addAll(List<IncomeBean.IncomeItem> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void clearAll() {
            this.list.clear();
            notifyDataSetChanged();
        }

        public boolean isEmpty() {
            return this.list.isEmpty();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because the RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_income, viewGroup, false);
            return new ViewHolder(itemView);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tv_name)TextView tv_name;
            @Bind(R.id.tv_fkr)TextView tv_fkr;
            @Bind(R.id.tv_price)TextView tv_price;
            @Bind(R.id.tv_time)TextView tv_time;
            public ViewHolder(View view) {
                super(view);
                // Binds the four TextViews of item_income into this holder.
                ButterKnife.bind(this, view);

            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each row shows the product name, the payer with a fixed label prefix, the amount and
            // the time.
            IncomeBean.IncomeItem item = list.get(position);

            holder.tv_name.setText(item.prodName);
            holder.tv_fkr.setText("付款人："+item.fromName);
            holder.tv_price.setText(item.balanceMoney);
            holder.tv_time.setText(item.balanceTime);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
