/*
 * Member 3, who has no bound phone, goes from the frame's clubs tab to a club's page, then a
 * product with a start date from a wheel, then the order screen. There the member binds the phone
 * with an SMS code and reaches the pay screen. Each step builds the next activity from the intent
 * the previous one started. The end checks the order the server stored against the chosen start
 * date and the price.
 */
package com.telvidor.kaku_app.activity;

import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static com.telvidor.kaku_app.activity.LoginActivityTest.signInOnScreen;
import static com.telvidor.kaku_app.activity.LoginActivityTest.started;
import static com.telvidor.kaku_app.activity.LoginActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.bean.Product;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.bean.OrderData;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older version's buying: a club's product with its start date, the order with the phone bound by SMS, then the
 * pay screen.
 */
@Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
public class SubmitOrderActivityTest extends AppTest {

    @Test
    public void aMemberWithoutABoundPhoneBindsItAndOrdersTheClubsCard() throws Exception {
        signInOnScreen("13800000003", "123456");
        // A one-element array lets the waiting lambda store the started intent so it can be used
        // after the wait. It is reused for the pay screen later.
        final Intent[] next = new Intent[1];
        await("the frame", () -> (next[0] = started()) != null);
        PageFrameActivity frame = Robolectric.buildActivity(PageFrameActivity.class, next[0]).setup().get();
        // After the click on the view with id 5 and idling the looper, the clubs show on tab index
        // 4.
        frame.findViewById(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await("the clubs", () -> hasText(tab(frame, 4), "动力健身会所"));
        ((ListView) tab(frame, 4).getView().findViewById(R.id.listView)).performItemClick(null, 1, 0);
        // The club row's click starts the club's page, and that intent is built here.
        ClubDetailActivity club = Robolectric.buildActivity(ClubDetailActivity.class, started()).setup().get();
        ListView products = (ListView) club.findViewById(R.id.lv_1);
        // the club's page first: a product opens with the club's name
        await("its products", () -> hasText(products, "动力年卡")
                && hasText(club.getWindow().getDecorView(), "北京市朝阳区建国路1号"));
        // The first product row opens the product's detail with the club's name.
        products.performItemClick(products.getChildAt(0), 0, 0);

        // the product's detail, its start date from the wheel and the contract's end a year later
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, started()).setup().get();
        // Tapping the image opens the date wheel in a dialog, which is found as the latest dialog.
        tap(detail.findViewById(R.id.imageView1));
        Dialog wheel = ShadowDialog.getLatestDialog();
        AbWheelView day = (AbWheelView) wheel.findViewById(R.id.wheelView3);
        // The day wheel moves to item 1 if it sits on 0, and to 0 otherwise, so the date always
        // changes.
        day.setCurrentItem(day.getCurrentItem() == 0 ? 1 : 0);
        tap(wheel.findViewById(R.id.okBtn));
        String start = ((TextView) detail.findViewById(R.id.measureTimeText1)).getText().toString();
        // The start text must be yyyy-MM-dd for parse to work. The end is one year later, for
        // example 2024-06-15 becomes 2025-06-15.
        String end = LocalDate.parse(start).plusMonths(12).toString();
        await("the contract", () -> hasText(detail.findViewById(R.id.time1), "截止日期为：" + end));
        tap(detail.findViewById(R.id.button1));
        Intent order = started();
        assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order screen receives the product with the start date that was picked.
        assertEquals(start, ((Product) order.getSerializableExtra("data")).getStartTime());

        // the order waits for the phone to be bound with the code sent to it
        SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, order).setup().get();
        // Submitting before the phone is bound is refused with a toast.
        tap(submit.findViewById(R.id.submitOrder));
        awaitToast("请先绑定手机号");
        ((EditText) submit.findViewById(R.id.et_phone)).setText("13800000003");
        tap(submit.findViewById(R.id.tv_getcode));
        awaitToast("请求发送成功，请稍后");
        ((EditText) submit.findViewById(R.id.et_code)).setText(
                server.find("smsCodes", "mobile", "13800000003").get("code").getAsString());
        // The code typed in was read from the server's smsCodes row for this phone.
        tap(submit.findViewById(R.id.btn_bind));
        awaitToast("验证成功！");
        // Binding sets mobileValid to 1 on member 3's record.
        assertEquals(1, server.find("members", "id", "3").get("mobileValid").getAsInt());

        tap(submit.findViewById(R.id.submitOrder));
        // Reassigning next[0] makes the wait succeed only on a newly started intent.
        await("the pay screen", () -> (next[0] = started()) != null);
        assertEquals(ConfigOrderActivity.class.getName(), next[0].getComponent().getClassName());
        OrderData data = (OrderData) next[0].getSerializableExtra("data");
        JsonObject stored = server.find("orders", "no", data.payNo);
        assertEquals("3", stored.get("memberId").getAsString());
        assertEquals("0", stored.get("status").getAsString());
        // The order stores 2400 as a whole number, while the pay screen's data carries the cost as
        // the text "2400.0".
        assertEquals(2400, stored.get("orderMoney").getAsInt());
        assertEquals(start, stored.get("orderStartTime").getAsString());
        assertEquals("2400.0", data.cost);
    }
}
