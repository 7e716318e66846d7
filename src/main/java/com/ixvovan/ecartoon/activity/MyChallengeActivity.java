/*
 * Shows the user's challenges in two swipeable pages, each a MyChallengeFragment1 given a "type"
 * string argument. The pages feed a ViewPager through TabFragmentAdapter, and a CommonTabLayout is
 * filled with one tab per title. Two listeners keep the tab strip and the pager on the same index:
 * picking a tab moves the pager, and swiping the pager moves the tab.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.adapter.TabFragmentAdapter;
import com.ixvovan.ecartoon.bean.TabEntity;
import com.ixvovan.ecartoon.fragment.MyChallengeFragment1;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyChallengeActivity extends BaseActivity {

    @Bind(R.id.tl)
    CommonTabLayout tl;
    @Bind(R.id.mViewPager)
    ViewPager viewpager;
    /**
     * Index order must match the fragment order in init: the first title pairs with the "2" page
     * and the second with the "1" page.
     */
    private static String[] titles = {"我参加的挑战", "我发起的挑战"};
    /**
     * Entries are only appended, never cleared, so init runs once, from onCreate.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mychallenge);
        // Must run before init, which uses the bound tl and viewpager.
        ButterKnife.bind(this);
        setTitle("我的挑战");
        init();
    }

    /**
     * The fragment reads its type from the "type" key of its arguments.
     */
    private MyChallengeFragment1 buildFragment(String type) {
        MyChallengeFragment1 fragment1 = new MyChallengeFragment1();
        Bundle b = new Bundle();
        b.putString("type", type);
        fragment1.setArguments(b);
        return fragment1;
    }

    private void init() {
        List<Fragment> fragmentList = new ArrayList<>();
        // Add order sets the page index, which must line up with titles.
        fragmentList.add(buildFragment("2"));
        fragmentList.add(buildFragment("1"));
        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, Arrays.asList(titles));
        viewpager.setAdapter(fragmentAdapter);

        for (int i = 0; i < titles.length; i++) {
            mTabEntities.add(new TabEntity(titles[i], 0, 0));
        }
        tl.setTabData(mTabEntities);

        // Tab taps and page swipes each drive the other widget, so both always show the same
        // position.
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
    }
}
