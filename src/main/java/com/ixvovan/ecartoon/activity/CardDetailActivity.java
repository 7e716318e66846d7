/*
 * Shows one fitness card product that arrives in the launching Intent's "data" extra, and lets the
 * user share it, open its store list, pick a start date and go on to order it. onCreate binds the
 * views, then init reads the serialized CardList.CardItem into detailInfo and fills the images and
 * texts. The share action, the buy button and the store row all read detailInfo, so they depend on
 * init having run. tvDate holds the chosen start date: it defaults to today, the date picker can
 * overwrite it, and the buy button reads it back as the order's start time. A share started from
 * the menu reports back through onActivityResult to UMShareAPI.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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

import cn.qqtheme.framework.picker.DatePicker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.CardList;
import com.ixvovan.ecartoon.bean.ProductInfo;
import com.ixvovan.ecartoon.customview.AutoButtonView;
import com.ixvovan.ecartoon.customview.GlideRoundTransform;
import com.ixvovan.ecartoon.utils.DateUtil;
import com.ixvovan.ecartoon.utils.MyUtils;
import com.ixvovan.ecartoon.utils.ShareUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.Calendar;

public class CardDetailActivity extends BaseActivity {

    @Bind(R.id.image)
    ImageView image;
    @Bind(R.id.tv_yxq)
    TextView tvYxq;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.iv_top)
    ImageView ivTop;
    @Bind(R.id.tv_top_dsc)
    TextView tvTopDsc;
    @Bind(R.id.tv_date)
    TextView tvDate;
    @Bind(R.id.tv_store)
    TextView tvStore;
    @Bind(R.id.tv_service)
    TextView tvService;
    @Bind(R.id.btn)
    AutoButtonView btn;
    @Bind(R.id.ll_date)
    LinearLayout llDate;
    @Bind(R.id.ll_store)
    LinearLayout llStore;
    /**
     * Set once in init from the Intent extra and read afterwards by the menu and click handlers.
     */
    private CardList.CardItem detailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carddetail);
        // Registers with the app-wide activity list; onDestroy removes it again, so the two calls
        // stay paired.
        MyApp.getInstance().addActivity(this);
        // Binding must follow setContentView so the annotated views exist, and must precede init,
        // which writes to them.
        ButterKnife.bind(this);
        setTitle("健身卡详情");
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApp.getInstance().removeActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            case R.id.action_1:
                // The share link is built from the card id and the picture URL from prod_image,
                // using the same picture base path as init.
                ShareUtils.showShareDialog(CardDetailActivity.this, "http://m45.fitness.example/msharev45!planShare.asp?id=" + detailInfo.id, "健身E卡通，便宜又好用！", "http://m45.fitness.example/picture/" + detailInfo.prod_image, detailInfo.prod_summary);
                flag = true;
                break;
            default:
                // Items other than the share action go to the base class, whose return value is
                // passed on.
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the share SDK so it receives the outcome of screens it
        // launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void init() {
        // The start date defaults to today in DateUtil.dateFormatYMD, before the picker can
        // replace it.
        tvDate.setText(DateUtil.getCurrentDate(DateUtil.dateFormatYMD));
        // The launcher must put a CardList.CardItem under "data"; every line below reads fields of
        // it.
        detailInfo = (CardList.CardItem) getIntent().getSerializableExtra("data");
        // Rounded copy for the card image, using a radius argument of 10; DiskCacheStrategy.ALL
        // keeps both the source and the transformed result, and the placeholder shows on load
        // failure.
        Glide.with(getApplicationContext())
                .load("http://m45.fitness.example/picture/" + detailInfo.prod_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_placeholder)
                .transform(new GlideRoundTransform(this, 10))
                .into(image);
        // The same picture, unrounded, for the top banner; the cached source from the first load
        // can serve this one.
        Glide.with(getApplicationContext())
                .load("http://m45.fitness.example/picture/" + detailInfo.prod_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_placeholder)
                .into(ivTop);
        tvCount.setText("已售" + detailInfo.saleNum);
        tvName.setText(detailInfo.prod_name);
        // The prodPeriodMonth value is displayed with a month unit.
        tvYxq.setText("有效期" + detailInfo.prodPeriodMonth + "个月");
        tvTopDsc.setText(detailInfo.prod_summary);
        // If prod_price is not a number, the exception is caught and tvPrice keeps whatever text
        // the layout gave it.
        try {
            tvPrice.setText("" + MyUtils.get2Xiaoshu(Double.parseDouble(detailInfo.prod_price)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        tvStore.setText(detailInfo.clubNum + "家");
        // prod_content is rendered as HTML; null or empty content gives an empty field instead of
        // going to Html.fromHtml.
        if (!TextUtils.isEmpty(detailInfo.prod_content)) {
            tvService.setText(Html.fromHtml(detailInfo.prod_content));
        } else {
            tvService.setText("");
        }
    }

    @OnClick({R.id.btn, R.id.ll_store, R.id.ll_date})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn:
                ProductInfo productInfo = new ProductInfo();
                productInfo.id = "" + detailInfo.id;
                productInfo.name = detailInfo.prod_name;
                // The start time comes from tvDate, so it is today unless the picker changed it.
                productInfo.startTime = tvDate.getText().toString();
                // A non-numeric price leaves cost unset rather than stopping the order.
                try {
                    productInfo.cost = Double.parseDouble(detailInfo.prod_price);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(this, SubmitOrderActivity.class);
                intent.putExtra("data", productInfo);
                // Fixed extras for SubmitOrderActivity: the product type code and the share title,
                // picture and text.
                intent.putExtra("productType", "8");
                intent.putExtra("shareTitle", "【乐动健身】李明健身专家系统为您私人定制健身计划");
                intent.putExtra("sharePic", "http://m45.fitness.example/picture/" + detailInfo.prod_image);
                intent.putExtra("shareContent", "我正在使用李明健身专家系统为我定制的健身计划，邀请你来和我一起来运动吧！");
                startActivity(intent);

                break;
            case R.id.ll_store:
                Intent intent1 = new Intent(this, StoresActivity.class);
                intent1.putExtra("id", detailInfo.id);
                startActivity(intent1);

                break;
            case R.id.ll_date:
                DatePicker picker = new DatePicker(this, 0);
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12; for example, January
                // 0 becomes 1.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);
                // selectable range: today through 30 days ahead
                calendar.add(Calendar.DATE, 30);
                // The fields are read again after the shift because add rolls over month and year;
                // for example, December 15 plus 30 days gives January 14 of the next year.
                int year1 = calendar.get(Calendar.YEAR);
                int month1 = calendar.get(Calendar.MONTH) + 1;
                int day1 = calendar.get(Calendar.DATE);
                picker.setRangeStart(year, month, day);
                picker.setRangeEnd(year1, month1, day1);
                picker.setTextColor(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.gray_normal));
                picker.setSubmitTextColor(getResources().getColor(R.color.colorAccent));
                picker.setCancelTextColor(getResources().getColor(R.color.gray_normal));
                picker.setDividerColor(getResources().getColor(R.color.colorAccent));
                picker.setTopLineColor(getResources().getColor(R.color.colorAccent));
                // The picker opens on today, which is also the start of the range.
                picker.setSelectedItem(year, month, day);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    public void onDatePicked(String year, String month, String day) {
                        // The picker's strings are joined with hyphens, and this text becomes the
                        // order start time when the button is pressed.
                        tvDate.setText(year + "-" + month + "-" + day);
                    }
                });
                picker.setAnimationStyle(R.style.AnimBottom);
                picker.show();
                break;
        }
    }
}
