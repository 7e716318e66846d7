/*
 * Shows the wallet: a balance label, a withdraw button, and three tabbed pages (income, expenses,
 * withdrawals) in a ViewPager kept in sync with a tab bar. The balance is not fetched here. The
 * withdrawals fragment pushes it through BalanceObserver, and the activity stores it in balance
 * for both the label and the withdraw screen. A successful withdrawal result refreshes that
 * fragment, which then reports the new balance.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.adapter.TabFragmentAdapter;
import com.ixvovan.ecartoon.bean.TabEntity;
import com.ixvovan.ecartoon.fragment.ExpensesFragment;
import com.ixvovan.ecartoon.fragment.IncomeFragment;
import com.ixvovan.ecartoon.fragment.PickMoneyFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的钱包：可提现余额（由提现记录页报告）、提现按钮，收入 / 支出 / 提现记录三页
 */
public class WalletActivity extends BaseActivity {

    /**
     * 提现记录页每次加载成功后报告可提现总额 (文本)
     */
    public interface BalanceObserver {
        void onBalance(String balance);
    }

    /**
     * Tab index i maps to fragment i in init, so titles and the fragment list must stay in the
     * same order.
     */
    private static String[] titles = {"收入", "支出", "提现记录"};

    private TextView tvBalance;
    private CommonTabLayout tl;
    private ViewPager viewpager;
    private PickMoneyFragment pickMoneyFragment;
    /**
     * Starts at "0.0" so the withdraw screen receives a value even before the first report; only
     * non-null reports replace it.
     */
    private String balance = "0.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setTitle("我的钱包");
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tl = (CommonTabLayout) findViewById(R.id.tl);
        viewpager = (ViewPager) findViewById(R.id.mViewPager);
        Button btnPick = (Button) findViewById(R.id.btn_pick);
        btnPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PickActivity reads the withdrawable amount as a String
                Intent intent = new Intent(WalletActivity.this, PickActivity.class);
                intent.putExtra("money", balance);
                // Request code 1000 is the one matched in onActivityResult.
                startActivityForResult(intent, 1000);
            }
        });
        init();
    }

    private void init() {
        // If onAttachFragment has already captured an attached PickMoneyFragment, that instance is
        // reused, so the observer is set on the fragment that is actually shown.
        if (pickMoneyFragment == null) {
            pickMoneyFragment = new PickMoneyFragment();
        }
        pickMoneyFragment.setOnBalanceObserver(new BalanceObserver() {
            @Override
            public void onBalance(String money) {
                // A null report keeps the previous balance but still redraws the label.
                if (money != null) {
                    balance = money;
                }
                tvBalance.setText(balance);
            }
        });
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new IncomeFragment());
        fragmentList.add(new ExpensesFragment());
        fragmentList.add(pickMoneyFragment);
        // A limit of 2 keeps all three pages created, so the withdrawals fragment exists without
        // its tab ever being opened.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, Arrays.asList(titles)));

        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new TabEntity(titles[i], 0, 0));
        }
        tl.setTabData(tabEntities);
        // Tab selection moves the pager, and page swipes update the selected tab, so the two stay
        // in sync in both directions.
        tl.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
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
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof PickMoneyFragment) {
            pickMoneyFragment = (PickMoneyFragment) fragment;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 提现提交成功：重新读取提现记录和余额
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // Reloads the withdrawals page; its observer then updates balance and the label.
            pickMoneyFragment.loadData(true);
        }
    }
}
