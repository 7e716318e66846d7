/*
 * Shows one fitness challenge and lets the user share it or join it. onCreate binds the views,
 * reads the challenge id and an isFromOrder flag from the launching intent, shows a loading state
 * and calls getData, which fetches the challenge on an IO thread and delivers it on the main
 * thread. onNext stores the result in detailInfo and initData fills the images and text from it;
 * the share actions and the join button read detailInfo later. A failed fetch shows an error view
 * whose button retries getData, and onDestroy cancels a pending request.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.ActiveList;
import com.ixvovan.ecartoon.customview.AutoButtonView;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.utils.MyUtils;
import com.ixvovan.ecartoon.utils.ShareUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.BlurTransformation;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChallengeDetailActivity extends BaseActivity {

    @Bind(R.id.iv_top)
    ImageView ivTop;
    @Bind(R.id.image)
    ImageView image;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_man)
    TextView tvMan;
    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.tv_goal)
    TextView tvGoal;
    @Bind(R.id.tv_award)
    TextView tvAward;
    @Bind(R.id.tv_cf)
    TextView tvCf;
    @Bind(R.id.tv_attention)
    TextView tvAttention;
    @Bind(R.id.btn)
    AutoButtonView btn;
    @Bind(R.id.ll_all)
    LinearLayout ll_all;
    @Bind(R.id.ll_share)
    LinearLayout ll_share;
    @Bind(R.id.ll_opt)
    LinearLayout ll_opt;
    /**
     * Wraps ll_all to switch between loading, error and content states.
     */
    private LoadingViewLayout loadingView;
    private String id;
    /**
     * Null until the first successful fetch; every share and join action reads it.
     */
    private ActiveList.ActiveListItem detailInfo;
    /**
     * True when launched with the isFromOrder extra, which hides the ll_opt action row.
     */
    private boolean isFromOrder = false;
    /**
     * Holds the latest request so onDestroy can cancel it; each retry replaces it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challengedetail);
        ButterKnife.bind(this);
        setTitle("挑战详情");
        // Must come after ButterKnife.bind, since ll_all is null until then.
        loadingView = new LoadingViewLayout(this, ll_all);
        loadingView.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading state is restored before refetching so the error view doesn't stay
                // up during the retry.
                loadingView.showLoading();
                getData();
            }
        });
        loadingView.showLoading();
        // getStringExtra returns null when no "id" extra was passed, and that value goes into both
        // the request params and the share link.
        id = getIntent().getStringExtra("id");
        isFromOrder = getIntent().getBooleanExtra("isFromOrder", false);
        if (isFromOrder) {
            ll_opt.setVisibility(View.GONE);
        }
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the share link from id and the picture address from detailInfo.image; the
                // description uses MyUtils.dealCategory, the same text shown in tvGoal.
                ShareUtils.showShareDialog(ChallengeDetailActivity.this, "http://m45.app.example/msharev45!activeShare.asp?id=" + id, "我正在参加【" + detailInfo.name + "】健身挑战，请为我加油！", "http://m45.app.example/picture/" + detailInfo.image, "挑战目标：" + MyUtils.dealCategory(detailInfo) + "。参与比胜负重要，过程比结果重要，超越比得失重要");
            }
        });
        getData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        // Returning false tells the platform not to display this menu.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Same share payload as the ll_share click handler, so a change to one should be made
            // to both.
            case R.id.action_1:
                ShareUtils.showShareDialog(ChallengeDetailActivity.this, "http://m45.app.example/msharev45!activeShare.asp?id=" + id, "我正在参加【" + detailInfo.name + "】健身挑战，请为我加油！", "http://m45.app.example/picture/" + detailInfo.image, "挑战目标：" + MyUtils.dealCategory(detailInfo) + "。参与比胜负重要，过程比结果重要，超越比得失重要");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to UMShareAPI; nothing else here handles results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops onNext or onError from touching views after the activity is gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        // The user's uuid is taken from the message field of the app's user info.
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        params.put("id", id);
        // The request runs on the IO scheduler and its callbacks on the main thread, since they
        // update views.
        subscription = DataRetrofit.getService()
                .getActiveDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ActiveList.ActiveListItem>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // handleError comes from BaseActivity; the error view then offers the
                        // retry set up in onCreate.
                        handleError(e);
                        loadingView.showError();
                    }

                    @Override
                    public void onNext(ActiveList.ActiveListItem bean) {
                        loadingView.showContentView();
                        // detailInfo must be assigned before initData, which reads only this
                        // field.
                        detailInfo = bean;
                        initData();
                    }
                });
    }

    /**
     * Both images load the same picture: image as is, ivTop blurred with radius 5, each with its
     * own fallback drawable on failure.
     */
    private void initData() {
        Glide.with(getApplicationContext())
                .load("http://m45.app.example/picture/" + detailInfo.image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_placeholder)
                .into(image);
        Glide.with(getApplicationContext())
                .load("http://m45.app.example/picture/" + detailInfo.image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.bg_my)
                .bitmapTransform(new BlurTransformation(this, 5))
                .into(ivTop);
        tvName.setText(detailInfo.name);
        tvMan.setText(detailInfo.member.name);
        tvAttention.setText(detailInfo.memo);
        // Adds a people-counter suffix, e.g. applyCount 12 shows "12人".
        tvCount.setText(detailInfo.applyCount + "人");
        tvGoal.setText(MyUtils.dealCategory(detailInfo));
        tvAward.setText(detailInfo.award);
        // Builds the penalty line, e.g. institution name X and amerceMoney 50 give "向X捐款50元",
        // meaning donate 50 yuan to X; member and institution must be non-null here.
        tvCf.setText("向" + detailInfo.institution.name + "捐款" + detailInfo.amerceMoney + "元");
    }


    /**
     * Passes detailInfo as the "data" extra, so JoinChallengeActivity receives null if tapped
     * before a fetch succeeds.
     */
    @OnClick(R.id.btn)
    public void onViewClicked() {
        Intent intent = new Intent(this, JoinChallengeActivity.class);
        intent.putExtra("data", detailInfo);
        startActivity(intent);
    }
}
