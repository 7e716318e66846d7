/*
 * Shows one nearby user's profile from the item passed in the launching intent, and opens an
 * instant-message chat with that user when the contact view is clicked.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.FindFriend;
import com.ixvovan.ecartoon.customview.CircleImageView;

public class JianyouDetailActivity extends BaseActivity {

    @Bind(R.id.iv_top)
    CircleImageView ivTop;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_area)
    TextView tvArea;

    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.tv_contact)
    TextView tvContact;
    private FindFriend.FindFriendItem data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jianyoudetail);
        ButterKnife.bind(this);
        setTitle("健友资料");
        init();
    }

    private void init() {
        // The item arrives under "data" from the nearby-user list and is dereferenced straight
        // away, so this screen expects that extra to be present.
        data = (FindFriend.FindFriendItem) getIntent().getSerializableExtra("data");
        tvName.setText(data.name);
        Glide.with(getApplicationContext())
                .load("http://m45.images.example/picture/" + data.image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_head_default)
                .into(ivTop);
        // An empty or missing count shows "0".
        tvCount.setText(TextUtils.isEmpty(data.count)?"0":data.count);
        String province = data.province;
        String city = data.city;
        // A missing province falls back to a fixed placeholder and a missing city to an empty
        // string, so a province with no city shows as that province followed by a bare hyphen.
        if(TextUtils.isEmpty(province)){
            province="未知";
        }
        if(TextUtils.isEmpty(city)){
            city="";
        }
        tvArea.setText(province + "-" + city);
    }

    @OnClick(R.id.tv_contact)
    public void onViewClicked() {
        // The chat intent comes from the app-wide IM kit and is keyed by the id of the item loaded
        // in init.
        Intent intent = MyApp.getInstance().getmIMKit().getChattingActivityIntent(data.id, "YOUR_IM_APP_KEY");
        startActivity(intent);

    }
}
