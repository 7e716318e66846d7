package com.telvidor.kaku_app.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.kaku_app.KakuAppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.activity.MessageActivity;
import com.telvidor.kaku_app.activity.PlanInfoActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The coach's home tab: his rating, unread messages, packages and plans from the server. */
public class CoachFirstFragmentTest extends KakuAppTest {

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
    public void theCoachsHomeShowsHisRatingMessagesPackagesAndPlans() throws Exception {
        PageFrameActivity frame = openFrame("13800000002", "123456");
        Fragment home = tab(frame, 0);
        // two appraises (90 and 80), four unread messages; the package on sale, not the closed one
        await("home", () -> hasText(home, "王教练") && hasText(home, "85.00") && hasText(home, "2人评论")
                && hasText(home, "力量私教10节") && hasText(home, "已售12"));
        assertEquals("4", ((TextView) home.getView().findViewById(R.id.tv_messagecount)).getText());
        assertEquals(false, hasText(home, "体态纠正5节"));

        // his plans, one sold twice
        home.getView().findViewById(R.id.tv_check2).performClick();
        await("plans", () -> hasText(home, "新手增肌计划") && hasText(home, "居家燃脂计划") && hasText(home, "已售2"));
        ListView plans = home.getView().findViewById(R.id.lv_coachfirst2);
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        Intent plan = awaitStarted(PlanInfoActivity.class);
        assertEquals(1, plan.getIntExtra("id", 0));

        home.getView().findViewById(R.id.tv_coachfirst_mymsg).performClick();
        awaitStarted(MessageActivity.class);
    }
}
