/*
 * Checks where each entry of the main screen's home tab leads, for a member and for coaches.
 * Sign-in goes through the login screen, and the main screen is then built from the intent that
 * screen started. Each tap is checked by the next started intent and its extras. The banners
 * helper taps every banner page and keys the opened intents by class name, so page order does not
 * matter. The last test adds rows to the server's plans and packages tables, then sends the plan
 * refresh broadcast and expects the home tab to load them.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.CoachListActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.EcartoonConstants;
import com.ixvovan.ecartoon.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h2000dp") // tall enough for every entry of the home tab to be laid out
public class HomeTabTest extends AppTest {

    @Test
    public void theMembersHomeEntriesOpenTheirScreens() throws Exception {
        MainActivity a = signInFromTheLauncher("13800000004");

        // the banners from the server: a challenge, a coach and a page on the web
        Map<String, Intent> banners = banners(a);
        // The banner ids and the web address come from the server's banner rows; each banner is
        // reached by its target class rather than by position.
        assertEquals("1", banners.get(ChallengeDetailActivity.class.getName()).getStringExtra("id"));
        assertEquals("2", banners.get(CoachHomeActivity.class.getName()).getStringExtra("id"));
        assertEquals("http://www.app-server.example/news/3.html",
                banners.get(WebViewActivity.class.getName()).getStringExtra("url"));

        // the tiles: plans, live shows, the health assessment
        a.findViewById(R.id.img_2).performClick();
        LoginActivityTest.awaitStarted(PlanListNormalAcitivity.class);
        a.findViewById(R.id.img_3).performClick();
        LoginActivityTest.awaitStarted(LiveListAcitivity.class);
        a.findViewById(R.id.ll_4).performClick();
        LoginActivityTest.awaitStarted(BodyDataActivity.class);
    }

    @Test
    public void theCoachsHomeEntriesOpenTheirScreens() throws Exception {
        MainActivity a = signInFromTheLauncher("13800000002");
        // rlv1 is a RecyclerView of packages and rlv2 a plain LinearLayout of plan rows, so one is
        // read through view holders and the other through child views.
        RecyclerView packages = (RecyclerView) a.findViewById(R.id.rlv1);
        LinearLayout plans = (LinearLayout) a.findViewById(R.id.rlv2);
        await("packages and plans", () -> hasText(packages, "力量私教10节") && hasText(plans, "新手增肌计划"));

        // his package and his plan
        packages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll).performClick();
        // Tapping the first package row opens its detail with package id 21.
        assertEquals("21", LoginActivityTest.awaitStarted(CourseInfoActivity.class).getStringExtra("id"));
        plans.getChildAt(0).findViewById(R.id.ll).performClick();
        Intent plan = LoginActivityTest.awaitStarted(PlanInfoActivity.class);
        assertEquals("1", plan.getStringExtra("id"));
        assertEquals(3, plan.getIntExtra("type", 0));

        // a qualified coach publishes a package
        a.findViewById(R.id.ll_coach).performClick();
        LoginActivityTest.awaitStarted(PublicPersonalTrainerActivity.class);

        // the banners and tiles lead where the member's do
        assertEquals("1", banners(a).get(ChallengeDetailActivity.class.getName()).getStringExtra("id"));
        a.findViewById(R.id.img_1).performClick();
        LoginActivityTest.awaitStarted(CoachListActivity.class);
    }

    @Test
    public void aCoachNotYetQualifiedIsToldToContactTheService() throws Exception {
        MainActivity a = signInFromTheLauncher("13800000007");
        a.findViewById(R.id.ll_coach).performClick();
        // A coach without the qualification is refused with a toast on both entries, and the null
        // next intent shows that neither entry started a screen.
        awaitToast("请点击\"我的\"联系客服，进行教练资格审核后发布套餐");
        a.findViewById(R.id.ll_plan).performClick();
        awaitToast("请点击\"我的\"联系客服，进行教练资格审核后发布计划");
        assertNull(LoginActivityTest.started());
    }

    @Test
    public void aCoachsFirstPlanAndPackageShowOnHisHomeWhenItReloads() throws Exception {
        MainActivity a = signInFromTheLauncher("13800000007");
        RecyclerView packages = (RecyclerView) a.findViewById(R.id.rlv1);
        LinearLayout plans = (LinearLayout) a.findViewById(R.id.rlv2);
        await("no package nor plan yet", () -> a.findViewById(R.id.empty1).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.empty2).getVisibility() == View.VISIBLE);

        // his first plan and package are published: the plan broadcast reloads his home
        JsonObject plan = server.find("plans", "id", "1").deepCopy();
        plan.addProperty("id", "71");
        plan.addProperty("memberId", "7");
        plan.addProperty("plan_name", "刘教练的增肌计划");
        server.table("plans").add(plan);
        JsonObject pack = server.find("privateCourses", "id", "21").deepCopy();
        pack.addProperty("id", "72");
        pack.addProperty("memberId", "7");
        pack.addProperty("name", "刘教练私教5节");
        server.table("privateCourses").add(pack);
        // Only the plan refresh broadcast is sent, yet both lists are awaited, so this one
        // broadcast must reload the packages as well as the plans.
        a.sendBroadcast(new Intent(EcartoonConstants.ACTION_NOTIFY_REFRESH_PLAN));
        await("the reload", () -> plans.getChildCount() == 1 && packages.getAdapter().getItemCount() == 1);
        // Idling the main looper lets the recycler view bind its rows before their text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasText(plans, "刘教练的增肌计划"));
        assertTrue(hasText(packages, "刘教练私教5节"));
        assertEquals(View.GONE, a.findViewById(R.id.empty1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.empty2).getVisibility());
    }

    private static MainActivity signInFromTheLauncher(String user) throws InterruptedException {
        LoginActivityTest.signInOnScreen(user, "123456");
        // Building from the started intent gives the main screen the extras the login screen
        // launched it with.
        return Robolectric.buildActivity(MainActivity.class, LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
    }

    /** Taps each banner page; the screens they open, by class name. */
    private static Map<String, Intent> banners(MainActivity a) throws InterruptedException {
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPlayer);
        await("banners", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // Showing the middle of three pages makes the pager create both neighbours too, so all
        // three pages are children and can be tapped.
        pager.setCurrentItem(1, false); // the pages beside it are made too
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Intent> opened = new HashMap<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            page.performClick();
            // The next started intent is read after each tap; a page that starts nothing fails the
            // assertion with its index.
            Intent next = LoginActivityTest.started();
            assertTrue("page " + i + " opens a screen", next != null);
            opened.put(next.getComponent().getClassName(), next);
        }
        // Three distinct keys mean each banner leads to a different screen; two banners with the
        // same target class would collapse into one key and fail here.
        assertEquals(3, opened.size());
        return opened;
    }
}
