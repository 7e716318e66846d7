/*
 * Loads one course's details for the id in the intent and fills the text views and the image with
 * them. onCreate finds the views, and loadData sends the request with the user's uuid on the io
 * scheduler. On the main thread, a successful response is passed to show, and a failed one goes to
 * handleErrorStatus.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.TaokeDetailBean;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 淘课课程详情 (extra "id" 课程id)。只从已购订单进入 (extra "isFromOrder")，所以没有购买按钮。
 */
public class TaokeDetailActivity extends BaseActivity {

    private ImageView image;
    private TextView tvName, tvClub, tvPlace, tvTime, tvMemo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taoke_detail);
        setTitle("课程详情");
        image = (ImageView) findViewById(R.id.image);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvClub = (TextView) findViewById(R.id.tv_club);
        tvPlace = (TextView) findViewById(R.id.tv_place);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvMemo = (TextView) findViewById(R.id.tv_memo);
        loadData(getIntent().getStringExtra("id"));
    }

    private void loadData(String id) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        params.put("id", id);
        DataRetrofit.getService().findCourseDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TaokeDetailBean>() {
                    @Override
                    public void onCompleted() {
                        // The progress dialog is removed only here; after onError, onCompleted is
                        // not called, so on failure only handleError runs.
                        removeProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(TaokeDetailBean bean) {
                        if (bean.success) {
                            // show reads item's fields directly, so a success response is expected
                            // to carry a non-null item.
                            show(bean.item);
                        } else {
                            handleErrorStatus(bean.code, bean.message);
                        }
                    }
                });
    }

    private void show(TaokeDetailBean.TaokeDetail item) {
        tvName.setText(item.courseName);
        tvClub.setText("俱乐部：" + item.clubName);
        tvPlace.setText("地点：" + item.place);
        // Joins the plan date with the start-end range, e.g. planDate, a space, then
        // "09:00-10:00".
        tvTime.setText("时间：" + item.planDate + " " + item.startTime + "-" + item.endTime);
        tvMemo.setText(item.memo);
        // The image URL is a fixed base path plus the file name from the response; if loading
        // fails, the placeholder is shown. Using the application context ties the load to the app
        // rather than to this activity.
        Glide.with(getApplicationContext())
                .load("http://img.example/picture/" + item.image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_placeholder)
                .into(image);
    }
}
