/*
 * Builds one OrderFrament1 per entry of titles and gives the list and the titles to
 * TabFragmentAdapter. It then links the tab bar and the pager so that selecting either moves the
 * other. The starting page is applied last, after both listeners exist.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.adapter.TabFragmentAdapter;
import com.ixvovan.ecartoon.bean.TabEntity;
import com.ixvovan.ecartoon.fragment.OrderFrament1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的订单：未付款 / 有效 / 已完成 三页，每页一个 OrderFrament1 (参数 orderyType 0, 1, 2)。
 * 可选 extra "index" 为打开时显示的页，默认 0。
 */
public class OrderListActivity extends BaseActivity {

    /**
     * The length of titles sets the number of pages and tabs, and each title's position becomes
     * that page's orderyType.
     */
    private static String[] titles = {"未付款", "有效订单", "已完成"};

    private CommonTabLayout tl;
    private ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist);
        setTitle("我的订单");
        tl = (CommonTabLayout) findViewById(R.id.tl);
        viewpager = (ViewPager) findViewById(R.id.mViewPager);
        init(getIntent().getIntExtra("index", 0));
    }

    private OrderFrament1 buildFragment(int orderyType) {
        OrderFrament1 fragment = new OrderFrament1();
        Bundle b = new Bundle();
        // Arguments set before the fragment is attached stay with it when the system recreates it,
        // unlike constructor parameters.
        b.putInt("orderyType", orderyType);
        fragment.setArguments(b);
        return fragment;
    }

    private void init(int index) {
        // page i shows orders of status i, in the order of titles
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            fragmentList.add(buildFragment(i));
        }
        viewpager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, Arrays.asList(titles)));

        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new TabEntity(titles[i], 0, 0));
        }
        tl.setTabData(tabEntities);
        tl.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab tap reaches the pager here, and a swipe reaches the tab bar through
                // onPageSelected below, so the two always show the same page.
                viewpager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tl.setCurrentTab(position);
            }
        });
        // Page 0 is already showing, so only 1 or 2 need moving; any other value, such as 5 or -1,
        // leaves page 0.
        if (index > 0 && index < titles.length) {
            viewpager.setCurrentItem(index);
            tl.setCurrentTab(index);
        }
    }
}
