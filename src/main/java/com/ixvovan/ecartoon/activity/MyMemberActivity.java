/*
 * Shows the signed-in user's members as a paged, searchable list, fetched 20 at a time through
 * UIDataProcess.reqData into a RecyclerView with a loading footer. Search key, search icon,
 * pull-to-refresh, the error button and the first load all call loadData(true), which restarts at
 * page 1; scrolling to the bottom calls loadData(false) for the next page. page, isFull,
 * isReloading, refreshGen and the footer state are shared between loadData, its callbacks and the
 * scroll listener. Each request remembers the refreshGen it was sent under, and its callbacks do
 * nothing once a newer refresh has started. Tapping a row opens MemberDetailActivity with that
 * member.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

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
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.customview.OnRcvScrollListener;
import com.ixvovan.ecartoon.customview.SwipeRefreshMoreLayout;
import com.ixvovan.ecartoon.utils.Utils;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyMemberActivity extends BaseActivity {

    @Bind(R.id.swipeRl)
    SwipeRefreshMoreLayout swipeLayout;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Wraps swipeLayout and switches it between the loading, content, empty and error displays.
     */
    private LoadingViewLayout loadingView;
    /**
     * Its Loading state marks a load-more request in flight, and loadData reads it to avoid
     * sending a second one.
     */
    private LoadingFooter mLoadingFooter;
    @Bind(R.id.et)
    EditText et;
    @Bind(R.id.iv_search)
    ImageView iv_search;

    LvAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_memeber);
        // Must run after setContentView and before init, because init uses the bound views at
        // once.
        ButterKnife.bind(this);
        init();
    }
    /**
     * Number of the next page to request, starting at 1. It is reset by a refresh and advanced
     * only after a successful, non-empty page.
     */
    private int page=1;
    /**
     * Set once a page comes back short or empty; after that, load-more stops until a refresh
     * clears it.
     */
    private boolean isFull=false;
    /**
     * True while a request for page 1 is in flight, whether or not the pull spinner shows.
     */
    private boolean isReloading=false;
    /**
     * Counts refreshes. A response whose request was sent before the latest refresh is dropped.
     */
    private int refreshGen;
    private void init() {
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isOnAction = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 判断是否是搜索键
                    loadData(true);
                    // 隐藏软键盘
                    Utils.hideKeyboard(MyMemberActivity.this, et);
                    isOnAction = true;
                }
                // Only the search action is consumed; other editor actions keep their default
                // handling.
                return isOnAction;
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
                // 隐藏软键盘
                Utils.hideKeyboard(MyMemberActivity.this, et);
            }
        });


        // Needs the bound swipeLayout, so it must come after ButterKnife.bind.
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ExRcvAdapterWrapper adapterWrapper = new ExRcvAdapterWrapper(adapter, layoutManager);
        mLoadingFooter = new LoadingFooter(this);
        // The footer shown here is the mLoadingFooter instance whose state loadData and the
        // callbacks read and update.
        adapterWrapper.setFooterView(mLoadingFooter.getView());

        mRecyclerView.setAdapter(adapterWrapper);
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onBottom() {
                // A refresh is already reloading page 1, so load-more is skipped until it
                // ends.
                if (swipeLayout.isRefreshing() || isReloading) {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    loadData(false);
                }

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }
        });
        loadingView.showLoading();
        loadData(true);
    }

    /**
     * With isRefresh true it fetches page 1 and replaces the list; with false it appends the next
     * page. For example, after two full pages page is 3, so a load-more sends currentPage "3".
     */
    private void loadData(final boolean isRefresh) {
        // A load-more request is in flight, so no second load-more is sent. A refresh goes ahead
        // and the load-more's response is dropped.
        if (!isRefresh && mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            swipeLayout.setRefreshing(false);
        } else {
            if (isRefresh) {
                // Bumping the generation makes callbacks of every earlier request, refresh or
                // load-more, return without touching the list or state.
                refreshGen++;
                page=1;
                isFull=false;
                // Cleared in onFailure or onFinish of whichever refresh is latest, because older
                // ones return early.
                isReloading=true;
            }else {
                if (isFull){
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                    return;
                }
                mLoadingFooter.setState(LoadingFooter.State.Loading);
            }
            // Assumes a signed-in user, since a null here would throw on getMessage.
            LoginBean userdata = MyApp.getInstance().getUserData();
            HashMap<String, Object> params = new HashMap<>();
            params.put("uuid", userdata.getMessage());
            // The keyword is read when the request is sent. A load-more therefore uses the box's
            // current text, even if it changed since the last search.
            String key = et.getText().toString();
            if (!TextUtils.isEmpty(key)) {
                params.put("keyword", key);
            }
            // Must stay equal to the 20 used below to decide whether more pages exist.
            params.put("pageSize", "20");
            params.put("currentPage", page+"");
            final int gen = refreshGen;
            UIDataProcess.reqData(FindMemember.class, params, null, new IResponseListener() {
                @Override
                public void onReqStart() {

                }

                @Override
                public void onSuccess(Object result) {
                    // The request was superseded by a later refresh.
                    if (gen != refreshGen) return;
                    FindMemember findMember = ((FindMemember) result);
                    if (findMember.getSuccess()) {
                        if (isRefresh){
                            // The old rows are cleared only when the new first page arrives, so
                            // they stay visible while a refresh is loading.
                            adapter.clearAll();
                        }
                        final List<FindMememberItem> data = findMember.getItems();
                        if (data != null && data.size() > 0) {
                            loadingView.showContentView();
                            // For example, 20 items keep isFull false and move page from 1 to 2;
                            // 13 items set isFull, and the bottom no longer triggers requests.
                            isFull = !(data.size()>=20);
                            adapter.addAll(data);
                            page++;
                        } else {
                            if (isRefresh) {
                                loadingView.showEmptyNoImage();
                            }
                            // An empty page also ends paging; on a refresh the empty view replaces
                            // the list.
                            isFull=true;
                        }
                    } else {
                        // A failed load-more leaves the rows already shown, while a failed refresh
                        // switches to the error view.
                        if (isRefresh){
                            loadingView.showError();
                        }
                    }
                }

                @Override
                public void onRuning(Object result) {

                }

                @Override
                public void onFailure(Object result) {
                    // Stale failures are ignored so they cannot reset the footer or spinner of a
                    // newer request.
                    if (gen != refreshGen) return;
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                    swipeLayout.setRefreshing(false);
                    if (isRefresh){
                        isReloading=false;
                    }
                    if (isRefresh){
                        loadingView.showError();
                    }
                }

                @Override
                public void onFinish() {
                    // The generation check keeps an older request's finish from clearing
                    // isReloading or stopping the spinner of the refresh now running.
                    if (gen != refreshGen) return;
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                    swipeLayout.setRefreshing(false);
                    if (isRefresh){
                        isReloading=false;
                    }
                }
            });
        }
    }


    class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {
        /**
         * Rows in the order the server returned them, with each page appended after the previous
         * ones.
         */
        private List<FindMememberItem> list = new ArrayList<>();

        public void addAll(List<FindMememberItem> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void clearAll() {
            list.clear();
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tv_name)
            TextView tv_name;
            @Bind(R.id.tv_1)
            TextView tv_1;
            @Bind(R.id.iv)
            ImageView iv;
            @Bind(R.id.ll)
            LinearLayout ll;
            @Bind(R.id.rb)
            RadioButton rb;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_member_data, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final FindMememberItem item = list.get(position);
            // The row layout's radio button is not used in this list, so it is hidden on every
            // bind.
            holder.rb.setVisibility(View.GONE);
            holder.tv_name.setText(item.getName());
            String image = item.getImage();
            // With no image name, the default icon is set directly and no request is made.
            // Otherwise Glide loads the name under the fixed base path, caches it on disk, and
            // falls back to the same icon on error.
            if (!TextUtils.isEmpty(image)) {
                Glide.with(getApplicationContext()).load("http://m45.images.example/picture/" + image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_head_default)
                        .into(holder.iv);
            } else {
                holder.iv.setImageResource(R.drawable.icon_head_default);
            }
            holder.tv_1.setText(item.count + "");
            // The listener is replaced on every bind, so a recycled row always opens the member it
            // now shows.
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyMemberActivity.this, MemberDetailActivity.class);
                    intent.putExtra("id", item.getId() + "");
                    // Both the id as text and the whole item go to the detail screen.
                    intent.putExtra("data", item);
                    intent.putExtra("isMy", true);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
