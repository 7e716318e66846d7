/*
 * Drives the order screen for the club card. Each test signs in, taps buy on the card screen and
 * builds SubmitOrderActivity from the intent that tap started. It then picks a payment method,
 * submits, and inspects the orders table and the screen started next. The screens the order screen
 * starts for a result (phone binding, coupon list) are built by hand, and their results are fed
 * back with receiveResult. PayTask.resultStatus decides the Alipay outcome and is set back to
 * "6001", an unpaid answer, after each test.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.CardDetailActivityTest.text;
import static com.ixvovan.ecartoon.activity.OrderListActivityTest.click;
import static com.ixvovan.ecartoon.activity.OrderListActivityTest.clickRow;
import static com.ixvovan.ecartoon.activity.OrderListActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class SubmitOrderActivityTest extends AppTest {
    private SettingPhoneActivity phone;

    /** The get-code button's countdown thread posts for two minutes: end it, as LoginActivityTest does. */
    @After
    public void endTheCodeCountdown() throws Exception {
        // Reset because one test sets 9000, and the static value would otherwise carry into later
        // tests.
        PayTask.resultStatus = "6001";
        if (phone != null) {
            Field count = SettingPhoneActivity.class.getDeclaredField("remainTime");
            count.setAccessible(true);
            count.setInt(phone, -1);
            Thread.sleep(1100); // the thread looks at the count once a second
        }
    }

    /** Buys the card from its screen: the order screen it opens. */
    private static SubmitOrderActivity buyTheCard() throws InterruptedException {
        click(CardDetailActivityTest.cardScreen(), R.id.btn);
        // The intent the card screen started is passed to buildActivity, so the order screen gets
        // the same extras.
        return Robolectric.buildActivity(SubmitOrderActivity.class,
                LoginActivityTest.awaitStarted(SubmitOrderActivity.class)).setup().get();
    }

    /** Pays the order screen's product by Alipay, whose stand-in answers unpaid: the unpaid order the server made. */
    static JsonObject payUnpaid(SubmitOrderActivity a) throws InterruptedException {
        click(a, R.id.ll_alipay);
        click(a, R.id.submitOrder);
        awaitToast("支付失败");
        // The last row of orders is taken as the one just made, so nothing else may add an order
        // between the submit and this read.
        JsonObject order = server.table("orders").get(server.table("orders").size() - 1).getAsJsonObject();
        // Status "0" is an unpaid order; the coupon-paid test stores "1".
        assertEquals("0", order.get("status").getAsString());
        return order;
    }

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for every row of the coupon list to be laid out
    public void bindsThePhoneTakesACouponAndTheOrderStaysUnpaid() throws Exception {
        signIn("13800000003", "123456"); // no verified phone
        SubmitOrderActivity a = buyTheCard();
        // 1999.00 is the card's full price before any coupon.
        assertEquals("1999.00", text(a, R.id.tv_real_money));
        click(a, R.id.submitOrder);
        // Submitting without a verified phone opens a refusal dialog instead of making an order.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("对不起，请先完成手机验证，来确保您的支付安全。",
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.dismiss();

        // bind the phone with the code the server sent
        click(a, R.id.ll_top);
        Intent request = LoginActivityTest.awaitStarted(SettingPhoneActivity.class);
        // Built from the started intent, which is later passed to receiveResult so the result
        // matches the order screen's request.
        phone = Robolectric.buildActivity(SettingPhoneActivity.class, request).setup().get();
        ((EditText) phone.findViewById(R.id.et_setting_phone)).setText("13800000003");
        click(phone, R.id.btn_settingPhone_code);
        // The server sends the code, so the test waits for its smsCodes row and reads the code
        // from it.
        await("code sent", () -> server.find("smsCodes", "mobile", "13800000003") != null);
        ((EditText) phone.findViewById(R.id.et_setting_phone_code))
                .setText(server.find("smsCodes", "mobile", "13800000003").get("code").getAsString());
        click(phone, R.id.btn_settingPhone);
        await("phone bound", phone::isFinishing);
        // Robolectric does not pass results between separately built activities, so the binding
        // screen's result is handed over here; the masked number then shows the bind.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(phone).getResultIntent());
        assertEquals("138****0003", text(a, R.id.tv_phone));

        // take a coupon: the price to pay drops by its value
        click(a, R.id.ll_coupons);
        request = LoginActivityTest.awaitStarted(CouponsActivity.class);
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, request).setup().get();
        await("coupons", () -> hasText(coupons.getWindow().getDecorView(), "新人券"));
        clickRow(coupons.getWindow().getDecorView(), "新人券");
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        // 1999 less the 新人券 gives 1949, so that coupon is worth 50.
        assertEquals("1949.00", text(a, R.id.tv_real_money));

        // pay with Alipay: its stand-in answers unpaid, the order is kept unpaid and the coupon is used
        click(a, R.id.ll_alipay);
        click(a, R.id.submitOrder);
        awaitToast("支付失败");
        JsonObject order = server.table("orders").get(server.table("orders").size() - 1).getAsJsonObject();
        assertEquals("3", order.get("memberId").getAsString());
        assertEquals("城市健身E卡通", order.get("name").getAsString());
        assertEquals(1949, order.get("orderMoney").getAsDouble(), 0.001);
        // Although payment failed, the order keeps the discounted 1949 and stays unpaid.
        assertEquals("0", order.get("status").getAsString());
        // Coupon 104 is marked used with status "1" even though the order is unpaid.
        assertEquals("1", server.find("tickets", "ticketId", "104").get("status").getAsString());
    }

    @Test
    public void aPaidAlipayPaymentShowsTheBoughtProduct() throws Exception {
        signIn("13800000001", "123456");
        SubmitOrderActivity a = buyTheCard();
        // Set before submitting so the Alipay call answers 9000, which the screen treats as paid
        // and follows with BuySuccessActivity.
        PayTask.resultStatus = "9000";
        click(a, R.id.ll_alipay);
        click(a, R.id.submitOrder);
        Intent success = LoginActivityTest.awaitStarted(BuySuccessActivity.class);
        assertEquals("城市健身E卡通", success.getStringExtra("name"));
        // The club card is product type "8"; a group course in ReserveMemberActivityTest is "5".
        assertEquals("8", success.getStringExtra("productType"));
    }

    @Test
    public void aWeChatPaymentWithNoWeChatAppLeavesTheOrderUnpaid() throws Exception {
        signIn("13800000001", "123456");
        SubmitOrderActivity a = buyTheCard();
        // The size before submitting serves both as the wait condition and as the index of the new
        // order.
        int orders = server.table("orders").size();
        click(a, R.id.ll_wx);
        click(a, R.id.submitOrder);
        await("order made", () -> server.table("orders").size() > orders);
        // payWx runs on the answer, and the waiting dialog closes once it has handed WeChat the request
        await("payment handed on", () -> !ShadowDialog.getLatestDialog().isShowing());
        JsonObject order = server.table("orders").get(orders).getAsJsonObject();
        // payType "1" marks WeChat; status stays "0" because no WeChat app completes the payment.
        assertEquals("1", order.get("payType").getAsString());
        assertEquals("0", order.get("status").getAsString());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void aCouponWorthTheWholePricePaysTheOrderAtOnce() throws Exception {
        // A copy of coupon 101 with a new id and a value of 2000 exceeds the 1999 price; the price
        // to pay shows 0.00, not -1.00.
        JsonObject ticket = server.find("tickets", "ticketId", "101").deepCopy();
        ticket.addProperty("ticketId", 190);
        ticket.addProperty("name", "整卡券");
        ticket.addProperty("price", 2000);
        server.table("tickets").add(ticket);
        signIn("13800000001", "123456");
        SubmitOrderActivity a = buyTheCard();
        click(a, R.id.ll_coupons);
        Intent request = LoginActivityTest.awaitStarted(CouponsActivity.class);
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, request).setup().get();
        await("coupons", () -> hasText(coupons.getWindow().getDecorView(), "整卡券"));
        clickRow(coupons.getWindow().getDecorView(), "整卡券");
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("0.00", text(a, R.id.tv_real_money));

        click(a, R.id.ll_ums);
        click(a, R.id.submitOrder);
        // With 0 to pay, choosing ll_ums and submitting leads straight to BuySuccessActivity, and
        // the order is stored paid with status "1".
        assertEquals("城市健身E卡通", LoginActivityTest.awaitStarted(BuySuccessActivity.class).getStringExtra("name"));
        JsonObject order = server.table("orders").get(server.table("orders").size() - 1).getAsJsonObject();
        assertEquals("1", order.get("status").getAsString());
    }
}
