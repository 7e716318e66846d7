/*
 * Checks publishing a plan. A coach signs in on screen, and the publish screen is then built
 * directly from a plain intent. The plan's text fields are filled, and its type, target group and
 * scenes are picked through list screens whose results are fed back. Publishing is refused until a
 * picture is chosen and cropped. Once published, the saved row stores the picked options as letter
 * codes and the picture under an uploaded name, and a share screen is started with the plan name
 * in its message.
 */
package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.LoginActivityTest.signInOnScreen;
import static com.telvidor.kaku_app.activity.LoginActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The older version's publishing of a plan, which nothing in the code opens: a coach opens it once signed in. */
public class PublicPlanActivityTest extends AppTest {

    @Test
    public void aCoachPublishesAPlanWithItsPictureAndSharesIt() throws Exception {
        signInOnScreen("13800000002", "123456");
        // Publishing happens as a signed-in coach; the wait ends once sign-in has started the page
        // frame.
        await("signed in", () -> {
            Intent next = started();
            return next != null && PageFrameActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Built from a plain intent with no extras.
        PublicPlanActivity plan = Robolectric.buildActivity(PublicPlanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublicPlanActivity.class)).setup().get();
        ((EditText) plan.findViewById(R.id.et_name)).setText("办公室肩颈放松");
        ((EditText) plan.findViewById(R.id.et_device)).setText("弹力带");
        ((EditText) plan.findViewById(R.id.et_price)).setText("19");
        ((EditText) plan.findViewById(R.id.et_beizhu)).setText("每天十分钟");
        pick(plan, R.id.tv_type, "运动康复");
        pick(plan, R.id.tv_object, "初级（从未健身）");
        // Scenes allow several rows, so two are ticked in one visit to the picker.
        pick(plan, R.id.tv_sence, "办公室", "家庭");
        // The ticked scenes are shown joined by a full-width comma.
        assertEquals("办公室，家庭", ((TextView) plan.findViewById(R.id.tv_sence)).getText().toString());
        View publish = button(plan, "发布");
        // The same publish view is clicked twice. The first click, with no picture yet, draws the
        // picture prompt.
        publish.performClick();
        awaitToast("请选择图片");

        // The first picture slot starts the local picture screen for a result, and that screen in
        // turn starts the picking and cropping flow.
        plan.findViewById(R.id.img_share1).performClick();
        ShadowActivity.IntentForResult open = shadowOf(plan).getNextStartedActivityForResult();
        LocalPicPathActivity pictures = Robolectric.buildActivity(LocalPicPathActivity.class, open.intent).setup().get();
        Uri photo = Uri.fromFile(new File(LocalPicActivityTest.photo("plan.jpg")));
        // pickAndCrop answers that flow with the photo's file URI, after which the local picture
        // screen has finished.
        FinalPicUtilsTest.pickAndCrop(FinalPicUtilsTest.started(shadowOf(pictures).getNextStartedActivity()), photo);
        assertTrue(pictures.isFinishing());
        // Its result code and result intent are passed on unchanged to the publish screen.
        shadowOf(plan).receiveResult(open.intent, shadowOf(pictures).getResultCode(),
                shadowOf(pictures).getResultIntent());
        publish.performClick();

        awaitToast("发布成功");
        JsonObject saved = server.find("plans", "plan_name", "办公室肩颈放松");
        // Picked options are saved as letter codes. The type 运动康复 becomes C and the beginner
        // target becomes A. The scenes 办公室 and 家庭 become A,C, joined by a plain comma, unlike the
        // display.
        assertEquals("C", saved.get("planType").getAsString());
        assertEquals("A", saved.get("applyObject").getAsString());
        assertEquals("A,C", saved.get("scene").getAsString());
        // The price typed as 19 is stored as a number.
        assertEquals(19.0, saved.get("unit_price").getAsDouble(), 0);
        assertTrue(server.pictures.containsKey(saved.get("image1").getAsString()));
        // After a successful publish, the most recently started activity is the share screen. Its
        // share text carries the plan name inside full-width braces.
        Intent share = started();
        assertEquals(ShareToFriendActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("我在卡库健身上发布了｛办公室肩颈放松｝的健身计划，欢迎您使用", share.getStringExtra("sharecontent"));
    }

    /** Opens the picker of the field, ticks the rows and confirms. */
    private static void pick(PublicPlanActivity plan, int field, String... rows) {
        // Each field starts the option list for a result; the caller's shadow gives back that
        // request, so the answer can be matched to it.
        plan.findViewById(field).performClick();
        ShadowActivity.IntentForResult open = shadowOf(plan).getNextStartedActivityForResult();
        PlanItemListActivity list = Robolectric.buildActivity(PlanItemListActivity.class, open.intent).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv);
        // For each wanted row, every laid-out child is scanned and each one hasText accepts is
        // clicked. Rows that are not laid out cannot be picked, and a text found in two rows ticks
        // both.
        for (String row : rows) {
            for (int i = 0; i < lv.getChildCount(); i++) {
                if (LoginActivityTest.hasText(lv.getChildAt(i), row)) {
                    lv.performItemClick(lv.getChildAt(i), i, 0);
                }
            }
        }
        // Confirming finishes the list; its result intent is then handed back to the plan screen
        // as RESULT_OK.
        button(list, "确定").performClick();
        assertTrue(list.isFinishing());
        shadowOf(plan).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    /** The title bar's button with just this text. */
    private static View button(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches contained text without regard to case, so the loop keeps only
        // a view whose text is exactly the one asked for. Each match is cast to TextView.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        // A missing button fails the test at this call with an assertion, rather than returning
        // null.
        throw new AssertionError("no button " + text);
    }
}
