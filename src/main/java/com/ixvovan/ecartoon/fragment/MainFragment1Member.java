/*
 * Member home screen: it inflates its layout once, binds its views, sizes a banner pager to a 16:9
 * strip and fades the toolbar in as the page scrolls over it. It also fills a horizontal list of
 * hot coaches and shows BMI and waist-to-hip figures. Banner and coach data are requested once per
 * inflation from initData. Body figures are reloaded on every resume and when the body data screen
 * returns RESULT_OK. The fields move and mIndex carry a pending scroll target from move and
 * smoothMoveToPosition into RecyclerViewListener, and mDetailSubscription lets the detail request
 * be cancelled on pause or when it is reissued.
 */
package com.ixvovan.ecartoon.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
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
import com.ixvovan.ecartoon.activity.BodyDataActivity;
import com.ixvovan.ecartoon.activity.ChallengeDetailActivity;
import com.ixvovan.ecartoon.activity.CoachHomeActivity;
import com.ixvovan.ecartoon.activity.CoachListActivity;
import com.ixvovan.ecartoon.activity.LiveListAcitivity;
import com.ixvovan.ecartoon.activity.PlanInfoActivity;
import com.ixvovan.ecartoon.activity.PlanListNormalAcitivity;
import com.ixvovan.ecartoon.activity.SubmitOrderActivity;
import com.ixvovan.ecartoon.activity.WebViewActivity;
import com.ixvovan.ecartoon.adapter.CocahHotAdapter;
import com.ixvovan.ecartoon.adapter.PicturePlayAdapter;
import com.ixvovan.ecartoon.bean.ArticleBean;
import com.ixvovan.ecartoon.bean.BannerBean;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.LoginBeanData;
import com.ixvovan.ecartoon.customview.AutoScrollViewPager;
import com.ixvovan.ecartoon.utils.MyUtils;
import com.ixvovan.ecartoon.utils.Utils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.jmvc.util.IResponseListener;
import com.nineoldandroids.view.ViewHelper;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainFragment1Member extends BaseFragment implements ObservableScrollViewCallbacks {
    @Bind(R.id.scroll)
    ObservableScrollView mScrollView;
    /**
     * Banner height in pixels, set in initData; onScrollChanged divides by it to get the toolbar
     * alpha.
     */
    private int mParallaxImageHeight;
    @Bind(R.id.viewPlayer)
    AutoScrollViewPager picturePlayer;
    @Bind(R.id.tv_bmi_tip)
    TextView tv_bmi_tip;
    @Bind(R.id.tv_bmi)
    TextView tv_bmi;

    @Bind(R.id.tv_whr_tip)
    TextView tv_whr_tip;
    @Bind(R.id.tv_whr)
    TextView tv_whr;
    @Bind(R.id.ll_coach)
    LinearLayout ll_coach;
    @Bind(R.id.ib_left)
    ImageButton ib_left;
    @Bind(R.id.ib_right)
    ImageButton ib_right;

    @Bind(R.id.rlv1)
    RecyclerView rlv1;
    @Bind(R.id.tv_empty1)
    TextView tv_empty1;
    @Bind(R.id.img_1)
    ImageView img1;
    @Bind(R.id.img_2)
    ImageView img2;
    @Bind(R.id.img_3)
    ImageView img3;
    @Bind(R.id.ll_4)
    LinearLayout ll_4;

    /**
     * Snapshot of the logged-in user taken in initData; loadMemberDetail reads its sex when
     * choosing the waist-to-hip tip.
     */
    LoginBean userInfo;

    LvAdapter adapter;
    private CocahHotAdapter adapter1;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * True while a smooth scroll is heading to a target that started beyond the last visible item;
     * the scroll listener clears it after aligning that item.
     */
    private boolean move = false;
    /**
     * Adapter position of the latest target accepted by move.
     */
    private int mIndex = 0;

    /**
     * Kept so a pending detail request can be cancelled by onPause or replaced by the next
     * loadMemberDetail call.
     */
    private Subscription mDetailSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view recreation, so binding, toolbar setup and
        // initData run only on the first inflation; later calls detach the cached view from its
        // old parent, since Android refuses to add a view that already has a parent.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_memberfirst, null);
            ButterKnife.bind(this, mView);

            initToolbar();
            toolbar.setNavigationIcon(null);
            initData();

        } else {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        return mView;
    }

    void initData() {
        userInfo = MyApp.getInstance().getUserInfo();
        mScrollView.setScrollViewCallbacks(this);
        // Banner takes full display width and a 16:9 height with integer division, for example
        // width 1080 gives height 1080 * 9 / 16 = 607.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picturePlayer.getLayoutParams();
        params.width = act.diaplayWidth;
        params.height = act.diaplayWidth * 9 / 16;
        mParallaxImageHeight = params.height;
        picturePlayer.setLayoutParams(params);


        // Toolbar starts fully transparent so the banner shows beneath it; onScrollChanged raises
        // the alpha as the page scrolls.
        toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.top_green)));

        adapter = new LvAdapter();

        ll_coach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CoachListActivity.class);
            }
        });


        // five coach items per screen width
        int one = (displayWidth - MyUtils.dip2px(getActivity(), 62)) / 5;
        // Assuming 3 px per dp, a 1080 px display gives one = (1080 - 186) / 5 = 178 and add = 178
        // - 24 = 154, the size passed to the coach adapter.
        int add = one - MyUtils.dip2px(getActivity(), 8);
        adapter1 = new CocahHotAdapter(getActivity(), add);

        mLinearLayoutManager = new LinearLayoutManager(act);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


        rlv1.setLayoutManager(mLinearLayoutManager);
        rlv1.setAdapter(adapter1);
        // The listener completes the second step of scrolls that smoothMoveToPosition could not
        // finish in one go.
        rlv1.addOnScrollListener(new RecyclerViewListener());

        ib_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Targets the item just past the last visible one; when the last item is already
                // visible the target equals the item count and move ignores it.
                int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
                move(lastItem + 1);

            }

        });

        ib_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Targets the item just before the first visible one; at the start of the list
                // this is -1, which move rejects.
                int position = mLinearLayoutManager.findFirstVisibleItemPosition();
                move(position - 1);
            }

        });

        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(CoachListActivity.class);
            }
        });

        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(PlanListNormalAcitivity.class);
            }
        });

        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(LiveListAcitivity.class);
            }
        });


        ll_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), BodyDataActivity.class);
                // Request code 666 is the one onActivityResult checks before reloading the body
                // figures.
                startActivityForResult(intent, 666);

            }
        });
        getBanner();
        getHotCoach();
    }


    private void getBanner() {

        LoginBean userdata = MyApp.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", userdata.message);
        params.put("code", "A1");

        // Fetched on the io scheduler and delivered on the main thread so onNext can touch views;
        // onError is empty, so a failed request leaves the pager without an adapter.
        DataRetrofit.getService().bannerlist(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BannerBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BannerBean bean) {
                // Only a successful response with an item list reaches initViewpager, which also
                // returns early on an empty list.
                if (bean.success && bean.items != null) {

                    initViewpager(bean.items);
                }
            }
        });
    }

    void getHotCoach() {
        LoginBean userdata = MyApp.getInstance().getUserInfo();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", userdata.message);
        params.put("code", "A2");

        UIDataProcess.reqData(ArticleBean.class, params, null, new IResponseListener() {

            @Override
            public void onSuccess(Object arg0) {
                ArticleBean data = (ArticleBean) arg0;

                // When the response is not successful, or the request fails, the list and the
                // empty text keep their current visibility.
                if (data.success) {

                    if (data.items != null && data.items.size() > 0) {

                        List<ArticleBean.ArticleItem> list = data.items;

                        // addAll appends, so each successful response adds to what the adapter
                        // already holds.
                        adapter1.addAll(list);
                    }
                    // The empty text replaces the list only after a successful response leaves the
                    // adapter with no items at all.
                    if (adapter1.getItemCount() == 0) {

                        tv_empty1.setVisibility(View.VISIBLE);
                        rlv1.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRuning(Object arg0) {

            }

            @Override
            public void onReqStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(Object arg0) {

            }

        });

    }

    /**
     * List adapter over article items that recycles row views through a tagged view holder;
     * positions are the only key, since getItem always returns null and getItemId always 0.
     */
    class LvAdapter extends BaseAdapter {
        List<ArticleBean.ArticleItem> list = new ArrayList<>();

        public void addAll(List<ArticleBean.ArticleItem> list) {

            // Appends rather than replaces, then notifies so attached views redraw.
            this.list.addAll(list);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        class ViewHolder {
            TextView tv_desc;
            TextView tv_name;
            TextView tv_other;
            ImageView image;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            // A new row is inflated and its child lookups cached in the tag only when no recycled
            // view is offered; recycled rows reuse the cached holder.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_home_plan, null, false);
                holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ArticleBean.ArticleItem item = list.get(arg0);
            holder.tv_name.setText(item.title);
            holder.tv_desc.setText(item.summary);
            holder.tv_other.setText(item.summary);

            // The image address is the fixed picture base path with the item's icon appended, and
            // Glide is tied to the application context and caches every variant on disk.
            Glide.with(act.getApplicationContext()).load("http://m45.photos.example/picture/" + item.icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
            return convertView;
        }
    }

    void initViewpager(final List<BannerBean.BannerItem> list) {

        if (list == null || list.size() == 0) return;
        // URLs are built in the same order as list, so a clicked page position indexes list
        // directly.
        ArrayList<String> picUrl = new ArrayList<String>();
        for (BannerBean.BannerItem value : list) {
            picUrl.add("http://m45.photos.example/picture/" + value.icon);
        }

        PicturePlayAdapter pictureAdapter = new PicturePlayAdapter(act, picUrl);
        picturePlayer.setAdapter(pictureAdapter);
        pictureAdapter.notifyDataSetChanged();
        // Pages advance every 2000 milliseconds once auto scroll starts.
        picturePlayer.setInterval(2000);
        picturePlayer.startAutoScroll();

        pictureAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                BannerBean.BannerItem item = list.get(position);

                // A non-empty link wins and opens the web view; otherwise recomm_type picks the
                // screen: 1 order submission, 2 challenge detail, 3 plan info, 7 coach home; any
                // other value does nothing.
                if (!TextUtils.isEmpty(item.link)) {

                    Intent intent = new Intent(act, WebViewActivity.class);
                    intent.putExtra("title", item.title);
                    intent.putExtra("url", item.link);
                    startActivity(intent);

                } else {
                    if ((item.recomm_type == 1)) {
                        LoginBeanData data = new LoginBeanData();
                        data.A = item.member;
                        data.B = MyApp.getInstance().getUserInfo().name;
                        // recomm_id must be a decimal integer string on this path, since
                        // Integer.parseInt throws NumberFormatException otherwise; the other
                        // branches pass it on as a string.
                        data.setId(Integer.parseInt(item.recomm_id));
                        data.setName(item.title);
                        Intent it = new Intent();
                        it.setClass(act,
                                SubmitOrderActivity.class);
                        it.putExtra("whitchPay", 1);
                        it.putExtra("data", data);
                        it.putExtra("sharePic", "http://m45.photos.example/picture/" + item.icon);

                        startActivity(it);

                    } else if (item.recomm_type == 2) {
                        Intent intent = new Intent(act, ChallengeDetailActivity.class);
                        intent.putExtra("type", "0");
                        intent.putExtra("id", item.recomm_id);
                        startActivity(intent);

                    } else if (item.recomm_type == 3) {

                        Intent intent = new Intent(act, PlanInfoActivity.class);
                        intent.putExtra("type", 3);

                        intent.putExtra("id", item.recomm_id);
                        startActivity(intent);

                    } else if (item.recomm_type == 7) {
                        Intent intent = new Intent(act, CoachHomeActivity.class);
                        intent.putExtra("id", item.recomm_id);
                        startActivity(intent);

                    }
                }

            }
        });
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int baseColor = getResources().getColor(R.color.top_green);
        // Alpha is scroll over banner height capped at 1, for example scrollY 300 with a 607 px
        // banner gives about 0.49, and from 607 on the toolbar is opaque.
        float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
        toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));

        if (picturePlayer != null) {
            // Moving the banner down by half the scroll makes it travel at half speed for a
            // parallax effect, for example scrollY 300 shifts it 150 px.
            ViewHelper.setTranslationY(picturePlayer, scrollY / 2);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view field through the view binder's unbind.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    private void loadMemberDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        // Cancelling the earlier request first means only the latest response can update the
        // figures.
        if (mDetailSubscription != null) {
            mDetailSubscription.unsubscribe();
        }
        mDetailSubscription = DataRetrofit.getService().infoDetail(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                KLog.w("json", "" + e);
            }

            @Override
            public void onNext(LoginBean bean) {

                if (bean != null && bean.success) {
                    // Zero height is skipped because float division by zero yields Infinity or NaN
                    // instead of throwing.
                    if (0.0f != bean.height) {
                        // Height is divided by 100 before squaring, so a height of 170 and weight
                        // of 65 give 65 / (1.7 * 1.7) = 65 / 2.89 ≈ 22.49.
                        float bmi = bean.weight
                                / ((bean.height / 100 * (bean.height / 100)));
                        tv_bmi.setText(Utils.get2Xiaoshu(bmi));
                        tv_bmi_tip.setText(Utils.getBmiTip(bmi));
                    } else {
                        tv_bmi_tip.setText(Utils.getBmiTip(0f));
                    }
                    if (0.0f != bean.hip) {
                        // For example waist 80 and hip 100 give 0.80; a zero hip takes the
                        // fallback branch instead.
                        float whr = bean.waist / bean.hip;
                        tv_whr.setText(Utils.get2Xiaoshu(whr));
                        // The flag passed to getWHRTip is true only when the cached user's sex is
                        // exactly "M"; the zero-hip fallback always passes true.
                        boolean isMail = "M".equals(userInfo.sex);
                        tv_whr_tip.setText(Utils.getWHRTip(whr, isMail));
                    } else
                        tv_whr_tip.setText(Utils.getWHRTip(0f, true));
                }
            }
        });
    }

    private void move(int n) {
        // Rejects -1 and positions at or past the item count, so out-of-range taps change neither
        // mIndex nor the scroll.
        if (n >= 0 && n < adapter1.getItemCount()) {
            mIndex = n;
            // Stops any fling in progress so the visible range read next reflects where the list
            // actually is.
            rlv1.stopScroll();
            smoothMoveToPosition(n);
        }
    }

    /**
     * Three cases: a target at or before the first visible item is scrolled to directly; a visible
     * target is reached by that child's offset; a target past the last visible item is scrolled
     * toward and move is set so the listener aligns it once scrolling ends.
     */
    private void smoothMoveToPosition(int n) {
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            rlv1.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            // Child indexes count from the first visible item, for example firstItem 3 and n 5
            // read child 2.
            int top = rlv1.getChildAt(n - firstItem).getTop();
            rlv1.smoothScrollBy(0, top);
        } else {
            rlv1.smoothScrollToPosition(n);
            move = true;
        }
    }

    class RecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Once the list settles, the target's child index is its position minus the first
            // visible one (for example mIndex 8 and first visible 5 give child 3), and scrolling
            // by that child's left edge lines it up with the list's left side.
            if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                move = false;
                int n = mIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < rlv1.getChildCount()) {
                    int left = rlv1.getChildAt(n).getLeft();
                    rlv1.smoothScrollBy(left, 0);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Handles the case where scroll callbacks arrive while the state is already idle,
            // jumping by the offset at once; both paths clear move so the alignment happens only
            // once.
            if (move && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                move = false;
                int n = mIndex - mLinearLayoutManager.findFirstVisibleItemPosition();

                if (0 <= n && n < rlv1.getChildCount()) {
                    int left = rlv1.getChildAt(n).getLeft();
                    rlv1.scrollBy(left, 0);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Body figures reload only when the body data screen started with code 666 finishes with
        // RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == 666) {
            loadMemberDetail();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so the BMI and waist-to-hip figures follow changes made
        // elsewhere.
        loadMemberDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause keeps a late response from updating views while the fragment is
        // paused; nulling the field means the next load starts without an extra unsubscribe.
        if (mDetailSubscription != null) {
            mDetailSubscription.unsubscribe();
            mDetailSubscription = null;
        }
    }

}
