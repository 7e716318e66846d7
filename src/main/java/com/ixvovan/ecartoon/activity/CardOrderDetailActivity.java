/*
 * Loads one fitness card order by the "id" extra and shows its details, store count and an
 * exercise-frequency tip. onCreate puts a LoadingViewLayout over ll_all, shows loading and calls
 * getData. getData sends the user's uuid and the order id on an IO thread and handles the reply on
 * the main thread. A successful reply stores detailInfo and calls initData; a failure shows the
 * error view, whose retry button calls getData again. The click handlers read detailInfo, which
 * stays null until a successful reply.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.CardOrderDetail;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.utils.DateUtil;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CardOrderDetailActivity extends BaseActivity {

    @Bind(R.id.iv_top)
    ImageView ivTop;
    @Bind(R.id.tv_no)
    TextView tvNo;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.tv_startTime)
    TextView tvStartTime;
    @Bind(R.id.tv_endTime)
    TextView tvEndTime;
    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.ll_store)
    LinearLayout llStore;
    @Bind(R.id.tv_store)
    TextView tvStore;
    @Bind(R.id.tv_tip)
    TextView tvTip;
    @Bind(R.id.tv_cardDetail)
    TextView tvCardDetail;
    /**
     * Created in onCreate around ll_all, so it needs ButterKnife.bind to have run first.
     */
    private LoadingViewLayout loadingView;
    @Bind(R.id.ll_all)
    LinearLayout ll_all;
    private CardOrderDetail.CardOrderItem detailInfo;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecard_orderdetail);
        ButterKnife.bind(this);
        setTitle("订单详情");

        loadingView = new LoadingViewLayout(this, ll_all);
        loadingView.setErrorButtonClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadingView.showLoading();
                getData();
            }
        });
        loadingView.showLoading();

        // Read before the first request; each retry reuses the same id.
        id = getIntent().getStringExtra("id");

        getData();
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        // The uuid is the message field of the app's stored user info, so a logged-in user is
        // required.
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        params.put("id", id);
        DataRetrofit.getService().oneCardOrderDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CardOrderDetail>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing failures go to the base handler and then to the
                        // retry view.
                        handleError(e);
                        loadingView.showError();
                    }

                    @Override
                    public void onNext(CardOrderDetail cardOrderDetail) {
                        // A reply can arrive but report failure; its code and message then go to
                        // handleErrorStatus.
                        if (cardOrderDetail.success) {
                            loadingView.showContentView();
                            detailInfo = cardOrderDetail.oneCardOrderDetail;
                            initData();
                        } else {
                            loadingView.showError();
                            handleErrorStatus(cardOrderDetail.code, cardOrderDetail.message);
                        }
                    }
                });
    }

    private void initData() {
        tvName.setText(detailInfo.PROD_NAME);
        tvPrice.setText(detailInfo.PROD_PRICE);
        tvNo.setText("订单编号 " + detailInfo.no);
        tvStartTime.setText(detailInfo.orderStartTime);
        tvEndTime.setText(detailInfo.END_DATE);
        // Concatenating with "" passes a String, because TextView.setText(int) would treat the
        // number as a resource id.
        tvCount.setText(detailInfo.signNum + "");
        tvStore.setText(detailInfo.count + "家");

        // The day offset between the current time and the order start at midnight; orderStartTime
        // is date-only, so " 00:00:00" completes it to the full pattern.
        int day = DateUtil.getOffectDay(DateUtil.getCurrentDate(DateUtil.dateFormatYMDHMS), detailInfo.orderStartTime + " 00:00:00");
        // Zero sign-ins are counted as one.
        int count = detailInfo.signNum == 0 ? 1 : detailInfo.signNum;
        // Both operands are int, so the division truncates before widening to float; for example,
        // 3 sign-ins over 10 days gives 0, and 12 over 10 gives 1. The day > 0 test avoids
        // dividing by zero.
        float result = day > 0 ? count / day : 0;
        if (day <= 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.look_cool);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvTip.setCompoundDrawables(null, drawable, null, null);
            tvTip.setText("请尽快开始您的健身之旅!");
        } else {
            // A result of 0 (fewer sign-ins than days) picks the low-frequency tip; 1 or more
            // picks the good-habit tip.
            if (result < 1) {
                Drawable drawable = getResources().getDrawable(R.drawable.look_cool);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvTip.setCompoundDrawables(null, drawable, null, null);
                tvTip.setText("您的健身频率偏低，要坚持运动哦!");
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.look_not_happy);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvTip.setCompoundDrawables(null, drawable, null, null);
                tvTip.setText("您有很好的运动习惯，请继续保持!");
            }
        }
    }

    @OnClick({R.id.ll_store, R.id.tv_cardDetail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_store:
                Intent intent = new Intent(this, StoresActivity.class);
                intent.putExtra("id", detailInfo.id);
                startActivity(intent);
                break;
            case R.id.tv_cardDetail:
                Intent intent1 = new Intent(this, ECardContentActivity.class);
                // The order's HTML content is handed to ECardContentActivity under "html".
                intent1.putExtra("html", detailInfo.PROD_CONTENT);
                startActivity(intent1);
                break;
        }
    }
}
