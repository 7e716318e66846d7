/*
 * Shows a screen with two tabbed challenge lists and a keyword search that swaps in a paged result
 * list. onCreateView inflates and binds the layout once and sets up the toolbar. initView then
 * links the tab bar and ViewPager so each follows the other, makes the search box switch between
 * the tab panel and the result panel, and routes pull-to-refresh, the error button and scrolling
 * to the bottom into loadData. loadData builds a paged request from the search text. Its callbacks
 * fill LvAdapter, reset the footer and spinner, and pick the content, empty or error view, guarded
 * by the shared page, isFull and refreshGen fields.
 */
package com.ixvovan.ecartoon.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.activity.ChallengeDetailActivity;
import com.ixvovan.ecartoon.activity.CreateChallengeActivity;
import com.ixvovan.ecartoon.activity.MyChallengeDetailActivity;
import com.ixvovan.ecartoon.adapter.ExRcvAdapterWrapper;
import com.ixvovan.ecartoon.adapter.TabFragmentAdapter;
import com.ixvovan.ecartoon.bean.ActiveList;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.TabEntity;
import com.ixvovan.ecartoon.customview.LoadingFooter;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.customview.OnRcvScrollListener;
import com.ixvovan.ecartoon.customview.SuperEditText;
import com.ixvovan.ecartoon.customview.SwipeRefreshMoreLayout;
import com.ixvovan.ecartoon.utils.MyUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jmvc.util.IResponseListener;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MainFragment2 extends BaseFragment {
    @Bind(R.id.swipeRl)
    SwipeRefreshMoreLayout swipeRl;
    @Bind(R.id.rl_search)
    RelativeLayout rl_search;
    @Bind(R.id.ll_data)
    LinearLayout ll_data;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.et)
    SuperEditText et;
    @Bind(R.id.tl)
    CommonTabLayout tl;
    @Bind(R.id.mViewPager)
    ViewPager viewpager;

    /**
     * Next page number to request, starting at 1. A refresh resets it to 1, and it advances only
     * after a reply that brought items.
     */
    private int page = 1;
    /**
     * Number of items asked for per page; a reply with fewer items than this marks the list as
     * full.
     */
    private int pageSize = 20;
    /**
     * True once the server has returned a short or empty page. Load-more requests stop until the
     * next refresh sets it back to false.
     */
    private boolean isFull;
    /**
     * Counts refreshes. A response whose request was sent before the latest refresh is dropped.
     */
    private int refreshGen;
    /**
     * Footer row under the result list. Its Loading state also serves as the flag that a load-more
     * request is still in flight.
     */
    private LoadingFooter mLoadingFooter;

    /**
     * Screen width in pixels, set in onViewCreated.
     */
    private int widthPixels;
    /**
     * Created in initView before the child fragments are built, and handed to each of them through
     * buildFragment.
     */
    private RandomItemNameListener itemNameListener;
    private LoadingViewLayout loadingView;
    private LvAdapter adapter;

    /**
     * Tab titles. The tab bar gets one entry per title, and initView builds exactly two pager
     * fragments to match, so index i in both refers to the same page.
     */
    private static String[] titles = {"体重管理", "健身次数"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is kept across calls. When the view is asked for again, the layout that was
        // already inflated and bound is returned, and initView does not run a second time, which
        // would add duplicate listeners and tab entries.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_main_2, null);
            ButterKnife.bind(this, mView);
            initToolbar();
            // Only the action_1 item is handled: it opens the challenge creation screen and
            // reports the click as consumed. Any other item returns false.
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean ret = false;
                    switch (item.getItemId()) {
                        case R.id.action_1:
                            startActivity(CreateChallengeActivity.class);
                            ret = true;
                            break;
                        default:
                            break;
                    }
                    return ret;
                }
            });
            toolbar.inflateMenu(R.menu.menu_save);
            setToolBarRightText("发起");
            // The screen starts without a back arrow; the arrow appears only while search results
            // are shown.
            isShowBack(false);


            initView();
        }
        return mView;
    }

    /**
     * With isShow true, shows a back arrow whose click clears the search text. The text-change
     * callback then sees an empty string and restores the tab panel. With false, the arrow is
     * removed.
     */
    private void isShowBack(boolean isShow) {
        if (isShow) {
            toolbar.setNavigationIcon(R.drawable.arrow_left);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainFragment2.this.et.setText("");
                }
            });
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        widthPixels = outMetrics.widthPixels;
    }

    /**
     * Wraps one child list fragment, passing target as its "target" argument along with the hint
     * listener. itemNameListener must already be set, and initView sets it before calling this.
     */
    private MyChallengeFragment1 buildFragment(String target) {
        MyChallengeFragment1 fragment = new MyChallengeFragment1();
        Bundle args = new Bundle();
        args.putString("target", target);
        fragment.setArguments(args);
        fragment.setOnRandomItemListener(itemNameListener);
        return fragment;
    }

    private void initView() {
        // Child fragments report a name through this listener. An empty name makes the hint show a
        // fixed default keyword; otherwise the name follows the same prefix.
        itemNameListener = new RandomItemNameListener() {

            @Override
            public void itemRandomName(String s) {
                if (TextUtils.isEmpty(s)) {
                    et.setHint("大家正在搜: 健身");
                } else {
                    et.setHint("大家正在搜: " + s);

                }
            }
        };
        List<Fragment> fragmentList = new ArrayList<Fragment>();

        fragmentList.add(buildFragment("A"));

        fragmentList.add(buildFragment("D"));
        // Pages and titles line up by index: page 0 is the "A" fragment under the first title, and
        // page 1 is the "D" fragment under the second.
        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragmentList, Arrays.asList(titles));
        viewpager.setAdapter(fragmentAdapter);
        for (int i = 0; i < titles.length; i++) {
            mTabEntities.add(new TabEntity(titles[i], 0, 0));
        }
        tl.setTabData(mTabEntities);

        // Tab clicks move the pager, and pager swipes move the selected tab in the listener below,
        // so both always stay on the same index.
        tl.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewpager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tl.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only empty text is handled here. It hides the keyboard and the back arrow and shows the
        // tab panel in place of the results. Typing non-empty text changes nothing until the
        // search action fires.
        et.setCallBack(new SuperEditText.TextChangeListener() {
            @Override
            public void textChanged(String s) {
                KLog.e("textChanged " + s);
                if (TextUtils.isEmpty(s)) {
                    isShowBack(false);
                    MyUtils.hideSoftInput(act);
                    ll_data.setVisibility(View.VISIBLE);
                    rl_search.setVisibility(View.GONE);
                }
            }
        });
        // Searches only when the text is non-empty and the action is the search key or IME_NULL.
        // It then switches to the results panel, shows the loading view and starts a refresh. It
        // returns true in every case, so the event is consumed even when no search runs.
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                KLog.e("onEditorAction");
                if (!TextUtils.isEmpty(v.getText().toString())) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                        KLog.e("onEditorAction-" + v.getText().toString());
                        isShowBack(true);
                        MyUtils.hideSoftInput(act);
                        rl_search.setVisibility(View.VISIBLE);
                        ll_data.setVisibility(View.GONE);
                        loadingView.showLoading();
                        loadData(true);
                    }
                }
                return true;
            }
        });

        // Created after the listeners above, which read it only when the user acts. Its error
        // button retries as a fresh refresh of page 1.
        loadingView = new LoadingViewLayout(act, swipeRl);
        loadingView.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadData(true);
            }
        });
        // Pull-to-refresh reloads page 1 with the current search text.
        swipeRl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(act));
        adapter = new LvAdapter();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(act);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        // The wrapper shows the LoadingFooter view as a row after the adapter's items.
        ExRcvAdapterWrapper adapterWrapper = new ExRcvAdapterWrapper(adapter, layoutManager);
        mLoadingFooter = new LoadingFooter(act);
        adapterWrapper.setFooterView(mLoadingFooter.getView());

        recyclerView.setAdapter(adapterWrapper);
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            // While the refresh spinner runs, reaching the bottom sends no page request; the
            // footer is just set back to Idle.
            @Override
            public void onBottom() {
                if (swipeRl.isRefreshing()) {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                } else
                    loadData(false);
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }
        });

    }


    /**
     * Sends one request, for page 1 when isRefresh is true and for the next page otherwise, using
     * the search box text as the keyword.
     */
    private void loadData(final boolean isRefresh) {
        // A footer in Loading means a page request is still out. No second load-more is sent, and
        // only the refresh spinner is stopped.
        if (!isRefresh && mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            swipeRl.setRefreshing(false);
        } else {
            // A refresh bumps refreshGen before sending, so replies to any earlier request fail
            // their generation check. It also resets paging so that page 1 is requested.
            if (isRefresh) {
                refreshGen++;
                page = 1;
                isFull = false;
            } else {
                // Once past the last page, no request is sent and the footer goes back to Idle.
                if (isFull) {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                    return;
                }
                // The in-flight check at the top of this method reads this Loading state on the
                // next bottom scroll.
                mLoadingFooter.setState(LoadingFooter.State.Loading);
            }
            LoginBean userdata = MyApp.getInstance().getUserInfo();
            HashMap<String, Object> params = new HashMap<>();
            params.put("uuid", userdata.message);
            params.put("keyword", et.getText().toString());
            // pageSize and currentPage are sent as decimal strings, for example "20" and "1". The
            // keyword is sent even when it is empty.
            params.put("pageSize", "" + pageSize);
            params.put("currentPage", "" + page);

            // Captures the generation this request belongs to, and every callback compares it with
            // refreshGen. Example: a refresh at generation 3 is still pending when another refresh
            // makes it 4. The generation-3 reply then returns early and neither clears the list
            // nor appends to it.
            final int gen = refreshGen;
            UIDataProcess.reqData(ActiveList.class, params, null, new IResponseListener() {
                @Override
                public void onRuning(Object o) {

                }

                @Override
                public void onReqStart() {

                }

                @Override
                public void onFinish() {
                    // A stale reply leaves the footer and spinner alone; the newer request's own
                    // onFinish or onFailure resets them.
                    if (gen != refreshGen) return;
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                    swipeRl.setRefreshing(false);
                }

                @Override
                public void onSuccess(Object o) {
                    if (gen != refreshGen) return;
                    ActiveList fm = (ActiveList) o;
                    if (fm.success) {
                        // The list is cleared only when a refresh reply arrives, so the old rows
                        // stay visible while page 1 loads.
                        if (isRefresh)
                            adapter.clearAll();
                        List<ActiveList.ActiveListItem> data = fm.items;

                        if (data != null && data.size() > 0) {
                            loadingView.showContentView();
                            // A short page ends paging. With pageSize 20, a reply of 20 items
                            // keeps isFull false and moves page from 1 to 2, while a reply of 7
                            // items sets isFull to true, after which load-more only resets the
                            // footer until the next refresh.
                            isFull = data.size() < pageSize ? true : false;
                            adapter.addAll(data);
                            page++;
                        } else {
                            // An empty page always ends paging, but only a refresh shows the empty
                            // message. An empty load-more keeps the rows already shown.
                            if (isRefresh)
                                loadingView.showEmpty("暂无搜索结果");
                            isFull = true;
                        }
                    } else {
                        //错误处理
                        if (isRefresh)
                            loadingView.showError();
                    }
                }

                @Override
                public void onFailure(Object o) {
                    // A failed load-more does not advance page, so the next bottom scroll asks for
                    // the same page again. Only a failed refresh shows the error view.
                    if (gen != refreshGen) return;
                    KLog.e("onFailure");
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                    swipeRl.setRefreshing(false);
                    if (isRefresh)
                        loadingView.showError();
                }
            });

        }
    }


    /**
     * Implemented in initView and handed to each child fragment so it can set the search hint.
     */
    public interface RandomItemNameListener {

        void itemRandomName(String s);
    }

    /**
     * Holds the search results in one list: addAll appends to it and clearAll empties it, and both
     * redraw the whole list.
     */
    public class LvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ActiveList.ActiveListItem> list = new ArrayList<>();

        public void addAll(List<ActiveList.ActiveListItem> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void clearAll() {
            this.list.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports type 2, so rows are created and bound by the branches that
            // handle type 2.
            return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // holder stays null for any view type that the switch does not list.
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 6: {
                    View v = LayoutInflater.from(viewGroup.getContext()).
                            inflate(R.layout.item_challenge, viewGroup, false);

                    holder = new MyLeftViewHolder(v);
                    break;
                }
                case 9: {
                    View v = LayoutInflater.from(viewGroup.getContext()).
                            inflate(R.layout.item_challenge2, viewGroup, false);

                    holder = new MyRightViewHolder(v);
                    break;
                }
                case 2:
                case 5: {
                    View v = LayoutInflater.from(viewGroup.getContext()).
                            inflate(R.layout.item_challenge_main2, viewGroup, false);
                    //view holder for normal items
                    holder = new TabViewHolder(v);
                    break;
                }
            }
            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Skips binding when onCreateViewHolder returned no holder for this type.
            if (null != holder) {

                final int type = getItemViewType(position);
                final ActiveList.ActiveListItem item = list.get(position);
                switch (type) {
                    case 6: {
                        MyLeftViewHolder mHolder = (MyLeftViewHolder) holder;
                        mHolder.tv_name.setText(item.name);
                        if (!TextUtils.isEmpty(item.category)) {
                            mHolder.tv_content.setText(MyUtils.dealCategory(item));
                        } else
                            mHolder.tv_content.setText("");

                        // Appends the item's image name to a fixed base address and caches the
                        // result in every Glide disk cache form. The placeholder shows while
                        // loading and also on error. Passing the application context means the
                        // request is not tied to the activity's lifecycle.
                        Glide.with(act.getApplicationContext())
                                .load("http://img.sample-host.example/picture/" + item.image)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.icon_placeholder)
                                .error(R.drawable.icon_placeholder)
                                .into(mHolder.image);
                        mHolder.tv_count.setText(item.applyCount + "人参加");
                        // Maps result values 0, 3, 2 and 1 to four status labels and backgrounds.
                        // Any other value leaves the button's text and background as they were.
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

                        // A click opens the user's challenge detail screen with the whole item as
                        // the "data" extra.
                        mHolder.ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(act, MyChallengeDetailActivity.class);
                                intent.putExtra("data", item);
                                startActivity(intent);
                            }
                        });
                        break;
                    }
                    case 9: {
                        MyRightViewHolder mHolder = (MyRightViewHolder) holder;
                        mHolder.tv_name.setText(item.name);
                        if (!TextUtils.isEmpty(item.category)) {
                            mHolder.tv_content.setText(MyUtils.dealCategory(item));
                        } else
                            mHolder.tv_content.setText("");

                        Glide.with(act.getApplicationContext())
                                .load("http://img.sample-host.example/picture/" + item.image)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.icon_placeholder)
                                .error(R.drawable.icon_placeholder)
                                .into(mHolder.image);
                        mHolder.tv_count.setText(item.applyCount + "人参加");

                        // Like the other branch, a click passes the whole item as "data" to the
                        // user's challenge detail screen.
                        mHolder.ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(act, MyChallengeDetailActivity.class);
                                intent.putExtra("data", item);
                                startActivity(intent);
                            }
                        });
                        break;
                    }
                    case 2:
                    case 5: {

                        TabViewHolder mHolder = (TabViewHolder) holder;
                        mHolder.tv_name.setText(item.name);
                        // Builds the target text from the item with MyUtils.dealCategory. Unlike
                        // the other branches, this branch does not first check for an empty
                        // category.
                        String target = MyUtils.dealCategory(item);
                        mHolder.tv_target.setText("目标 : " + target);
                        mHolder.tv_join.setText(item.applyCount + "人参与");
                        Glide.with(act.getApplicationContext())
                                .load("http://img.sample-host.example/picture/" + item.image)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.icon_placeholder)
                                .error(R.drawable.icon_placeholder)
                                .into(mHolder.iv);

                        // A click opens the general challenge detail screen and passes only the
                        // item id.
                        mHolder.rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(act, ChallengeDetailActivity.class);
                                intent.putExtra("id", item.id);
                                startActivity(intent);
                            }
                        });
                        break;
                    }

                }
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Holder for the row layout used by types 2 and 5; it looks up its child views once by id
         * so that binding does no searching.
         */
        class TabViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name, tv_target, tv_join;
            ImageView iv;
            RelativeLayout rl;

            public TabViewHolder(View view) {
                super(view);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_target = (TextView) view.findViewById(R.id.tv_target);
                tv_join = (TextView) view.findViewById(R.id.tv_join);
                iv = (ImageView) view.findViewById(R.id.iv);
                rl = (RelativeLayout) view.findViewById(R.id.rl);
            }
        }

        /**
         * Holder for the item_challenge2 row; it keeps the same views as the left holder except
         * the status button.
         */
        public class MyRightViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name, tv_content, tv_count;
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
         * Holder for the item_challenge row, which also keeps the status button that shows the
         * challenge result.
         */
        public class MyLeftViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name, tv_content, tv_count;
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
    }
}
