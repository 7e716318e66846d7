/*
 * Shows one category of the user's orders as a paged list with pull-to-refresh and load-on-scroll,
 * and opens a follow-up screen when a row is tapped. The category comes from the "orderyType"
 * argument and is sent as the request's status. Refresh and bottom-scroll both go through
 * loadData(boolean), which shares page, isFull and the footer state so that only one page request
 * runs at a time. Results go into LvAdapter, whose row click chooses a target screen from the
 * category and the item's type. For live items, the row click calls the play overload of loadData,
 * which asks for a stream and starts the player.
 */
package com.ixvovan.ecartoon.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.activity.CardOrderDetailActivity;
import com.ixvovan.ecartoon.activity.ChallengeDetailActivity;
import com.ixvovan.ecartoon.activity.CourseInfoActivity;
import com.ixvovan.ecartoon.activity.PlanInfoActivity;
import com.ixvovan.ecartoon.activity.PlanWangYanActivity;
import com.ixvovan.ecartoon.activity.SubmitOrderActivity;
import com.ixvovan.ecartoon.activity.TaokeDetailActivity;
import com.ixvovan.ecartoon.adapter.ExRcvAdapterWrapper;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.OrderListBean;
import com.ixvovan.ecartoon.bean.PlayUrlInfo;
import com.ixvovan.ecartoon.bean.ProductInfo;
import com.ixvovan.ecartoon.customview.LoadingFooter;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.customview.OnRcvScrollListener;
import com.ixvovan.ecartoon.customview.SwipeRefreshMoreLayout;
import com.ixvovan.ecartoon.live.push.LivePlayerActivity;
import com.ixvovan.ecartoon.utils.DateUtil;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The inflated view is kept in mView across view re-creation, so initData and the first load each
 * run once per fragment instance.
 */
public class OrderFrament1 extends BaseFragment {
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipeRl)
    SwipeRefreshMoreLayout swipeLayout;
    LvAdapter adapter;
    /**
     * Next page to request, starting at 1; it goes up by one after each non-empty page.
     */
    private int page = 1;
    /**
     * True once a page comes back short or empty. Scroll loading then stops until a refresh clears
     * it.
     */
    private boolean isFull = false;
    private LoadingViewLayout loadingView;
    /**
     * Its Loading state marks a next-page request in flight. loadData(boolean) reads it to keep
     * refresh and load-more from overlapping.
     */
    private LoadingFooter mLoadingFooter;
    private int orderyType;//0为未付款订单1为有效订单，2为已完成订单
    private Context context;

    /**
     * False until the fragment first becomes visible. The first load waits for visibility rather
     * than view creation.
     */
    private boolean isFirstLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view already built is reused, and binding and listener setup are not repeated.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_orderlist, null);
            ButterKnife.bind(this, mView);
            initData();
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned again.
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        return mView;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The flag is set before loading, so later visibility changes do not reload; after that,
        // only pull, error retry and scroll fetch data.
        if (!isFirstLoad) {
            isFirstLoad = true;
            loadingView.showLoading();
            loadData(true);
        }
    }

    private void initData() {
        // Without arguments, orderyType keeps its default 0 and the list asks for the first
        // category.
        if (getArguments() != null) {
            orderyType = getArguments().getInt("orderyType");
        }

        // The loading, empty and error states are shown over swipeLayout. The error button retries
        // as a full refresh.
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
        adapter = new LvAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(act);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The footer view is added by the wrapper, not by LvAdapter, so LvAdapter's list holds
        // only orders.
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

            @Override
            public void onBottom() {//下滑加载
                // While a pull refresh is running, no next page is requested; the footer is only
                // reset, because the refresh reloads from page 1.
                if (swipeLayout.isRefreshing()) {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    loadData(false);
                }
            }

            @Override
            public void onScrolled(final int distanceX, final int distanceY) {

            }

        });

    }

    /**
     * 播放
     *
     * @param anchor 直播id
     */
    private void loadData(String anchor) {
        // act may be null once the fragment is detached, so every dialog and error call checks it
        // first.
        if (act != null) {
            act.showProgressDialog("");
        }
        // getUserData is used here, while the list request uses getUserInfo.
        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        params.put("memberId", userdata.getId());
        params.put("id", anchor);
        // The request runs on an io thread, and its callbacks run on the main thread, so they can
        // touch views and start activities.
        DataRetrofit.getService().play(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlayUrlInfo>() {
                    @Override
                    public void onCompleted() {
                        if (act != null) {
                            act.removeProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (act != null) {
                            act.handleError(e);
                        }

                    }

                    @Override
                    public void onNext(PlayUrlInfo fm) {
                        // If success is false, nothing opens and no message is shown here; the
                        // dialog is only removed in onCompleted.
                        if (fm.success) {
                            Intent intent = new Intent(act, LivePlayerActivity.class);
                            intent.putExtra("playUrl", fm.playUrl.FLV);
                            intent.putExtra("picUrl", "http://img.example/picture/" + fm.liveImage);
                            intent.putExtra("totalOnline", fm.total_online);
                            intent.putExtra("coverImage", "http://img.example/picture/" + fm.liveImage);
                            intent.putExtra("tribeId", fm.tribeId);
                            intent.putExtra("userId", fm.memberId);
                            intent.putExtra("userName", fm.memberName);
                            intent.putExtra("userHead", fm.memberImage);
                            intent.putExtra("startTime", fm.startTime);
                            intent.putExtra("gongGao", fm.liveNotice);
                            startActivity(intent);
                        }
                    }

                });
    }

    private void loadData(final boolean isRefresh) {
        // A page request is already running, so a pull refresh that lands now only stops the
        // spinner, and that request finishes alone.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            swipeLayout.setRefreshing(false);
        } else {
            // A refresh starts again from page 1 and clears isFull. It does not mark the footer as
            // loading, so it can run while the footer is idle.
            if (isRefresh) {
                page = 1;
                isFull = false;
            } else {
                // Once the last page has arrived, scroll loading ends here without a request.
                if (isFull) {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                    return;
                }
                mLoadingFooter.setState(LoadingFooter.State.Loading);
            }
            LoginBean userdata = MyApp.getInstance().getUserInfo();
            HashMap<String, Object> params = new HashMap<>();
            params.put("uuid", userdata.getMessage());
            // The page size sent here must match the 20 used for isFull below, or paging would
            // stop early or run one extra time.
            params.put("pageSize", "20");
            params.put("currentPage", page + "");
            params.put("status", orderyType + "");
            UIDataProcess.reqData(OrderListBean.class, params, null, new IResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    OrderListBean fm = (OrderListBean) result;
                    // A missing or unsuccessful result only shows the error view on a refresh.
                    // During load-more, the rows already shown stay.
                    if (fm == null) {
                        if (isRefresh) {
                            loadingView.showError();
                        }
                    } else {
                        if (fm.success) {
                            if (isRefresh) {
                                // The old rows are cleared only after a successful refresh reply,
                                // so a failed refresh leaves them in the adapter behind the error
                                // view.
                                adapter.clearAll();
                            }
                            List<OrderListBean.OrderListItem> data = fm.allOrder;
                            if (data != null && data.size() > 0) {
                                loadingView.showContentView();
                                // A full page of 20 means more may follow. For example, page 1
                                // with 20 rows leaves isFull false and page at 2, then page 2 with
                                // 7 rows sets isFull true and page 3, and the next scroll stops at
                                // the isFull check.
                                isFull = data.size() >= 20 ? false : true;
                                adapter.addAll(data);
                                page++;
                            } else {
                                // An empty first page shows an empty message chosen by orderyType;
                                // any other value uses the generic text.
                                if (isRefresh) {
                                    String emptyMsg = "订单";
                                    if (orderyType == 0) {
                                        emptyMsg = "未付款订单";
                                    } else if (orderyType == 1) {
                                        emptyMsg = "有效订单";
                                    } else if (orderyType == 2) {
                                        emptyMsg = "已完成订单";
                                    }
                                    loadingView.showEmpty("暂无" + emptyMsg);
                                }
                                // An empty page also ends paging. When the last page had exactly
                                // 20 rows, this is what stops further requests.
                                isFull = true;
                            }
                        } else {
                            if (isRefresh) {
                                loadingView.showError();
                            }
                        }
                    }

                }

                @Override
                public void onRuning(Object progress) {

                }

                @Override
                public void onReqStart() {

                }

                @Override
                public void onFinish() {
                    // Both end paths reset the footer and the spinner, which makes the Loading
                    // guard at the top free again.
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                    swipeLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Object error) {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                    swipeLayout.setRefreshing(false);
                    // As with a null result, only a refresh shows the error view; a failed next
                    // page keeps the rows and page unchanged, so the next scroll retries it.
                    if (isRefresh) {
                        loadingView.showError();
                    }
                }
            });
        }
    }


    /**
     * Holds the orders of all pages loaded so far, in request order, and owns that list.
     */
    public class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {
        private List<OrderListBean.OrderListItem> list = new ArrayList<>();

        /**
         * Appends to the list and redraws every row; replies are not checked for duplicates.
         */
        public void addAll(List<OrderListBean.OrderListItem> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void clearAll() {
            this.list.clear();
            notifyDataSetChanged();
        }

        /**
         * The list itself is returned, not a copy, so changes made through it skip
         * notifyDataSetChanged.
         */
        public List<OrderListBean.OrderListItem> getList() {
            return list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_orderlist, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The click listener captures this item, so each rebind replaces the listener along
            // with the texts and image.
            final OrderListBean.OrderListItem item = list.get(position);
            holder.tv_name.setText(item.name);
            holder.tv_no.setText("订单编号：" + item.no);
            // The image path from the item is appended to a fixed base address. Glide falls back
            // to the placeholder when loading fails.
            if (!StrUtil.isEmpty(item.image)) {
                Glide.with(context.getApplicationContext())
                        .load("http://img.example/picture/" + item.image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_placeholder)
                        .into(holder.iv_image);
            } else {
                // recycled holders must not keep the previous item's picture
                Glide.clear(holder.iv_image);
                holder.iv_image.setImageResource(R.drawable.icon_placeholder);
            }
            holder.tv_price.setText(item.orderMoney + "元");
            holder.tv_time.setText("开始时间：" + item.orderStartTime);
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unpaid orders (orderyType 0) open the payment screen for every item type,
                    // while paid and completed ones route by item.type.
                    if (orderyType == 0) {
                        ProductInfo productInfo = new ProductInfo();
                        productInfo.id = item.id + "";
                        productInfo.name = item.name;
                        // The order form gets the current time as its start time, not the order's
                        // own start time.
                        productInfo.startTime = DateUtil.getStringDate(new Date());
                        // productType is sent as a string, while the later branches compare
                        // item.type as a number.
                        productInfo.cost = item.orderMoney;
                        Intent intent = new Intent(context, SubmitOrderActivity.class);
                        intent.putExtra("isOrder", true);
                        intent.putExtra("data", productInfo);
                        intent.putExtra("productType", String.valueOf(item.type));
                        intent.putExtra("sharePic", "http://img.example/picture/" + item.image);
                        startActivity(intent);
                    } else if (orderyType == 1 || orderyType == 2) {
                        // Most types open a detail screen by productId with isFromOrder set. Type
                        // 8 passes the order's own id, and types not listed here do nothing on
                        // tap.
                        if (item.type == 1) {
                            Intent intent = new Intent(act, CourseInfoActivity.class);
                            intent.putExtra("id", String.valueOf(item.productId));
                            intent.putExtra("isFromOrder", true);
                            startActivity(intent);
                        } else if (item.type == 10) {
                            // Type 10 opens no screen directly. For example, productId 55 becomes
                            // loadData("55"), which sends "55" as the play request's id and starts
                            // the player on success.
                            loadData(String.valueOf(item.productId));//播放直播
                        } else if (item.type == 8) {
                            Intent intent = new Intent(act, CardOrderDetailActivity.class);
                            intent.putExtra("id", String.valueOf(item.id));
                            startActivity(intent);
                        } else if (item.type == 2) {
                            Intent intent = new Intent(act, ChallengeDetailActivity.class);
                            intent.putExtra("id", String.valueOf(item.productId));
                            intent.putExtra("isFromOrder", true);
                            startActivity(intent);
                        } else if (item.type == 5) {
                            Intent intent = new Intent(act, TaokeDetailActivity.class);
                            intent.putExtra("isFromOrder", true);
                            intent.putExtra("id", String.valueOf(item.productId));
                            startActivity(intent);
                        } else if (item.type == 6) {
                            Intent intent = new Intent(act, PlanWangYanActivity.class);
                            intent.putExtra("isFromOrder", true);
                            intent.putExtra("id", String.valueOf(item.productId));
                            startActivity(intent);
                        } else if (item.type == 3) {
                            // Only this branch adds a type extra, set to 3, next to the id.
                            Intent intent = new Intent(act, PlanInfoActivity.class);
                            intent.putExtra("isFromOrder", true);
                            intent.putExtra("type", 3);
                            intent.putExtra("id", String.valueOf(item.productId));
                            startActivity(intent);
                        }
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Each field must match a view in item_orderlist; binding fails when one is missing.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tv_name)
            TextView tv_name;
            @Bind(R.id.tv_no)
            TextView tv_no;
            @Bind(R.id.tv_time)
            TextView tv_time;
            @Bind(R.id.tv_price)
            TextView tv_price;
            @Bind(R.id.ll)
            LinearLayout ll;
            @Bind(R.id.image)
            ImageView iv_image;

            public ViewHolder(View view) {
                super(view);
                // This fills the six fields above, so they can be used as soon as the constructor
                // returns.
                ButterKnife.bind(this, view);
            }

        }
    }

}
