/*
 * Tests the coach's page as different users see it. A member without a coach reads the details,
 * rating, open package and plans, asks to join, and opens the profile. A member with a coach must
 * leave him before asking another, a member grades his coach with the rating bar, and a coach is
 * refused. Results are checked on screen and in the server's tables, with requestsOf listing the
 * open join requests from the messages table.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.CoachListActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CoachHomeActivityTest extends AppTest {

    @Test
    public void aMemberSeesTheCoachsPageAndProfileAndAsksToJoin() throws Exception {
        LoginActivityTest.signInOnScreen("13800000004", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
        RecyclerView hot = (RecyclerView) main.findViewById(R.id.rlv1);
        await("hot coach", () -> hot.findViewHolderForAdapterPosition(0) != null);
        hot.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll).performClick();
        CoachHomeActivity a = Robolectric.buildActivity(CoachHomeActivity.class,
                LoginActivityTest.awaitStarted(CoachHomeActivity.class)).setup().get();

        // details, rating (two grades, 90 and 80), his open package and his plans
        View page = a.findViewById(R.id.ptrsv);
        await("coach", () -> hasText(page, "王教练"));
        assertTrue(hasText(page, "2人评价 >"));
        assertTrue(hasText(page, "85分"));
        // Grades of 90 and 80 average 85 points; on the five-star bar that is 85 / 100 × 5 = 4.25
        // stars, and the delta allows for small rounding.
        assertEquals(4.25f, ((RatingBar) a.findViewById(R.id.ratingbar_coachhome)).getRating(), 0.06f);
        assertTrue(hasText(page, "力量私教10节"));
        assertFalse(hasText(page, "体态纠正5节")); // closed
        assertTrue(hasText(page, "新手增肌计划"));
        assertTrue(hasText(page, "居家燃脂计划"));

        // asking to join is sent once; the coach has it, and a second request is refused by the server
        a.findViewById(R.id.ll_join).performClick();
        awaitToast("申请发送成功");
        // One open request from member 4, addressed to coach 2.
        assertEquals("[2]", requestsOf("4"));
        a.findViewById(R.id.ll_join).performClick();
        awaitToast("已申请，请等待教练审核");

        // the profile: style, specialities, description, service items and certificates
        a.findViewById(R.id.ll_desc).performClick();
        Intent next = LoginActivityTest.awaitStarted(CoachProfilesActivity.class);
        assertEquals("王教练", next.getStringExtra("title"));
        CoachProfilesActivity profile = Robolectric.buildActivity(CoachProfilesActivity.class, next).setup().get();
        View all = profile.findViewById(R.id.ll_all);
        await("profile", () -> hasText(all, "十年力量训练经验"));
        assertEquals("私人教练", ((TextView) profile.findViewById(R.id.et_type)).getText().toString());
        assertEquals("[瘦身减重, 运动康复]", ((TextView) profile.findViewById(R.id.et_good)).getText().toString());
        assertTrue(hasText(all, "力量训练"));
        assertTrue(hasText(all, "拉伸放松"));
        assertTrue(hasText(all, "国家职业健身教练证"));
        assertTrue(hasText(all, "运动营养师证"));
    }

    @Test
    public void aMemberWithACoachLeavesHimAndOnlyThenMayAskAnother() throws Exception {
        // the member's own coach: the page offers to leave him (from Mine, "my coach")
        signIn("13800000006", "123456");
        CoachHomeActivity own = open("2");
        // On his own coach's page the member gets the leave label instead of the hire label.
        assertEquals("解除私教", ((TextView) own.findViewById(R.id.tv_join)).getText().toString());

        // another coach's page refuses a request while he has a coach
        CoachHomeActivity other = open("7");
        other.findViewById(R.id.ll_join).performClick();
        // The toast is read at once, with no wait, and no request message is stored for member 6.
        assertEquals("您已有私教，不能申请！", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", requestsOf("6"));

        // Leaving asks first; pressing the positive button of the latest AlertDialog confirms it.
        own.findViewById(R.id.ll_join).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("成功解除私教");
        assertEquals("聘请私教", ((TextView) own.findViewById(R.id.tv_join)).getText().toString());
        // Both sides drop the coach: the stored member loses its coach key, and the signed-in
        // user's cached coach id becomes empty.
        assertFalse(server.find("members", "id", "6").has("coach"));
        assertEquals("", MyApp.getInstance().getUserInfo().getCoach().getId());

        // A new page instance is built, so the join check runs against the member's updated state.
        other = open("7");
        other.findViewById(R.id.ll_join).performClick();
        awaitToast("申请发送成功");
        assertEquals("[7]", requestsOf("6"));
    }

    @Test
    public void aMemberGradesHisCoachWithTheStarsHeSets() throws Exception {
        JsonObject coach = new JsonObject();
        coach.addProperty("id", "2");
        coach.addProperty("name", "王教练");
        // Member 1 is tied to coach 2 on the server before signing in, so the page opened is his
        // own coach's.
        server.find("members", "id", "1").add("coach", coach);
        signIn("13800000001", "123456");
        CoachHomeActivity a = open("2");
        RatingBar bar = (RatingBar) a.findViewById(R.id.ratingbar_coachhome);
        // Waits for the loaded average of 4.25 stars, so the tap below changes a filled bar.
        await("the average", () -> bar.getRating() > 4);

        // he taps the fifth star: five stars, sent as 100
        long now = SystemClock.uptimeMillis();
        // x lies one pixel past the bar's right edge, so the touch maps to the maximum of five
        // stars; y is the vertical middle.
        float x = bar.getWidth() + 1, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        a.findViewById(R.id.btn_coachhome_star).performClick();
        awaitToast("评分成功");
        JsonArray appraises = server.table("appraises");
        JsonObject mine = appraises.get(appraises.size() - 1).getAsJsonObject();
        assertEquals("1", mine.get("memberId").getAsString());
        // Five stars are stored as grade 100, that is 20 points a star.
        assertEquals(100, mine.get("grade").getAsInt());
        appraises.remove(appraises.size() - 1); // the first test reads the seeded rating
        // Member 1 loses the coach again after his grade is removed.
        server.find("members", "id", "1").remove("coach");
    }

    @Test
    public void aCoachMayNotAskToJoin() throws Exception {
        signIn("13800000002", "123456");
        CoachHomeActivity a = open("7");
        a.findViewById(R.id.ll_join).performClick();
        assertEquals("您是教练，不能申请！", ShadowToast.getTextOfLatestToast());
        // The refused request leaves no message from coach 2.
        assertEquals("[]", requestsOf("2"));
    }

    /** The coaches the member asked to join, whose answer is still open. */
    private static String requestsOf(String memberId) {
        List<String> coaches = new ArrayList<>();
        for (JsonElement e : server.table("messages")) {
            JsonObject m = e.getAsJsonObject();
            // Matches on type "1", the sender and status 0. The list's toString gives "[2]" for
            // one request and "[]" for none, and the tests compare those strings.
            if ("1".equals(m.get("type").getAsString()) && memberId.equals(m.get("memberFrom").getAsString())
                    && m.get("status").getAsInt() == 0) {
                coaches.add(m.get("memberTo").getAsString());
            }
        }
        return coaches.toString();
    }

    /**
     * Passes the coach id as the "id" extra and waits until the name view is non-empty, the sign
     * that the coach's data has loaded.
     */
    private static CoachHomeActivity open(String id) throws InterruptedException {
        CoachHomeActivity a = Robolectric.buildActivity(CoachHomeActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        await("coach " + id, () -> !((TextView) a.findViewById(R.id.tv_name)).getText().toString().isEmpty());
        return a;
    }
}
