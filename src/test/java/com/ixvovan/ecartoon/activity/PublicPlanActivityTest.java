/*
 * Covers a coach publishing a training plan and then finding it in the plan list. The test first
 * gives member 3 a coach with id 2, which gives the signed-in coach a member to choose. Screens
 * are chained by building each one from the intent its parent started. openFromTheCoachHome opens
 * the form, tick sets option groups by tag, pickToday confirms date dialogs, and chooseContent
 * fills PublicContentActivity and feeds its result back. Publishing is refused without a picture;
 * with one, the stored plan, its scene list and the uploaded picture's size are checked before the
 * list shows the plan first.
 */
package com.ixvovan.ecartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class PublicPlanActivityTest extends AppTest {

    /** A qualified coach opens the publish screen from his home tab. */
    private static PublicPlanActivity openFromTheCoachHome(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.ll_plan).performClick();
        // A one-slot array holds the intent because the lambda may assign to an array element but
        // not to a local variable.
        Intent[] next = new Intent[1];
        // Polls until the tap has started a screen, capturing the intent in the same check that
        // tests it.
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
        // The section is opened first so its option group is reachable, and then each tag is
        // clicked once, which selects it.
        a.findViewById(section).performClick();
        for (String tag : tags) {
            ((ViewGroup) a.findViewById(options)).findViewWithTag(tag).performClick();
        }
    }

    /** Confirms the date picker the field opens (today). */
    private static void pickToday(Activity a, int field) {
        a.findViewById(field).performClick();
        // Reads the most recent dialog, so it must be the one this field just opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirms without changing the picker's value, so both date fields end up on the same
        // day.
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
        // The content screen's result is handed back to the plan screen by hand, against the same
        // intent, because built activities do not deliver results to each other.
        shadowOf(plan).receiveResult(open, Activity.RESULT_OK, shadowOf(content).getResultIntent());
    }

    @Test
    public void aCoachPublishesAPlanThatShowsInTheList() throws Exception {
        // The member 3 record returned by server.find gets a coach object with id 2, the coach who
        // signs in next; the stored plan's plan_participantId later comes back as 3.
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

        // without a picture the plan is not sent
        int plans = server.table("plans").size();
        plan.onOptionsItemSelected(new RoboMenuItem(R.id.action_1));
        awaitToast("请选择图片");
        assertEquals(plans, server.table("plans").size());

        // the picture from the gallery, cropped, goes up with the plan
        plan.findViewById(R.id.image).performClick();
        // Idling the main looper lets the gallery pick and crop finish before publishing.
        shadowOf(Looper.getMainLooper()).idle();
        plan.onOptionsItemSelected(new RoboMenuItem(R.id.action_1));
        awaitToast("发布成功");
        Intent detail = shadowOf(plan).getNextStartedActivity();
        assertEquals(PlanInfoActivity.class.getName(), detail.getComponent().getClassName());
        JsonObject stored = server.find("plans", "id", detail.getStringExtra("id"));
        assertEquals("五周减脂入门", stored.get("plan_name").getAsString());
        assertEquals("3", stored.get("plan_participantId").getAsString());
        // Both ticked scene tags are stored joined by a comma, in the order they were clicked.
        assertEquals("C,D", stored.get("scene").getAsString());
        byte[] picture = server.pictures.get(stored.get("image1").getAsString());
        Bitmap sent = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        // The picture is decoded from the uploaded bytes and must be 640 by 360, the cropped size.
        assertEquals(640, sent.getWidth());
        assertEquals(360, sent.getHeight());

        // the new plan shows in the plan list, newest first
        main.findViewById(R.id.img_2).performClick();
        PlanListNormalAcitivity list = Robolectric.buildActivity(PlanListNormalAcitivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = PlanListNormalAcitivityTest.list(list);
        // Three rows: the two seeded plans plus the new one, which must sort first.
        await("the new plan", () -> rows.getAdapter().getCount() == 3);
        assertEquals("五周减脂入门", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_name))
                .getText().toString());
    }
}
