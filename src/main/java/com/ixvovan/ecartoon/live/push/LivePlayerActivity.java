/*
 * Fills the watch screen from the launching Intent's extras, then on first creation adds the
 * host-info fragment and, only when the IM kit is present, the chat fragment; nothing is kept
 * between calls.
 */
package com.ixvovan.ecartoon.live.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.live.LiveUserFM;

/**
 * 观看直播：封面、在线人数、主播信息 (LiveUserFM) 和直播间聊天 (LiveChatFMNew)。
 * 项目里没有直播播放组件，playUrl 无法播放，只显示说明。
 */
public class LivePlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_push_player);
        Intent it = getIntent();
        String userName = it.getStringExtra("userName");
        // A missing or empty userName falls back to the generic live title.
        setTitle(TextUtils.isEmpty(userName) ? "直播" : userName);

        ImageView iv_cover = (ImageView) findViewById(R.id.iv_cover);
        String picUrl = it.getStringExtra("picUrl");
        // picUrl wins when it is set; otherwise coverImage is loaded, and Glide keeps both the
        // source and the resized image on disk.
        Glide.with(this).load(TextUtils.isEmpty(picUrl) ? it.getStringExtra("coverImage") : picUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_cover);
        ((TextView) findViewById(R.id.tv_online)).setText("在线人数：" + it.getStringExtra("totalOnline"));
        TextView tv_state = (TextView) findViewById(R.id.tv_state);
        // playUrl is only tested for emptiness here, to choose between the two notices; it is
        // never handed to a player.
        tv_state.setText(TextUtils.isEmpty(it.getStringExtra("playUrl")) ? "没有播放地址" : "当前版本没有直播播放组件，无法播放");

        // After a recreation the fragment manager restores the fragments itself, so adding them
        // again would stack duplicates in fl_user and fl_chat.
        if (savedInstanceState == null) {
            LiveUserFM userFM = LiveUserFM.newInstance(it.getStringExtra("userId"), it.getStringExtra("userHead"),
                    userName, it.getStringExtra("startTime"), null, it.getStringExtra("gongGao"));
            getSupportFragmentManager().beginTransaction().add(R.id.fl_user, userFM).commit();
            // 聊天需要已登录的 IM
            if (MyApp.getInstance().getmIMKit() != null) {
                LiveChatFMNew chatFM = LiveChatFMNew.newInstance(it.getStringExtra("tribeId"), userName,
                        it.getStringExtra("gongGao"));
                getSupportFragmentManager().beginTransaction().add(R.id.fl_chat, chatFM).commit();
            }
        }
    }
}
