/*
 * Shows a pull-to-refresh list of nearby users for the signed-in user. onCreate binds the views
 * and calls init, which wires the loading overlay's retry button and the swipe gesture to loadData
 * and attaches the list adapter through a wrapper. loadData sends the last known location and the
 * user's id to a server request, and its callbacks replace the adapter's contents and switch the
 * overlay between content, empty and error states. Tapping a row opens one of two screens, chosen
 * by the user's role.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.adapter.ExRcvAdapterWrapper;
import com.ixvovan.ecartoon.bean.FindFriend;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.customview.SwipeRefreshMoreLayout;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JianYouActivity extends BaseActivity {

    @Bind(R.id.swipeRl)
    SwipeRefreshMoreLayout swipeLayout;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private LoadingViewLayout loadingView;
    private LvAdapter adapter;
    private Context context;
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the adapter, which reads a color from the activity's resources when styling row
        // text.
        context=this;
        setContentView(R.layout.activity_jianyou);
        ButterKnife.bind(this);
        setTitle("附近健友");
        init();
    }

    private void init() {
        loadingView = new LoadingViewLayout(this, swipeLayout);
        // Retry re-shows the loading view before reloading, since the error view is still on
        // screen.
        loadingView.setErrorButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadData();
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull only reloads; the spinner is stopped by the request callbacks or by the
                // no-location early return.
                loadData();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LvAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter is wrapped rather than set directly, and the wrapper receives its own
        // vertical layout manager.
        ExRcvAdapterWrapper<LvAdapter> adapterWrapper = new ExRcvAdapterWrapper<LvAdapter>(adapter, layoutManager);

        mRecyclerView.setAdapter(adapterWrapper);

        // The first load shows the full-screen loading view; later pulls rely on the swipe spinner
        // instead.
        loadingView.showLoading();
        loadData();
    }

    private void loadData() {
        LoginBean userdata = MyApp.getInstance().getUserData();
        // Uses only the cached location fix; this method makes no new location request.
        BDLocation location = MyApp.getInstance().mLocationClient.getLastKnownLocation();
        // Without a location there is nothing to query, so the spinner is stopped and the error
        // view is shown so the user can retry.
        if (location == null) {
            swipeLayout.setRefreshing(false);
            loadingView.showError();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        params.put("lng", "" + location.getLongitude());
        params.put("lat", "" + location.getLatitude());
        // The city is a fixed value rather than taken from the location.
        params.put("city", "武汉");
        UIDataProcess.reqData(FindFriend.class, params, null, new IResponseListener() {

            @Override
            public void onSuccess(Object result) {
                FindFriend fm = (FindFriend) result;
                if (fm.getSuccess()) {
                    // Clearing before adding makes every successful reload replace the list
                    // instead of appending to it.
                    adapter.clearAll();
                    List<FindFriend.FindFriendItem> data = fm.getItems();
                    // A null or empty item list counts as an empty result, not an error; the list
                    // stays cleared.
                    if (data != null && data.size() > 0) {
                        loadingView.showContentView();
                        adapter.addAll(data);
                    } else {
                        loadingView.showEmptyNoImage();
                    }
                } else {
                    // A response whose success flag is false shows the error view and leaves the
                    // previous rows in place, because clearAll only runs on success.
                    loadingView.showError();
                }
            }

            @Override
            public void onRuning(Object result) {

            }

            @Override
            public void onReqStart() {

            }

            @Override
            public void onFinish() {

                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Object result) {
                // Stopping the spinner here as well means a failure clears it without relying on
                // onFinish.
                swipeLayout.setRefreshing(false);
                loadingView.showError();
            }
        });

    }


    /**
     * Holds the nearby-user items and renders each as one row; addAll and clearAll change the list
     * and then redraw every row.
     */
    class LvAdapter extends
            RecyclerView.Adapter<LvAdapter.ViewHolder> {

        private List<FindFriend.FindFriendItem> list = new ArrayList<>();

        public void addAll(List<FindFriend.FindFriendItem> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void clearAll() {
            this.list.clear();
            notifyDataSetChanged();
        }

        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_jianyou, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            final FindFriend.FindFriendItem item = list.get(position);
            viewHolder.tv_name.setText(item.getName());
            // For example, a distance of 120 gives dis "120", and the span below covers characters
            // 3 to 6, exactly the digits.
            String dis = String.valueOf(item.getDistance());
            viewHolder.tv_distance.setText("距离 " + dis + " 米");
            SpannableStringBuilder builder = new SpannableStringBuilder(viewHolder.tv_distance.getText().toString());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.item_price_color));
            // highlight the distance number that follows the 3-character prefix
            builder.setSpan(blueSpan, 3, dis.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tv_distance.setText(builder);
            // An empty or missing count is shown as "0", so a recycled row never keeps another
            // user's count.
            if(!TextUtils.isEmpty(item.count)){
                viewHolder.tv_count.setText(item.count);
            }else{
                viewHolder.tv_count.setText("0");
            }
            String image = item.getImage();
            // A non-empty image name is loaded remotely with the default avatar as the error
            // image; otherwise the default is set directly so a recycled row drops the previous
            // photo.
            if (!TextUtils.isEmpty(image)) {
                Glide.with(getApplicationContext()).load("http://m45.images.example/picture/" + image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_head_default).into(viewHolder.iv);
            } else {
                viewHolder.iv.setImageResource(R.drawable.icon_head_default);
            }
            // A new listener is set on each bind, capturing this row's item so a recycled view
            // opens the right user.
            viewHolder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("isFromJY",true);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("image",item.getImage());
                    // The whole item is passed as well; JianyouDetailActivity reads it back with
                    // getSerializableExtra.
                    intent.putExtra("data",item);
                    // Role "M" opens the friend detail screen; any other role, including null,
                    // opens the coach home screen.
                    if("M".equals(item.getRole())){
                        intent.setClass(JianYouActivity.this,JianyouDetailActivity.class);
                    }else{
                        intent.setClass(JianYouActivity.this, CoachHomeActivity.class);
                    }

                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tv_jianyouitem_name)
            TextView tv_name;
            @Bind(R.id.tv_jianyouitem_distance)
            TextView tv_distance;
            @Bind(R.id.tv_jianyouitem_tizhi)
            TextView tv_tizhi;

            @Bind(R.id.tv_jianyouitem_yaotun)
            TextView  tv_yaotun;

            @Bind(R.id.iv_item_friend)
            ImageView iv;
            @Bind(R.id.ll)
            LinearLayout ll;
            @Bind(R.id.tv_count)
            TextView tv_count;
            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

    }


}
