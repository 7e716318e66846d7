/*
 * Shows one plan's details loaded from the server and lets the user share it, buy it or go back to
 * the main screen. On first creation onCreateView inflates and binds the layout into the cached
 * mView, sets up the toolbar's back and share actions, and hides the buy button when the fragment
 * is opened from an order. It then calls initView to request the plan. The response is stored in
 * planInfo, which the share item and the buy button read and ignore while it is still null. A
 * two-page ViewPager shows the summary and a built description, tracked by a circle indicator.
 */
package com.ixvovan.ecartoon.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.activity.BuyWangyanActivity;
import com.ixvovan.ecartoon.activity.MainActivity;
import com.ixvovan.ecartoon.bean.PlanDetailInfo;
import com.ixvovan.ecartoon.bean.PlanInfo;
import com.ixvovan.ecartoon.customview.AutoButtonView;
import com.ixvovan.ecartoon.customview.CircleImageView;
import com.ixvovan.ecartoon.utils.MyUtils;
import com.ixvovan.ecartoon.utils.ShareUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainFragment3 extends BaseFragment {


    @Bind(R.id.mViewPager)
    ViewPager mViewPager;
    @Bind(R.id.indicator)
    CircleIndicator indicator;
    @Bind(R.id.iv_head)
    CircleImageView ivHead;
    @Bind(R.id.btn2)
    AutoButtonView btn2;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.tv_name)
    TextView tv_name;

    private boolean isFromOrder;
    private PlanInfo planInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must not be null here. The flag is read on every call, but it only
        // changes the view when the view is first built.
        isFromOrder = getArguments().getBoolean("isFromOrder", false);
        // While mView is kept, later calls return it as is, without binding again, re-adding the
        // toolbar listeners or reloading the plan.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_main_3, null);
            ButterKnife.bind(this, mView);
            initToolbar();
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            toolbar.setNavigationIcon(R.drawable.back);
            setTitle("专家系统");

            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.action_1:
                            // Sharing needs planInfo.image1, so a tap before the plan has loaded
                            // is consumed (returns true) but does nothing.
                            if (planInfo != null) {
                                ShareUtils.showShareDialog(act, "http://app.example/shareV45/shareV45.html1",
                                        "【张华健身专家系统】为您私人定制健身计划",
                                        "http://app.example/picture/" + planInfo.image1,
                                        "张华是我国知名的健身健美运动专家，培养了多名全国和世界健美冠军。本系统根据他多年研究成果开发");
                            }
                            return true;
                    }
                    // Items other than action_1 are reported as not handled.
                    return false;
                }
            });
            toolbar.inflateMenu(R.menu.menu_share);

            // Opened from an order, the plan is already bought, so the buy button is removed from
            // the layout.
            if (isFromOrder) {//从订单界面过来
                btn2.setVisibility(View.GONE);
            }

            initView();

        }
        return mView;
    }

    private void initView() {
        // The uuid comes from the stored user info's message field. id and type are fixed, so this
        // screen always requests the same plan.
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        params.put("id", "1");
        params.put("type", "6");
        // The request runs on an IO thread and results arrive on the main thread, which is what
        // lets onNext touch the views.
        DataRetrofit.getService().loadPlan(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlanDetailInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures go to the activity's handler. planInfo stays
                        // null, so the share and buy actions stay inactive.
                        act.handleError(e);
                    }

                    @Override
                    public void onNext(PlanDetailInfo bean) {
                        // A reply with success false is passed on with its code and message, and
                        // the views keep their layout defaults.
                        if (bean.success) {
                            planInfo = bean.item;
                            try {
                                // The price is parsed as a double and formatted by get2Xiaoshu. A
                                // non-numeric price only logs the exception and leaves tvPrice
                                // unchanged.
                                tvPrice.setText(MyUtils.get2Xiaoshu(Double.parseDouble(planInfo.price)) + "");
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            tv_name.setText(planInfo.memberName);
                            // Page 0 holds the summary and page 1 the description. The adapter
                            // labels pages by position, so this order must be kept.
                            List<String> list = new ArrayList<>();
                            list.add(planInfo.summary);
                            // Each field goes on its own line. A null field shows up as the text
                            // "null" through string concatenation.
                            String descr = "计划类型：" + planInfo.planType + "\n使用对象：" + planInfo.applyObject + "\n计划周期：" + planInfo.plancircle + "\n使用场景：" + planInfo.scene + "\n所需器材：" + planInfo.apparatuses;
                            list.add(descr);
                            MyPagerAdapter adapter = new MyPagerAdapter(list);
                            mViewPager.setAdapter(adapter);
                            // The indicator is attached after setAdapter so that it can read the
                            // page count.
                            indicator.setViewPager(mViewPager);

                            // Using the application context keeps the image load independent of
                            // the activity. The default head icon is shown if the load fails.
                            Glide.with(act.getApplicationContext())
                                    .load("http://app.example/picture/" + planInfo.image1)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(R.drawable.icon_head_default)
                                    .into(ivHead);

                        } else {
                            act.handleErrorStatus(bean.code, bean.message);
                        }
                    }
                });
    }

    @OnClick({R.id.btn2, R.id.btn1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn2:
                // The purchase screen receives the plan's id, price, name and share image. Taps
                // before the plan has loaded are ignored.
                if (planInfo != null) {
                    Intent intent = new Intent(act, BuyWangyanActivity.class);
                    intent.putExtra("id", planInfo.id);
                    intent.putExtra("cost", planInfo.price);
                    intent.putExtra("name", planInfo.name);
                    intent.putExtra("sharePic", "http://app.example/picture/" + planInfo.image1);
                    startActivity(intent);
                }
                break;
            case R.id.btn1:
                Intent intent = new Intent(getContext(), MainActivity.class);
                // Index 1 is passed to MainActivity as the "index" extra to choose what it shows.
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is handed to the share SDK before the superclass so that share flows which
        // return through an activity result can finish.
        UMShareAPI.get(act).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds one page per string in the list, so the pager here has two pages.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private List<String> list = new ArrayList<>();

        public MyPagerAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object for each page is the inflated root view itself, so a page matches
            // only its own view.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and added to the container by hand below.
            View root = LayoutInflater.from(container.getContext()).inflate(R.layout.item_viewpager_wangyan, null);
            TextView tv = (TextView) root.findViewById(R.id.tv);
            // The text can scroll inside its TextView, so long descriptions fit in a fixed page
            // height.
            tv.setMovementMethod(ScrollingMovementMethod.getInstance());//滚动

            TextView tv_tip= (TextView) root.findViewById(R.id.tv_tip);
            // Position 0 is labelled as the expert introduction and any other position as the
            // product introduction.
            if(position==0){
                tv_tip.setText("专家介绍：");
            }else{
                tv_tip.setText("产品介绍：");
            }
            // A null or empty string leaves the layout's default text in place.
            if (!TextUtils.isEmpty(list.get(position))) {
                tv.setText(list.get(position));
            }
            container.addView(root, 0);

            return root;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            View contentView = (View) object;
            if (contentView != null) {
                // The page being shown is tagged "currentPage" so it can be found by that tag.
                contentView.setTag("currentPage");
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is removed only when its object is a ViewGroup. Any other object stays in
            // the container.
            if (object instanceof ViewGroup)
                container.removeView((View) object);
        }
    }

}
