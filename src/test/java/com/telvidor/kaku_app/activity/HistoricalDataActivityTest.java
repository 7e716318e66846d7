/*
 * Drives the history screen against the test server: a member signs in, opens history from the
 * home tab, types a date range and confirms, and the test checks the records loaded into dataitems
 * and the views added to the chart layout. A second case has a coach first save a sport record for
 * a member picked on the recording screen, then pick that member again on history and chart the
 * new record. Robolectric does not launch the screens an activity starts, so awaitStarted takes
 * each started intent and the test builds the next screen from it itself.
 */
package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static com.telvidor.kaku_app.activity.LoginActivityTest.started;
import static com.telvidor.kaku_app.activity.LoginActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older version's history: the body data records of a date range as a time chart. */
public class HistoricalDataActivityTest extends AppTest {

    @Test
    public void theMembersRecordsOfTheRangeAreCharted() throws Exception {
        LoginActivityTest.signInOnScreen("13800000001", "123456");
        PageFrameActivity frame = Robolectric.buildActivity(PageFrameActivity.class,
                awaitStarted(PageFrameActivity.class)).setup().get();
        // The home tab is tapped only once it shows the member's name, which means its view exists
        // and the profile has arrived.
        await("home", () -> hasText(tab(frame, 0), "李明"));
        tab(frame, 0).getView().findViewById(R.id.tv_historyrecords).performClick();
        // awaitStarted has already checked that the started intent names HistoricalDataActivity
        // before the screen is built from it.
        HistoricalDataActivity history = Robolectric.buildActivity(HistoricalDataActivity.class,
                awaitStarted(HistoricalDataActivity.class)).setup().get();

        ((TextView) history.findViewById(R.id.tx1)).setText("2024-06-01");
        ((TextView) history.findViewById(R.id.tx2)).setText("2024-06-30");
        // The assertions below expect exactly one record in June, with weight 70, and one child
        // view added to the chart layout for it.
        titleButton(history, "确定").performClick();
        // dataitems being non-null is the test's sign that the range was loaded and parsed.
        await("chart", () -> history.dataitems != null);
        assertEquals(1, history.dataitems.size());
        assertEquals(70, history.dataitems.get(0).weight);
        assertEquals(1, ((LinearLayout) history.findViewById(R.id.chart)).getChildCount());

        // a range without records draws nothing
        ((TextView) history.findViewById(R.id.tx1)).setText("2024-07-01");
        ((TextView) history.findViewById(R.id.tx2)).setText("2024-07-31");
        // The July range is checked only by its toast; dataitems is not asserted again here.
        titleButton(history, "确定").performClick();
        awaitToast("没有数据");
    }

    @Test
    public void aCoachRecordsForTheMemberHePicksAndChartsHisRecords() throws Exception {
        LoginActivityTest.signInOnScreen("13800000002", "123456");
        PageFrameActivity frame = Robolectric.buildActivity(PageFrameActivity.class,
                awaitStarted(PageFrameActivity.class)).setup().get();
        // For the coach the test waits only for the tab's view to exist, not for any text on it.
        await("home", () -> tab(frame, 0) != null && tab(frame, 0).getView() != null);
        tab(frame, 0).getView().findViewById(R.id.tv_record).performClick();
        SportsRecordingActivity record = Robolectric.buildActivity(SportsRecordingActivity.class,
                awaitStarted(SportsRecordingActivity.class)).setup().get();
        // The member is picked before saving, so the record is stored for member 6.
        pickMember(record);
        ((TextView) record.findViewById(R.id.sportdate)).setText("2024-06-20");
        titleButton(record, "保存").performClick();
        awaitToast("保存成功");
        // server.find looks the saved row up by its doneDate, and its memberId must be the picked
        // member's id.
        assertEquals("6", server.find("memberData", "doneDate", "2024-06-20").get("memberId").getAsString());

        tab(frame, 0).getView().findViewById(R.id.tv_coachfirst_historyrecords).performClick();
        HistoricalDataActivity history = Robolectric.buildActivity(HistoricalDataActivity.class,
                awaitStarted(HistoricalDataActivity.class)).setup().get();
        // History is given the same member 6, so its June range finds the record saved above and
        // yields one item.
        pickMember(history);
        ((TextView) history.findViewById(R.id.tx1)).setText("2024-06-01");
        ((TextView) history.findViewById(R.id.tx2)).setText("2024-06-30");
        titleButton(history, "确定").performClick();
        await("chart", () -> history.dataitems != null);
        assertEquals(1, history.dataitems.size());
    }

    /** The coach's member 周强 (6), as the member list hands him back. */
    private static void pickMember(Activity screen) {
        // Tapping the member field starts MemberListActivity for a result.
        screen.findViewById(R.id.huiyuan).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MemberListActivity.class.getName(), pick.getComponent().getClassName());
        // Instead of running the picker, the test hands back RESULT_OK with an id and a name, the
        // extras the picker returns.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("id", "6").putExtra("name", "周强"));
    }

    /**
     * awaitStarted waits until the application has started an activity, then asserts that the
     * intent names the expected class before returning it.
     */
    static Intent awaitStarted(Class<?> screen) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it read, since a lambda may only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        await(screen.getSimpleName(), () -> (next[0] = started()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The title bar's right-hand button with this text. */
    static View titleButton(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // The whole decor view is searched, so the button is found wherever the title bar places
        // it.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no button " + text, !found.isEmpty());
        // If several views carry the text, the first one found is returned.
        return found.get(0);
    }
}
