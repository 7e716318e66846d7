/*
 * Robolectric tests of the frame's plans tab, the filter and search screens, plan details and the
 * two plan wizards, each checked against the test server's tables. plansTab() signs in on screen
 * and shows tab 3, open() and next() build each following screen from the intent the previous one
 * started, and page() waits until a wizard's fragment has its view before the test touches it. The
 * one test that adds plans removes them in a finally block so the shared table stays as the other
 * tests expect it.
 */
package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.HistoricalDataActivityTest.awaitStarted;
import static com.telvidor.kaku_app.activity.HistoricalDataActivityTest.titleButton;
import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static com.telvidor.kaku_app.activity.LoginActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.bean.Product;
import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.BaseFragment;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.bean.OrderData;
import com.telvidor.kaku_app.fragment.PlanKaku1Fragment;
import com.telvidor.kaku_app.fragment.PlanKaku2Fragment;
import com.telvidor.kaku_app.fragment.PlanKaku3Fragment;
import com.telvidor.kaku_app.fragment.PlanWy1Fragment;
import com.telvidor.kaku_app.fragment.PlanWy2Fragment;
import com.telvidor.kaku_app.fragment.PlanWy3Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The older version's plans: the frame's plans tab, filtering and searching, a plan's detail. */
@Config(qualifiers = "h2000dp") // tall enough for the cells of the grids to be laid out
public class PlanInfoActivityTest extends AppTest {

    @Test
    public void theTabShowsTheFeaturedPlansAndThePlansFilteredAndSearched() throws Exception {
        PageFrameActivity frame = plansTab();
        assertTrue(hasText(tab(frame, 3), "卡酷智能计划"));

        // The title bar's 分类> button opens the filter screen, which loads every plan into its
        // grid.
        titleButton(frame, "分类>").performClick();
        PlanFilterActivity filter = next(PlanFilterActivity.class);
        View grid = filter.findViewById(R.id.gv);
        await("all plans", () -> hasText(grid, "新手增肌计划") && hasText(grid, "居家燃脂计划"));
        // Counting the cells that hold one plan catches a list loaded twice; exactly one such cell
        // is expected.
        int cells = 0;
        for (int i = 0; i < ((ViewGroup) grid).getChildCount(); i++) {
            cells += hasText(((ViewGroup) grid).getChildAt(i), "居家燃脂计划") ? 1 : 0;
        }
        assertEquals(1, cells); // loaded once
        // rb_type_ssjf narrows the grid to one type, which keeps 居家燃脂计划 and drops 新手增肌计划.
        filter.findViewById(R.id.rb_type_ssjf).performClick(); // type A
        await("the type's plans", () -> hasText(grid, "居家燃脂计划") && !hasText(grid, "新手增肌计划"));

        ((BaseFragment) tab(frame, 3)).logoView.performClick(); // the search button
        PlanSearchActivity search = next(PlanSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("增肌");
        search.findViewById(R.id.search).performClick();
        View list = search.findViewById(R.id.lv_plan);
        await("found", () -> hasText(list, "四周入门力量训练"));
        // The search for 增肌 must not match the fat-burning plan.
        assertFalse(hasText(list, "居家燃脂计划"));
    }

    @Test
    public void theSearchLoadsTheNextPageOfPlansFromTheFooter() throws Exception {
        signIn("13800000001", "123456");
        List<JsonObject> added = new ArrayList<>();
        // 21 copies of plan 1 with ids 101 to 121 and the shared word 拉伸 make one more than a
        // page: the first page shows 20, the footer loads the 21st.
        for (int i = 1; i <= 21; i++) {
            // deepCopy leaves the server's plan 1 untouched while the copy gets its own id, name
            // and briefing.
            JsonObject plan = server.find("plans", "id", "1").deepCopy();
            plan.addProperty("id", String.valueOf(100 + i));
            plan.addProperty("plan_name", "拉伸计划" + i);
            plan.addProperty("briefing", "拉伸");
            server.table("plans").add(plan);
            added.add(plan);
        }
        try {
            PlanSearchActivity search = Robolectric.buildActivity(PlanSearchActivity.class).setup().get();
            ((EditText) search.findViewById(R.id.et_search)).setText("拉伸");
            search.findViewById(R.id.search).performClick();
            ListView list = (ListView) search.findViewById(R.id.lv_plan);
            ListAdapter rows = list.getAdapter(); // with the list's header and its footer
            // The adapter counts the header and the footer as rows, so 20 plans give 22 and all 21
            // give 23.
            await("the first page", () -> rows.getCount() == 20 + 2);
            // The footer is the adapter's last position.
            TextView footer = (TextView) rows.getView(rows.getCount() - 1, null, list);
            assertEquals("加载更多", footer.getText().toString());
            footer.performClick();
            await("the second page", () -> rows.getCount() == 21 + 2);
        } finally {
            // The copies are removed even when an await fails, so other tests see the plans table
            // as before.
            for (JsonObject plan : added) {
                server.table("plans").remove(plan);
            }
        }
    }

    @Test
    public void aFreePlanGoesOntoTheCalendarAndAPaidOneToPay() throws Exception {
        PageFrameActivity frame = plansTab();
        PlanInfoActivity free = open(frame, "居家燃脂计划");
        // A free plan shows 免费 as its price, and the scene field lists each scene followed by a
        // space.
        await("detail", () -> "免费".equals(text(free, R.id.tv_money)));
        assertEquals("家庭 户外 ", text(free, R.id.et_plan_scene));
        free.findViewById(R.id.tv_buy).performClick();
        awaitToast("计划已下载到您的健身日历中，请点击主菜单中“我的”查看");
        // Each course the download creates carries the plan's name in memo; the free plan is
        // expected to add two.
        int added = 0;
        for (JsonElement e : server.table("courses")) {
            if ("居家燃脂计划".equals(e.getAsJsonObject().get("memo").getAsString())) {
                added++;
            }
        }
        assertEquals(2, added);

        PlanInfoActivity paid = open(frame, "新手增肌计划");
        // The paid plan's button reads 购  买 with two spaces; tapping it goes to order submission
        // with product type 3 and the plan's cost of 99.
        await("detail", () -> "购  买".equals(text(paid, R.id.tv_buy)));
        paid.findViewById(R.id.tv_buy).performClick();
        Intent pay = awaitStarted(SubmitOrderActivity.class);
        assertEquals("3", pay.getStringExtra("productType"));
        assertEquals(99.0, ((Product) pay.getSerializableExtra("data")).cost, 0);
    }

    @Test
    public void theExpertsWizardSavesTheAnswersAndGoesToPay() throws Exception {
        PageFrameActivity frame = plansTab();
        tab(frame, 3).getView().findViewById(R.id.layout_1).performClick(); // the first featured plan
        PlanInfoActivity detail = next(PlanInfoActivity.class);
        await("detail", () -> hasText(detail.getWindow().getDecorView(), "专家定制的八周计划"));
        detail.findViewById(R.id.tv_buy).performClick();
        PlanWanyanActivity wizard = next(PlanWanyanActivity.class);
        // The title bar's 继续 button is found once and reused for every page of the wizard.
        View goOn = titleButton(wizard, "继续");
        // This choice on the first page is checked at the end as the saved target 2.
        page(wizard, PlanWy1Fragment.class).getView().findViewById(R.id.layout_2).performClick();
        goOn.performClick();
        // The second 继续 comes on the figures page with the height still empty, so the wizard shows
        // a toast and stays there.
        goOn.performClick();
        awaitToast("请填写身高");
        View figures = page(wizard, PlanWy2Fragment.class).getView();
        ((ViewGroup) figures.findViewById(R.id.rg)).getChildAt(1).performClick(); // 女
        // Each field gets the value at the same index; et_yaowei's 68 comes back as the saved
        // waistline.
        int[] fields = {R.id.et_shenggao, R.id.et_tizhong, R.id.et_yaowei, R.id.et_wotui};
        String[] values = {"165", "55", "68", "30"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) figures.findViewById(fields[i])).setText(values[i]);
        }
        goOn.performClick();
        View aerobic = page(wizard, PlanWy3Fragment.class).getView().findViewById(R.id.listView);
        await("aerobic items", () -> hasText(aerobic, "游泳"));
        // Going on before picking an aerobic item is refused with a toast.
        goOn.performClick();
        awaitToast("请选择有氧运动");
        // The row's layout_1 is what selects the item.
        row((ViewGroup) aerobic, "游泳").findViewById(R.id.layout_1).performClick();
        // back to the first step and forward again: each step shows its kept page
        stepBackAndForward(wizard, goOn, 2);
        // After the steps back and forward, this last 继续 saves the answers.
        goOn.performClick();

        awaitToast("保存成功");
        // Saving leads to order submission with product type 6 at a cost of 299.
        Intent pay = awaitStarted(SubmitOrderActivity.class);
        assertEquals("6", pay.getStringExtra("productType"));
        assertEquals(299.0, ((Product) pay.getSerializableExtra("data")).cost, 0);
        // The answers are stored for member 1: target 2 from the first page, F for the second
        // radio button, and the picked aerobic item's name.
        JsonObject saved = server.find("memberSettings", "memberId", "1");
        assertEquals("2", saved.get("target").getAsString());
        assertEquals("F", saved.get("sex").getAsString());
        assertEquals("68", saved.get("waistline").getAsString());
        assertEquals("游泳", saved.get("favoriateCardio").getAsString());

        // the expert plan is ordered at its price
        Robolectric.buildActivity(SubmitOrderActivity.class, pay).setup().get().findViewById(R.id.submitOrder)
                .performClick();
        // Submitting starts the pay screen with an OrderData whose payNo is the new order's no, by
        // which the stored order is checked for type 6 and amount 299.
        OrderData order = (OrderData) awaitStarted(ConfigOrderActivity.class).getSerializableExtra("data");
        assertEquals(6, server.find("orders", "no", order.payNo).get("type").getAsInt());
        assertEquals(299, server.find("orders", "no", order.payNo).get("orderMoney").getAsInt());
    }

    @Test
    public void theSmartPlansWizardAsksTheTrainingDaysAndGoesToPay() throws Exception {
        PageFrameActivity frame = plansTab();
        tab(frame, 3).getView().findViewById(R.id.layout_2).performClick(); // the second featured plan
        PlanInfoActivity detail = next(PlanInfoActivity.class);
        await("detail", () -> hasText(detail.getWindow().getDecorView(), "按身体数据生成的计划"));
        detail.findViewById(R.id.tv_buy).performClick();
        PlanKakuActivity wizard = next(PlanKakuActivity.class);
        View goOn = titleButton(wizard, "继续");
        // The choices on the first two pages are what the saved planId 4 and currGymStatus B are
        // checked against.
        page(wizard, PlanKaku1Fragment.class).getView().findViewById(R.id.layout_3).performClick();
        goOn.performClick();
        page(wizard, PlanKaku2Fragment.class).getView().findViewById(R.id.layout_2).performClick();
        goOn.performClick();
        View days = page(wizard, PlanKaku3Fragment.class).getView();
        // With nothing chosen on the third page, 继续 is refused with a toast.
        goOn.performClick();
        awaitToast("请完成所有选项");
        // These clicks are checked below as strength days 1,3, with a duration of 60 and cardio
        // days 5,.
        for (int id : new int[] {R.id.cb_2, R.id.cb_4, R.id.rb_time_3, R.id.cb_yy_6, R.id.rb_time_11}) {
            days.findViewById(id).performClick();
        }
        goOn.performClick();
        View aerobic = page(wizard, PlanWy3Fragment.class).getView().findViewById(R.id.listView);
        await("aerobic items", () -> hasText(aerobic, "跑步"));
        row((ViewGroup) aerobic, "跑步").findViewById(R.id.layout_1).performClick();
        // Three steps back, one more than in the expert wizard, because this wizard has four pages
        // up to the aerobic list against three there.
        stepBackAndForward(wizard, goOn, 3);
        goOn.performClick();

        awaitToast("保存成功");
        Intent pay = awaitStarted(SubmitOrderActivity.class);
        assertEquals(99.0, ((Product) pay.getSerializableExtra("data")).cost, 0);
        // This wizard's record is found by type 1, not by member id.
        JsonObject saved = server.find("memberSettings", "type", "1");
        assertEquals("4", saved.get("planId").getAsString());
        assertEquals("B", saved.get("currGymStatus").getAsString());
        assertEquals("1,3,", saved.get("strengthDate").getAsString());
        assertEquals("60", saved.get("strengthDuration").getAsString());
        assertEquals("5,", saved.get("cardioDate").getAsString());
        assertEquals("跑步", saved.get("favoriateCardio").getAsString());
    }

    /** Signs in on the older version's screen and shows its plans tab. */
    private static PageFrameActivity plansTab() throws InterruptedException {
        LoginActivityTest.signInOnScreen("13800000001", "123456");
        // The frame is built from the intent that signing in started.
        PageFrameActivity frame = Robolectric.buildActivity(PageFrameActivity.class,
                awaitStarted(PageFrameActivity.class)).setup().get();
        // The view with id 4 is clicked, after which tab index 3 must show both the expert plan
        // and a grid plan.
        frame.findViewById(4).performClick();
        await("plans", () -> hasText(tab(frame, 3), "王严专家计划") && hasText(tab(frame, 3), "新手增肌计划"));
        return frame;
    }

    /** Taps the plan's cell in the tab's grid and shows the detail it opens. */
    private static PlanInfoActivity open(PageFrameActivity frame, String name) throws InterruptedException {
        ViewGroup grid = (ViewGroup) tab(frame, 3).getView().findViewById(R.id.gv);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only laid-out cells are searched; a name that is missing fails with an
            // AssertionError instead of returning null.
            if (hasText(grid.getChildAt(i), name)) {
                grid.getChildAt(i).performClick();
                return next(PlanInfoActivity.class);
            }
        }
        throw new AssertionError("no cell " + name);
    }

    /** Steps back with the title bar's back to the first step, then forward again with 继续. */
    private static void stepBackAndForward(BaseActivity wizard, View goOn, int steps) {
        // logoView serves as back in the wizard; idling after each click lets the page change
        // finish before the next click, so each step back is undone by a step forward.
        for (int i = 0; i < steps; i++) {
            wizard.logoView.performClick();
            SecendPageFrameActivityTest.idle();
        }
        for (int i = 0; i < steps; i++) {
            goOn.performClick();
            SecendPageFrameActivityTest.idle();
        }
    }

    /** The wizard's page of this class. */
    private static Fragment page(FragmentActivity wizard, Class<? extends Fragment> kind) throws InterruptedException {
        // The fragment manager is polled until a fragment of the class has a view; if several
        // match, the last one in the manager's list is kept, and the array carries it out of the
        // lambda.
        final Fragment[] found = new Fragment[1];
        await(kind.getSimpleName(), () -> {
            for (Fragment f : wizard.getSupportFragmentManager().getFragments()) {
                if (kind.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The list's row with this text. */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Builds the screen from the next intent started for that class and runs it through setup().
     */
    private static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
        return Robolectric.buildActivity(screen, awaitStarted(screen)).setup().get();
    }

    /**
     * Reads a TextView's text as a String for the equality checks.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
