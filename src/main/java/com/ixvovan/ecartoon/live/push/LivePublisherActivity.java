/*
 * Shows the host's own room from Intent extras much as the watch screen does, and turns the back
 * key into an end-live request. The screen stays open until the server call returns, then finishes
 * whether the call succeeded or failed.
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
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.BaseBean;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.live.LiveUserFM;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 主播开播：封面 (picUrl 本地图或 coverImage)、在线人数、房间信息 (LiveUserFM) 和直播间聊天
 * (LiveChatFMNew，没有 tribeId 时由它建群)。项目里没有推流组件，publishUrl 无法推流，只显示说明。
 * 离开时结束直播 (closeLive)。
 */
public class LivePublisherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_push_publisher);
        setTitle("我的直播");
        Intent it = getIntent();
        String userName = it.getStringExtra("userName");

        ImageView iv_cover = (ImageView) findViewById(R.id.iv_cover);
        String picUrl = it.getStringExtra("picUrl");
        Glide.with(this).load(TextUtils.isEmpty(picUrl) ? it.getStringExtra("coverImage") : picUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_cover);
        ((TextView) findViewById(R.id.tv_online)).setText("在线人数：" + it.getStringExtra("totalOnline"));
        TextView tv_state = (TextView) findViewById(R.id.tv_state);
        // An empty publishUrl is reported as a failure to get the push address; a present one is
        // still never used.
        tv_state.setText(TextUtils.isEmpty(it.getStringExtra("publishUrl")) ? "获取推流地址失败" : "当前版本没有直播推流组件，无法推流");

        // Fragments are added only on first creation because the fragment manager restores them
        // after a recreation.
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

    /** 结束直播后离开 */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the dialog covers the wait and finish runs only
        // from the callbacks below.
        showProgressDialog();
        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String, String> params = new HashMap<String, String>();
        // The server gets the logged-in user's message field as uuid and the user id as id, so
        // getUserData must be non-null here.
        params.put("uuid", userdata.getMessage());
        params.put("id", userdata.getId());
        // The request runs on the io scheduler and its callbacks run on the main thread, where the
        // dialog and toasts can be touched.
        DataRetrofit.getService().closeLive(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        // This runs only after onNext, which has already called finish, so only
                        // the dialog is left to close.
                        removeProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeProgressDialog();
                        // On failure the error goes to handleError and the screen still closes,
                        // with no toast of its own.
                        handleError(e);
                        finish();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        // A refused request shows the server's message instead of the success
                        // toast, but finish runs in both cases.
                        if (bean.success) {
                            showToast("直播已结束");
                        } else {
                            showToast(bean.message);
                        }
                        finish();
                    }
                });
    }
}
