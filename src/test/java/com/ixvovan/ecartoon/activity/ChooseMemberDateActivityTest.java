/*
 * Covers the member-and-day picker in its two roles. A coach reaches it from the new-course editor
 * after his member is tied to him on the server, and gets back both a member and a day. A member
 * opens it directly and sees a calendar with his course days marked. A third test taps the list's
 * last row, the loading footer, and checks that nothing closes. The private helpers hold the
 * shared route to the picker and a real touch on a list row.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.clickDay;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.day;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.hasText;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.marked;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.opened;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.FindMememberItem;
import com.ixvovan.ecartoon.fragment.CourseEditNewFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
public class ChooseMemberDateActivityTest extends AppTest {

    @Test
    public void aCoachPicksOneOfHisMembersAndADayForANewCourse() throws Exception {
        MainActivity main = coachPicksTheMemberOfANewCourse();

        ChooseMemberDateActivity a = opened(main, ChooseMemberDateActivity.class);
        View list = a.findViewById(R.id.listView);
        await("his members", () -> hasText(list, "李明"));
        // The list is checked both ways: the member tied to coach 2 is shown, and another seeded
        // member is not.
        assertFalse(hasText(list, "赵新"));
        String tomorrow = day(1);
        clickDay(a, tomorrow);
        // Clicking a day finishes the picker by itself. No row is tapped first, yet the result
        // intent read off the Robolectric shadow carries member 1, the member tied to coach 2.
        await("closed", a::isFinishing);
        FindMememberItem member = (FindMememberItem) shadowOf(a).getResultIntent().getSerializableExtra("member");
        assertEquals(1, member.id);
        // The editor shows the name and the chosen day only after main has processed the returned
        // result.
        returnResult(main, a);
        View form = editor(main).getView();
        await("member and day", () -> hasText(form, "李明") && hasText(form, tomorrow));
    }

    @Test
    public void aMembersOwnCalendarMarksHisCourseDays() throws Exception {
        MyClassActivityTest.addCourse("71", "单车", day(0), "20:00", "2", "1");
        LoginActivityTest.signInOnScreen("13800000001", "123456");
        LoginActivityTest.awaitStarted(MainActivity.class);
        // no screen opens it for a member: it opens directly, as the date picker it is for him
        ChooseMemberDateActivity a = Robolectric.buildActivity(ChooseMemberDateActivity.class).setup().get();
        assertEquals("选择日期", a.toolbarTitle.getText().toString());
        await("course day marked", () -> marked(a, day(0)));
        // Same-month neighbour as in the body-data picker test: tomorrow on the 1st, otherwise
        // yesterday.
        String other = day(0).endsWith("-01") ? day(1) : day(-1);
        assertFalse(marked(a, other));
    }

    @Test
    public void aTapOnTheLoadingRowBelowTheMembersPicksNoOne() throws Exception {
        MainActivity main = coachPicksTheMemberOfANewCourse();

        ChooseMemberDateActivity a = opened(main, ChooseMemberDateActivity.class);
        ListView list = (ListView) a.findViewById(R.id.listView);
        await("his members", () -> hasText(list, "李明"));
        // Idling the main looper lets the list finish its layout after the rows arrive, so the
        // positions read below are current.
        shadowOf(Looper.getMainLooper()).idle();
        // the loading row, blank while nothing loads, is the last one below the members
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        // A real touch rather than performItemClick, so the list's own touch handling decides what
        // the footer row does.
        tap(list, list.getChildAt(list.getChildCount() - 1));
        // The picker stays open because tapping the footer selects no member.
        assertFalse(a.isFinishing());
    }

    /** Coach 2, whose member 李明 is, signs in, starts a new course and taps its member field. */
    private static MainActivity coachPicksTheMemberOfANewCourse() throws Exception {
        JsonObject coach = new JsonObject();
        coach.addProperty("id", "2");
        // Adding a coach object with id 2 to member 1's stored record ties him to coach 2 for the
        // requests that follow.
        server.find("members", "id", "1").add("coach", coach);
        LoginActivityTest.signInOnScreen("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
        // The plan tab's fragment is added by tag and its view is created later, so both are
        // awaited before its toolbar is used.
        main.findViewById(R.id.rb_main_3).performClick();
        await("plan tab", () -> main.getSupportFragmentManager().findFragmentByTag("tab2") != null
                && main.getSupportFragmentManager().findFragmentByTag("tab2").getView() != null);
        Toolbar toolbar = main.getSupportFragmentManager().findFragmentByTag("tab2").getView()
                .findViewById(R.id.toolbar);
        // Fires the toolbar action directly; this opens the new-course editor fragment that is
        // awaited next.
        toolbar.getMenu().performIdentifierAction(R.id.action_1, 0);
        await("new course", () -> editor(main) != null && editor(main).getView() != null);
        // The editor's head row opens the picker, which callers then pick up with opened().
        editor(main).getView().findViewById(R.id.ll_head).performClick();
        return main;
    }

    /** Taps the list where the child lies, as a finger does. */
    private static void tap(ListView list, View child) {
        // Centre of the child in the list's own coordinates; getLeft and getTop give these because
        // the child sits directly in the list.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event, well under the long-press delay, so the
        // pair reads as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the main looper by a second, so any click the list posts after the up event
        // runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns the first CourseEditNewFragment attached to main, or null while the editor is not
     * yet added; callers await it.
     */
    private static Fragment editor(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseEditNewFragment) {
                return f;
            }
        }
        return null;
    }
}
