/*
 * Shows one exercise passed in the extra "data": its picture plus its name, description and regard
 * texts, all read once in onCreate. Only the image is fetched.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.LoadActionItemPartsActions;

/**
 * 动作详情：图片、名称、动作说明和注意事项 (extra "data" = LoadActionItemPartsActions)
 */
public class ActionDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_detail);
        setTitle("动作详情");
        // The extra must be present, because item is used below without a null check.
        LoadActionItemPartsActions item = (LoadActionItemPartsActions) getIntent().getSerializableExtra("data");
        ImageView image = (ImageView) findViewById(R.id.image);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvDescr = (TextView) findViewById(R.id.tv_descr);
        TextView tvRegard = (TextView) findViewById(R.id.tv_regard);
        // The application context ties this load to the app rather than to this page. The image
        // address is a fixed picture path plus item.image, every variant is cached on disk, and
        // icon_placeholder shows if loading fails.
        Glide.with(getApplicationContext())
                .load("http://m45.example/picture/" + item.image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_placeholder)
                .into(image);
        tvName.setText(item.name);
        tvDescr.setText(item.descr);
        tvRegard.setText(item.regard);
    }
}
