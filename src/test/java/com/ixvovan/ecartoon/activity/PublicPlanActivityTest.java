package com.ixvovan.ecartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PublicPlanActivityTest extends AppTest {

    /** A qualified coach opens the publish screen from his home tab. */
    private static PublicPlanActivity openFromTheCoachHome(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.ll_plan).performClick();
        Intent[] next = new Intent[1];
        await("publish plan", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(PublicPlanActivity.class, next[0]).setup().get();
    }

    private static MainActivity signInAsCoach() throws InterruptedException {
        LoginActivityTest.signInOnScreen("13800000002", "123456");
        return Robolectric.buildActivity(MainActivity.class, LoginActivityTest.awaitStarted(MainActivity.class))
                .setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens a section and ticks its options by their tags. */
    private static void tick(Activity a, int section, int options, String... tags) {
        a.findViewById(section).performClick();
        for (String tag : tags) {
            ((ViewGroup) a.findViewById(options)).findViewWithTag(tag).performClick();
        }
    }

    /** Confirms the date picker the field opens (today). */
    private static void pickToday(Activity a, int field) {
        a.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        PlanInfoActivityTest.find(picker.getWindow().getDecorView(), "确定").performClick();
    }

    /** The plan's content: the coach picks the dates and one of his members. */
    private static void chooseContent(PublicPlanActivity plan, String member) throws InterruptedException {
        plan.findViewById(R.id.ll_content).performClick();
        Intent open = shadowOf(plan).getNextStartedActivity();
        PublicContentActivity content = Robolectric.buildActivity(PublicContentActivity.class, open).setup().get();
        View screen = content.getWindow().getDecorView();
        await("the coach's members", () -> PlanInfoActivityTest.find(screen, member) != null);
        pickToday(content, R.id.tv1);
        pickToday(content, R.id.tv2);
        ((View) PlanInfoActivityTest.find(screen, member).getParent()).performClick();
        content.onOptionsItemSelected(new RoboMenuItem(R.id.action_1));
        assertTrue(content.isFinishing());
        shadowOf(plan).receiveResult(open, Activity.RESULT_OK, shadowOf(content).getResultIntent());
    }

    @Test
    public void aCoachFillsInAPlanAndItsContent() throws Exception {
        JsonObject coach = new JsonObject();
        coach.addProperty("id", "2");
        server.find("members", "id", "3").add("coach", coach);
        MainActivity main = signInAsCoach();
        PublicPlanActivity plan = openFromTheCoachHome(main);
        type(plan, R.id.et_name, "五周减脂入门");
        tick(plan, R.id.ll_type, R.id.layout1, "A");
        tick(plan, R.id.ll_object, R.id.layout2, "B");
        tick(plan, R.id.ll_sence, R.id.layout3, "C", "D");
        type(plan, R.id.et_device, "瑜伽垫");
        type(plan, R.id.et_price, "0");
        type(plan, R.id.et_beizhu, "每周练三次");
        chooseContent(plan, "赵新");

        // no picture: the plan is not sent
        int plans = server.table("plans").size();
        plan.onOptionsItemSelected(new RoboMenuItem(R.id.action_1));
        awaitToast("请选择图片");
        assertEquals(plans, server.table("plans").size());
    }
}
