/*
 * Gives members 1 and 4 coach 2 on the test server, logs in as that coach and waits for both
 * members on the members tab. It then filters by 李 down to one row and opens it. It checks that
 * the detail intent carries id 1 and that the built detail screen shows that member's figures and
 * challenge.
 */
package com.telvidor.kaku_app.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvidor.kaku_app.KakuAppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.activity.MemberDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The coach's members tab: his members from the server, searched by name, and one member's detail. */
public class MemberFragmentTest extends KakuAppTest {

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
    public void theCoachSearchesHisMembersAndOpensOnesDetail() throws Exception {
        JsonObject coach = new JsonObject();
        coach.addProperty("id", "2");
        coach.addProperty("name", "王教练");
        // Both members get the coach before he logs in, so the tab has them from its first load;
        // member 4 gets a deep copy so each record holds its own coach object.
        server.find("members", "id", "1").add("coach", coach);
        server.find("members", "id", "4").add("coach", coach.deepCopy());
        PageFrameActivity frame = openFrame("13800000002", "123456");
        frame.findViewById(6).performClick();
        // Just after the click, the fragment at index 5 may be null or have no view yet, so the
        // wait checks both.
        await("members tab", () -> tab(frame, 5) != null && tab(frame, 5).getView() != null);
        Fragment members = tab(frame, 5);
        // 70 kg at 175 cm and 52 kg at 163 cm
        await("members", () -> hasText(members, "李明") && hasText(members, "体质指数: 22.86")
                && hasText(members, "陈静") && hasText(members, "体质指数: 19.57"));

        ((EditText) members.getView().findViewById(R.id.fiterkey)).setText("李");
        members.getView().findViewById(R.id.search).performClick();
        ListView list = members.getView().findViewById(R.id.lv_memeber);
        // Exactly one row must remain, so the click below can only hit 李明.
        await("search", () -> hasText(members, "李明") && !hasText(members, "陈静") && rows(list).size() == 1);

        list.performItemClick(rows(list).get(0), 1, 0);
        Intent opened = awaitStarted(MemberDetailActivity.class);
        assertEquals("1", opened.getStringExtra("id"));
        MemberDetailActivity detail = Robolectric.buildActivity(MemberDetailActivity.class, opened).setup().get();
        // 22.86 is 70 / 1.75² and 0.84 is waist 80 over hip 95, both rounded to two places.
        await("detail", () -> hasText(detail, "李明会员") && hasText(detail, "22.86") && hasText(detail, "您的体重正常")
                && hasText(detail, "0.84") && hasText(detail, "解除私教") && hasText(detail, "30天减重3公斤"));
    }
}
