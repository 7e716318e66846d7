/*
 * Shows the signed-in user's withdrawal records in a pull-to-refresh list, 10 per page, and hands
 * the withdrawable total to an optional WalletActivity.BalanceObserver. onCreate stores the
 * hosting activity as mCxt, and onCreateView builds the view once and calls initData, which wires
 * the pull listeners and starts the first load. Pull-down and pull-up both go through loadData,
 * which moves page and sends the request. The subscriber then fills LvAdapter, decides whether
 * pull-up stays enabled, and switches the loading view between content, empty and error. A reply
 * with code 0 sends the user to the login screen instead.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.activity.LoginActivity;
import com.ixvovan.ecartoon.activity.WalletActivity;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.PickBean;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.upchina.pulltorefresh.library.UPAdvPullToRefreshBase;
import com.upchina.pulltorefresh.library.UPAdvPullToRefreshWrapRecyclerView;
import com.upchina.pulltorefresh.library.rv.UPAdvWrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PickMoneyFragment extends BaseFragment {
    @Bind(R.id.recyclerView)
    UPAdvPullToRefreshWrapRecyclerView mListView;

    LvAdapter adapter;

    /**
     * Wraps mListView for the loading, error, empty and content states; it is created in
     * onCreateView before initData runs, because the first load's callbacks use it.
     */
    private LoadingViewLayout loadingView;
    /**
     * Page last requested; a refresh sets it to 1, and each load-more raises it before sending the
     * request.
     */
    private int page = 1;
    /**
     * Page size sent to the server, and also the row count a reply must reach to keep pull-up
     * enabled.
     */
    private int pageSize = 10;

    /**
     * The hosting activity captured in onCreate; it is used for the views, the toast and the login
     * Intent.
     */
    private Context mCxt;

    /**
     * Optional receiver of the total. It must be set before the view is created to get the first
     * load's value, because initData loads right away.
     */
    private WalletActivity.BalanceObserver balanceObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCxt = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated, bound and initialised only while mView is null. Later calls detach
        // the kept view from its old parent, since a View can have only one parent, and return it
        // with its list and page unchanged.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_income, null);
            ButterKnife.bind(this, mView);
            loadingView = new LoadingViewLayout(mCxt, mListView);
            // The error retry shows the spinner and restarts from page 1.
            loadingView.setErrorButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingView.showLoading();
                    loadData(true);
                }
            });
            initData();
        }else if(mView.getParent() != null){
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    private void initData() {
        UPAdvWrapRecyclerView recyclerView = mListView.getRefreshableView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mCxt);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts with pull-down only; pull-up is enabled by the first reply that returns a full
        // page.
        mListView.setMode(UPAdvPullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new LvAdapter();
        recyclerView.setAdapter(adapter);
        // Lets the list scroll while a refresh is running.
        mListView.setScrollingWhileRefreshingEnabled(true);
        // Pull-down reloads page 1 and replaces the list; pull-up appends the next page.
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
        loadData(true);
    }

    /**
     * The owner calls this to receive the total from each successful reply; passing null stops the
     * callbacks.
     */
    public void setOnBalanceObserver(WalletActivity.BalanceObserver balanceObserver) {
        this.balanceObserver = balanceObserver;
    }

    /**
     * Public so the owner can force a reload. It picks the page, sends uuid, pageSize and
     * currentPage, and applies the reply on the main thread; isRefresh true restarts at page 1 and
     * replaces the list, while false asks for the next page and appends it.
     */
    public void loadData(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            // A load-more raises page before the request is built, so page 1 becomes 2 and
            // currentPage is sent as "2".
            page++;
        }
        LoginBean userdata = MyApp.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", userdata.message);
        params.put("pageSize",String.valueOf(pageSize));
        params.put("currentPage", page + "");
        DataRetrofit.getService().findPickMoneyDetail(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PickBean>() {
                    // Called after a successful onNext to end the pull animation; error paths end
                    // it themselves in onError.
                    @Override
                    public void onCompleted() {
                        mListView.onRefreshComplete();
                    }

                    // Also reached from onNext for bad replies. It limits the list to pull-down,
                    // clears the rows on a refresh, ends the pull animation and shows the error
                    // view, for load-more failures as well.
                    @Override
                    public void onError(Throwable e) {
                        mListView.setMode(UPAdvPullToRefreshBase.Mode.PULL_FROM_START);
                        if (isRefresh) {
                            adapter.clearAll();
                        }
                        mListView.onRefreshComplete();
                        loadingView.showError();
                    }

                    @Override
                    public void onNext(PickBean fm) {
                        // A null reply, a success reply without pickDetail, and any failure code
                        // other than 0 all go straight to onError, so they behave like a network
                        // failure.
                        if (fm == null) {
                            this.onError(new Throwable("数据加载出错"));
                        } else if (fm.success) {
                            List<PickBean.PickItem> data =fm.pickDetail;
                            // The total is forwarded on every successful reply, load-more
                            // included, before the list itself is checked.
                            if(balanceObserver!=null){
                                balanceObserver.onBalance(fm.pickMoneyCount);
                            }
                            if (data != null) {
                                if (isRefresh) {
                                    adapter.clearAll();
                                }
                                // A short page means there is no more data, so pull-up is turned
                                // off. For example, 7 of 10 rows leave pull-down only, while 10 of
                                // 10 allow both directions.
                                if (data.size() < pageSize) {
                                    mListView.setMode(UPAdvPullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    mListView.setMode(UPAdvPullToRefreshBase.Mode.BOTH);
                                }
                                adapter.addAll(data);

                                // Checked after adding: a load-more that returns nothing keeps the
                                // content view while rows exist, and an empty refresh shows the
                                // empty state.
                                if (adapter.isEmpty()) {
                                    loadingView.showEmpty();
                                } else {
                                    loadingView.showContentView();
                                }
                            } else {
                                this.onError(new Throwable("数据加载出错"));
                            }
                        } else if (fm.code == 0) {
                            // Code 0 marks an invalid user or an expired session. The user is told
                            // to sign in again and LoginActivity is started, while the list and
                            // pull mode stay as they were; ending the pull animation is left to
                            // onCompleted.
                            Toast.makeText(mCxt,"您不是合法的手机用户或者您的会话已经超时，请重新登录",Toast.LENGTH_LONG).show();
                            Intent it = new Intent();
                            it.setClass(mCxt, LoginActivity.class);
                            // SINGLE_TOP reuses a login screen that is already at the top of the
                            // task instead of stacking another one.
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(it);
                        }else {
                            this.onError(new Throwable("数据加载出错"));
                        }
                    }
                });
    }

    /**
     * Row adapter that owns the loaded records. clearAll and addAll redraw the whole list, and
     * isEmpty lets the reply handler choose between the empty and content views.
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


        public boolean isEmpty() {
            return list.isEmpty();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pick_money, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(LvAdapter.ViewHolder viewHolder, int position) {
            PickBean.PickItem item = list.get(position);
            viewHolder.tv_name.setText(item.bankName);
            viewHolder.tv_account.setText(item.account);
            // The amount, account and time are shown exactly as the server sends them, without
            // masking or a sign.
            viewHolder.tv_price.setText(item.pickMoney);
            viewHolder.tv_time.setText(item.evalTime);
            // The icon is chosen by an exact bankName match: two names have their own icons, and
            // four bank names share the unionpay icon.
            if("支付宝".equals(item.bankName)){
                viewHolder.iv.setImageResource(R.drawable.icon_alipay);
            }else if("微信".equals(item.bankName)){
                viewHolder.iv.setImageResource(R.drawable.icon_wechatpay);
            }else if("农业银行".equals(item.bankName)){
                viewHolder.iv.setImageResource(R.drawable.icon_unionpay);
            }else if("建设银行".equals(item.bankName)){
                viewHolder.iv.setImageResource(R.drawable.icon_unionpay);
            }else if("中国银行".equals(item.bankName)){
                viewHolder.iv.setImageResource(R.drawable.icon_unionpay);
            }else if("工商银行".equals(item.bankName)){
                viewHolder.iv.setImageResource(R.drawable.icon_unionpay);
            }

        }
        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * ButterKnife fills these five fields in the constructor, through the binder for this
         * holder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tv_account)
            TextView tv_account;
            @Bind(R.id.tv_price)
            TextView tv_price;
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

}
