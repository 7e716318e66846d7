/*
 * Shows a paged list of expense records. The user can pull down to reload from the first page or
 * pull up to fetch the next page. The view is inflated once and cached; the first bind wires the
 * list, a loading/empty/error overlay and the refresh listener, then starts the first load. Each
 * load sends the user id, page size and page number to the expenditure service on an IO thread.
 * The reply is handled on the main thread, where the inner adapter's rows are cleared or appended
 * and the overlay and pull modes are updated. A reply that marks the session as invalid opens the
 * login screen.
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
import com.ixvovan.ecartoon.bean.ExpensesBean;
import com.ixvovan.ecartoon.bean.ExpensesItem;
import com.ixvovan.ecartoon.bean.LoginBean;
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

public class ExpensesFragment extends BaseFragment {

    /**
     * Activity context taken in onCreate, used for the loading overlay, the layout manager, the
     * toast and the login intent.
     */
    private Context mCxt;
    private LoadingViewLayout loadingView;
    @Bind(R.id.recyclerView)
    UPAdvPullToRefreshWrapRecyclerView mListView;
    /**
     * Page number sent as currentPage; starts at 1, is reset to 1 by each refresh and is raised by
     * one before each next-page load.
     */
    private int page = 1;
    /**
     * Rows requested per page; a reply shorter than this is taken as the last page.
     */
    private int pageSize = 10;
    LvAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCxt = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so binding, listeners and the first
        // load happen only on the first call; on later calls the cached view is detached from its
        // old parent so it can be attached again.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_income, null);
            ButterKnife.bind(this, mView);
            loadingView = new LoadingViewLayout(mCxt, mListView);
            loadingView.setErrorButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retrying after an error restarts from the first page, with the loading state
                    // shown while it runs.
                    loadingView.showLoading();
                    ExpensesFragment.this.loadData(true);
                }
            });
            initData();

        } else if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    private void initData() {
        UPAdvWrapRecyclerView recyclerView = mListView.getRefreshableView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mCxt);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Only pull-down is enabled until a full page arrives, so no next-page load can start
        // before the first reply.
        mListView.setMode(UPAdvPullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new LvAdapter(new ArrayList<ExpensesItem>());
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
        loadData(true);
    }

    /**
     * isRefresh true reloads page 1 and replaces the rows; false asks for the following page and
     * appends its rows.
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        // The id sent as uuid is read from the message field of the stored login info.
        LoginBean userdata = MyApp.getInstance().getUserInfo();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uuid", userdata.message);
        map.put("pageSize", String.valueOf(pageSize));
        map.put("currentPage", "" + page);

        DataRetrofit.getService().expenditure(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ExpensesBean>() {
                    @Override
                    public void onCompleted() {
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On any failure pull-up is turned off, a refresh empties the list and the
                        // error overlay is shown.
                        mListView.setMode(UPAdvPullToRefreshBase.Mode.PULL_FROM_START);
                        if (isRefresh) adapter.clearAll();
                        mListView.onRefreshComplete();
                        loadingView.showError();
                    }

                    @Override
                    public void onNext(ExpensesBean fm) {
                        // A null reply, a success reply without a list and a failure with a
                        // nonzero code all go through onError.
                        if (fm == null) {
                            onError(new Throwable("数据加载出错"));
                            return;
                        }
                        if (fm.success) {
                            List<ExpensesItem> data = fm.income;
                            if (data != null) {
                                if (isRefresh) adapter.clearAll();
                                // Example with pageSize 10: 7 rows means no further page, so only
                                // pull-down stays enabled; 10 rows enables both directions, so
                                // pull-up can fetch page 2.
                                if (data.size() < pageSize) {
                                    mListView.setMode(UPAdvPullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    mListView.setMode(UPAdvPullToRefreshBase.Mode.BOTH);
                                }
                                adapter.addAll(data);
                                // Checked after appending, so an empty first page shows the empty
                                // state while an empty later page keeps the earlier rows on
                                // screen.
                                if (adapter.isEmpty()) {
                                    loadingView.showEmpty();
                                } else {
                                    loadingView.showContentView();
                                }

                            } else {
                                onError(new Throwable("数据加载出错"));
                            }
                        } else {
                            // Code 0 marks an invalid or expired session: a long toast asks the
                            // user to log in again and the login screen is opened, while the list
                            // and overlay are left as they are.
                            if (fm.code == 0) {
                                Toast.makeText(mCxt, "您不是合法的手机用户或者您的会话已经超时，请重新登录", Toast.LENGTH_LONG).show();
                                Intent it = new Intent();
                                it.setClass(mCxt, LoginActivity.class);
                                // SINGLE_TOP reuses a login screen already at the top of the stack
                                // instead of stacking another.
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(it);
                            } else {
                                onError(new Throwable("数据加载出错"));
                            }
                        }
                    }
                });
    }

    /**
     * Holds the rows shown by the list; it keeps the list passed in rather than a copy, and each
     * change redraws the whole list.
     */
    public class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {

        private List<ExpensesItem> list = new ArrayList<>();

        public LvAdapter(List<ExpensesItem> list) {
            this.list = list;
        }

        /**
         * Appends after the existing rows; a null argument would throw, which the caller's null
         * check prevents.
         */
        public void addAll(List<ExpensesItem> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void clearAll() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_income, viewGroup, false);
            // 创建一个ViewHolder
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // 绑定数据到ViewHolder上
            ExpensesItem item = list.get(position);
            // A null row shows a placeholder name and leaves the other fields as the recycled
            // holder last had them.
            if (item != null) {
                viewHolder.tv_name.setText(item.NAME);
                // The payee name is shown after a fixed label.
                viewHolder.tv_fkr.setText("收款人："+item.toName);
                viewHolder.tv_price.setText(item.orderMoney);
                viewHolder.tv_time.setText(item.payTime);

            } else {
                viewHolder.tv_name.setText("name");
            }

        }

        @Override
        public int getItemCount() {
            // 获取数据的数量
            return list.size();
        }

        /**
         * Used by the fragment to choose between the empty and content states.
         */
        public boolean isEmpty() {
            return list.isEmpty();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.tv_name)
            TextView tv_name;
            @Bind(R.id.tv_price)
            TextView tv_price;
            @Bind(R.id.tv_time)
            TextView tv_time;
            @Bind(R.id.tv_fkr)
            TextView tv_fkr;


            /**
             * Binds the four text views by their ids from the item layout.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

            }


        }
    }
}
