/*
 * Shows the bought item's name from the "name" extra under the title 支付成功, and its one button
 * opens the order list on page index 1 and closes this screen.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;

/**
 * 支付成功提示：显示所购商品名 (extra "name")，可去查看订单
 */
public class BuySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buysuccess);
        setTitle("支付成功");
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(getIntent().getStringExtra("name"));
        Button btnLook = (Button) findViewById(R.id.btn_look);
        btnLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a paid order is on the "有效订单" page (index 1)
                Intent intent = new Intent(BuySuccessActivity.this, OrderListActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                // finish() removes this screen from the back stack, so pressing Back in the order
                // list does not bring the success message back.
                finish();
            }
        });
    }
}
