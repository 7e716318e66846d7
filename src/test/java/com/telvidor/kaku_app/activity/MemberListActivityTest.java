/*
 * Runs two member pickers as a coach: MemberListActivity, started for a result from the history
 * screen, and PickUpUserListActivity, which narrows its list with a search key. Before each test,
 * members 1 and 4 are given coach 2 on the test server, so the coach's lists hold them as well;
 * the first test expects three rows. Each test checks the picked member's id and name in the
 * picker's result.
 */
package com.telvidor.kaku_app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.bean.FindMememberItem;
import com.telvidor.kaku_app.KakuAppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The two member pickers: the coach picks one of his members from the server's list. */
public class MemberListActivityTest extends KakuAppTest {

    @Before
    public void membersOfTheCoach() {
        // The second member gets a deep copy, so the two members never share one JSON object.
        JsonObject coach = new JsonObject();
        coach.addProperty("id", "2");
        coach.addProperty("name", "王教练");
        // The test relies on server.find returning the stored row, so adding to it changes what
        // the server serves.
        server.find("members", "id", "1").add("coach", coach);
        server.find("members", "id", "4").add("coach", coach.deepCopy());
    }

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
    public void theCoachPicksAMemberForHisHistoricalData() throws Exception {
        PageFrameActivity frame = openFrame("13800000002", "123456");
        tab(frame, 0).getView().findViewById(R.id.tv_coachfirst_historyrecords).performClick();
        HistoricalDataActivity history = open(HistoricalDataActivity.class);
        history.findViewById(R.id.huiyuan).performClick();
        Intent pick = awaitStarted(MemberListActivity.class);
        MemberListActivity picker = Robolectric.buildActivity(MemberListActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_memeber);
        await("members", () -> hasText(picker, "选择用户") && hasText(list, "李明") && hasText(list, "陈静")
                && hasText(list, "周强") && rows(list).size() == 3);

        // The second row is clicked with position 2, one more than its index among the rows, and
        // the pick expected is member 4.
        list.performItemClick(rows(list).get(1), 2, 0);
        // Picking finishes the picker at once, with its result already set.
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("陈静", picked.getStringExtra("name"));
        assertEquals("4", picked.getStringExtra("id"));
        // The result is handed back through the shadow, after which the history screen's member
        // field shows the picked name.
        shadowOf(history).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals("陈静", ((TextView) history.findViewById(R.id.huiyuan)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void theCoachPicksAMemberOnThePickerWithSearch() throws Exception {
        openFrame("13800000002", "123456");
        // The picker is built without an intent and relies on the session openFrame left signed
        // in.
        PickUpUserListActivity picker = Robolectric.buildActivity(PickUpUserListActivity.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.listView);
        await("members", () -> hasText(list, "李明") && hasText(list, "陈静"));
        ((TextView) picker.findViewById(R.id.fiterkey)).setText("陈");
        // imageView1 runs the search with the key typed into fiterkey, after which only matching
        // rows remain.
        picker.findViewById(R.id.imageView1).performClick();
        await("search", () -> !hasText(list, "李明") && hasText(list, "陈静") && rows(list).size() == 1);

        // Here the pick is made with the row's radio button, and the result carries a serialized
        // FindMememberItem under "data" with an int id.
        rows(list).get(0).findViewById(R.id.radioButton1).performClick();
        assertTrue(picker.isFinishing());
        FindMememberItem picked = (FindMememberItem) shadowOf(picker).getResultIntent().getSerializableExtra("data");
        assertEquals(4, picked.getId());
        assertEquals("陈静", picked.getName());
    }
}
