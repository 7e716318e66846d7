/*
 * Robolectric tests that drive the order list opened from the account page against the test server
 * that AppTest provides, checking both the screens and the records the server ends up holding.
 * orders() signs in and opens the list, payScreen() builds on it to open the unpaid order's pay
 * screen, and payByCard() finishes the card path by running the card service's screen and
 * delivering its result. The payment stubs are steered through the static PayTask.resultStatus and
 * Initialize.respCode, which a test changes for one attempt and restores in a finally block to the
 * value under which its first attempt failed.
 */
package com.telvidor.kaku_app.activity;

import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

import com.alipay.sdk.app.PayTask;
import com.hxcr.umspay.activity.Initialize;
import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.view.XListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The older version's orders: the list from the account page, paying an unpaid one (Alipay or card), and reviewing a paid
 * one with photos.
 */
@Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
public class OrderListActivityTest extends AppTest {

    @Test
    public void aPaidOrderIsReviewedWithARatingAndPhotos() throws Exception {
        OrderListActivity orders = orders();
        XListView list = (XListView) orders.findViewById(R.id.lv_jianyou);
        // the unpaid order offers to pay, the paid ones to review
        await("orders", () -> hasText(row(list, "增肌2公斤"), "付款") && hasText(row(list, "新手增肌计划"), "评价"));

        View plan = row(list, "新手增肌计划");
        // performItemClick wants the adapter position, so the row's index among the visible
        // children is offset by the first visible position: with the list at the top and the row
        // as second child that is 0 + 1 = 1.
        list.performItemClick(plan, list.getFirstVisiblePosition() + list.indexOfChild(plan), 0);
        // The review screen is started for a result, so it is read with
        // getNextStartedActivityForResult.
        ShadowActivity.IntentForResult review = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(OrderCommentActivity.class.getName(), review.intent.getComponent().getClassName());
        // Started activities are only recorded, not launched, so the comment screen is built by
        // hand from the captured intent; the coach's name shows the intent carried the chosen
        // order.
        OrderCommentActivity comment = Robolectric.buildActivity(OrderCommentActivity.class, review.intent).setup().get();
        assertTrue(hasText(comment.getWindow().getDecorView(), "王教练"));

        // two photos from the picker
        GridView photos = (GridView) comment.findViewById(R.id.gv_pic);
        // The icon in the grid's first cell is tapped to open the photo picker.
        tap(photos.getChildAt(0).findViewById(R.id.img_icon));
        ShadowActivity.IntentForResult pick = shadowOf(comment).getNextStartedActivityForResult();
        assertEquals(LocalPicPathActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is not run, so its answer is delivered directly: two paths under
        // listSelectPath, made by LocalPicActivityTest.photo.
        shadowOf(comment).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "listSelectPath", new ArrayList<>(Arrays.asList(LocalPicActivityTest.photo("a.jpg"),
                        LocalPicActivityTest.photo("b.jpg")))));
        ((EditText) comment.findViewById(R.id.et_title)).setText("很有效");
        ((EditText) comment.findViewById(R.id.et_content)).setText("八周增肌明显");
        ((RatingBar) comment.findViewById(R.id.ratingbar)).setRating(4);
        // The save button is found by its visible text; get(0) fails the test if no view carries
        // it.
        ArrayList<View> save = new ArrayList<>();
        comment.getWindow().getDecorView().findViewsWithText(save, "保存", View.FIND_VIEWS_WITH_TEXT);
        tap(save.get(0));
        // Waiting for the toast gives the upload and the save time to finish before the server's
        // tables are read.
        awaitToast("评价成功");

        // The review is looked up by order id 2, the plan's order; a rating of 4 is expected to be
        // stored as grade 80.
        JsonObject stored = server.find("orderAppraises", "orderId", "2");
        assertEquals(80, stored.get("grade").getAsInt());
        assertEquals("八周增肌明显", stored.get("content").getAsString());
        // Each image field must name a picture the server received, so both photos were uploaded
        // along with the review.
        assertTrue(server.pictures.containsKey(stored.get("image1").getAsString()));
        assertTrue(server.pictures.containsKey(stored.get("image2").getAsString()));
    }

    @Test
    public void anUnpaidOrderStaysUnpaidUntilThePaymentServiceReportsItPaid() throws Exception {
        ConfigOrderActivity pay = payScreen();
        // Alipay is chosen first; with the stub still at its initial status this attempt is
        // reported as failed.
        tap(pay.findViewById(R.id.ll_alipay));
        tap(pay.findViewById(R.id.configOrder));
        awaitToast("支付失败");
        // A failed payment leaves order 3 at status 0 but still records the chosen method, 1 for
        // Alipay.
        assertEquals("0", server.find("orders", "id", "3").get("status").getAsString());
        assertEquals("1", server.find("orders", "id", "3").get("payType").getAsString());

        // With the stub reporting 9000 the same screen reports success; the finally restores 6001
        // even if the toast never comes, so the next test starts from the failing answer.
        PayTask.resultStatus = "9000";
        try {
            tap(pay.findViewById(R.id.configOrder));
            awaitToast("支付成功");
        } finally {
            PayTask.resultStatus = "6001";
        }
        // The one-element array lets the lambda keep the intent it found;
        // LoginActivityTest.started() is polled until the success screen's intent shows up, and
        // its name extra must be the order's product.
        final Intent[] success = new Intent[1];
        await("the success screen", () -> (success[0] = LoginActivityTest.started()) != null);
        assertEquals(BuySuccessActivity.class.getName(), success[0].getComponent().getClassName());
        assertEquals("增肌2公斤", success[0].getStringExtra("name"));
    }

    @Test
    public void anUnpaidOrderPaidByCardStaysUnpaidUntilTheCardServiceReportsItPaid() throws Exception {
        ConfigOrderActivity pay = payScreen();
        tap(pay.findViewById(R.id.ll_ums));
        tap(pay.findViewById(R.id.configOrder));
        // The card path goes through the card service's screen, which has to be run before the pay
        // screen can show a toast.
        payByCard(pay);
        awaitToast("支付失败");
        assertEquals("0", server.find("orders", "id", "3").get("status").getAsString());
        // The card method is recorded as 2.
        assertEquals("2", server.find("orders", "id", "3").get("payType").getAsString());

        // 0000 makes the card stub answer success; 1111 puts back the failing answer.
        Initialize.respCode = "0000";
        try {
            tap(pay.findViewById(R.id.configOrder));
            payByCard(pay);
            awaitToast("支付成功");
        } finally {
            Initialize.respCode = "1111";
        }
        final Intent[] success = new Intent[1];
        await("the success screen", () -> (success[0] = LoginActivityTest.started()) != null);
        assertEquals(BuySuccessActivity.class.getName(), success[0].getComponent().getClassName());
    }

    /** Runs the card service's screen that the pay screen opens with the order's sign, and hands back its answer. */
    private static void payByCard(ConfigOrderActivity pay) throws InterruptedException {
        // The await takes intents from the queue of activities started for a result until one
        // targets Initialize; the array carries the match out of the lambda.
        final ShadowActivity.IntentForResult[] card = new ShadowActivity.IntentForResult[1];
        // the order list opened the pay screen for a result too
        await("the card service", () -> (card[0] = shadowOf(pay).getNextStartedActivityForResult()) != null
                && card[0].intent.getComponent().getClassName().equals(Initialize.class.getName()));
        // The xml extra sent to the card service must contain the order's number between bars.
        assertTrue(card[0].intent.getStringExtra("xml").contains("|20240612000003|"));
        // The service screen is only created, and the result code and intent it holds by then are
        // handed to the pay screen through receiveResult, as if it had finished.
        Initialize service = Robolectric.buildActivity(Initialize.class, card[0].intent).create().get();
        shadowOf(pay).receiveResult(card[0].intent, shadowOf(service).getResultCode(),
                shadowOf(service).getResultIntent());
    }

    /** Signs in and opens the pay screen of the unpaid order from the order list. */
    private static ConfigOrderActivity payScreen() throws InterruptedException {
        OrderListActivity orders = orders();
        XListView list = (XListView) orders.findViewById(R.id.lv_jianyou);
        // Waiting for the unpaid row's pay label makes sure the list has loaded before the row is
        // looked up.
        await("orders", () -> hasText(row(list, "增肌2公斤"), "付款"));
        View unpaid = row(list, "增肌2公斤");
        list.performItemClick(unpaid, list.getFirstVisiblePosition() + list.indexOfChild(unpaid), 0);
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertEquals(ConfigOrderActivity.class.getName(), next.getComponent().getClassName());
        ConfigOrderActivity pay = Robolectric.buildActivity(ConfigOrderActivity.class, next).setup().get();
        // 30.0元 is the unpaid order's price as the pay screen shows it.
        assertTrue(hasText(pay.getWindow().getDecorView(), "30.0元"));
        return pay;
    }

    /** Signs in and opens the orders from the account page. */
    private static OrderListActivity orders() throws InterruptedException {
        // Signs in through the home tab and returns the account page, whose order entry opens the
        // list.
        MyAccountActivity account = MyAccountActivityTest.fromTheHomeTab("13800000001");
        tap(account.findViewById(R.id.ll_setting_ordermanage));
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs the list through create, start and resume, so it starts loading its orders.
        return Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
    }

    /** The list's row that shows this text, null when none does. */
    private static View row(XListView list, String text) {
        // Only attached children are searched, that is the rows laid out; the tall qualifier on
        // the class keeps every row laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        // No matching row gives null, so a caller that uses the result directly fails there.
        return null;
    }
}
