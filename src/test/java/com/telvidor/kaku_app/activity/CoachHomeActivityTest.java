/*
 * Covers a coach's home screen for several kinds of visitor. The first test goes from on-screen
 * sign-in through the coaches tab to a coach's home: it checks his details and rating, his plans
 * and the timetable he opens, and a join request that lands in the fake server's messages table.
 * The second test signs in as different accounts with AppTest's signIn and opens homes directly by
 * id through open. It checks the refusals for a coach, for a member who already has a coach, and
 * for grading by someone who is not his member. It changes the shared server.db and removes the
 * appraise it added, so the first test still sees the two seeded ones.
 */
package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static com.telvidor.kaku_app.activity.LoginActivityTest.signInOnScreen;
import static com.telvidor.kaku_app.activity.LoginActivityTest.started;
import static com.telvidor.kaku_app.activity.LoginActivityTest.tab;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The older version's coach home: details, rating, packages, plans, timetable and the join request. */
@Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
public class CoachHomeActivityTest extends AppTest {

    @Test
    public void aMemberOpensTheCoachFromTheCoachesTabAndAsksToJoinHim() throws Exception {
        signInOnScreen("13800000001", "123456");
        final Intent[] next = new Intent[1];
        await("the frame", () -> (next[0] = started()) != null);
        PageFrameActivity frame = Robolectric.buildActivity(PageFrameActivity.class, next[0]).setup().get();
        // The view with id 6 switches the frame to the tab found at index 5.
        frame.findViewById(6).performClick();
        await("the coaches tab", () -> hasText(tab(frame, 5), "王教练"));
        ListView coaches = (ListView) tab(frame, 5).getView().findViewById(R.id.lv_memeber);
        // The scan leaves out position 0 and the last position of the adapter, and clicks the row
        // whose name matches.
        for (int i = 1; i < coaches.getCount() - 1; i++) {
            TextView name = (TextView) coaches.getAdapter().getView(i, null, coaches).findViewById(R.id.tv_name);
            if (name.getText().toString().equals("王教练")) {
                coaches.performItemClick(null, i, 0);
            }
        }
        // The home screen is built from the intent the row click started.
        CoachHomeActivity a = Robolectric.buildActivity(CoachHomeActivity.class, started()).setup().get();

        // details and rating (two appraises of 90 and 80: 4.25 stars, in steps of 0.1), the open training package,
        // then the plans
        View root = a.getWindow().getDecorView();
        // Only the open package shows; the other package's name must be absent.
        await("the coach", () -> hasText(root, "王教练") && hasText(root, "2人评价") && hasText(root, "力量私教10节")
                && hasText(root, "1500.0") && !hasText(root, "体态纠正5节"));
        // The seeded appraises are 90 and 80, so the mean is 85, shown with two decimals.
        assertEquals("85.00", ((TextView) a.findViewById(R.id.tv_coachfirst_score)).getText().toString());
        // 85 of 100 is 4.25 of 5 stars, which the bar shows as 4.3 in steps of 0.1; the tolerance
        // is 0.01.
        assertEquals(4.3f, ((RatingBar) a.findViewById(R.id.ratingbar_coachhome)).getRating(), 0.01f);
        // tv_check2 switches the lower part to his plans.
        a.findViewById(R.id.tv_check2).performClick();
        await("his plans", () -> hasText(root, "新手增肌计划") && hasText(root, "居家燃脂计划"));

        a.findViewById(R.id.tv_course).performClick();
        Intent timetable = started();
        assertEquals(MyClassActivity.class.getName(), timetable.getComponent().getClassName());
        // The timetable gets the coach's id and name as string extras.
        assertEquals("2", timetable.getStringExtra("id"));
        assertEquals("王教练", timetable.getStringExtra("name"));

        // the request goes to the coach as an open request message; a second one is refused by the server
        a.findViewById(R.id.tv_join).performClick();
        awaitToast("申请发送成功");
        JsonObject request = null;
        // Scans every stored message for one from member 1 to member 2; if several match, the last
        // one is kept.
        for (JsonElement e : server.db.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("memberFrom").getAsString().equals("1") && m.get("memberTo").getAsString().equals("2")) {
                request = m;
            }
        }
        assertEquals(0, request.get("status").getAsInt());
        // A second tap while the first request is still open gets the server's refusal.
        a.findViewById(R.id.tv_join).performClick();
        awaitToast("您已申请，请等待教练审核");
    }

    @Test
    public void onlyMembersWithoutACoachMayAskAndOnlyHisOwnMembersGradeHim() throws Exception {
        // Signs in with a coach's account, whose join tap is refused because he is a coach
        // himself.
        signIn("13800000002", "123456");
        CoachHomeActivity a = open("7");
        a.findViewById(R.id.tv_join).performClick();
        awaitToast("您是教练，不能申请！");

        JsonObject coach = new JsonObject();
        coach.addProperty("id", "2");
        coach.addProperty("name", "王教练");
        // Gives the member at index 3 of the seeded members, the account that signs in next, coach
        // 2, so his join tap on coach 2 is answered with the already-joined toast.
        server.db.getAsJsonArray("members").get(3).getAsJsonObject().add("coach", coach);
        signIn("13800000004", "123456");
        CoachHomeActivity mine = open("2");
        mine.findViewById(R.id.tv_join).performClick();
        awaitToast("您已加入！");
        // his grade is the stars the coach's home shows (4.3 of 5), kept as a third appraise
        mine.findViewById(R.id.btn_coachhome_star).performClick();
        awaitToast("评分成功");
        CoachHomeActivity again = open("2");
        assertEquals("3人评价", ((TextView) again.findViewById(R.id.plun)).getText().toString());
        // With the new grade the mean is (90 + 80 + 86) / 3 = 85.33.
        assertEquals("85.33", ((TextView) again.findViewById(R.id.tv_coachfirst_score)).getText().toString());
        // Removes the added appraise at index 2 so the seeded rating holds whichever test runs
        // first.
        server.db.getAsJsonArray("appraises").remove(2); // the other test reads the seeded rating

        CoachHomeActivity other = open("7");
        // The same member, now with coach 2, may neither ask coach 7 nor grade him.
        other.findViewById(R.id.tv_join).performClick();
        awaitToast("您已有私教，不能申请！");
        other.findViewById(R.id.btn_coachhome_star).performClick();
        awaitToast("您不是TA的会员，不能评分！");
    }

    private static CoachHomeActivity open(String id) throws Exception {
        // setClassName gives the bare intent a component, as a started intent would have.
        Intent intent = new Intent().putExtra("id", id);
        intent.setClassName("com.telvidor.kaku_app", CoachHomeActivity.class.getName());
        CoachHomeActivity a = Robolectric.buildActivity(CoachHomeActivity.class, intent).setup().get();
        // The count of ratings in plun stays empty until the coach's data has loaded, so a
        // non-empty text marks the home as ready.
        await("the coach's home", () -> !((TextView) a.findViewById(R.id.plun)).getText().toString().isEmpty());
        return a;
    }
}
