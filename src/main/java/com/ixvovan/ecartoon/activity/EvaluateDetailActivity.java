/*
 * Shows one evaluation record fetched by its id, and lets the user delete or share it. onCreate
 * reads the id extra and calls getData. A successful response is stored in detailInfo and then
 * drawn by initData; delete and the share button both read detailInfo. Image paths from the
 * response are appended to a fixed server prefix before Glide loads them. Tapping a photo opens
 * PhotoViewActivity on the list of non-empty photo URLs. The detail request's subscription is kept
 * so onDestroy can cancel it.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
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
import com.ixvovan.ecartoon.bean.BaseBean;
import com.ixvovan.ecartoon.bean.EvaluateDetailBean;
import com.ixvovan.ecartoon.customview.AutoButtonView;
import com.ixvovan.ecartoon.customview.CircleImageView;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.customview.ScaleImageView;
import com.ixvovan.ecartoon.customview.StarView;
import com.ixvovan.ecartoon.utils.MyUtils;
import com.ixvovan.ecartoon.utils.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 评价的详情
 */
public class EvaluateDetailActivity extends BaseActivity {
    /**
     * The views below are bound by ButterKnife.bind in onCreate, so they are null until that call.
     */
    @Bind(R.id.iv_top)
    ImageView ivTop;
    @Bind(R.id.image)
    ImageView image;
    @Bind(R.id.tv_position)
    TextView tvPosition;
    @Bind(R.id.tv_clubName)
    TextView tvClubName;
    @Bind(R.id.tv_pj)
    TextView tvPj;
    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.ratingbar)
    StarView ratingbar;
    @Bind(R.id.iv_1)
    ScaleImageView iv1;
    @Bind(R.id.iv_2)
    ScaleImageView iv2;
    @Bind(R.id.iv_3)
    ScaleImageView iv3;
    @Bind(R.id.btn)
    AutoButtonView btn;
    @Bind(R.id.iv)
    CircleImageView iv;
    @Bind(R.id.tv_pj_name)
    TextView tvPjName;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_dsc)
    TextView tvDsc;
    @Bind(R.id.ll_image)
    LinearLayout llImage;
    /**
     * Evaluation id taken from the launching intent's id extra; it is sent as the id parameter of
     * every detail request, retries included.
     */
    private String id;

    @Bind(R.id.ll_all)
    LinearLayout llAll;
    /**
     * Created in onCreate over llAll; its error button switches back to loading and runs getData
     * again.
     */
    private LoadingViewLayout loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_detail);
        // Binding must come before the LoadingViewLayout is built, because that constructor
        // receives the bound llAll.
        ButterKnife.bind(this);
        setTitle("点评详情");
        loadingView = new LoadingViewLayout(this, llAll);
        // A failed load can be retried any number of times, and each retry replaces the stored
        // subscription.
        loadingView.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingView.showLoading();
                getData();
            }
        });
        loadingView.showLoading();
        // The id must be read before the first getData call, which puts it into the request.
        id = getIntent().getStringExtra("id");
        getData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_1 is handled here; every other item goes to the base class, and its return
        // value is passed on.
        boolean flag = true;
        switch (item.getItemId()) {
            case R.id.action_1:
                delete();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    private void delete() {
        // Until getData has succeeded there is nothing to delete, so a tap on the menu item before
        // then does nothing.
        if (detailInfo == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The uuid is the message field of the stored user info, the same value getData sends.
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        params.put("id", detailInfo.id);

        DataRetrofit.getService()
                .deleteEvaluate(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgressDialog();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        removeProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeProgressDialog();
                        handleError(e);
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean.success) {
                            showToast("删除成功");
                            // RESULT_OK is set before finish so the activity that started this
                            // screen can tell that the evaluation was removed.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            handleErrorStatus(bean.code, bean.message);
                        }
                    }
                });

    }

    /**
     * Set only by a successful detail response and null until then, which the guard in delete
     * depends on.
     */
    private EvaluateDetailBean.EvaluateDetail detailInfo;

    /**
     * Holds only the latest detail request; the delete request is not stored here.
     */
    private Subscription subscription;

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps a pending detail response from reaching the views after the activity
        // is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        params.put("id", id);

        subscription = DataRetrofit.getService()
                .getEvaluateDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EvaluateDetailBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing failure leaves the error state showing, and the
                        // user can retry from there.
                        handleError(e);
                        loadingView.showError();
                    }

                    @Override
                    public void onNext(EvaluateDetailBean bean) {
                        // A response with success false is treated like a failure: the error view
                        // is shown and the server's code and message are handled.
                        if (bean.success) {
                            loadingView.showContentView();
                            // detailInfo is assigned before initData because initData reads every
                            // field from it.
                            detailInfo = bean.evaluateDetail;
                            initData();
                        } else {
                            loadingView.showError();
                            handleErrorStatus(bean.code, bean.message);
                        }
                    }
                });
    }

    private void initData() {
        // The same club image fills both the header and the small thumbnail, and each shows the
        // placeholder drawable on failure.
        Glide.with(getApplicationContext()).load("http://api.example/picture/" + detailInfo.cimage)
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_placeholder).into(image);
        Glide.with(getApplicationContext()).load("http://api.example/picture/" + detailInfo.cimage)
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_placeholder).into(ivTop);

        tvPosition.setText("地址：" + detailInfo.address);
        tvClubName.setText(detailInfo.cname);
        tvPj.setText("设备" + MyUtils.get5Scroe(detailInfo.deviceScore) + "; 环境" + MyUtils.get5Scroe(detailInfo.evenScore)
                + "; 服务" + MyUtils.get5Scroe(detailInfo.serviceScore));
        // The total score is turned into text first so parseFloat can read it whatever its field
        // type, then divided by 20; a totalScore of 90 gives a mark of 4.5.
        ratingbar.setMark(Float.parseFloat("" + detailInfo.totalScore) / 20);

        // On error the reviewer's avatar uses the default head drawable instead of the general
        // placeholder.
        Glide.with(getApplicationContext()).load("http://api.example/picture/" + detailInfo.image)
                .error(R.drawable.icon_head_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
        tvPjName.setText(detailInfo.name);
        tvCount.setText("健身" + detailInfo.signNum + "次");
        tvTime.setText(detailInfo.EVAL_TIME);
        tvDsc.setText(detailInfo.EVAL_CONTENT);
        // The photo row is hidden only when all three photo paths are empty. If any one is
        // present, all three views are loaded, so an empty slot shows the placeholder.
        if (TextUtils.isEmpty(detailInfo.image1) && TextUtils.isEmpty(detailInfo.image2) && TextUtils.isEmpty(detailInfo.image3)) {
            llImage.setVisibility(View.GONE);
        } else {
            llImage.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load("http://api.example/picture/" + detailInfo.image1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_placeholder).into(iv1);
            Glide.with(getApplicationContext()).load("http://api.example/picture/" + detailInfo.image2)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_placeholder).into(iv2);
            Glide.with(getApplicationContext()).load("http://api.example/picture/" + detailInfo.image3)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_placeholder).into(iv3);
            // Collects only the non-empty photo URLs, in image1, image2, image3 order, so a
            // position in this list can differ from the view slot.
            final ArrayList<String> picturesurl = new ArrayList<>();
            if (!TextUtils.isEmpty(detailInfo.image1)) {
                picturesurl.add("http://api.example/picture/" + detailInfo.image1);
            }
            if (!TextUtils.isEmpty(detailInfo.image2)) {
                picturesurl.add("http://api.example/picture/" + detailInfo.image2);
            }
            if (!TextUtils.isEmpty(detailInfo.image3)) {
                picturesurl.add("http://api.example/picture/" + detailInfo.image3);
            }
            // A click listener is attached only to slots that have a photo.
            if (!TextUtils.isEmpty(detailInfo.image1)) {
                iv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoImage(picturesurl,0,v);
                    }
                });
            }
            if (!TextUtils.isEmpty(detailInfo.image2)) {
                iv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // image2's position is 0 when image1 is absent and 1 otherwise. With
                        // image1 empty and image2 and image3 set, the list holds two URLs and iv2
                        // opens position 0.
                        gotoImage(picturesurl,TextUtils.isEmpty(detailInfo.image1) ? 0 : 1,v);
                    }
                });
            }
            if (!TextUtils.isEmpty(detailInfo.image3)) {
                iv3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When image3 is present it is always added last, so its position is the
                        // last index; in the two-URL example that is 1.
                        gotoImage(picturesurl,picturesurl.size() - 1,v);
                    }
                });
            }
        }
    }

    /**
     * Opens PhotoViewActivity with the URL list and a starting index, scaling up from the centre
     * of the tapped view with a zero starting size.
     */
    private void gotoImage(ArrayList<String> urls, int i, View v) {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.putExtra("urls", urls);
        intent.putExtra("position", i);
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeScaleUpAnimation(v
                        , v.getWidth() / 2, v.getHeight() / 2, 0, 0);
        ActivityCompat.startActivity(EvaluateDetailActivity.this, intent, options.toBundle());
    }

    /**
     * Shares a page for the evaluation's id. The share image is image1 when it exists and an empty
     * string otherwise, and the text joins the three scores with the review content.
     */
    @OnClick(R.id.btn)
    public void onViewClicked() {
        String url = "";
        if (!TextUtils.isEmpty(detailInfo.image1)){
            url =  "http://api.example/picture/" + detailInfo.image1;
        }
        ShareUtils.showShareDialog(this, "http://api.example/shareV45/shareV45.html?id="+ detailInfo.id,
                "分享【" + detailInfo.cname + "】的评价", url, "设备" + MyUtils.get5Scroe(detailInfo.deviceScore) +
                        "; 环境" + MyUtils.get5Scroe(detailInfo.evenScore) +
                        "; 服务" + MyUtils.get5Scroe(detailInfo.serviceScore) + "; "
                        +  detailInfo.EVAL_CONTENT
        );

    }

}
