/*
 * Drives the coupons screen end to end. It signs in from the launcher, opens the coupon list from
 * the profile entry and checks that only unused coupons are listed. It then activates a code on
 * the activation screen and hands that screen's result back so the list shows the new coupon. Each
 * step waits on the view tree or a toast because the screens load from the test server
 * asynchronously.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.OrderListActivityTest.click;
import static com.ixvovan.ecartoon.activity.OrderListActivityTest.hasText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class CouponsActivityTest extends AppTest {

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for every row of the list to be laid out
    public void listsTheUnusedCouponsAndActivatesACode() throws Exception {
        CouponsActivity a = OrderListActivityTest.open(
                OrderListActivityTest.signInFromTheLauncher("13800000001"), R.id.ll_my_3, CouponsActivity.class);
        View list = a.getWindow().getDecorView();
        await("coupons", () -> hasText(list, "健身卡专享券") && hasText(list, "通用券"));
        assertFalse(hasText(list, "计划券")); // used already

        click(a, R.id.toolbar_right_title);
        Intent request = LoginActivityTest.awaitStarted(ActiveCouponsActivity.class);
        // The activation screen is built from the very intent the list started, so the result
        // delivered later matches that request.
        ActiveCouponsActivity active = Robolectric.buildActivity(ActiveCouponsActivity.class, request).setup().get();
        ((EditText) active.findViewById(R.id.et_code)).setText("NOPE");
        click(active, R.id.btn_active);
        awaitToast("激活码无效");
        ((EditText) active.findViewById(R.id.et_code)).setText("SUMMER30");
        click(active, R.id.btn_active);
        awaitToast("激活成功");
        assertTrue(active.isFinishing());

        // Delivering RESULT_OK for the same request is what the list answers by loading again; the
        // activated coupon is only awaited after this.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
        await("the activated coupon", () -> hasText(list, "夏日礼券"));
    }
}
