/*
 * Checks order signing from a member's home tab. After the member signs in, the sign link opens a
 * merchant login, where a wrong password is refused and the right one leads to the member's order
 * list. Confirming with no order picked is refused. Then a date is taken from the wheel dialog,
 * the first order is picked and confirmed, and the test waits for the success dialog. The signing
 * saved on the server carries the wheel's date and merchant 5, and the order's sign count is
 * checked.
 */
package com.telvidor.kaku_app.activity;

import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static com.telvidor.kaku_app.activity.LoginActivityTest.signInOnScreen;
import static com.telvidor.kaku_app.activity.LoginActivityTest.started;
import static com.telvidor.kaku_app.activity.LoginActivityTest.tab;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The older version's order signing: the merchant signs in on the member's phone and signs one of his orders. */
@Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
public class QianDaoActivityTest extends AppTest {

    @Test
    public void theMerchantSignsInAndSignsTheMembersOrderOnADate() throws Exception {
        signInOnScreen("13800000004", "123456");
        // A lambda can only capture effectively final locals, so a one-element array carries out
        // the intent that the wait found.
        final Intent[] next = new Intent[1];
        await("the frame", () -> (next[0] = started()) != null);
        PageFrameActivity frame = Robolectric.buildActivity(PageFrameActivity.class, next[0]).setup().get();
        // The home tab's fragment and its view appear after the frame is set up, so both are
        // awaited before the tap.
        await("the home tab", () -> tab(frame, 0) != null && tab(frame, 0).getView() != null);
        tap(tab(frame, 0).getView().findViewById(R.id.tv_sign));
        // Built from the intent the sign link just started.
        QianDaoActivity login = Robolectric.buildActivity(QianDaoActivity.class, started()).setup().get();
        ((EditText) login.findViewById(R.id.et_qiandao_name)).setText("club5");
        ((EditText) login.findViewById(R.id.et_qiandao_pwd)).setText("654321");
        tap(login.findViewById(R.id.btn_qiandao_goon));
        // A wrong merchant password keeps the login screen open; only the password is changed for
        // the retry.
        awaitToast("商户账号或密码错误");
        ((EditText) login.findViewById(R.id.et_qiandao_pwd)).setText("123456");
        tap(login.findViewById(R.id.btn_qiandao_goon));
        awaitToast("登录成功");

        // A successful merchant login starts the detail screen, which is built from that intent.
        QianDaoDetailActivity detail = Robolectric.buildActivity(QianDaoDetailActivity.class, started()).setup().get();
        ListView orders = (ListView) detail.findViewById(R.id.lv_qiandaodetail);
        // The order list fills after loading, so the test waits for a known order name to appear
        // in it.
        await("the member's orders there", () -> hasText(orders, "朝阳月卡"));
        tap(detail.findViewById(R.id.btn_qiandaodetail_config));
        awaitToast("请选择订单");
        tap(detail.findViewById(R.id.tv_qiandaodetail_time));
        // The date field opens a wheel dialog; confirming it unchanged writes the wheel's default
        // date into the field.
        Dialog wheel = ShadowDialog.getLatestDialog();
        tap(wheel.findViewById(R.id.okBtn));
        // Whatever date the wheel wrote is the value the signing must carry.
        String date = ((TextView) detail.findViewById(R.id.tv_qiandaodetail_time)).getText().toString();
        // Picks the first laid-out order, which the checks below expect to be order 6.
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        tap(detail.findViewById(R.id.btn_qiandaodetail_config));

        // The latest dialog must be a new one, not the wheel, and it must be showing the success
        // text before the server rows are read.
        await("the signing", () -> ShadowDialog.getLatestDialog() != wheel && ShadowDialog.getLatestDialog().isShowing()
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本次签单成功"));
        JsonObject sign = server.find("orderSigns", "orderId", "6");
        assertEquals(date, sign.get("signDate").getAsString());
        assertEquals("5", sign.get("merchantId").getAsString());
        assertEquals(1, server.find("orders", "id", "6").get("signNum").getAsInt());
    }
}
