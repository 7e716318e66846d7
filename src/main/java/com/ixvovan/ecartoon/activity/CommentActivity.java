/*
 * Shows two comment tabs, one for the user's own list and one for all comments, each a
 * MyCommentFragment in a ViewPager. onCreate uses the stored user type to decide whether the
 * viewer is a coach. That choice sets the title, the first tab's label and whether the add-comment
 * button appears. init then builds a shared count callback and a scroll listener, passes them to
 * both fragments, and links the tabs to the pager, whose labels are rewritten as the fragments
 * report counts.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.adapter.TabFragmentAdapter;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.customview.XTabLayout;
import com.ixvovan.ecartoon.fragment.MyCommentFragment;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity {
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    private TextView tv_comment;
    /**
     * True for every user type except M, including an empty or missing type.
     */
    private boolean isCoach;
    private CountObserver countObserver;
    private InputMethodManager imm;
    private RecyclerView.OnScrollListener scrolledObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycomment);
        // initView must run first, because the branch below sets tv_comment's visibility.
        initView();
        LoginBean userInfo = MyApp.getInstance().getUserInfo();
        String type = userInfo.type;
        // Only type M, in either letter case, counts as a non-coach, and only non-coaches see the
        // add-comment button.
        if (!TextUtils.isEmpty(type) && "M".equals(type.toUpperCase())) {
            setTitle("我的评论");
            tv_comment.setVisibility(View.VISIBLE);
            isCoach = false;
        } else {
            isCoach = true;
            tv_comment.setVisibility(View.GONE);
            setTitle("评论我的");
        }
        // init reads isCoach, so it must follow the branch.
        init();
    }

    private void initView() {
        tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommentActivity.this, AddCommentActivity.class);
                // Request code 9 marks results coming back from the add-comment screen.
                startActivityForResult(intent, 9);
            }
        });
    }

    private void init() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Query type 1 counts the user's own comments, 0 counts all comments.
        countObserver = new CountObserver() {
            @Override
            public void onDataCount(int type, int count) {
                // Query type 1 maps to tab 0 and type 0 to tab 1, matching the order the fragments
                // are added below. For example, onDataCount(0, 12) relabels tab 1 as the
                // all-comments label followed by "(12)".
                if (type == 1) {
                    XTabLayout.Tab tab = tabLayout.getTabAt(0);
                    if (isCoach) {
                        tab.setText("评论我的 (" + count + ")");
                    } else {
                        tab.setText("我的评论 (" + count + ")");
                    }
                } else if (type == 0) {
                    XTabLayout.Tab tab = tabLayout.getTabAt(1);
                    tab.setText("所有评论 (" + count + ")");
                }
            }
        };

        scrolledObserver = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The add-comment button hides while a list moves and returns once scrolling
                // stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    tv_comment.setVisibility(View.VISIBLE);
                } else {
                    tv_comment.setVisibility(View.GONE);
                }
            }
        };

        // Both observers must already exist here, because buildFragment hands them to each
        // fragment.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(buildFragment(1));
        fragmentList.add(buildFragment(0));

        // Tab titles follow the same order as fragmentList, so title and page line up by index.
        List<String> strings = new ArrayList<>();
        if (isCoach) {
            strings.add("评论我的");
        } else {
            strings.add("我的评论");
        }
        strings.add("所有评论");
        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, strings);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 300);
                // Switching pages closes the soft keyboard.
                hideSoftInputFromWindow();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the pager has its adapter, so the tabs are built from both pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * queryType selects the comment list the fragment shows, and isCoach is passed through in its
     * arguments. Only non-coach fragments get the scroll listener that toggles the add-comment
     * button.
     */
    private MyCommentFragment buildFragment(int queryType) {
        MyCommentFragment fragment = new MyCommentFragment();
        fragment.setCountObserver(countObserver);
        if (!isCoach) {
            fragment.addOnScrollListener(scrolledObserver);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("queryType", queryType);
        bundle.putBoolean("isCoach", isCoach);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void hideSoftInputFromWindow() {
        View view = getCurrentFocus();
        // With nothing focused, a new unattached View stands in so the two calls below still have
        // a view to act on.
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    /**
     * Fragments report a count together with their queryType, which onDataCount uses to pick the
     * tab to relabel.
     */
    public interface CountObserver {
        void onDataCount(int type, int count);
    }
}
