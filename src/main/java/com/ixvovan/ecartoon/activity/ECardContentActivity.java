/*
 * Shows one card's detail text: the "html" extra is parsed with Html.fromHtml into styled text for
 * the single TextView. A null or empty extra shows the fixed placeholder message instead.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;

/**
 * 健身卡内容：显示卡的图文详情 (extra "html")
 */
public class ECardContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecard_content);
        setTitle("卡详情");
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        String html = getIntent().getStringExtra("html");
        if (!TextUtils.isEmpty(html)) {
            tvContent.setText(Html.fromHtml(html));
        } else {
            tvContent.setText("暂无详情");
        }
    }
}
