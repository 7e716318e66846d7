/*
 * Shows an order confirmation for one product, lets the user pick a coupon and one of three
 * payment channels, then creates the order on the server and hands the returned sign data to the
 * chosen payment library. init fills the screen from the launching intent and from the user held
 * by MyApp. onViewClicked records the channel in type_pay and, on submit, calls getOrder for a new
 * order or getOrderUnpay when isOrder is set. Both requests store the reply in payData and
 * dispatch to payWx, payAli or payUn. Results return three ways: mHandler for PayTask, onResume
 * for the response stored in MyApp after the IWXAPI request, and onActivityResult for the
 * pay_result extra; each success path clears activities and opens BuySuccessActivity.
 */
package com.ixvovan.ecartoon.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.PayData;
import com.ixvovan.ecartoon.bean.PayResult;
import com.ixvovan.ecartoon.bean.ProductInfo;
import com.ixvovan.ecartoon.bean.TicketList;
import com.ixvovan.ecartoon.customview.AutoButtonView;
import com.ixvovan.ecartoon.customview.CircleImageView;
import com.ixvovan.ecartoon.utils.MyUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class SubmitOrderActivity extends BaseActivity {

    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_valid)
    TextView tvValid;
    @Bind(R.id.tv_go_valid)
    TextView tvGoValid;
    @Bind(R.id.ll_top)
    LinearLayout llTop;
    @Bind(R.id.iv)
    ImageView iv;
    @Bind(R.id.tv_productName)
    TextView tvProductName;
    @Bind(R.id.tv_startDate)
    TextView tvStartDate;
    @Bind(R.id.tv_money1)
    TextView tvMoney1;
    @Bind(R.id.tv_coupons)
    TextView tvCoupons;
    @Bind(R.id.ll_coupons)
    LinearLayout llCoupons;
    @Bind(R.id.rb_wx)
    RadioButton rbWx;
    @Bind(R.id.ll_wx)
    LinearLayout llWx;
    @Bind(R.id.rb_ali)
    RadioButton rbAli;
    @Bind(R.id.ll_alipay)
    LinearLayout llAlipay;
    @Bind(R.id.rb_ums)
    RadioButton rbUms;
    @Bind(R.id.ll_ums)
    LinearLayout llUms;
    @Bind(R.id.tv_real_money)
    TextView tvRealMoney;
    @Bind(R.id.submitOrder)
    AutoButtonView submitOrder;
    /**
     * Product being ordered, read from the data extra; its id, cost, startTime, weight and address
     * feed the order request, and its name is passed on to BuySuccessActivity.
     */
    private ProductInfo productInfo;
    /**
     * Sent as productType or orderType to the server and forwarded to CouponsActivity and
     * BuySuccessActivity.
     */
    private String productType;
    private String shareTitle, shareContent, sharePic, shareUrl;
    /**
     * Reply of the last order request that came back with code 1; the three pay methods read
     * signData from it, so it must be set before any of them runs.
     */
    private PayData payData;
    /**
     * Chosen coupon id as a string; it stays null until a coupon is picked, and while null no
     * ticketId is sent.
     */
    private String ticketId;
    @Bind(R.id.iv_head)
    CircleImageView ivHead;
    @Bind(R.id.textView2)
    TextView textView2;
    /**
     * 0--wx
     * 1--ali
     * 2--ums
     */
    private int type_pay = 0;
    /**
     * True when paying an existing order: submit then calls getOrderUnpay instead of creating a
     * new order.
     */
    private boolean isOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitorder);
        // Binding must follow setContentView because the views are looked up in that content, and
        // init must follow binding because it writes to the bound fields.
        ButterKnife.bind(this);
        setTitle("提交订单");
        init();
    }

    private void init() {
        // Requires a ProductInfo under the data extra; productInfo is dereferenced below without a
        // check.
        isOrder = getIntent().getBooleanExtra("isOrder", false);
        productInfo = (ProductInfo) getIntent().getSerializableExtra("data");
        productType = getIntent().getStringExtra("productType");
        shareTitle = getIntent().getStringExtra("shareTitle");
        shareContent = getIntent().getStringExtra("shareContent");
        sharePic = getIntent().getStringExtra("sharePic");
        shareUrl = getIntent().getStringExtra("shareUrl");
        LoginBean userdata = MyApp.getInstance().getUserInfo();
        tvName.setText(userdata.name);
        tvProductName.setText(productInfo.name);
        tvStartDate.setText("开始时间：" + productInfo.startTime);
        // The listed price and the payable amount both start at the full cost; a chosen coupon
        // lowers only tvRealMoney.
        tvMoney1.setText("" + MyUtils.get2Xiaoshu(productInfo.cost));
        tvRealMoney.setText("" + MyUtils.get2Xiaoshu(productInfo.cost));
        // sharePic supplies the product image.
        Glide.with(getApplicationContext()).load(sharePic).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
        // mobileValid 1 marks a verified phone, which is shown masked; otherwise the prompt is
        // shown and the top row opens SettingPhoneActivity.
        if (userdata.mobileValid == 1) {
            try {
                // Keeps the first three characters and everything from index 7, e.g. 13812345678
                // becomes 138****5678; a null number or one shorter than 7 characters throws and
                // is caught below, so the raw value is shown.
                tvPhone.setText(userdata.mobilephone.substring(0, 3) + "****" + userdata.mobilephone.substring(7, userdata.mobilephone.length()));
            } catch (Exception e) {
                e.printStackTrace();
                tvPhone.setText(userdata.mobilephone);
            }
            tvPhone.setVisibility(View.VISIBLE);
            tvValid.setVisibility(View.VISIBLE);
            tvGoValid.setVisibility(View.GONE);
        } else {
            tvPhone.setVisibility(View.GONE);
            tvValid.setVisibility(View.GONE);
            tvGoValid.setVisibility(View.VISIBLE);
            llTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SubmitOrderActivity.this,SettingPhoneActivity.class);
                    // Request code 2222 routes the newly verified number back into
                    // onActivityResult.
                    startActivityForResult(intent,2222);
                }
            });
        }
        // Falls back to the default head icon when the avatar cannot be loaded.
        Glide.with(getApplicationContext()).load("http://m45.host.example/picture/" + userdata.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_head_default).into(ivHead);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and results without data are ignored for every request code.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1111) {
                // 1111 is the coupon picker started from onViewClicked; its data extra holds a
                // TicketList.TicketData.
                TicketList.TicketData ticketData = (TicketList.TicketData) data.getSerializableExtra("data");
                tvCoupons.setText(ticketData.price + "元" + ticketData.name);
                ticketId = String.valueOf(ticketData.ticketId);
                // Payable is cost minus coupon price, floored at zero: cost 30 with a 10 coupon
                // gives 20, cost 30 with a 50 coupon gives -20 and is shown as 0. Only ticketId
                // reaches the server, not this number.
                double price = productInfo.cost - ticketData.price;
                if (price < 0) {
                    price = 0;
                }
                tvRealMoney.setText(MyUtils.get2Xiaoshu(price));
            } else if (requestCode == 2222){
                // The phone is verified now, so the top row stops opening the settings screen.
                llTop.setOnClickListener(null);
                String phone = data.getStringExtra("phone");
                try {
                    tvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
                } catch (Exception e) {
                    e.printStackTrace();
                    tvPhone.setText(phone);
                }
                tvPhone.setVisibility(View.VISIBLE);
                tvValid.setVisibility(View.VISIBLE);
                tvGoValid.setVisibility(View.GONE);
            } else {
                // Any request code other than 1111 and 2222 is read as a payment outcome from the
                // pay_result extra; a value other than the three handled strings shows nothing.
                String payResult = data.getExtras().getString("pay_result");
                if (payResult.equalsIgnoreCase("R_SUCCESS")) {
                    showToast("支付成功！ ");
                    // finish only schedules this activity's teardown, so the startActivity call
                    // below still runs after it.
                    MyApp.getInstance().clearActivity();
                    finish();
                    Intent buyIntent = new Intent(SubmitOrderActivity.this, BuySuccessActivity.class);
                    buyIntent.putExtra("productType", productType);
                    buyIntent.putExtra("name", productInfo.name);
                    startActivity(buyIntent);
                } else if (payResult.equalsIgnoreCase("R_FAIL")) {
                    showToast("支付失败！");
                } else if (payResult.equalsIgnoreCase("R_CANCEL")) {
                    showToast("你已取消了本次订单的支付！");
                }
            }
        }
    }

    @OnClick({R.id.ll_coupons, R.id.ll_wx, R.id.ll_alipay, R.id.ll_ums, R.id.submitOrder})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_coupons:
                Intent intent = new Intent(this, CouponsActivity.class);
                // isChoose is passed as true and the picked coupon comes back under request code
                // 1111.
                intent.putExtra("isChoose", true);
                intent.putExtra("orderType", productType);
                startActivityForResult(intent, 1111);
                break;
            case R.id.ll_wx:
                type_pay = 0;
                rbAli.setChecked(false);
                rbUms.setChecked(false);
                rbWx.setChecked(true);
                break;
            case R.id.ll_alipay:
                type_pay = 1;
                rbAli.setChecked(true);
                rbUms.setChecked(false);
                rbWx.setChecked(false);
                break;
            case R.id.ll_ums:
                type_pay = 2;
                rbAli.setChecked(false);
                rbUms.setChecked(true);
                rbWx.setChecked(false);
                break;
            case R.id.submitOrder:
                // Submit checks run in order: a verified phone in the stored user info, then at
                // least one checked radio, then the kind of order; the first check that fails ends
                // the click.
                if (MyApp.getInstance().getUserInfo().mobileValid != 1) {
                    showNormalDialogConfirm("提示", "对不起，请先完成手机验证，来确保您的支付安全。", null);
                    break;
                }
                if (!rbAli.isChecked() && !rbUms.isChecked() && !rbWx.isChecked()) {
                    showToast("请选择一种支付方式");
                    break;
                }
                if (isOrder){
                    getOrderUnpay();
                    break;
                }
                getOrder();
                break;
        }
    }

    /**
     * Builds a one-element array holding a single line object, posts it with the user's uuid, and
     * on a code 1 reply starts payment on the selected channel. Values are sent as strings; weight
     * and ticketId are left out when empty.
     */
    private void getOrder() {
        LoginBean userdata = MyApp.getInstance().getUserInfo();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("product", "" + productInfo.id);
            jsonParams.put("quantity", "1");
            jsonParams.put("unitPrice", "" + productInfo.cost);
            jsonParams.put("startTime", productInfo.startTime);
            if (!TextUtils.isEmpty(productInfo.weight)) {
                jsonParams.put("weight", productInfo.weight);
            }
            jsonParams.put("address", productInfo.address);
            jsonParams.put("productType", productType);
            // Server pay type is type_pay plus one: 1 for the wx row, 2 for ali, 3 for ums.
            jsonParams.put("payType", "" + (type_pay+1));
            if (!TextUtils.isEmpty(ticketId)) {
                jsonParams.put("ticketId", "" + ticketId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonParams);
        Map<String, String> params = new HashMap<>();
        // The user's message field is sent as the uuid.
        params.put("uuid", userdata.message);
        params.put("jsons", jsonArray.toString());
        // The call runs on the io scheduler; the dialog appears on subscribe, and results arrive
        // on the main thread, where onCompleted or onError removes it.
        DataRetrofit.getService().saveProductType(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgressDialog();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PayData>() {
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
                    public void onNext(PayData bean) {
                        // Code 1 means payment is needed with the returned sign data; code 2 is
                        // treated as already paid and goes straight to the success screen; any
                        // other code with success true does nothing.
                        if (bean.success) {
                            if (bean.code == 1) {
                                payData = bean;
                                // Channel choice reads type_pay when the reply arrives, not when
                                // submit was pressed.
                                if (type_pay == 0) {
                                    payWx();
                                } else if (type_pay == 1) {
                                    payAli();
                                } else {
                                    payUn();
                                }
                            }else if (bean.code == 2){
                                Toast.makeText(SubmitOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                MyApp.getInstance().clearActivity();
                                finish();
                                Intent buyIntent = new Intent(SubmitOrderActivity.this, BuySuccessActivity.class);
                                buyIntent.putExtra("productType", productType);
                                buyIntent.putExtra("name", productInfo.name);
                                startActivity(buyIntent);
                            }
                        } else {
                            // Failures reported by the server go to handleErrorStatus with the
                            // reply's code and message.
                            handleErrorStatus(bean.code, bean.message);
                        }
                    }
                });

    }

    /**
     * Pays an existing order: it sends the order id as a flat form with orderType, using the same
     * payType and ticketId rules as getOrder, and handles the reply the same way.
     */
    private void getOrderUnpay() {
        LoginBean userdata = MyApp.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("uuid", userdata.message);
        params.put("id",productInfo.id);
        params.put("orderType",productType);
        params.put("payType", "" + (type_pay+1));
        if (!TextUtils.isEmpty(ticketId)) {
            params.put("ticketId", "" + ticketId);
        }
        DataRetrofit.getService().payMent(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgressDialog();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PayData>() {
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
                    public void onNext(PayData bean) {
                        if (bean.success) {
                            if (bean.code == 1) {
                                payData = bean;
                                if (type_pay == 0) {
                                    payWx();
                                } else if (type_pay == 1) {
                                    payAli();
                                } else {
                                    payUn();
                                }
                            }else if (bean.code == 2){
                                Toast.makeText(SubmitOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                MyApp.getInstance().clearActivity();
                                finish();
                                Intent buyIntent = new Intent(SubmitOrderActivity.this, BuySuccessActivity.class);
                                buyIntent.putExtra("productType", productType);
                                buyIntent.putExtra("name", productInfo.name);
                                startActivity(buyIntent);
                            }
                        } else {
                            handleErrorStatus(bean.code, bean.message);
                        }
                    }
                });
    }

    /**
     * Marks a Message that carries a PayTask result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * payV2 blocks until the payment flow ends, so it runs on a new thread; the result map is
     * posted to mHandler, which handles it on the main thread where views and activities can be
     * touched.
     */
    private void payAli() {
        final String payInfo = payData.signData.toString();
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(SubmitOrderActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payUn() {
        // A Gson round trip turns signData, whatever type it was parsed into, into a SignData;
        // only order.no is used here, and the outcome is read in onActivityResult from the
        // pay_result extra.
        PayData.SignData signData = new Gson().fromJson(new Gson().toJson(payData.signData), PayData.SignData.class);
        UPPayAssistEx.startPay(SubmitOrderActivity.this, null, null, signData.order.no, "00");
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the result map that payV2 returned.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(SubmitOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        MyApp.getInstance().clearActivity();
                        finish();
                        Intent buyIntent = new Intent(SubmitOrderActivity.this, BuySuccessActivity.class);
                        buyIntent.putExtra("productType", productType);
                        buyIntent.putExtra("name", productInfo.name);
                        startActivity(buyIntent);
                    } else {
                        Toast.makeText(SubmitOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void payWx() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        // Same Gson round trip as payUn; the sign fields are copied into the PayReq, with
        // packageValue fixed.
        PayData.SignData signData = new Gson().fromJson(new Gson().toJson(payData.signData), PayData.SignData.class);
        req.appId = signData.appid;
        req.partnerId = signData.partner;
        req.prepayId = signData.prepay_id;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = signData.nonceStr;
        req.timeStamp = signData.timeStamp;
        req.sign = signData.sign;
        // Clears any earlier response so that onResume acts only on the one this request produces.
        MyApp.getInstance().setResp(null);
        msgApi.sendReq(req);
    }

    @Override
    protected void onResume() {
        removeProgressDialog();
        BaseResp resp = MyApp.getInstance().getResp();
        if (resp != null) {
            // errCode 0 counts as success; any other value is reported as a failure.
            if (resp.errCode == 0) {
                MyApp.getInstance().setResp(null);
                showToast("支付成功");
                MyApp.getInstance().clearActivity();
                finish();
                Intent buyIntent = new Intent(this, BuySuccessActivity.class);
                buyIntent.putExtra("productType", productType);
                buyIntent.putExtra("name", productInfo.name);
                startActivity(buyIntent);
            } else {
                MyApp.getInstance().setResp(null);
                showToast("支付失败");
            }
        }
        super.onResume();
    }
}
