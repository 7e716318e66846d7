/*
 * Shows a live-room list screen: a banner carousel above a RecyclerView of rooms, with
 * pull-to-refresh. onCreate binds views, and init sizes the banner, attaches the adapter and
 * requests banners once; the room list itself loads in onResume and on each swipe refresh. Tapping
 * a row branches on whether the room's memberId equals the logged-in user's id. Own rooms fetch a
 * push URL, then play info, then open the publisher; other rooms fetch play info and open the
 * player or, for a paid room, an order screen. All five network requests run on the io scheduler
 * and deliver results on the main thread.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.adapter.PicturePlayAdapter;
import com.ixvovan.ecartoon.bean.BannerBean;
import com.ixvovan.ecartoon.bean.LiveList;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.LoginBeanData;
import com.ixvovan.ecartoon.bean.PlayUrlInfo;
import com.ixvovan.ecartoon.bean.ProductInfo;
import com.ixvovan.ecartoon.customview.AutoScrollViewPager;
import com.ixvovan.ecartoon.customview.CircleImageView;
import com.ixvovan.ecartoon.live.push.LivePlayerActivity;
import com.ixvovan.ecartoon.live.push.LivePublisherActivity;
import com.ixvovan.ecartoon.utils.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveListAcitivity extends BaseActivity {
    /**
     * Banner carousel; hidden whenever initViewpager gets no items.
     */
    @Bind(R.id.viewPlayer) AutoScrollViewPager viewPlayer;
    /**
     * Created in init before the first loadData, which runs in onResume, so it is non-null
     * whenever responses arrive.
     */
    private LvAdapter adapter;
    @Bind(R.id.lv_live) RecyclerView lvLive;
    @Bind(R.id.swipeRl) SwipeRefreshLayout swipeRl;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Captured once in init and read by getLiveURL and the row click listener; the other request
     * methods fetch user data afresh on each call.
     */
    private LoginBean userdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_list);
        // Must precede init, which dereferences the bound views.
        ButterKnife.bind(this);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        // The toolbar's right-hand text acts as the entry for starting a live session, handled as
        // action_1 below.
        setToolBarRightText("发起");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_1 is consumed here, returning true; every other id falls through to the
        // superclass.
        boolean ret = true;
        switch (item.getItemId()){
            case R.id.action_1:
                createLive();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void init()
    {
        setTitle("健身直播");
        userdata = MyApp.getInstance().getUserData();

        // The cast requires the banner's parent to be a LinearLayout. Height keeps a 16:9 ratio
        // with integer division, e.g. a 1080-pixel width gives 9720 / 16 = 607.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPlayer.getLayoutParams();
        params.width = act.diaplayWidth;
        params.height = act.diaplayWidth * 9 / 16;
        viewPlayer.setLayoutParams(params);

        adapter=new LvAdapter();
        mLinearLayoutManager = new LinearLayoutManager(act);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvLive.setLayoutManager(mLinearLayoutManager);
        // 设定adapter
        lvLive.setAdapter(adapter);
        // The spinner is turned off by loadData's onCompleted or onError, whichever ends the
        // request.
        swipeRl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                swipeRl.setRefreshing(true);
            }
        });
        // Banners are requested only here, so they load once per creation, not on resume or
        // refresh.
        getBanner();
    }

    /**
     * Reloads the room list. Rows are replaced only on a successful response; on failure the
     * previous rows stay.
     */
    private void loadData()
    {
        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String,Object> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        DataRetrofit.getService().reqLiveList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LiveList>() {
                    @Override
                    public void onCompleted() {
                        // Both terminal callbacks stop the spinner, so a failed request never
                        // leaves it spinning.
                        if (swipeRl.isRefreshing()) {
                            swipeRl.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (swipeRl.isRefreshing()) {
                            swipeRl.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNext(LiveList bean) {
                        if (bean.success)
                        {
                            // Old rows are dropped before the new ones are appended; addAll is
                            // what notifies the RecyclerView.
                            adapter.clearAll();
                            if (bean.items != null) adapter.addAll(bean.items);
                        }
                    }
                });
    }

    private void createLive()
    {
        Intent it = new Intent(this, PublicLiveActivity.class);
        // Request code 1001; the list refreshes anyway via onResume when this screen comes back.
        startActivityForResult(it, 1001);
    }

    /**
     * 获取banner
     */
    private void getBanner(){
        // Unlike the other requests, this reads getUserInfo and its message field directly.
        LoginBean userdata = MyApp.getInstance().getUserInfo();
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("uuid", userdata.message);
        params.put("code","A9");

        DataRetrofit.getService().bannerlist(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BannerBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure path (error, unsuccessful response, null items) ends in
                        // initViewpager(null), which hides the banner.
                        initViewpager(null);
                    }

                    @Override
                    public void onNext(BannerBean bean) {
                        if (bean.success) {
                            if(bean.items != null){
                                initViewpager(bean.items);
                            } else {
                                initViewpager(null);
                            }
                        } else {
                            initViewpager(null);
                        }
                    }
                });
    }

    /**
     * Empty or null input hides the carousel and returns early. Otherwise each item's icon is
     * prefixed with the picture host, and the pager auto-scrolls every 2000 ms.
     */
    void initViewpager( final List<BannerBean.BannerItem> list){
        if (list == null || list.size() == 0){
            viewPlayer.setVisibility(View.GONE);
            return;
        } else {
            viewPlayer.setVisibility(View.VISIBLE);
        }
        ArrayList<String> picUrls = new ArrayList<String>();
        for (BannerBean.BannerItem value : list){
            picUrls.add("http://media.example/picture/" + value.icon);
        }
        //轮播图适配器
        PicturePlayAdapter pictureAdapter = new PicturePlayAdapter(act,picUrls);
        viewPlayer.setAdapter(pictureAdapter);
        pictureAdapter.notifyDataSetChanged();
        viewPlayer.setInterval(2000);
        viewPlayer.startAutoScroll();

        // position indexes the original list, which is in the same order as picUrls. A non-empty
        // link takes priority over recomm_type, and any type other than 1, 2, 3 or 7 does nothing.
        pictureAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BannerBean.BannerItem item = list.get(position);
                if (!TextUtils.isEmpty(item.link))
                {
                    Intent it = new Intent(act, WebViewActivity.class);
                    it.putExtra("title",item.title);
                    it.putExtra("url" , item.link);
                    startActivity(it);
                } else if(item.recomm_type == 1){
                    LoginBeanData data = new LoginBeanData();
                    data.A = item.member;
                    data.B = MyApp.getInstance().getUserInfo().name;
                    // recomm_id must be a decimal integer here; parseInt throws otherwise, and
                    // nothing catches it.
                    data.setId(Integer.parseInt(item.recomm_id));
                    data.setName(item.title);
                    Intent it = new Intent();
                    it.setClass(act,SubmitOrderActivity.class);
                    it.putExtra("whitchPay",1);
                    it.putExtra("data",data);
                    it.putExtra("sharePic", "http://media.example/"+item.icon );
                    startActivity(it);
                } else if (item.recomm_type == 2){
                    Intent intent = new Intent(act,ChallengeDetailActivity.class);
                    intent.putExtra("type","0");
                    intent.putExtra("id", item.recomm_id);
                    startActivity(intent);
                }else if (item.recomm_type == 3){//教练计划
                    Intent intent = new Intent(act,PlanInfoActivity.class);
                    intent.putExtra("type",3);
                    intent.putExtra("id",item.recomm_id);
                    startActivity(intent);
                }else if(item.recomm_type == 7){//点击查看教练主页
                    Intent intent = new Intent(act, CoachHomeActivity.class);
                    intent.putExtra("id",item.recomm_id);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Viewer path for another member's room. It sends the caller's uuid and id plus the room
     * owner's id as anchor, and a progress dialog covers the request until onCompleted.
     */
    private void loadData(final LiveList.LiveItem item)
    {
        showProgressDialog("");

        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("uuid", userdata.getMessage());
        params.put("memberId",userdata.getId());
        params.put("anchor", item.memberId);

        DataRetrofit.getService().play(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlayUrlInfo>() {
                    @Override
                    public void onCompleted() {
                        removeProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(PlayUrlInfo fm) {

                        // On success the player gets the FLV stream URL; picUrl and coverImage
                        // carry the same prefixed liveImage.
                        if (fm.success)
                        {
                            Intent it = new Intent(LiveListAcitivity.this, LivePlayerActivity.class);
                            it.putExtra("playUrl", fm.playUrl.FLV);
                            it.putExtra("picUrl", "http://media.example/picture/" + fm.liveImage);
                            it.putExtra("totalOnline", fm.total_online);
                            it.putExtra("coverImage", "http://media.example/picture/" + fm.liveImage);
                            it.putExtra("tribeId", fm.tribeId);
                            it.putExtra("userId", fm.memberId);//主播的id
                            it.putExtra("userName", fm.memberName);
                            it.putExtra("userHead",fm.memberImage);
                            it.putExtra("startTime",fm.startTime);
                            it.putExtra("gongGao",fm.liveNotice);
                            startActivity(it);
                        }
                        else {
                            // 收费直播则跳转下单，否则提示信息
                            try {
                                // A failed play request is treated as a paid room when liveCost
                                // parses above zero. For example, "9.9" opens the order screen
                                // with cost 9.9, while "0" or empty shows the server message. A
                                // non-numeric cost throws, is caught and printed, and nothing is
                                // shown.
                                if (!TextUtils.isEmpty(item.liveCost) && Double.parseDouble(item.liveCost) > 0)
                                {
                                    ProductInfo productInfo = new ProductInfo();
                                    productInfo.id = fm.productId;
                                    productInfo.name = fm.liveName;
                                    // The order's start time is today's date in the day format.
                                    productInfo.startTime = DateUtil.getCurrentDate(DateUtil.dateFormatYMD);
                                    productInfo.cost = Double.parseDouble(item.liveCost);
                                    productInfo.address = "";
                                    Intent it = new Intent(LiveListAcitivity.this, SubmitOrderActivity.class);
                                    it.putExtra("data", productInfo);
                                    it.putExtra("sharePic", "http://media.example/picture/"+item.liveImage );
                                    it.putExtra("productType", fm.productType);
                                    startActivity(it);
                                }
                                else
                                {
                                    showToast(fm.message);
                                }
                            } catch (Exception w)
                            {
                                w.printStackTrace();
                            }
                        }
                    }
                });
    }
    /**
     * Step one of the owner path: fetches a push URL for the caller's own id. item is only passed
     * on to step two.
     */
    private void getLiveURL(final LiveList.LiveItem item)
    {
        showProgressDialog("");

        HashMap<String,String> params = new HashMap<String, String>();
        params.put("uuid", userdata.getMessage());
        params.put("id", userdata.getId());

        DataRetrofit.getService().getLiveUrl(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlayUrlInfo>() {
                    @Override
                    public void onCompleted() {
                        removeProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error here closes the dialog with no message to the user.
                        removeProgressDialog();
                    }

                    @Override
                    public void onNext(PlayUrlInfo fm) {

                        if (fm.success)
                        {
                            // Chains to the second request, which opens its own progress dialog.
                            loadPlayInfoData(item,fm.url);
                        }
                        else {
                            showToast("获取推流地址失败");
                        }
                    }
                });
    }
    /**
     * Step two of the owner path: the same play request as the viewer path. Here anchor equals the
     * caller's id, because the row click routes only own rooms here. On success it opens the
     * publisher with the push URL from step one and room details from this response.
     */
    private void loadPlayInfoData(final LiveList.LiveItem item,final String url)
    {
        showProgressDialog("");

        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("uuid", userdata.getMessage());
        params.put("memberId",userdata.getId());
        params.put("anchor", item.memberId);

        DataRetrofit.getService().play(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlayUrlInfo>() {
                    @Override
                    public void onCompleted() {
                        removeProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(PlayUrlInfo fm) {

                        if (fm.success)
                        {
                            Intent it = new Intent(LiveListAcitivity.this, LivePublisherActivity.class);
                            it.putExtra("publishUrl", url);
                            it.putExtra("startTime", fm.startTime);
                            it.putExtra("tribeId", fm.tribeId);
                            it.putExtra("userId", fm.memberId);
                            it.putExtra("userName", fm.memberName);
                            it.putExtra("userHead", fm.memberImage);
                            it.putExtra("coverImage", "http://media.example/picture/" + fm.liveImage);
                            it.putExtra("totalOnline", fm.total_online);
                            it.putExtra("gongGao",fm.liveNotice);
                            startActivity(it);
                        }
                        else {
                            showToast("获取推流地址失败");
                        }
                    }
                });
    }

    /**
     * Non-static inner class, so it can reach userdata and the request methods of the activity.
     */
    public class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder>{

        /**
         * Owned backing list; addAll copies elements in rather than keeping the caller's list.
         */
        private List<LiveList.LiveItem> list = new ArrayList<LiveList.LiveItem>();

        public void addAll(List<LiveList.LiveItem> list){
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Empties the list without notifying; loadData follows it with addAll, whose notify
         * redraws.
         */
        public void clearAll(){
            this.list.clear();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_live, viewGroup,false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final LiveList.LiveItem item = list.get(position);
            holder.tvName.setText(item.liveName);
            // liveState 0 shows the not-live text with a gray dot; any other value shows the live
            // text with a blue dot.
            holder.tvState.setText(item.liveState==0?"未直播":"直播中");
            holder.vState.setBackgroundResource(item.liveState==0
                    ?R.drawable.shape_point_gray
                    :R.drawable.shape_point_blue);
            holder.tvCount.setText(item.totalOnline);
            // Both images load through the application context with full disk caching, falling
            // back to a placeholder or default head on error.
            Glide.with(getApplicationContext()).load("http://media.example/picture/" + item.liveImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.icon_placeholder)
                    .into(holder.image);
            Glide.with(getApplicationContext()).load("http://media.example/picture/" + item.memberImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.icon_head_default)
                    .into(holder.ivHead);
            holder.ll.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // item.memberId must be non-null, since equals is called on it. A match means
                    // the row is the user's own room, leading to the push flow; otherwise it leads
                    // to the viewer flow.
                    if (item.memberId.equals(userdata.getId())){ //表明是自己
                        getLiveURL(item);
                    } else {
                        loadData(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Views are filled by afinal's initInjectedView from the ViewInject ids in the
         * constructor, not by ButterKnife.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            @ViewInject(id = R.id.iv_head)CircleImageView ivHead;
            @ViewInject(id = R.id.tv_name)TextView tvName;
            @ViewInject(id = R.id.image)ImageView image;
            @ViewInject(id = R.id.ll)LinearLayout ll;
            @ViewInject(id = R.id.tv_state)TextView tvState;
            @ViewInject(id = R.id.v_state)View vState;
            @ViewInject(id = R.id.tv_count)TextView tvCount;
            ViewHolder(View view){
                super(view);
                FinalActivity.initInjectedView(this,view);
            }
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Runs after onCreate too, so this is where the list first loads, and it reloads each time
        // the screen returns to the front.
        loadData();
    }
}
