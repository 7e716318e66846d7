/*
 * Hosts four tab fragments in one container, switched by a RadioGroup. A checked radio id is
 * mapped to its TAB_IDS index, and showTab hides the other fragments, shows the chosen one
 * (creating it under tag "tab"+index the first time) and recolours the buttons. The "index" extra
 * picks the tab on launch and on each new intent. BleUtil's service is bound in onCreate and
 * unbound in onDestroy.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.fragment.MainFragment1Coach;
import com.ixvovan.ecartoon.fragment.MainFragment1Member;
import com.ixvovan.ecartoon.fragment.MainFragment2;
import com.ixvovan.ecartoon.fragment.MainFragment4;
import com.ixvovan.ecartoon.fragment.MainFragment5;
import com.ixvovan.ecartoon.utils.Ble.BleUtil;

/**
 * 主页：首页、挑战、计划、我的 四个标签页。extra "index" 选择标签 (从 0 开始)。
 */
public class MainActivity extends BaseActivity {

    private static final int[] TAB_IDS = {R.id.rb_main_1, R.id.rb_main_2, R.id.rb_main_3, R.id.rb_main_4};

    private RadioGroup rgMain;
    private Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 matches no tab, so the first showTab call always runs, including after the activity is
     * recreated.
     */
    private int current = -1;
    private BleUtil bleUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rgMain = (RadioGroup) findViewById(R.id.rg_main);
        // 手环服务：打卡、训练页通过 BleUtil.getInstance() 使用
        bleUtil = new BleUtil(this);
        bleUtil.doBindService();

        // 页面重建时，系统已恢复的标签页按 tag 找回，避免重复添加
        FragmentManager fm = getSupportFragmentManager();
        // Fragments are looked up by the same "tab"+i tags that showTab adds them with. Slots with
        // no restored fragment stay null and are created on first show.
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = fm.findFragmentByTag("tab" + i);
        }

        rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        // The listener is set first, so check() inside selectTab may already call showTab. The
        // direct showTab call that follows covers an already checked radio, where no change event
        // fires; otherwise it returns early because current already equals the index.
        selectTab(getIntent().getIntExtra("index", 0));
    }

    @Override
    protected void onDestroy() {
        bleUtil.doUnBindService();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // With no "index" extra the current tab is the default, so the visible tab is kept.
        selectTab(intent.getIntExtra("index", current));
    }

    private void selectTab(int index) {
        // Out-of-range values fall back to the first tab; for example, index 7 becomes 0.
        if (index < 0 || index >= TAB_IDS.length) {
            index = 0;
        }
        rgMain.check(TAB_IDS[index]);
        showTab(index);
    }

    /** 显示第 index 个标签页，其余隐藏；首次显示时才创建 */
    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
            ((RadioButton) findViewById(TAB_IDS[i])).setTextColor(i == index
                    ? getResources().getColor(R.color.top_green) : 0xFF666666);
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            ft.add(R.id.fl_main, fragments[index], "tab" + index);
        } else {
            ft.show(fragments[index]);
        }
        // Allowing state loss avoids an exception if this runs after state was saved, for example
        // from onNewIntent, but such a change may not survive a restore.
        ft.commitAllowingStateLoss();
        current = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                // 首页按身份区分：教练 / 会员
                if (MyApp.getInstance().isCoach()) {
                    return new MainFragment1Coach();
                }
                return new MainFragment1Member();
            case 1:
                return new MainFragment2();
            case 2:
                return new MainFragment4();
            default:
                return new MainFragment5();
        }
    }
}
