/*
 * Exercises the plan list screen reached from the home tab's plans tile. The helpers
 * openFromTheHomeTab, list and lists are reused by other tests: they sign in, open the list and
 * check the adapter for a plan by name. One test seeds ten extra plans in the server's plans table
 * to check paging by scroll and the scene filter popup. The other searches by keyword from the
 * edit field.
 */
package com.ixvovan.ecartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.PlanInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

public class PlanListNormalAcitivityTest extends AppTest {

    /** Signs in from the launcher and opens the plan list from the home tab's plans tile. */
    static PlanListNormalAcitivity openFromTheHomeTab(String user) throws InterruptedException {
        // Signs in through the login screen; each following screen is built from the intent its
        // predecessor started, so these steps must run in this order.
        LoginActivityTest.signInOnScreen(user, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
        main.findViewById(R.id.img_2).performClick();
        return Robolectric.buildActivity(PlanListNormalAcitivity.class,
                LoginActivityTest.awaitStarted(PlanListNormalAcitivity.class)).setup().get();
    }

    static ListView list(PlanListNormalAcitivity a) {
        return (ListView) a.findViewById(R.id.gv);
    }

    /**
     * Reads every row through the adapter, not the laid-out views, so rows scrolled out of sight
     * count too.
     */
    static boolean lists(PlanListNormalAcitivity a, String name) {
        for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
            if (name.equals(((PlanInfo) list(a).getAdapter().getItem(i)).plan_name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listsThePlansPageByPageAndFilters() throws Exception {
        // Ten plans with ids 101 to 110 and rising publish times, all of type and scene B; with
        // the two seeded plans that makes twelve, more than one page of ten.
        for (int i = 1; i <= 10; i++) {
            JsonObject plan = new JsonObject();
            plan.addProperty("id", String.valueOf(100 + i));
            plan.addProperty("memberId", "2");
            plan.addProperty("plan_name", "增肌第" + i + "周");
            plan.addProperty("unit_price", 10);
            plan.addProperty("planType", "B");
            plan.addProperty("scene", "B");
            plan.addProperty("publishTime", "2024-04-" + (10 + i));
            server.table("plans").add(plan);
        }
        PlanListNormalAcitivity a = openFromTheHomeTab("13800000001");

        // the first page: the 10 newest, the seeded two on top
        await("first page", () -> list(a).getAdapter().getCount() == 10);
        assertTrue(lists(a, "居家燃脂计划"));
        View first = list(a).getAdapter().getView(0, null, list(a));
        assertEquals("居家燃脂计划", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // A zero price shows as "0.0", the way Java prints a double zero.
        assertEquals("0.0", ((TextView) first.findViewById(R.id.tv_price)).getText().toString());

        // scrolling to the last row brings the second page
        list(a).setSelection(9);
        await("second page", () -> {
            // The list is laid out again on every poll so the selection of row 9 takes effect; the
            // count reaching 12 shows the second page was appended.
            list(a).layout(0, 0, 480, 800);
            return list(a).getAdapter().getCount() == 12;
        });
        assertTrue(lists(a, "增肌第1周"));

        // the filter: scene "home" leaves the plan for home and outdoors only
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup scenes = (ViewGroup) popup.getContentView().findViewById(R.id.layout3);
        // Scene options are found by their tag, C here; the ten added plans all have scene B, so
        // none of them survives the filter, and btn_2 applies it.
        scenes.findViewWithTag("C").performClick();
        popup.getContentView().findViewById(R.id.btn_2).performClick();
        await("filtered", () -> list(a).getAdapter().getCount() == 1);
        assertTrue(lists(a, "居家燃脂计划"));
    }

    @Test
    public void searchesByKeyword() throws Exception {
        PlanListNormalAcitivity a = openFromTheHomeTab("13800000001");
        await("plans", () -> list(a).getAdapter().getCount() > 1);

        EditText keyword = (EditText) a.findViewById(R.id.et);
        keyword.setText("燃脂");
        // Fires the editor action the keyboard's search key sends; only one plan name contains the
        // keyword, so one row remains.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("found", () -> list(a).getAdapter().getCount() == 1);
        assertTrue(lists(a, "居家燃脂计划"));
    }
}
