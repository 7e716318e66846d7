/*
 * Loads one plan with the user's uuid, id and type, then fills the views from the returned
 * PlanInfo; the buy bar stays hidden until that load succeeds. The button branches on price: zero
 * sends a one-line order request and closes on success, and any other price opens
 * SubmitOrderActivity with a ProductInfo. tvDate's text is sent as startTime on both paths. Share
 * results arriving in onActivityResult are forwarded to UMShareAPI.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.ResponseListener;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.GetOrder;
import com.ixvovan.ecartoon.bean.PlanDetailInfo;
import com.ixvovan.ecartoon.bean.PlanInfo;
import com.ixvovan.ecartoon.bean.ProductInfo;
import com.ixvovan.ecartoon.utils.MyUtils;
import com.ixvovan.ecartoon.utils.ShareUtils;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 健身计划详情。extras: "type" (int, 计划类型，调用方都传 3)、"id" (String 计划id)、
 * "isShare" (刚发布，加载后弹出分享)、"isFromOrder" (从订单进入，不显示购买栏)。
 * 免费计划“加入课表”直接下单 (GetOrder)，收费计划去提交订单 (productType "3")。
 */
public class PlanInfoActivity extends BaseActivity {

    /**
     * Image file names from the plan are appended to this base to build the cover, share and order
     * picture URLs.
     */
    private static final String PIC_URL = "http://app.example/picture/";

    private int type;
    private String id;
    private boolean isShare;
    private boolean isFromOrder;
    /**
     * Null until loadData succeeds. buy reads it without a null check and relies on the buy bar
     * being shown only from initView, after info is set.
     */
    private PlanInfo info;

    private ImageView image;
    private TextView tvName, tvAuthor, tvPrice, tvBriefing, tvDescr, tvDate;
    private LinearLayout llBuy;
    private Button btnBuy;
    private View mDateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_info);
        setTitle("计划详情");
        // Defaults to 3 when the extra is missing, and is sent to the server as a string in
        // loadData.
        type = getIntent().getIntExtra("type", 3);
        id = getIntent().getStringExtra("id");
        isShare = getIntent().getBooleanExtra("isShare", false);
        isFromOrder = getIntent().getBooleanExtra("isFromOrder", false);

        image = (ImageView) findViewById(R.id.image);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAuthor = (TextView) findViewById(R.id.tv_author);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvBriefing = (TextView) findViewById(R.id.tv_briefing);
        tvDescr = (TextView) findViewById(R.id.tv_descr);
        tvDate = (TextView) findViewById(R.id.tv_date);
        llBuy = (LinearLayout) findViewById(R.id.ll_buy);
        btnBuy = (Button) findViewById(R.id.btn_buy);
        // the plan starts today unless another date is picked
        mDateView = mInflater.inflate(R.layout.choose_three, null);
        // tvDate's text is read as startTime by buy and getOrder, so whatever text it holds when
        // the button is tapped is what gets ordered.
        initWheelDate(mDateView, tvDate);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The one date view inflated above is reused on every tap rather than inflated
                // again.
                showDialog(1, mDateView, 40);
            }
        });
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
        // Hidden until initView runs, so buy cannot be reached while info is still null.
        llBuy.setVisibility(View.GONE);
        loadData();
    }

    private void loadData() {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        params.put("id", id);
        params.put("type", String.valueOf(type));
        // The request runs on the io scheduler and its callbacks on the main thread, so initView
        // and the dialog calls touch views on the UI thread.
        DataRetrofit.getService().loadPlan(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlanDetailInfo>() {
                    @Override
                    public void onCompleted() {
                        removeProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(PlanDetailInfo bean) {
                        // A reply with success false carries a code and a message, which go to
                        // handleErrorStatus instead of filling the views.
                        if (bean.success) {
                            info = bean.item;
                            initView();
                        } else {
                            handleErrorStatus(bean.code, bean.message);
                        }
                    }
                });
    }

    private void initView() {
        setTitle(info.name);
        tvName.setText(info.name);
        tvAuthor.setText(info.memberName);
        tvBriefing.setText(info.briefing);
        // planDay wins when present: a planDay of 30 gives "30天". Otherwise plancircle is shown as
        // it is.
        String days = info.planDay != null ? info.planDay + "天" : info.plancircle;
        tvDescr.setText("计划类型：" + info.planType + "\n适用对象：" + info.applyObject + "\n计划周期：" + days
                + "\n使用场景：" + info.scene + "\n所需器材：" + info.apparatuses);
        Glide.with(getApplicationContext())
                .load(PIC_URL + info.image1)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_placeholder)
                .into(image);
        // Only an exact zero counts as free; the same test in buy chooses between the direct order
        // and SubmitOrderActivity.
        if (info.unit_price == 0) {
            tvPrice.setText("免费");
            btnBuy.setText("加入课表");
        } else {
            tvPrice.setText("￥" + MyUtils.get2Xiaoshu(info.unit_price));
            btnBuy.setText("购买");
        }
        // When entered from an order, the bar stays hidden and buy cannot be reached.
        if (!isFromOrder) {
            llBuy.setVisibility(View.VISIBLE);
        }
        if (isShare) {
            // The share link is ShareUtils.url3 followed by the plan id, with the cover URL as the
            // picture and the briefing as the text.
            ShareUtils.showShareDialog(this, ShareUtils.url3 + id, info.name, PIC_URL + info.image1, info.briefing);
        }
    }

    private void buy() {
        if (info.unit_price == 0) {
            getOrder();
        } else {
            ProductInfo productInfo = new ProductInfo();
            productInfo.id = id;
            productInfo.name = info.name;
            productInfo.cost = info.unit_price;
            productInfo.startTime = tvDate.getText().toString();
            Intent intent = new Intent(this, SubmitOrderActivity.class);
            intent.putExtra("data", productInfo);
            // Product type "3" is the same value that getOrder sends on the free path.
            intent.putExtra("productType", "3");
            intent.putExtra("sharePic", PIC_URL + info.image1);
            startActivity(intent);
        }
    }

    /**
     * 免费计划：直接生成订单，计划进入我的课表
     */
    private void getOrder() {
        // The request carries a JSON array of order lines; this one holds a single line with
        // quantity "1" and unit price "0", all values as strings.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("product", id);
            jsonParams.put("quantity", "1");
            jsonParams.put("unitPrice", "0");
            jsonParams.put("startTime", tvDate.getText().toString());
            jsonParams.put("productType", "3");
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonParams);
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        params.put("jsons", jsonArray.toString());
        UIDataProcess.reqData(GetOrder.class, params, null, new ResponseListener(this) {
            @Override
            public void onSuccess(Object result) {
                GetOrder data = (GetOrder) result;
                // A null result is reported as a failed load; a reply with success false shows the
                // server's message instead.
                if (data == null) {
                    showToast("获取数据失败");
                } else if (data.getSuccess()) {
                    showToast("计划已加入您的健身日历，请在“我的计划”中查看");
                    finish();
                } else {
                    showToast(data.message);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // share SDK callbacks
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
