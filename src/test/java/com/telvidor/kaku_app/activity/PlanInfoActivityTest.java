package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static com.telvidor.kaku_app.activity.LoginActivityTest.started;
import static com.telvidor.kaku_app.activity.LoginActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.bean.Product;
import com.telvidor.kaku_app.BaseFragment;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;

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

        titleButton(frame, "分类>").performClick();
        PlanFilterActivity filter = next(PlanFilterActivity.class);
        View grid = filter.findViewById(R.id.gv);
        await("all plans", () -> hasText(grid, "新手增肌计划") && hasText(grid, "居家燃脂计划"));
        filter.findViewById(R.id.rb_type_ssjf).performClick(); // type A
        await("the type's plans", () -> hasText(grid, "居家燃脂计划") && !hasText(grid, "新手增肌计划"));

        ((BaseFragment) tab(frame, 3)).logoView.performClick(); // the search button
        PlanSearchActivity search = next(PlanSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("增肌");
        search.findViewById(R.id.search).performClick();
        View list = search.findViewById(R.id.lv_plan);
        await("found", () -> hasText(list, "四周入门力量训练"));
        assertFalse(hasText(list, "居家燃脂计划"));
    }

    @Test
    public void aFreePlanGoesOntoTheCalendarAndAPaidOneToPay() throws Exception {
        PageFrameActivity frame = plansTab();
        PlanInfoActivity free = open(frame, "居家燃脂计划");
        await("detail", () -> "免费".equals(text(free, R.id.tv_money)));
        assertEquals("家庭 户外 ", text(free, R.id.et_plan_scene));
        free.findViewById(R.id.tv_buy).performClick();
        awaitToast("计划已下载到您的健身日历中，请点击主菜单中“我的”查看");
        int added = 0;
        for (JsonElement e : server.table("courses")) {
            if ("居家燃脂计划".equals(e.getAsJsonObject().get("memo").getAsString())) {
                added++;
            }
        }
        assertEquals(2, added);

        PlanInfoActivity paid = open(frame, "新手增肌计划");
        await("detail", () -> "购  买".equals(text(paid, R.id.tv_buy)));
        paid.findViewById(R.id.tv_buy).performClick();
        Intent pay = awaitStarted(SubmitOrderActivity.class);
        assertEquals("3", pay.getStringExtra("productType"));
        assertEquals(99.0, ((Product) pay.getSerializableExtra("data")).cost, 0);
    }

    /** Signs in on the older version's screen and shows its plans tab. */
    private static PageFrameActivity plansTab() throws InterruptedException {
        LoginActivityTest.signInOnScreen("13800000001", "123456");
        PageFrameActivity frame = Robolectric.buildActivity(PageFrameActivity.class,
                awaitStarted(PageFrameActivity.class)).setup().get();
        frame.findViewById(4).performClick();
        await("plans", () -> hasText(tab(frame, 3), "王严专家计划") && hasText(tab(frame, 3), "新手增肌计划"));
        return frame;
    }

    /** Taps the plan's cell in the tab's grid and shows the detail it opens. */
    private static PlanInfoActivity open(PageFrameActivity frame, String name) throws InterruptedException {
        ViewGroup grid = (ViewGroup) tab(frame, 3).getView().findViewById(R.id.gv);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (hasText(grid.getChildAt(i), name)) {
                grid.getChildAt(i).performClick();
                return next(PlanInfoActivity.class);
            }
        }
        throw new AssertionError("no cell " + name);
    }

    private static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
        return Robolectric.buildActivity(screen, awaitStarted(screen)).setup().get();
    }

    private static Intent awaitStarted(Class<?> screen) throws InterruptedException {
        final Intent[] next = new Intent[1];
        await(screen.getSimpleName(), () -> (next[0] = started()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The title bar's button with this text. */
    private static View titleButton(Activity a, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no button " + text, !found.isEmpty());
        return found.get(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
