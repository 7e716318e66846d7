/*
 * Drives the smart-plan questionnaire as a VIP member through its six fragment pages, then checks
 * what the server stored. That covers the answers row, four strength sessions ending at 18:30, and
 * today's session on the plan screen that follows. A member without VIP is sent to the order
 * screen instead. The open helper signs in and builds the activity directly. The page helper waits
 * until the fragment in the content container is the expected class and has a view, so pages are
 * read strictly in order.
 */
package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static com.telvidor.kaku_app.activity.LoginActivityTest.signInOnScreen;
import static com.telvidor.kaku_app.activity.LoginActivityTest.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.fragment.SmartFitnessFrogram1Fragment;
import com.telvidor.kaku_app.fragment.SmartFitnessFrogram2Fragment;
import com.telvidor.kaku_app.fragment.SmartFitnessFrogram3Fragment;
import com.telvidor.kaku_app.fragment.SmartFitnessFrogram4Fragment;
import com.telvidor.kaku_app.fragment.SmartFitnessFrogram5Fragment;
import com.telvidor.kaku_app.fragment.SmartFitnessFrogram6Fragment;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older version's smart plan, which nothing in the code opens: a member opens it once signed in. */
@Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
public class SmartFitnessFrogramActivityTest extends AppTest {

    @Test
    public void aVipAnswersTheSixPagesAndThePlanIsOnHisCalendar() throws Exception {
        // User 13800000004 is member 4, the id the answers are looked up by below.
        SmartFitnessFrogramActivity smart = open("13800000004");
        smart.findViewById(R.id.createplan).performClick();
        View page = page(smart, SmartFitnessFrogram1Fragment.class);
        page.findViewById(R.id.next).performClick(); // the first aim, 减脂, unless another is chosen
        page = page(smart, SmartFitnessFrogram2Fragment.class);
        page.findViewById(R.id.textView7).performClick(); // 无以上情况
        page.findViewById(R.id.next).performClick();
        page = page(smart, SmartFitnessFrogram3Fragment.class);
        page.findViewById(R.id.textView3).performClick(); // 每周健身1-2次
        page.findViewById(R.id.next).performClick();
        // ISO weekday numbers run from 1 for Monday to 7 for Sunday, the same range that day()
        // expects.
        int today = LocalDate.now().getDayOfWeek().getValue();
        // Wraps Sunday round to Monday. Today 7 gives 7 % 7 + 1 = 1, and today 3 gives 4, so the
        // two pages always get different days.
        int tomorrow = today % 7 + 1;
        page = page(smart, SmartFitnessFrogram4Fragment.class);
        // Pressing next with no day chosen must raise the toast and leave page 4 shown, which is
        // why the same page view is used for the clicks that follow.
        page.findViewById(R.id.next).performClick();
        awaitToast("请选择星期");
        page.findViewById(day(today)).performClick();
        page.findViewById(R.id.checkBox12).performClick(); // 30分钟
        page.findViewById(R.id.next).performClick();
        page = page(smart, SmartFitnessFrogram5Fragment.class);
        // Page 5 has its own check boxes with the same ids, so day(tomorrow) finds the box on this
        // page.
        page.findViewById(day(tomorrow)).performClick();
        page.findViewById(R.id.checkBox12).performClick(); // 40分钟
        page.findViewById(R.id.next).performClick();
        View last = page(smart, SmartFitnessFrogram6Fragment.class);
        // The aerobic items load after the page is shown, so the loop below only runs once they
        // are there.
        await("aerobic items", () -> hasText(last.findViewById(R.id.listView1), "游泳"));
        ViewGroup items = (ViewGroup) last.findViewById(R.id.listView1);
        // Only laid-out children are scanned, which is why the class is configured tall enough to
        // lay out every row.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (hasText(items.getChildAt(i), "游泳")) {
                items.getChildAt(i).performClick(); // ticks its check box
            }
        }
        last.findViewById(R.id.next).performClick();

        awaitToast("成功生成了");
        JsonObject answers = server.find("smartSettings", "memberId", "4");
        // The asserted values are exactly what the server stored for the choices made above.
        assertEquals("1", answers.get("target").getAsString());
        assertEquals("3", answers.get("currGymStatus").getAsString());
        assertEquals("7", answers.get("diseaseReport").getAsString());
        // strengthDate holds the weekday number chosen on page 4.
        assertEquals(String.valueOf(today), answers.get("strengthDate").getAsString());
        assertEquals("游泳", answers.get("favoriateCardio").getAsString());
        int strength = 0;
        // Counts only member 4's strength-training courses, so courses of other members in the
        // table do not affect the count.
        for (JsonElement e : server.table("courses")) {
            JsonObject c = e.getAsJsonObject();
            if ("4".equals(c.get("memberId").getAsString()) && "力量训练".equals(c.get("course").getAsString())) {
                assertEquals("18:30", c.get("endTime").getAsString());
                strength++;
            }
        }
        assertEquals(4, strength); // a day a week for four weeks
        Intent next = started();
        assertEquals(SecendPageFrameActivity.class.getName(), next.getComponent().getClassName());
        SecendPageFrameActivity plans = Robolectric.buildActivity(SecendPageFrameActivity.class, next).setup().get();
        await("today's session", () -> hasText(plans.getWindow().getDecorView(), "力量训练"));
    }

    /**
     * User 13800000001 has no VIP, so creating a plan opens the order screen and no questionnaire.
     */
    @Test
    public void aMemberWhoIsNoVipIsSentToBecomeOne() throws Exception {
        SmartFitnessFrogramActivity smart = open("13800000001");
        smart.findViewById(R.id.createplan).performClick();
        Intent next = started();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from the expected 0.
        assertEquals(0, next.getIntExtra("whitchPay", -1));
    }

    /** Signs in on the older version's screen and opens the smart plan. */
    private static SmartFitnessFrogramActivity open(String user) throws InterruptedException {
        signInOnScreen(user, "123456");
        // Sign-in is finished only when the intent started is the frame's, so a null or different
        // intent keeps the wait going.
        await("signed in", () -> {
            Intent next = started();
            return next != null && PageFrameActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The smart plan is built straight from an explicit intent, because no screen in the app
        // starts it.
        return Robolectric.buildActivity(SmartFitnessFrogramActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SmartFitnessFrogramActivity.class)).setup().get();
    }

    /** The shown page of the questionnaire, once it is this one. */
    private static View page(SmartFitnessFrogramActivity smart, Class<? extends Fragment> kind)
            throws InterruptedException {
        await(kind.getSimpleName(), () -> {
            // Each page replaces the fragment in the content container, so that fragment is always
            // the one being shown.
            Fragment f = smart.getSupportFragmentManager().findFragmentById(android.R.id.content);
            return kind.isInstance(f) && f.getView() != null;
        });
        // The fragment is looked up again here because the waiting lambda cannot return it.
        return smart.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    /** The check box of the week day (1 Monday to 7 Sunday). */
    private static int day(int weekday) {
        // Weekday 1 maps to index 0 and 7 to index 6. Any value outside 1 to 7 throws
        // ArrayIndexOutOfBoundsException.
        return new int[] {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5,
                R.id.checkBox6, R.id.checkBox7}[weekday - 1];
    }
}
