/*
 * Full-screen screen that places a MainFragment3 straight into the window's content view and
 * passes on the caller's isFromOrder extra as a fragment argument.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.fragment.MainFragment3;

public class PlanWangYanActivity extends BaseActivity {

    private static final String TAG = "PlanWangYanActivity";

    private MainFragment3 mWangYanFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();

        boolean isFromOrder = getIntent().getBooleanExtra("isFromOrder", false);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment into the content
        // view. A new one is created only if none is found, so no second copy is stacked.
        if (savedInstanceState != null) {
            mWangYanFragment = (MainFragment3) fm.findFragmentById(android.R.id.content);
            if (mWangYanFragment != null) {
                return;
            }
        }
        FragmentTransaction ft = fm.beginTransaction();

        mWangYanFragment = new MainFragment3();
		
		Bundle args = new Bundle();
		args.putBoolean("isFromOrder",isFromOrder);
		mWangYanFragment.setArguments(args);

        ft.add(android.R.id.content, mWangYanFragment);
        ft.commitAllowingStateLoss();
    }
}
