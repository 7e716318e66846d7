/*
 * Member 1 opens the coupon list. The first test activates the code SUMMER30 on the activation
 * screen, then delivers that screen's result to the list and sees the new coupon appear. The
 * second test opens the list in choose mode for product type 3, where only matching coupons show.
 * It taps the general coupon and checks the id and price handed back.
 */
package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.view.XListView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The older version's coupons: the list, activating a code, and choosing one for an order. */
@Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
public class TicketListActivityTest extends AppTest {

    @Test
    public void activatingACodeAddsItsCouponToTheList() throws Exception {
        signIn("13800000001", "123456");
        TicketListActivity tickets = Robolectric.buildActivity(TicketListActivity.class).setup().get();
        XListView list = (XListView) tickets.findViewById(R.id.lv_jianyou);
        await("coupons", () -> hasText(list, "健身卡专享券") && hasText(list, "通用券"));
        // The summer coupon must be absent before activation, so its appearance at the end comes
        // from the code.
        assertFalse(hasText(list, "夏日礼券"));

        ArrayList<View> found = new ArrayList<>();
        // The first view with the activate text is taken as the button.
        tickets.getWindow().getDecorView().findViewsWithText(found, "激活", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent activate = shadowOf(tickets).getNextStartedActivityForResult().intent;
        assertEquals(ActiveTicketActivity.class.getName(), activate.getComponent().getClassName());
        ActiveTicketActivity code = Robolectric.buildActivity(ActiveTicketActivity.class, activate).setup().get();
        ((EditText) code.findViewById(R.id.et_code)).setText("SUMMER30");
        code.findViewById(R.id.btn_active).performClick();
        awaitToast("激活成功");
        // The activation screen sets RESULT_OK, and its code is now stored as belonging to member
        // 1.
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        assertEquals("1", server.find("tickets", "activeCode", "SUMMER30").get("memberId").getAsString());

        // The list gets back the result the activation screen would deliver, with no data, and
        // reloads so the new coupon shows.
        shadowOf(tickets).receiveResult(activate, Activity.RESULT_OK, null);
        await("the activated coupon", () -> hasText(list, "夏日礼券"));
    }

    @Test
    public void choosingForAnOrderOffersTheCouponsOfItsTypeAndHandsOneBack() throws Exception {
        signIn("13800000001", "123456");
        TicketListActivity tickets = Robolectric.buildActivity(TicketListActivity.class,
                new Intent().putExtra("isChoose", true).putExtra("productType", "3")).setup().get();
        XListView list = (XListView) tickets.findViewById(R.id.lv_jianyou);
        await("coupons for plans", () -> hasText(list, "通用券"));
        // In choose mode with productType "3", the fitness-card coupon is left out.
        assertFalse(hasText(list, "健身卡专享券"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), "通用券")) {
                // A child's adapter position is its index plus the first visible position.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
            }
        }
        Intent chosen = shadowOf(tickets).getResultIntent();
        // Choosing sets the result to ticket 102 and its price of 20.0. The default of 0 tells a
        // missing extra apart.
        assertEquals(102, chosen.getIntExtra("ticketId", 0));
        assertEquals(20.0, chosen.getDoubleExtra("price", 0), 0);
    }
}
