package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static com.telvidor.kaku_app.activity.LoginActivityTest.started;
import static com.telvidor.kaku_app.activity.LoginActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.bean.Product;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The older version's challenges: the frame's tab, a challenge's detail, joining and its ranking and chart. */
@Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
public class ChallengeDetailActivityTest extends AppTest {

    @Test
    public void theTabListsTheChallengesAndTheStarterClosesHis() throws Exception {
        PageFrameActivity frame = challengesTab("13800000001");
        ChallengeDetailActivity detail = open(frame, R.id.lv_challenge1, "30天减重3公斤");
        assertEquals("30天减重3公斤", text(detail, R.id.tv_challengedDetail_name));
        assertTrue(hasText(detail.getWindow().getDecorView(), "向红十字会捐款50元"));

        // his own challenges: closing one is stored, and its button then offers to open it
        tab(frame, 2).getView().findViewById(R.id.rb_challenge_3).performClick();
        ChallengeDetailActivity mine = open(frame, R.id.lv_challenge3, "每周运动3次");
        View close = titleButton(mine, "关闭");
        close.performClick();
        awaitToast("成功关闭活动");
        assertEquals("A", server.find("actives", "id", "4").get("status").getAsString());
        assertEquals("开启", ((TextView) close).getText().toString());
    }

    @Test
    public void joiningATeamChallengeCreatesTheTeamAndGoesToPayTheDeposit() throws Exception {
        ChallengeDetailActivity detail = open(challengesTab("13800000004"), R.id.lv_challenge1, "增肌2公斤");
        detail.findViewById(R.id.btn_challengeDetail_baoming).performClick();
        BaoMing1Activity team = next(BaoMing1Activity.class);
        team.findViewById(R.id.rb_baoming1_createTeam).performClick();
        ((EditText) team.findViewById(R.id.et_baoming1_name)).setText("晨练队");
        ((EditText) team.findViewById(R.id.et_baoming1_member)).setText("小陈,小李");
        team.findViewById(R.id.btn_baoming1_goon).performClick();
        BaoMing2Activity date = next(BaoMing2Activity.class);
        assertEquals("晨练队", server.find("teams", "id", "2").get("name").getAsString());
        titleButton(date, "继续").performClick();
        BaoMing3Activity judge = next(BaoMing3Activity.class);
        ((EditText) judge.findViewById(R.id.et_baoming3)).setText("王教练");
        titleButton(judge, "继续").performClick();
        BaoMing4Activity pay = next(BaoMing4Activity.class);
        titleButton(pay, "继续").performClick();

        Intent order = awaitStarted(SubmitOrderActivity.class);
        assertEquals(30.0, ((Product) order.getSerializableExtra("data")).cost, 0);
        JsonObject joined = server.find("activeMembers", "teamId", "2");
        assertEquals("4", joined.get("memberId").getAsString());
        assertEquals("王教练", joined.get("judge").getAsString());
    }

    /** Signs in on the older version's screen and shows its challenges tab. */
    private static PageFrameActivity challengesTab(String user) throws InterruptedException {
        LoginActivityTest.signInOnScreen(user, "123456");
        PageFrameActivity frame = Robolectric.buildActivity(PageFrameActivity.class,
                awaitStarted(PageFrameActivity.class)).setup().get();
        frame.findViewById(3).performClick();
        await("challenges", () -> hasText(tab(frame, 2), "30天减重3公斤"));
        return frame;
    }

    /** Taps the row of the challenge in the tab's list and shows the detail it opens. */
    private static ChallengeDetailActivity open(PageFrameActivity frame, int list, String name) throws InterruptedException {
        XListView lv = (XListView) tab(frame, 2).getView().findViewById(list);
        await(name, () -> hasText(lv, name));
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (hasText(lv.getChildAt(i), name)) {
                lv.performItemClick(lv.getChildAt(i), lv.getFirstVisiblePosition() + i, 0);
                return next(ChallengeDetailActivity.class);
            }
        }
        throw new AssertionError("no row " + name);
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

    /** The title bar's right-hand button with this text. */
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
