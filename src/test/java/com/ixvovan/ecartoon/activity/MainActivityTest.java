/*
 * Signs seed members in through the launcher and checks that each tab of the main screen shows
 * what the stub server returns for them. Tabs are found by fragment tag and challenge pages by
 * their target argument. hasText searches a view tree for a shown TextView with an exact text. The
 * checks poll with await because the data lands in the views after the screens are set up.
 */
package com.ixvovan.ecartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.fragment.MainFragment1Coach;
import com.ixvovan.ecartoon.fragment.MyChallengeFragment1;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class MainActivityTest extends AppTest {

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
    public void eachTabShowsTheMembersDataFromTheServer() throws Exception {
        // Adds a course for member 1 dated today, so the plan tab has a course to show. The date
        // is formatted at run time, so the test does not depend on the day it runs.
        JsonObject course = new JsonObject();
        course.addProperty("id", "90");
        course.addProperty("course", "晨练核心");
        course.addProperty("planDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        course.addProperty("startTime", "07:00");
        course.addProperty("endTime", "08:00");
        course.addProperty("memberId", "1");
        course.addProperty("coachId", "2");
        server.table("courses").add(course);
        MainActivity a = signInFromTheLauncher("13800000001");

        // home: the hot coaches (A2), the banners (A1) and the BMI from the member's body data (70 kg, 175 cm)
        await("hot coach", () -> hasText(tab(a, 0), "王教练"));
        await("banners", () -> ((ViewPager) a.findViewById(R.id.viewPlayer)).getAdapter() != null);
        // The seed data gives three banners.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.viewPlayer)).getAdapter().getCount());
        // 70 / (1.75 × 1.75) = 22.857…, shown rounded to two decimals as 22.86.
        await("bmi", () -> "22.86".equals(((TextView) a.findViewById(R.id.tv_bmi)).getText().toString()));

        // challenges: the weight tab lists the weight challenges only, the fitness count tab the others
        a.findViewById(R.id.rb_main_2).performClick();
        // Both challenge pages must be attached before challengePage can find them; otherwise it
        // throws.
        await("challenge pages", () -> tab(a, 1).getChildFragmentManager().getFragments().size() == 2);
        // Target A is the weight page and D the fitness count page, as the texts checked below
        // show.
        View weight = challengePage(a, "A");
        View count = challengePage(a, "D");
        await("challenges", () -> hasText(weight, "30天减重3公斤") && hasText(count, "一月健身20次"));
        assertTrue(hasText(weight, "增肌2公斤"));
        assertFalse(hasText(weight, "一月健身20次"));
        assertTrue(hasText(count, "每周运动3次"));

        // my plan: today's course
        a.findViewById(R.id.rb_main_3).performClick();
        await("today's course", () -> hasText(tab(a, 2), "晨练核心"));

        // mine: the member's name
        a.findViewById(R.id.rb_main_4).performClick();
        await("name", () -> hasText(tab(a, 3), "李明"));
    }

    @Test
    public void coachHomeShowsTheCoachsPackagesAndPlans() throws Exception {
        // The second seed member is a coach, so tab 0 holds the coach's home fragment instead of
        // the member's.
        MainActivity a = signInFromTheLauncher("13800000002");
        assertTrue(tab(a, 0) instanceof MainFragment1Coach);
        await("packages and plans", () -> hasText(tab(a, 0), "力量私教10节") && hasText(tab(a, 0), "新手增肌计划"));
        // his own closed package is shown to him too
        assertTrue(hasText(tab(a, 0), "体态纠正5节"));

        // a qualified coach goes on to publish a plan
        a.findViewById(R.id.ll_plan).performClick();
        // Polls the activity's own queue of started intents. Any intent for another screen is
        // popped and dropped, so the wait keeps looking until the plan screen's intent appears.
        await("publish plan", () -> {
            Intent next = shadowOf(a).getNextStartedActivity();
            return next != null && PublicPlanActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /**
     * Both members use the seed password. The main screen is built here from the intent the
     * sign-in started, because Robolectric does not create started activities on its own.
     */
    static MainActivity signInFromTheLauncher(String user) throws InterruptedException {
        LoginActivityTest.signInOnScreen(user, "123456");
        return Robolectric.buildActivity(MainActivity.class, LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
    }

    static Fragment tab(MainActivity a, int index) {
        // Tabs are tagged tab0 to tab3; the lookup returns null while a tab has not been added
        // yet.
        return a.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    static View challengePage(MainActivity a, String target) {
        for (Fragment f : tab(a, 1).getChildFragmentManager().getFragments()) {
            // The instanceof test runs first, so getArguments is only read on challenge page
            // fragments.
            if (f instanceof MyChallengeFragment1 && target.equals(f.getArguments().getString("target"))) {
                return f.getView();
            }
        }
        // No attached page carries this target.
        throw new AssertionError("no challenge page " + target);
    }

    private static boolean hasText(Fragment f, String text) {
        // A tab not yet added, or one without a view, counts as lacking the text, so await
        // conditions can call this before the tab exists.
        return f != null && hasText(f.getView(), text);
    }

    /** Whether a shown view under root has this text. */
    static boolean hasText(View root, String text) {
        // A hidden or gone view hides its whole subtree. Since the search starts at root, every
        // view on the path down is checked too.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Needs an exact match of the whole text, not a substring.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        // Searches depth-first and stops at the first match.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
