/*
 * Screen with a share panel, a buy panel and a price label. The share panel opens the share dialog
 * with fixed link and text, and the buy panel starts BandBuyActivity. loadData runs once from
 * onCreate, keeps the returned plan in info and writes its price into tv_money.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.PlanDetailInfo;
import com.ixvovan.ecartoon.bean.PlanInfo;
import com.ixvovan.ecartoon.utils.ShareUtils;
import com.jmvc.util.IResponseListener;

import java.util.HashMap;

public class BuyBandADActivity extends BaseActivity {
    @Bind(R.id.ll_buy)
    LinearLayout ll_buy;
    @Bind(R.id.ll_share)
    LinearLayout ll_share;
    @Bind(R.id.tv_money)
    TextView tv_money;

    /**
     * Stays null until loadData succeeds; it is assigned but not otherwise read in this class.
     */
    private PlanInfo info = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyband);
        setStatusBarTint(this, R.color.transparent);
        ButterKnife.bind(this);
        // The navigation icon is set to a transparent color, so the back arrow is not visible.
        toolbar.setNavigationIcon(R.color.transparent);
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.showShareDialog(BuyBandADActivity.this,"http://share.fitness.example/shareV45/shareV45.html", "【悦动健身手环】不是计步器，专为健身而生，精准动态心率测量",null,"与健身计划密切结合，提供实时数据，健身方法更科学");

            }
        });
        ll_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BuyBandADActivity.this, BandBuyActivity.class));
            }
        });
        // Runs after binding and listener setup, so tv_money exists when the reply arrives.
        loadData();
    }

    private void loadData() {
        LoginBean userdata = getMyApplication().getUserData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        // The request asks for one plan detail using fixed type and id strings.
        params.put("type", "6");
        params.put("id", "3");
        // Only onSuccess acts; the start, progress, finish and failure callbacks are empty, so a
        // failed request leaves the price label unchanged.
        UIDataProcess.reqData(PlanDetailInfo.class, params, null, new IResponseListener() {
            @Override
            public void onReqStart() {

            }

            @Override
            public void onRuning(Object result) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object result) {
                PlanDetailInfo detailInfo = (PlanDetailInfo) result;
                // When success is false, the server's message is shown as a toast and info stays
                // null.
                if (detailInfo.success) {
                    info = detailInfo.item;
                    tv_money.setText(info.price);

                } else {
                    showToast(detailInfo.message);
                }
            }

            @Override
            public void onFailure(Object result) {

            }
        });
    }
}
