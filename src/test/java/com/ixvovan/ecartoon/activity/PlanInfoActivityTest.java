/*
 * Drives the plan detail screen end to end. openFromTheList signs in, opens the plan list from the
 * home tab and taps the row whose plan_name matches. It then builds the detail activity from the
 * intent that tap started. The two tests press the screen's button and check the outcome in the
 * server's tables: a free plan writes calendar courses and an order, while a paid plan only starts
 * the order screen. find walks the visible view tree by text and is reused by other screens'
 * tests, and hasCourse scans the courses table.
 */
package com.ixvovan.ecartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.bean.PlanInfo;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The plan detail screen, through what it shows and what it starts. */
public class PlanInfoActivityTest extends AppTest {

    /** Opens the plan's detail from the plan list, as a member taps its row. */
    private static Activity openFromTheList(String name) throws InterruptedException {
        PlanListNormalAcitivity list = PlanListNormalAcitivityTest.openFromTheHomeTab("13800000001");
        ListView rows = PlanListNormalAcitivityTest.list(list);
        // Waits until the adapter holds the named plan, so the loop below never runs over an empty
        // or half-loaded adapter.
        await("plans", () -> PlanListNormalAcitivityTest.lists(list, name));
        // Every row whose name matches is clicked, not just the first; with a unique name exactly
        // one click happens.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (name.equals(((PlanInfo) rows.getAdapter().getItem(i)).plan_name)) {
                rows.performItemClick(null, i, 0);
            }
        }
        // The detail activity is built from the intent the click started, because Robolectric
        // records started activities but does not launch them.
        Activity a = Robolectric.buildActivity(PlanInfoActivity.class,
                LoginActivityTest.awaitStarted(PlanInfoActivity.class)).setup().get();
        await("the plan's name", () -> find(a.getWindow().getDecorView(), name) != null);
        return a;
    }

    /** The shown view with this text (blanks left out), or null. */
    static View find(View root, String text) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text inside
        // hidden parts never matches.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Whitespace is stripped from the shown text before the exact comparison, so a shown "A B"
        // matches a search for "AB", but a search text that itself contains blanks can never
        // match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().replaceAll("\\s", ""))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order, and the first match found is returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aFreePlanGoesOntoTheMembersCalendar() throws Exception {
        Activity a = openFromTheList("居家燃脂计划");
        assertTrue(find(a.getWindow().getDecorView(), "免费") != null);
        // Row count before the tap; the order the tap adds is later read at this index, so it must
        // be appended at the end of the table.
        int orders = server.table("orders").size();

        find(a.getWindow().getDecorView(), "加入课表").performClick();
        // The activity must be finishing and the latest toast must mention the calendar; either
        // one alone keeps the wait going.
        await("added", () -> a.isFinishing() && ShadowToast.getTextOfLatestToast().contains("健身日历"));
        // from today, the plan's courses by their days
        LocalDate today = LocalDate.now();
        assertTrue(hasCourse("1", "开合跳热身", today.toString()));
        assertTrue(hasCourse("1", "徒手燃脂循环", today.plusDays(1).toString()));
        JsonObject order = server.table("orders").get(orders).getAsJsonObject();
        assertEquals("2", order.get("productId").getAsString());
        assertEquals("1", order.get("status").getAsString());
    }

    @Test
    public void aPaidPlanGoesToTheOrderScreen() throws Exception {
        Activity a = openFromTheList("新手增肌计划");
        int orders = server.table("orders").size();

        find(a.getWindow().getDecorView(), "购买").performClick();
        // A paid plan writes nothing itself and only starts SubmitOrderActivity, carrying product
        // type 3 and a serializable data extra.
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("3", order.getStringExtra("productType"));
        assertNotNull(order.getSerializableExtra("data"));
        // nothing is ordered before the order screen
        assertEquals(orders, server.table("orders").size());
    }

    private static boolean hasCourse(String memberId, String course, String date) {
        // Linear scan that matches only when member id, course name and plan date all equal the
        // given strings; dates are compared as the ISO text LocalDate.toString produces.
        for (JsonElement e : server.table("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("memberId").getAsString().equals(memberId) && c.get("course").getAsString().equals(course)
                    && c.get("planDate").getAsString().equals(date)) {
                return true;
            }
        }
        return false;
    }
}
