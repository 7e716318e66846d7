/*
 * Takes a plan's id, price text, name and picture address from the intent and shows the name and
 * price. It lets the user pick a start date in a wheel dialog, then hands the order on to
 * SubmitOrderActivity. buy() packs the fields and the date text shown in tvDate at click time into
 * a ProductInfo. It sends that with product type "6" and the picture address.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.ProductInfo;

/**
 * 购买专家系统计划：选开始日期后去提交订单 (productType "6")。
 * extras: "id"、"cost" (价格文本)、"name"、"sharePic" (计划图片地址)
 */
public class BuyWangyanActivity extends BaseActivity {

    private TextView tvDate;
    private View mDateView;
    private String id, cost, name, sharePic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_wangyan);
        setTitle("购买专家系统");
        id = getIntent().getStringExtra("id");
        cost = getIntent().getStringExtra("cost");
        name = getIntent().getStringExtra("name");
        sharePic = getIntent().getStringExtra("sharePic");

        ((TextView) findViewById(R.id.tv_name)).setText(name);
        ((TextView) findViewById(R.id.tv_price)).setText("￥" + cost);
        tvDate = (TextView) findViewById(R.id.tv_date);
        // the date starts at today
        mDateView = mInflater.inflate(R.layout.choose_three, null);
        initWheelDate(mDateView, tvDate);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(1, mDateView, 40);
            }
        });
        Button btn = (Button) findViewById(R.id.btn_buy);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
    }

    private void buy() {
        ProductInfo productInfo = new ProductInfo();
        productInfo.id = id;
        productInfo.name = name;
        // The start time is taken as the displayed text, with no format check.
        productInfo.startTime = tvDate.getText().toString();
        // A null cost throws NullPointerException and non-numeric text throws
        // NumberFormatException; both stop the purchase with a toast and leave this screen open.
        // For example "199.00" parses to 199.0.
        try {
            productInfo.cost = Double.parseDouble(cost);
        } catch (Exception e) {
            showToast("价格有误");
            return;
        }
        Intent intent = new Intent(this, SubmitOrderActivity.class);
        intent.putExtra("data", productInfo);
        intent.putExtra("productType", "6");
        intent.putExtra("sharePic", sharePic);
        startActivity(intent);
        // Closing here keeps Back from the order form from returning to the date picker.
        finish();
    }
}
