/*
 * Shows a paged, pull-to-refresh list of challenges, fetched with request parameters taken from
 * the fragment's arguments. The path is: a trigger calls loadData(true) or loadData(false), the
 * request goes through UIDataProcess.reqData, and the response callbacks fill LvAdapter and switch
 * the loading view between its loading, content, empty and error states. Those triggers are
 * initData, the swipe gesture, the error button, the local broadcast and the scroll listener's
 * bottom event. The fields page, isFull and isLoadingRefresh, with the footer's state, are shared
 * between the triggers and the callbacks, and they decide whether a new request may start. On a
 * refresh that returns items, one item's name is picked at random and passed to an optional
 * listener.
 */
package com.ixvovan.ecartoon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.EcartoonConstants;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.activity.ChallengeDetailActivity;
import com.ixvovan.ecartoon.activity.MyChallengeDetailActivity;
import com.ixvovan.ecartoon.adapter.ExRcvAdapterWrapper;
import com.ixvovan.ecartoon.bean.ActiveList;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.customview.LoadingFooter;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.customview.OnRcvScrollListener;
import com.ixvovan.ecartoon.customview.SwipeRefreshMoreLayout;
import com.ixvovan.ecartoon.utils.MyUtils;
import com.jmvc.util.IResponseListener;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Keeps its inflated view in mView across view re-creation, so the list, the adapter and the
 * broadcast registration are set up once per fragment instance.
 */
public class MyChallengeFragment1 extends BaseFragment {
    RecyclerView mRecyclerView;
    SwipeRefreshMoreLayout swipeLayout;
    LvAdapter adapter;
    /**
     * Optional filters read from the arguments; each one is sent to the server only when
     * non-empty, and type and target also pick the row layout.
     */
    private String type;
    private String target;
    private String keyword;
    private LoadingFooter mLoadingFooter;
    /**
     * Next page to request, starting at 1; it is reset to 1 by each refresh and advanced only
     * after a page that returned items.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * True once a page came back with fewer than pageSize items, or with none; load-more requests
     * are then ignored until the next refresh.
     */
    private boolean isFull = false;
    /**
     * Set while a refresh request is in flight so that reaching the bottom of the list does not
     * start a load-more at the same time.
     */
    private boolean isLoadingRefresh = false;
    private LoadingViewLayout loadingView;
    /**
     * Receives the name of a random item after each refresh that returns data; it may be null.
     */
    private MainFragment2.RandomItemNameListener itemListener;
    /**
     * Reloads page 1 when ACTION_NOTIFY_REFRESH_MYCHALLENGE is sent through LocalBroadcastManager;
     * it is registered in onCreateView and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (EcartoonConstants.ACTION_NOTIFY_REFRESH_MYCHALLENGE.equals(action)) {
                loadData(true);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later call the cached view is reused; it is detached from its old parent first
        // because a view can have only one parent.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_challenge, null);
            swipeLayout = (SwipeRefreshMoreLayout) mView.findViewById(R.id.swipeRl);
            mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
            initData();
            IntentFilter filter = new IntentFilter();
            filter.addAction(EcartoonConstants.ACTION_NOTIFY_REFRESH_MYCHALLENGE);

            // Registered only on the first creation of the view, matching the single unregister in
            // onDestroy.
            LocalBroadcastManager.getInstance(act).registerReceiver(receiver, filter);

        } else {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }

        }
        return mView;
    }

    private void initData() {

        // With no arguments the three filters stay null, so the request carries only uuid and
        // paging, and getItemViewType returns -1.
        if (getArguments() != null) {
            type = getArguments().getString("type");
            target = getArguments().getString("target");
            keyword = getArguments().getString("keyword");
        }


        // The loading view wraps the swipe layout and switches between the loading, content, empty
        // and error states; its error button starts a fresh load.
        loadingView = new LoadingViewLayout(act, swipeLayout);
        loadingView.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        mRecyclerView.setLayoutManager(new LinearLayoutManager(act));

        // The adapter is wrapped so that the LoadingFooter view is shown after the last item; the
        // wrapper is given its own vertical layout manager.
        adapter = new LvAdapter();
        LinearLayoutManager layout = new LinearLayoutManager(act);
        layout.setOrientation(LinearLayoutManager.VERTICAL);

        ExRcvAdapterWrapper wrapper = new ExRcvAdapterWrapper(adapter, layout);
        mLoadingFooter = new LoadingFooter(act);
        wrapper.setFooterView(mLoadingFooter.getView());
        mRecyclerView.setAdapter(wrapper);

        mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onScrolled(int dx, int dy) {

            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onBottom() {
                // No load-more starts while a refresh is running; the refresh will reload
                // page 1 anyway.
                if (swipeLayout.isRefreshing() || isLoadingRefresh) {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    loadData(false);
                }
            }
        });

        // The first load shows the loading state and then requests page 1.
        loadingView.showLoading();
        loadData(true);
    }

    /**
     * Must be set before the first refresh finishes for the random name of that refresh to be
     * delivered.
     */
    public void setOnRandomItemListener(MainFragment2.RandomItemNameListener listener) {
        itemListener = listener;
    }

    /**
     * 加载数据
     *
     * @param isRefresh true-加载最新的数据   false-加载更多数据
     */
    private void loadData(final boolean isRefresh) {

        // The footer being in Loading state means a load-more request is running; any new request
        // is dropped and the pull spinner is stopped so that it does not keep spinning.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            swipeLayout.setRefreshing(false);
            return;
        } else {
            // A refresh starts over: page 1, not full, and the refresh flag blocks load-more until
            // onFinish or onFailure clears it.
            if (isRefresh) {
                page = 1;
                isFull = false;
                isLoadingRefresh = true;
            } else {
                // With no more pages the footer goes back to Idle and no request is made.
                if (isFull) {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                    return;
                } else {
                    mLoadingFooter.setState(LoadingFooter.State.Loading);
                }
            }
        }

        // The uuid parameter is taken from the logged-in user's message field; all values are put
        // in as strings, so pageSize 10 and page 3 go as "10" and "3".
        LoginBean userdata = MyApp.getInstance().getUserInfo();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", userdata.message);
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }


        if (!TextUtils.isEmpty(target)) {
            params.put("target", target);
        }

        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }

        params.put("pageSize", pageSize + "");
        params.put("currentPage", page + "");

        UIDataProcess.reqData(ActiveList.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object response) {
                ActiveList fm = (ActiveList) response;
                // A response with success false shows the error state only on a refresh; a failed
                // load-more leaves the list as it is.
                if (fm.success) {

                    // The list is cleared before new items are added, so a refresh that returns
                    // nothing leaves it empty and the empty state is shown.
                    if (isRefresh) {
                        adapter.clearAll();
                    }
                    List<ActiveList.ActiveListItem> data = fm.items;
                    if (data != null && data.size() > 0) {

                        if (isRefresh) {
                            try {
                                int count = data.size();
                                // nextInt(count) gives an index from 0 to count-1, so with 4 items
                                // order is 0 to 3; any exception here is printed and does not stop
                                // the list from being filled.
                                int order = new Random().nextInt(count);
                                if (itemListener != null) {
                                    itemListener.itemRandomName(data.get(order).name);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        loadingView.showContentView();
                        // A short page marks the end: with pageSize 10, a page of 7 items sets
                        // isFull, while a full page of 10 allows one more request, which may come
                        // back empty and set isFull then.
                        isFull = data.size() < pageSize;
                        adapter.addAll(data);
                        // The page advances only after items arrived, so the next load-more asks
                        // for the following page.
                        page++;
                    } else {
                        if (isRefresh) {
                            loadingView.showEmpty("暂无挑战数据");
                        }
                        // An empty page also ends paging, both for a refresh and for a load-more.
                        isFull = true;

                    }
                } else {
                    if (isRefresh) {
                        loadingView.showError();

                    }
                }

            }

            @Override
            public void onRuning(Object response) {

            }

            @Override
            public void onReqStart() {

            }

            @Override
            public void onFinish() {
                // Clears the refresh flag, returns the footer to Idle and stops the spinner, which
                // allows the next load-more or refresh.
                if (isRefresh) {
                    isLoadingRefresh = false;
                }
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Object response) {
                KLog.e("onFailure");
                if (isRefresh) {
                    isLoadingRefresh = false;
                }
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                swipeLayout.setRefreshing(false);
                // The same reset as in onFinish; the error state is shown only for a refresh, so a
                // failed load-more just stops the footer.
                if (isRefresh) {
                    loadingView.showError();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration done in onCreateView.
        LocalBroadcastManager.getInstance(act).unregisterReceiver(receiver);
    }

    /**
     * Holds the loaded items and binds them to one of three row layouts; the layout is chosen from
     * the fragment's type and target, not from the item.
     */
    public class LvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Filled by addAll and emptied by clearAll; each change redraws the whole list.
         */
        private List<ActiveList.ActiveListItem> list = new ArrayList();

        public void addAll(List<ActiveList.ActiveListItem> l) {
            this.list.addAll(l);
            notifyDataSetChanged();
        }

        public void clearAll() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {

            if (TextUtils.equals(target, "A")) {
                return 2;
            } else if (TextUtils.equals(target, "D")) {
                return 5;
            } else if (TextUtils.equals("2", type)) {
                return 6;
            } else if (TextUtils.equals("1", type)) {
                return 9;
            } else {
                return -1;
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder holder = null;

            // Types 2 and 5 share one layout; for -1 no branch matches and the holder stays null.
            if (viewType == 2 || viewType == 5) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_challenge_main2, viewGroup, false);
                holder = new TabViewHolder(view);
            } else if (viewType == 6) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_challenge, viewGroup, false);
                holder = new MyLeftViewHolder(view);
            } else if (viewType == 9) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_challenge2, viewGroup, false);
                holder = new MyRightViewHolder(view);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // A null holder can come from onCreateViewHolder for view type -1; binding then does
            // nothing.
            if (holder == null) {

                return;
            }

            final int viewType = getItemViewType(position);
            final ActiveList.ActiveListItem item = list.get(position);
            if (viewType == 2 || viewType == 5) {

                TabViewHolder mHolder = (TabViewHolder) holder;

                mHolder.tv_name.setText(item.name);
                // The target text is built by MyUtils.dealCategory from the whole item.
                mHolder.tv_target.setText("目标 : " + MyUtils.dealCategory(item));
                mHolder.tv_join.setText(item.applyCount + "人参与");
                // The image URL is the fixed base address followed by item.image; the placeholder
                // is shown while loading and on error, and Glide is given the application context.
                Glide.with(act.getApplicationContext())
                        .load("http://images.example/picture/" + item.image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_placeholder).error(R.drawable.icon_placeholder)
                        .into(mHolder.iv);

                // The listener is set again on each bind and captures this position's item, so a
                // recycled row opens the item it currently shows; the detail screen gets only the
                // id.
                mHolder.rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(act, ChallengeDetailActivity.class);
                        intent.putExtra("id", item.id);
                        startActivity(intent);
                    }
                });

            } else if (viewType == 6) {
                MyLeftViewHolder mHolder = (MyLeftViewHolder) holder;
                mHolder.tv_name.setText(item.name);
                if (!TextUtils.isEmpty(item.category)) {
                    mHolder.tv_content.setText(MyUtils.dealCategory(item));
                } else {
                    mHolder.tv_content.setText("");
                }
                Glide.with(act.getApplicationContext())
                        .load("http://images.example/picture/" + item.image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_placeholder).error(R.drawable.icon_placeholder)
                        .into(mHolder.image);
                mHolder.tv_count.setText(item.applyCount + "人参加");
                // The status button's text and background follow item.result: 0, 3, 2 and 1 each
                // have their own label and drawable.
                if (item.result == 0) {
                    mHolder.iv_status.setText("进行中");
                    mHolder.iv_status.setBackgroundResource(R.drawable.challenge_circle_bg1);
                } else if (item.result == 3) {
                    mHolder.iv_status.setText("已结束");
                    mHolder.iv_status.setBackgroundResource(R.drawable.challenge_circle_bg2);
                } else if (item.result == 2) {
                    mHolder.iv_status.setText("失败");
                    mHolder.iv_status.setBackgroundResource(R.drawable.challenge_circle_bg3);
                } else if (item.result == 1) {
                    mHolder.iv_status.setText("成功");
                    mHolder.iv_status.setBackgroundResource(R.drawable.challenge_circle_bg4);
                }

                mHolder.ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(act, MyChallengeDetailActivity.class);
                        // Unlike the other row types, this one passes the whole item as the extra,
                        // so the item class must be Serializable or Parcelable for putExtra to
                        // accept it.
                        intent.putExtra("data", item);
                        startActivity(intent);
                    }
                });

            } else if (viewType == 9) {
                MyRightViewHolder mHolder = (MyRightViewHolder) holder;
                mHolder.tv_name.setText(item.name);

                if (!TextUtils.isEmpty(item.category)) {
                    mHolder.tv_content.setText(MyUtils.dealCategory(item));
                } else {
                    mHolder.tv_content.setText("");
                }
                Glide.with(act.getApplicationContext())
                        .load("http://images.example/picture/" + item.image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_placeholder).error(R.drawable.icon_placeholder)
                        .into(mHolder.image);
                mHolder.tv_count.setText(item.applyCount + "人参加");

                mHolder.ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(act, ChallengeDetailActivity.class);
                        intent.putExtra("id", item.id);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Row for view type 6: name, category text, participant count, image and a status button.
         */
        public class MyLeftViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name;
            TextView tv_content;
            TextView tv_count;
            ImageView image;
            Button iv_status;
            LinearLayout ll;

            public MyLeftViewHolder(View view) {
                super(view);

                tv_name = (TextView) view.findViewById(R.id.tv_itemchalleng_name);
                tv_content = (TextView) view.findViewById(R.id.tv_itemchalleng_detail);
                tv_count = (TextView) view.findViewById(R.id.tv_count);
                image = (ImageView) view.findViewById(R.id.image);
                iv_status = (Button) view.findViewById(R.id.iv_status);
                ll = (LinearLayout) view.findViewById(R.id.ll);
            }
        }

        /**
         * Row for view type 9: like type 6 but without the status button; it opens the detail
         * screen by id.
         */
        public class MyRightViewHolder extends RecyclerView.ViewHolder {


            TextView tv_name;
            TextView tv_content;
            TextView tv_count;
            ImageView image;
            LinearLayout ll;

            public MyRightViewHolder(View view) {
                super(view);

                tv_name = (TextView) view.findViewById(R.id.tv_itemchalleng_name);
                tv_content = (TextView) view.findViewById(R.id.tv_itemchalleng_detail);
                tv_count = (TextView) view.findViewById(R.id.tv_count);
                image = (ImageView) view.findViewById(R.id.image);
                ll = (LinearLayout) view.findViewById(R.id.ll);
            }
        }


        /**
         * Row for view types 2 and 5; a click on its RelativeLayout opens the detail screen by id.
         */
        class TabViewHolder extends RecyclerView.ViewHolder {
            public TabViewHolder(View view) {
                super(view);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_target = (TextView) view.findViewById(R.id.tv_target);
                tv_join = (TextView) view.findViewById(R.id.tv_join);
                iv = (ImageView) view.findViewById(R.id.iv);
                rl = (RelativeLayout) view.findViewById(R.id.rl);
            }

            TextView tv_name;
            TextView tv_target;
            TextView tv_join;
            ImageView iv;
            RelativeLayout rl;
        }

    }

}
