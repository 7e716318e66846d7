/*
 * Tests the coach's withdrawal flow and the two ways of binding a payout account. Each screen
 * whose code button is clicked is recorded. An @After hook then stops its countdown thread by
 * writing -1 into the private remainTime field and sleeping past one tick. typeTheCode removes any
 * stored code for the mobile, requests a new one, waits for the request toast, and types the code
 * the server stored. Clicks, text reads and text search come from OrderListActivityTest and
 * CardDetailActivityTest.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.CardDetailActivityTest.text;
import static com.ixvovan.ecartoon.activity.OrderListActivityTest.click;
import static com.ixvovan.ecartoon.activity.OrderListActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class PickActivityTest extends AppTest {
    /** Screens whose get-code button started a countdown thread that posts for two minutes. */
    private final List<Activity> counting = new ArrayList<>();

    /**
     * Without this hook, the countdown threads would keep posting into screens after the test
     * ends.
     */
    @After
    public void endTheCodeCountdowns() throws Exception {
        for (Activity a : counting) {
            // The field is looked up on the concrete class only, so it must be declared there and
            // not in a superclass.
            Field count = a.getClass().getDeclaredField("remainTime");
            count.setAccessible(true);
            // A negative count is the value this hook relies on to end each thread's loop.
            count.setInt(a, -1);
        }
        if (!counting.isEmpty()) {
            // The sleep runs once for all the screens, and only when some countdown was started.
            Thread.sleep(1100); // the threads look at the count once a second
        }
    }

    /** Asks for the code to the member's mobile and types it in. */
    private void typeTheCode(Activity a) throws InterruptedException {
        // Clearing the old code first means the find below can only return the code for this
        // request.
        server.table("smsCodes").remove(server.find("smsCodes", "mobile", "13800000002"));
        click(a, R.id.btn_code);
        // Recorded right after the click, since that click is what starts the thread.
        counting.add(a);
        // the app's answer to the request first, whose toast would otherwise come after the next one
        awaitToast("请求发送成功，请稍后");
        ((EditText) a.findViewById(R.id.et_code))
                .setText(server.find("smsCodes", "mobile", "13800000002").get("code").getAsString());
    }

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
    public void bindsAnAlipayAccountAndWithdraws() throws Exception {
        WalletActivity wallet = OrderListActivityTest.open(
                OrderListActivityTest.signInFromTheLauncher("13800000002"), R.id.ll_my_2, WalletActivity.class);
        // Polls until the wallet has loaded the coach's balance of 148.00.
        await("balance", () -> "148.00".equals(text(wallet, R.id.tv_balance)));
        click(wallet, R.id.btn_pick);
        Intent toPick = LoginActivityTest.awaitStarted(PickActivity.class);
        PickActivity pick = Robolectric.buildActivity(PickActivity.class, toPick).setup().get();
        // The withdraw screen shows the amount it was given by the wallet.
        assertEquals("可提现金额 ￥148.00", text(pick, R.id.tv_money_all));

        // no account yet: bind an Alipay account
        await("bind buttons", () -> pick.findViewById(R.id.ll_bind).getVisibility() == View.VISIBLE);
        // The bind buttons appear only while no account is bound, which is the case here.
        click(pick, R.id.tv_bind_ali);
        Intent toBind = LoginActivityTest.awaitStarted(BindAliActivity.class);
        BindAliActivity bind = Robolectric.buildActivity(BindAliActivity.class, toBind).setup().get();
        ((EditText) bind.findViewById(R.id.et)).setText("wang.coach@example.com");
        // A code is needed before the bind button succeeds.
        typeTheCode(bind);
        click(bind, R.id.btn);
        awaitToast("绑定成功！");
        // The bind screen's result is passed to the withdraw screen with the intent that started
        // it.
        shadowOf(pick).receiveResult(toBind, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        // The bound account is shown masked, with the middle of its name replaced by asterisks.
        await("bound account", () -> "wan****ach@example.com".equals(text(pick, R.id.tv_bind_dsc)));
        assertEquals("支付宝", text(pick, R.id.tv_bind_name));

        // not more than is left; 100 of the 148
        ((EditText) pick.findViewById(R.id.et)).setText("200");
        // 200 is more than the 148.00 available, so the amount is refused before any code is asked
        // for.
        click(pick, R.id.btn);
        awaitToast("可提现金额不足");
        ((EditText) pick.findViewById(R.id.et)).setText("100");
        // With 100, which is within the balance, a fresh code is requested and typed in.
        typeTheCode(pick);
        click(pick, R.id.btn);
        await("submitted", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog sets RESULT_OK on the withdraw screen.
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());

        // the wallet lists it, under review, and 48 are left
        shadowOf(wallet).receiveResult(toPick, Activity.RESULT_OK, null);
        // The wallet reloads after the result: 148 − 100 leaves 48.00, and the new entry shows the
        // amount and the account.
        await("listed", () -> "48.00".equals(text(wallet, R.id.tv_balance))
                && hasText(wallet.getWindow().getDecorView(), "100.00")
                && hasText(wallet.getWindow().getDecorView(), "wang.coach@example.com"));
    }

    @Test
    public void bindsABankCardWithTheRightCodeOnly() throws Exception {
        // Signs in directly rather than through the screens, since the bind screen is built by
        // itself.
        signIn("13800000002", "123456");
        BindUnActivity bind = Robolectric.buildActivity(BindUnActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_1)).setText("王教练");
        ((EditText) bind.findViewById(R.id.et_2)).setText("6222020000001234");
        ((EditText) bind.findViewById(R.id.et_3)).setText("工商银行");
        ((EditText) bind.findViewById(R.id.et_code)).setText("000000");
        // The first submit carries a code that was never issued and must be refused.
        click(bind, R.id.btn);
        awaitToast("验证码错误");
        // Only the code the server stored for this mobile lets the second submit bind the card.
        typeTheCode(bind);
        click(bind, R.id.btn);
        awaitToast("绑定成功！");

        // The withdraw screen is built with the money extra that the wallet would otherwise pass.
        PickActivity pick = Robolectric.buildActivity(PickActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PickActivity.class).putExtra("money", "148.00"))
                .setup().get();
        // The bound card is shown as the holder's name followed by the last four digits of its
        // number.
        await("bound card", () -> "王教练 尾号1234".equals(text(pick, R.id.tv_bind_dsc)));
        assertEquals("工商银行", text(pick, R.id.tv_bind_name));
    }
}
