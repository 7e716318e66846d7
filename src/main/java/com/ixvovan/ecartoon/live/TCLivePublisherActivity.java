/*
 * Runs two requests in a row on opening: getLiveUrl fetches the push address, and only if that
 * succeeds does loadPlayInfo fetch the room data and add the panels. A single progress dialog
 * spans both requests, and the one Subscription field holds the latest request so onDestroy can
 * cancel it. startPublish is called later and depends on both setOpenPushing(true) and a stored
 * publishUrl.
 */
package com.ixvovan.ecartoon.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.PlayUrlInfo;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 自己的直播间：取推流地址和直播信息后显示主播栏 (LiveAnchorFM，其“开始直播”调用 startPublish)
 * 和直播间聊天 (LiveChatFM)。项目里没有推流组件，startPublish 只能说明无法推流。
 */
public class TCLivePublisherActivity extends BaseActivity {

    private TextView tv_state;
    /**
     * Gate for startPublish; false until setOpenPushing(true) is called.
     */
    private boolean openPushing;
    /**
     * Set only from a successful getLiveUrl response; until then startPublish reports failure.
     */
    private String publishUrl;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tc_live_publisher);
        setTitle("我的直播");
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_state.setText("未开始直播");
        getLiveUrl();
    }

    @Override
    protected void onDestroy() {
        // Cancels whichever request is still running, so its callbacks no longer reach the
        // destroyed activity.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    public void setOpenPushing(boolean openPushing) {
        this.openPushing = openPushing;
    }

    /** 开始推流：只在 setOpenPushing(true) 之后进行 */
    public void startPublish() {
        if (!openPushing) {
            return;
        }
        // Checked even when pushing is open, since the first request may have failed or not
        // returned yet.
        if (TextUtils.isEmpty(publishUrl)) {
            showToast("获取推流地址失败");
            return;
        }
        tv_state.setText("当前版本没有直播推流组件，无法推流");
        showToast("当前版本没有直播推流组件，无法推流");
    }

    private void getLiveUrl() {
        showProgressDialog();
        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String, String> params = new HashMap<String, String>();
        // The login data's getMessage() value is sent as uuid and getId() as id.
        params.put("uuid", userdata.getMessage());
        params.put("id", userdata.getId());
        // The request runs on an IO thread and its callbacks on the main thread, because they
        // touch views and dialogs.
        subscription = DataRetrofit.getService().getLiveUrl(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlayUrlInfo>() {
                    // Nothing to do here: after success the dialog stays up until loadPlayInfo's
                    // request completes.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(PlayUrlInfo fm) {
                        if (fm.success) {
                            publishUrl = fm.url;
                            // The second request starts only after the URL is stored.
                            loadPlayInfo();
                        } else {
                            // No second request follows a failure, so the dialog is closed here.
                            removeProgressDialog();
                            showToast("获取推流地址失败");
                        }
                    }
                });
    }

    /** 自己直播间的信息 (anchor 为自己) */
    private void loadPlayInfo() {
        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uuid", userdata.getMessage());
        params.put("memberId", userdata.getId());
        // The user's own id is sent as both memberId and anchor.
        params.put("anchor", userdata.getId());
        // Replaces the stored Subscription, so onDestroy now cancels this request instead.
        subscription = DataRetrofit.getService().play(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlayUrlInfo>() {
                    @Override
                    public void onCompleted() {
                        // Closes the dialog opened in getLiveUrl.
                        removeProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(PlayUrlInfo fm) {
                        if (!fm.success) {
                            // A failed response shows the server's message and adds no panels.
                            showToast(fm.message);
                            return;
                        }
                        // 重建的页面已带回两个面板
                        if (isFinishing() || getSupportFragmentManager().findFragmentById(R.id.fl_anchor) != null) {
                            return;
                        }
                        // commitAllowingStateLoss lets the panels be added even if the response
                        // arrives after the activity state was saved, where commit would throw.
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.fl_anchor, LiveAnchorFM.newInstance(fm)).commitAllowingStateLoss();
                        // 聊天需要已登录的 IM
                        if (MyApp.getInstance().getmIMKit() != null) {
                            // The chat panel gets the room's tribeId, memberName and liveNotice
                            // from the same response.
                            getSupportFragmentManager().beginTransaction()
                                    .add(R.id.fl_chat, LiveChatFM.newInstance(fm.tribeId, fm.memberName, fm.liveNotice))
                                    .commitAllowingStateLoss();
                        }
                    }
                });
    }
}
