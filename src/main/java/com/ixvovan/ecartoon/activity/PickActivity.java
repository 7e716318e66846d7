/*
 * Runs the cash withdrawal screen: shows the withdrawable amount, the user's bound payout account
 * and phone status, sends an SMS code, and submits a withdrawal request. onCreate binds views,
 * fills static text in init, then getData fetches the bound account and initData switches between
 * the "bind an account" row and the bound-account card. Pages opened for result (phone
 * verification, Alipay or UnionPay binding) report back through onActivityResult, which updates
 * the phone row or refetches the account. getCode starts a 120 second resend countdown shared
 * between a background thread and a main-thread Handler through remainTime, and pick validates
 * input before posting the request.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.BaseBean;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.PickAccount;
import com.ixvovan.ecartoon.bean.PickAccountBean;
import com.ixvovan.ecartoon.customview.AutoButtonView;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.utils.MyUtils;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class PickActivity extends BaseActivity {

    @Bind(R.id.tv_bind_ali)
    TextView tvBindAli;
    @Bind(R.id.tv_bind_un)
    TextView tvBindUn;
    @Bind(R.id.ll_bind)
    LinearLayout llBind;
    @Bind(R.id.iv)
    ImageView iv;
    @Bind(R.id.tv_bind_name)
    TextView tvBindName;
    @Bind(R.id.tv_bind_dsc)
    TextView tvBindDsc;
    @Bind(R.id.ll_haveBind)
    RelativeLayout llHaveBind;
    @Bind(R.id.et)
    EditText et;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_valid)
    TextView tvValid;
    @Bind(R.id.tv_phone_no)
    TextView tvPhoneNo;
    @Bind(R.id.tv_go_valid)
    TextView tvGoValid;
    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.tv_money_all)
    TextView tvMoneyAll;
    @Bind(R.id.ll_phone)
    LinearLayout llPhone;
    @Bind(R.id.ll_all)
    LinearLayout llAll;
    @Bind(R.id.btn_code)
    AutoButtonView btn_code;
    @Bind(R.id.btn)
    AutoButtonView btn;

    /**
     * Arrives as an intent string extra and is parsed as a double in pick for the balance check.
     */
    private String money;//可提现金额
    private LoginBean userdata;
    private LoadingViewLayout loadingView;
    /**
     * A null value selects the unbound layout in initData; it is replaced on every getData result.
     */
    private PickAccount pickAccount;//用户当前绑定账户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick);
        ButterKnife.bind(this);
        setTitle("提现");
        // The loading view covers llAll; its error button retries by showing the spinner and
        // calling getData again.
        loadingView = new LoadingViewLayout(this, llAll);
        loadingView.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingView.showLoading();
                getData();
            }
        });
        // The spinner is shown before the request starts so the content stays hidden until onNext
        // or onError switches to it.
        loadingView.showLoading();
        init();
        getData();
    }

    private void init() {
        // The 13 with true sets the hint size in density-independent units, spanning the whole
        // hint text so only the hint, not typed text, is smaller.
        SpannableString ss = new SpannableString("请输入您的提现金额");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        ss.setSpan(ass, 0, ss.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        et.setHint(new SpannedString(ss));
        userdata = MyApp.getInstance().getUserInfo();
        // The phone is masked as first three digits, four stars, then everything from index 7 on,
        // e.g. 12345678901 becomes 123****8901.
        if (userdata.mobileValid == 1) {//已验证
            tvPhone.setText(userdata.mobilephone.substring(0, 3) + "****" + userdata.mobilephone.substring(7, userdata.mobilephone.length()));
        } else {
            tvPhone.setVisibility(View.GONE);
            tvValid.setVisibility(View.GONE);
            tvPhoneNo.setVisibility(View.VISIBLE);
            tvGoValid.setVisibility(View.VISIBLE);
            // Only an unverified user gets a clickable phone row; it opens verification with
            // request code 2222, handled in onActivityResult.
            llPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PickActivity.this, SettingPhoneActivity.class);
                    startActivityForResult(intent, 2222);
                }
            });
        }
        // A missing or empty extra becomes "0.0", so the label reads 可提现金额 ￥0.0 and any positive
        // amount fails the balance check in pick.
        money = getIntent().getStringExtra("money");
        if (TextUtils.isEmpty(money)) {
            money = String.valueOf(0.0);
        }
        tvMoneyAll.setText("可提现金额 ￥" + money);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or results without data are ignored entirely, including for the bind
        // pages.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 2222) {
                // Removing the listener stops a now-verified row from reopening the verification
                // page; the returned phone is masked the same way as in init.
                llPhone.setOnClickListener(null);
                String phone = data.getStringExtra("phone");
                tvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
                tvPhone.setVisibility(View.VISIBLE);
                tvValid.setVisibility(View.VISIBLE);
                tvPhoneNo.setVisibility(View.GONE);
                tvGoValid.setVisibility(View.GONE);
            } else if (requestCode == 1000 || requestCode == 1001) {
                // Codes 1000 and 1001 come from the Alipay and UnionPay bind pages, so the account
                // is refetched to show the newly bound one.
                getData();
            }
        }
    }

    @OnClick({R.id.tv_bind_ali, R.id.tv_bind_un, R.id.btn_code, R.id.btn})
    public void onViewClicked(View view) {
        // Ids match the four views given click listeners by the view binder.
        switch (view.getId()) {
            case R.id.tv_bind_ali:
                Intent intent = new Intent(this, BindAliActivity.class);
                startActivityForResult(intent, 1000);
                break;
            case R.id.tv_bind_un:
                Intent unIntent = new Intent(this, BindUnActivity.class);
                startActivityForResult(unIntent, 1001);
                break;
            case R.id.btn_code:
                getCode();
                break;
            case R.id.btn:
                pick();
                break;
        }
    }

    /**
     * The session identifier stored in the user info's message field is sent as uuid, as in every
     * request here.
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        DataRetrofit.getService().queryPickAccount(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PickAccountBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network failure the screen still shows content, using a fresh
                        // non-null PickAccount, so initData takes the bound-account branch rather
                        // than the bind row.
                        handleError(e);
                        loadingView.showContentView();
                        pickAccount = new PickAccount();
                        initData();
                    }

                    @Override
                    public void onNext(PickAccountBean bean) {
                        if (bean.success) {
                            loadingView.showContentView();
                            pickAccount = bean.pickAccount;
                            initData();
                        } else {
                            loadingView.showError();
                            handleErrorStatus(bean.code, bean.message);
                        }
                    }
                });
    }

    private void initData() {
        // Alipay accounts are masked like phone numbers; any other bank name is treated as
        // UnionPay and formatted by MyUtils.getUniName from the holder name and account.
        if (pickAccount != null) {
            llHaveBind.setVisibility(View.VISIBLE);
            llBind.setVisibility(View.GONE);
            tvBindName.setText(pickAccount.bankName);
            if ("支付宝".equals(pickAccount.bankName)) {
                try {
                    tvBindDsc.setText(pickAccount.account.substring(0, 3) + "****" + pickAccount.account.substring(7, pickAccount.account.length()));
                } catch (Exception e) {
                    e.printStackTrace();
                    tvBindDsc.setText(pickAccount.account);
                }
                iv.setImageResource(R.drawable.icon_alipay);
            } else {
                tvBindDsc.setText(MyUtils.getUniName(pickAccount.name, pickAccount.account));
                iv.setImageResource(R.drawable.icon_unionpay);
            }
        } else {
            llHaveBind.setVisibility(View.GONE);
            llBind.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Written by the handler on the main thread and onDestroy, read by the countdown thread as its
     * loop condition.
     */
    private int remainTime;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown thread so it stops posting to the handler.
        remainTime = -1;
    }

    private void getCode() {
        // Codes go to the stored mobile number; nothing is sent without one.
        if (TextUtils.isEmpty(userdata.mobilephone)) {
            showToast("请先验证手机号");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        params.put("mobile", userdata.mobilephone);
        params.put("flag", "1");
        params.put("type", "1");
        DataRetrofit.getService().getCode(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgressDialog();
                    }
                })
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
                    public void onNext(BaseBean data) {
                        if (data != null) {
                            if (data.success) {
                                showToast("请求发送成功，请稍后");
                                // The button stays disabled until the countdown reaches zero,
                                // blocking new code requests.
                                btn_code.setEnabled(false);
                                remainTime = 120;
                                // Built inside onNext, which observeOn has moved to the main
                                // thread, so this no-argument Handler binds to the main Looper and
                                // handleMessage may touch views.
                                final Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        // msg.what carries the seconds left: 120 down to 1 show
                                        // the resend text, and 0 restores the button; each message
                                        // then decrements remainTime, so after 0 it becomes -1 and
                                        // the thread's loop ends.
                                        if (msg.what > 0) {
                                            btn_code.setText(String.format(getResources().getString(R.string.resend_code), msg.what));
                                        } else {
                                            btn_code.setEnabled(true);
                                            btn_code.setText("获取验证码");
                                        }
                                        remainTime--;
                                    }
                                };
                                //重新获取
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The thread posts the current remainTime about once a
                                        // second, the handler decrements it, so the sequence runs
                                        // 120, 119, …, 0 over about two minutes.
                                        while (remainTime >= 0) {
                                            try {
                                                handler.sendEmptyMessage(remainTime);
                                                Thread.sleep(1000);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }).start();
                            } else {
                                handleErrorStatus(data.code, data.message);
                            }
                        } else {
                            removeProgressDialog();
                            handleError(new Throwable("数据出现错误"));
                        }
                    }
                });

    }

    /**
     * Checks run in order: verified phone, non-empty amount, amount not zero, amount not above the
     * balance, non-empty code; the first failure shows a toast and stops.
     */
    private void pick() {
        if (TextUtils.isEmpty(userdata.mobilephone)) {
            showToast("请先验证手机号");
            return;
        }

        final String pickMoney = et.getText().toString();
        String code = etCode.getText().toString();

        if (TextUtils.isEmpty(pickMoney)) {
            showToast("请输入提现金额");
            return;
        }

        try {
            if (Double.parseDouble(pickMoney) == 0) {
                showToast("提现金额不能为0");
                return;
            }
            double all = Double.parseDouble(money);
            double pick = Double.parseDouble(pickMoney);
            // With money "50.00" and an entered "60", pick 60.0 exceeds all 50.0 and the request
            // is not sent.
            if (pick > all) {
                showToast("可提现金额不足");
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        params.put("code", code);
        params.put("mobile", userdata.mobilephone);
        // The amount is sent as typed, not as the parsed double.
        params.put("pickMoney", pickMoney);

        DataRetrofit.getService().savePickDetail(params)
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
                        if (bean != null) {
                            if (bean.success) {
                                // Only confirming the dialog finishes the page, returning
                                // RESULT_OK so the caller can react to the submitted withdrawal.
                                showNormalDialog("提交成功", "您的提现申请已发送成功，审核通过后，提现金额将支付到您的付款账户。", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                            } else {
                                handleErrorStatus(bean.code, bean.msg);
                            }
                        } else {
                            removeProgressDialog();
                            handleError(new Throwable("数据出现错误"));
                        }
                    }
                });
    }
}
