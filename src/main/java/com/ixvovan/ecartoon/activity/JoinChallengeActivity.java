/*
 * Lets the user join a challenge by confirming a start date and, for most targets, a current
 * weight before going to order submission. The challenge item arrives as a serializable "data"
 * extra. init fills the header views from that item and hides the weight row for target "D". The
 * date row opens a picker that rewrites tvTime. The button reads tvTime, the weight field and the
 * same item to build a ProductInfo for SubmitOrderActivity. detailInfo is the state shared by init
 * and the click handler, and either may see it null.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.ixvovan.ecartoon.bean.ActiveList;
import com.ixvovan.ecartoon.bean.ProductInfo;
import com.ixvovan.ecartoon.customview.AutoButtonView;
import com.ixvovan.ecartoon.utils.DateUtil;
import com.ixvovan.ecartoon.utils.MyUtils;

import java.util.Calendar;

public class JoinChallengeActivity extends BaseActivity {

    @Bind(R.id.image)
    ImageView image;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_goal)
    TextView tvGoal;
    @Bind(R.id.tv_man)
    TextView tvMan;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.ll_date)
    LinearLayout llDate;
    @Bind(R.id.ll_weight)
    LinearLayout ll_weight;
    @Bind(R.id.et_weight)
    EditText etWeight;
    @Bind(R.id.tv_money)
    TextView tvMoney;
    @Bind(R.id.btn)
    AutoButtonView btn;
    /**
     * Set once in init from the launching intent. It stays null if no "data" extra was passed.
     */
    private ActiveList.ActiveListItem detailInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_challenge);
        MyApp.getInstance().addActivity(this);
        // Binding has to follow setContentView, since the views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);
        setTitle("参加挑战");
        init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate, so the activity is registered only while it
        // is alive.
        MyApp.getInstance().removeActivity(this);
    }

    private void init() {
        // The start date defaults to today, so submitting without opening the picker still sends a
        // date.
        tvTime.setText(DateUtil.getCurrentDate(DateUtil.dateFormatYMD));
        detailInfo = (ActiveList.ActiveListItem) getIntent().getSerializableExtra("data");
        if(detailInfo!=null) {
            // The image path from the item is appended to a fixed base URL. Glide caches both the
            // original and resized images on disk.
            Glide.with(getApplicationContext()).load("http://m45.fitness-shop.example/picture/"+detailInfo.image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image);
            tvName.setText(detailInfo.name);
            tvMan.setText(detailInfo.member.name);
            tvGoal.setText(MyUtils.dealCategory(detailInfo));
            tvMoney.setText(detailInfo.amerceMoney + "元");
            // Target "D" needs no weight, so its input row is hidden. Any other value, including
            // null, shows the row.
            if ("D".equals(detailInfo.target)){
                ll_weight.setVisibility(View.GONE);

            }else{
                ll_weight.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.ll_date, R.id.btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_date:
                DatePicker picker = new DatePicker(JoinChallengeActivity.this, DatePicker.YEAR_MONTH_DAY);
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                int year = calendar.get(java.util.Calendar.YEAR);
                // Calendar.MONTH counts from zero, so January gives 0 and the +1 turns it into 1,
                // the form the picker expects.
                int month = calendar.get(java.util.Calendar.MONTH) + 1;
                int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
                // With the current year Y, the picker offers years Y-20 through Y+20.
                picker.setRange(year - 20, year + 20);
                picker.setTextColor(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.gray_normal));
                picker.setSubmitTextColor(getResources().getColor(R.color.colorAccent));
                picker.setCancelTextColor(getResources().getColor(R.color.gray_normal));
                picker.setDividerColor(getResources().getColor(R.color.colorAccent));
                picker.setTopLineColor(getResources().getColor(R.color.colorAccent));
                picker.setSelectedItem(year, month, day);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // The picked parts are joined with hyphens and replace the default date.
                        // Submission reads whatever text tvTime holds at that moment.
                        tvTime.setText(year + "-" + month + "-" + day);
                    }
                });
                picker.setAnimationStyle(R.style.AnimBottom);
                picker.show();
                break;
            case R.id.btn:
                // For target "D" the typed text is ignored and "0" is sent instead. Otherwise an
                // empty field shows a prompt toast, and the break leaves the switch without
                // starting the order screen.
                String weight = etWeight.getText().toString();
                if(detailInfo!=null) {
                    if ("D".equals(detailInfo.target)){
                        weight = "0";
                    }else {
                        if (TextUtils.isEmpty(weight)) {
                            showToast("请输入当前体重");
                            break;
                        }
                    }
                    ProductInfo productInfo = new ProductInfo();
                    productInfo.id = detailInfo.id+"";
                    productInfo.name = detailInfo.name;
                    productInfo.weight = weight;
                    productInfo.startTime = tvTime.getText().toString();

                    // If amerceMoney is not a parseable number, the trace is printed, cost is left
                    // unset and the order screen still opens.
                    try {
                        productInfo.cost = Double.parseDouble(detailInfo.amerceMoney);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(this, SubmitOrderActivity.class);
                    intent.putExtra("data", productInfo);
                    intent.putExtra("productType", "2");
                    intent.putExtra("shareTitle","【示例健身】张三健身专家系统为您私人定制健身计划");
                    // The share picture uses the same base URL and image path as the header image
                    // loaded in init.
                    intent.putExtra("sharePic","http://m45.fitness-shop.example/picture/"+detailInfo.image);
                    intent.putExtra("shareContent","我正在使用张三健身专家系统为我定制的健身计划，邀请你来和我一起来运动吧！");
                    startActivity(intent);
                }else{
                    // With no item, the order screen gets only the product type, with no product
                    // data or share extras.
                    Intent intent = new Intent(this, SubmitOrderActivity.class);
                    intent.putExtra("productType","2");
                    startActivity(intent);
                }
                break;
        }
    }
}
