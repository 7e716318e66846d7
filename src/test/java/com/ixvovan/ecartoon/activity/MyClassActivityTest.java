/*
 * Drives the coach timetable screen end to end under Robolectric. Tests seed rows into the
 * server's "courses" table, reach the timetable by signing in and clicking through screens, and
 * then check the list rows and the calendar dots. Booking, cancelling, creating and deleting each
 * happen on a child screen. That screen is built from the intent the timetable started, and its
 * result is handed back with returnResult, after which the tests wait for the list to change. The
 * static helpers find the CalendarView by walking the view tree, map a yyyy-MM-dd date to a cell
 * index, and read a cell's private record flag by reflection.
 */
package com.ixvovan.ecartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.customview.calendar.CalendarCell;
import com.ixvovan.ecartoon.customview.calendar.CalendarView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The qualifier sits on the class, so it applies to every test here, not only to the ones that
 * scroll long lists.
 */
@Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
public class MyClassActivityTest extends AppTest {

    /**
     * A course of the member's coach for today is listed and today gets a dot, while another
     * coach's course on the same day stays out.
     */
    @Test
    public void aMemberSeesHisCoachsMonthAndTheDaysCourses() throws Exception {
        // Computed once, so the seeded row, the awaited list and the calendar check all use the
        // same day string.
        String today = day(0);
        // The coach id is 2, the coach coachPage attaches, but the member id 3 is not the
        // signed-in member 1. The course is still expected in the list, so the list is selected by
        // coach.
        addCourse("91", "晨练核心", today, "07:00", "2", "3");
        // a course of another coach is not on his timetable
        addCourse("92", "别人的课", today, "08:00", "5", "1");
        // Signs member 1 in, gives him coach 2 and opens that coach's timetable from the coach's
        // page.
        MyClassActivity a = coachsTimetable();

        // The list loads asynchronously, so the test polls rather than asserting at once.
        await("today's course", () -> hasText(a.findViewById(R.id.lv_myclass), "晨练核心"));
        // find matches a view's whole text, so the row must show exactly the coach's name with the
        // leading underscore.
        assertTrue(hasText(a.findViewById(R.id.lv_myclass), "_王教练"));
        // This negative check only means something because the await above has already proved that
        // the list has loaded.
        assertTrue(!hasText(a.findViewById(R.id.lv_myclass), "别人的课"));
        await("today marked", () -> marked(a, today));
        // For a member, the toolbar title is built from the coach's name, unlike the coach's own
        // view in the last test.
        assertEquals("王教练的课表", a.toolbarTitle.getText().toString());
    }

    /**
     * A member books tomorrow with his coach through the menu, the booking is stored and marked,
     * and then he cancels it with a reason.
     */
    @Test
    public void aMemberBooksAPrivateCourseWithHisCoachThenCancelsIt() throws Exception {
        MyClassActivity a = coachsTimetable();
        String tomorrow = day(1);
        // The tapped day is carried into the booking screen; the date check below depends on this
        // tap.
        clickDay(a, tomorrow);

        // open taps the toolbar's action_1 item and builds whatever screen that tap started.
        ReserveClassActivity reserve = open(a, ReserveClassActivity.class);
        assertEquals("私教课程预约", reserve.toolbarTitle.getText().toString());
        assertEquals(tomorrow, text(reserve, R.id.tv_reserve_time1));
        // Filling the fields before the spinner holds both course names would race the screen's
        // own loading.
        await("course names", () -> ((android.widget.Spinner) reserve.findViewById(R.id.sp_reserve)).getCount() == 2);
        ((EditText) reserve.findViewById(R.id.et_reserve_address)).setText("朝阳店");
        ((TextView) reserve.findViewById(R.id.tv_reserve_from)).setText("09:00");
        ((TextView) reserve.findViewById(R.id.tv_reserve_to)).setText("10:00");
        clickMenu(reserve);
        awaitToast("预约成功");
        // Waits for the booking screen to finish, then delivers its result code and data to the
        // timetable.
        returnResult(a, reserve);

        // No other row is seeded for tomorrow, so matching on planDate can only find the new
        // booking.
        JsonObject booked = server.find("courses", "planDate", tomorrow);
        // The booking carries the signed-in member 1 and the coach 2 who was attached to him.
        assertEquals("1", booked.get("memberId").getAsString());
        assertEquals("2", booked.get("coachId").getAsString());
        assertEquals("力量训练", booked.get("course").getAsString());
        await("booked course listed", () -> hasText(a.findViewById(R.id.lv_myclass), "力量训练"));
        // the shown month marks the day, unless tomorrow lies in the next month
        boolean thisMonth = tomorrow.startsWith(day(0).substring(0, 8));
        // When tomorrow is in the next month, its cell is outside the shown month and is expected
        // to have no dot.
        await("booked day marked", () -> marked(a, tomorrow) == thisMonth);

        // his own course of a later day: he may cancel it, giving a reason
        clickRow(a.findViewById(R.id.lv_myclass), "力量训练");
        // opened builds the screen started by the row tap; no menu tap is involved here.
        ReserveCancelActivity cancel = opened(a, ReserveCancelActivity.class);
        assertEquals("我的课表", cancel.toolbarTitle.getText().toString());
        assertEquals("朝阳店", text(cancel, R.id.tv_reservecancel_address));
        // The first tap, with the reason still empty, must be refused with a toast and nothing
        // cancelled.
        clickMenu(cancel);
        awaitToast("请输入取消原因！");
        ((EditText) cancel.findViewById(R.id.et_reservecancel)).setText("出差");
        clickMenu(cancel);
        awaitToast("成功取消预约");
        returnResult(a, cancel);
        // A null result shows the cancel removed the server row rather than flagging it.
        assertNull(server.find("courses", "planDate", tomorrow));
        await("course gone", () -> !hasText(a.findViewById(R.id.lv_myclass), "力量训练"));
        await("day no longer marked", () -> !marked(a, tomorrow));
    }

    /**
     * Covers two rules. The booking screen refuses equal times and a start after the end without
     * adding rows, and a past course opens read-only.
     */
    @Test
    public void theBookingRefusesBadTimesAndAPastCourseCannotBeCancelled() throws Exception {
        // A course of coach 2 for member 1 dated yesterday, so the booking date rules do not apply
        // to it.
        addCourse("93", "昨日拉伸", day(-1), "07:00", "2", "1");
        MyClassActivity a = coachsTimetable();
        clickDay(a, day(1));
        ReserveClassActivity reserve = open(a, ReserveClassActivity.class);
        await("course names", () -> ((android.widget.Spinner) reserve.findViewById(R.id.sp_reserve)).getCount() == 2);
        ((EditText) reserve.findViewById(R.id.et_reserve_address)).setText("朝阳店");
        ((TextView) reserve.findViewById(R.id.tv_reserve_from)).setText("10:00");
        ((TextView) reserve.findViewById(R.id.tv_reserve_to)).setText("10:00");
        // The row count is taken before either refused submit, so any row that slipped through
        // would change it.
        int courses = server.table("courses").size();
        clickMenu(reserve);
        // Equal times (10:00 to 10:00) get their own message.
        awaitToast("开始时间不能与结束时间相同");
        ((TextView) reserve.findViewById(R.id.tv_reserve_from)).setText("11:00");
        clickMenu(reserve);
        // 11:00 to 10:00 is a start after the end; this is a different message from the equal-time
        // case.
        awaitToast("开始时间不能大于结束时间");
        assertEquals(courses, server.table("courses").size());

        // his course of yesterday: he sees it, without a way to cancel it
        clickDay(a, day(-1));
        await("yesterday's course", () -> hasText(a.findViewById(R.id.lv_myclass), "昨日拉伸"));
        clickRow(a.findViewById(R.id.lv_myclass), "昨日拉伸");
        ReserveCancelActivity cancel = opened(a, ReserveCancelActivity.class);
        assertEquals("昨日拉伸", text(cancel, R.id.tv_reservecancel_name));
        // For a past course, the reason field is gone and the action item is hidden, so there is
        // no way to cancel.
        assertEquals(View.GONE, cancel.findViewById(R.id.et_reservecancel).getVisibility());
        assertTrue(!cancel.toolbar.getMenu().findItem(R.id.action_1).isVisible());
    }

    /**
     * The coach creates a course for a member picked from the member list, then deletes it with a
     * reason.
     */
    @Test
    public void aCoachCreatesACourseForAMemberThenDeletesIt() throws Exception {
        // nothing leads a coach to his own timetable: it opens directly, signed in from the launcher
        LoginActivityTest.signInOnScreen("13800000002", "123456");
        // Only waits for the main screen to be started; the test never builds it and opens the
        // timetable itself.
        LoginActivityTest.awaitStarted(MainActivity.class);
        // Built with no intent at all, so whatever it shows comes from the signed-in coach rather
        // than from extras.
        MyClassActivity a = Robolectric.buildActivity(MyClassActivity.class).setup().get();
        // The coach's own timetable has a fixed title, unlike the member's view, which names the
        // coach.
        assertEquals("我的课表", a.toolbarTitle.getText().toString());
        String tomorrow = day(1);
        clickDay(a, tomorrow);

        ReserveClassActivity create = open(a, ReserveClassActivity.class);
        assertEquals("新建课程", create.toolbarTitle.getText().toString());
        await("course names", () -> ((android.widget.Spinner) create.findViewById(R.id.sp_reserve)).getCount() == 2);
        ((EditText) create.findViewById(R.id.et_reserve_address)).setText("望京店");
        ((TextView) create.findViewById(R.id.tv_reserve_time1)).setText(tomorrow);
        ((TextView) create.findViewById(R.id.tv_reserve_from)).setText("18:00");
        ((TextView) create.findViewById(R.id.tv_reserve_to)).setText("19:00");
        clickMenu(create);
        // Creating without a picked member is refused before anything is sent.
        awaitToast("请选择会员");
        // the member field opens the member picker, which hands back the picked member's name and id
        create.findViewById(R.id.tv_reserve_choicemember).performClick();
        // The picker is a screen from another package; it is built from the intent the member
        // field started.
        Intent pick = LoginActivityTest.awaitStarted(com.telvidor.kaku_app.activity.MemberListActivity.class);
        com.telvidor.kaku_app.activity.MemberListActivity picker = Robolectric.buildActivity(
                com.telvidor.kaku_app.activity.MemberListActivity.class, pick).setup().get();
        ListView members = (ListView) picker.findViewById(R.id.lv_memeber);
        await("members", () -> hasText(members, "周强"));
        clickRow(members, "周强");
        // The picker's result is delivered with the same intent that started it, as the request
        // intent.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("周强", text(create, R.id.tv_reserve_choicemember));
        clickMenu(create);
        awaitToast("新建课表成功");
        returnResult(a, create);

        // addCourse always writes the other place, so this place can only match the newly created
        // row.
        JsonObject created = server.find("courses", "place", "望京店");
        // Member 6 is the one picked from the list, and coach 2 is the signed-in coach.
        assertEquals("6", created.get("memberId").getAsString());
        assertEquals("2", created.get("coachId").getAsString());
        assertEquals(tomorrow, created.get("planDate").getAsString());
        // A coach's row is found by its "start - end" time text rather than by course name.
        await("created course listed", () -> hasText(a.findViewById(R.id.lv_myclass), "18:00 - 19:00"));

        clickRow(a.findViewById(R.id.lv_myclass), "18:00 - 19:00");
        ReserveCancelActivity delete = opened(a, ReserveCancelActivity.class);
        // The same screen used for cancelling is titled for deleting when the coach opens it.
        assertEquals("删除课表", delete.toolbarTitle.getText().toString());
        ((EditText) delete.findViewById(R.id.et_reservecancel)).setText("会员请假");
        clickMenu(delete);
        awaitToast("成功删除课表");
        returnResult(a, delete);
        // Deleting removes the server row, as cancelling does in the member's test.
        assertNull(server.find("courses", "place", "望京店"));
        await("course gone", () -> !hasText(a.findViewById(R.id.lv_myclass), "18:00 - 19:00"));
    }

    /** The member (who has 王教练 as his coach) opens the coach's timetable from the coach's page. */
    public static MyClassActivity coachsTimetable() throws Exception {
        // Goes through the member's home tab and the coach's page, since the test opens the
        // timetable from there.
        CoachHomeActivity coachHome = coachPage();
        coachHome.findViewById(R.id.tv_course).performClick();
        // awaitStarted returns the intent the click started; building from it gives the screen the
        // same extras the app passed.
        return Robolectric.buildActivity(MyClassActivity.class, LoginActivityTest.awaitStarted(MyClassActivity.class))
                .setup().get();
    }

    /** The member (who has 王教练 as his coach) signs in and opens the coach's page: home tab, hot coach. */
    public static CoachHomeActivity coachPage() throws Exception {
        JsonObject coach = new JsonObject();
        coach.addProperty("id", "2");
        coach.addProperty("name", "王教练");
        // The coach object is added to member 1's row before sign-in, so anything the app loads at
        // sign-in already includes it.
        server.find("members", "id", "1").add("coach", coach);
        LoginActivityTest.signInOnScreen("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
        // The home tab's fragment is looked up by its tag, and its view is searched for the
        // hot-coach entry.
        View home = main.getSupportFragmentManager().findFragmentByTag("tab0").getView();
        await("hot coach", () -> hasText(home, "王教练"));
        // The text view itself may not take clicks, so click climbs to the nearest clickable
        // ancestor.
        click(find(home, "王教练"));
        CoachHomeActivity coachHome = Robolectric.buildActivity(CoachHomeActivity.class,
                LoginActivityTest.awaitStarted(CoachHomeActivity.class)).setup().get();
        // Waits for a package name on the coach's page as the sign that the page has loaded.
        await("coach page", () -> hasText(coachHome.getWindow().getDecorView(), "力量私教10节"));
        return coachHome;
    }

    /**
     * Appends one course row with a fixed place and a count of 1. The end time is derived by
     * replacing ":00" with ":50", so "07:00" ends at "07:50", while a start such as "07:30" would
     * end at the same time it starts.
     */
    public static void addCourse(String id, String name, String date, String start, String coachId, String memberId) {
        JsonObject course = new JsonObject();
        course.addProperty("id", id);
        course.addProperty("course", name);
        course.addProperty("place", "朝阳店");
        course.addProperty("planDate", date);
        course.addProperty("startTime", start);
        course.addProperty("endTime", start.replace(":00", ":50"));
        course.addProperty("memberId", memberId);
        course.addProperty("coachId", coachId);
        course.addProperty("count", "1");
        server.table("courses").add(course);
    }

    /** Today plus days, yyyy-MM-dd. */
    public static String day(int days) {
        // Uses the default time zone and locale. add rolls over month and year, so day(-1) on the
        // first of a month gives the previous month's last day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * A depth-first search that returns the first CalendarView under root, or null when there is
     * none.
     */
    public static CalendarView calendar(View root) {
        if (root instanceof CalendarView) {
            return (CalendarView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                CalendarView c = calendar(((ViewGroup) root).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    private static int position(CalendarView c, String date) throws Exception {
        // Cells are compared in the unpadded "yyyy-M-d" form, so a month "03" and a day "05"
        // become "3" and "5" before matching.
        String wanted = new SimpleDateFormat("yyyy-M-d").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        // Returns the first matching cell; a date outside the calendar's cells fails with an
        // AssertionError.
        for (int i = 0; i < c.getCalendarCells().size(); i++) {
            if (wanted.equals(c.getStrDateAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError("no cell for " + date);
    }

    /** Taps the day (yyyy-MM-dd) in the screen's calendar. */
    public static void clickDay(Activity a, String date) throws Exception {
        clickDay(a.getWindow().getDecorView(), date);
    }

    /** Taps the day (yyyy-MM-dd) in the calendar under root. */
    public static void clickDay(View root, String date) throws Exception {
        // A screen without a calendar makes calendar return null, and the next call throws.
        CalendarView c = calendar(root);
        c.getCalendarCells().get(position(c, date)).performClick();
    }

    /** Whether the calendar's cell of the day shows the dot of a day with a record. */
    public static boolean marked(Activity a, String date) {
        return marked(a.getWindow().getDecorView(), date);
    }

    public static boolean marked(View root, String date) {
        try {
            CalendarView c = calendar(root);
            // The record flag is private, so it is read through reflection on CalendarCell's
            // declared field "mHasRecord".
            CalendarCell cell = c.getCalendarCells().get(position(c, date));
            Field f = CalendarCell.class.getDeclaredField("mHasRecord");
            f.setAccessible(true);
            return f.getBoolean(cell);
        } catch (Exception e) {
            // Every failure, including a date with no cell, is rethrown unchecked, so this can be
            // called inside await lambdas.
            throw new AssertionError(e);
        }
    }

    /** Taps the toolbar's menu item (action_1) once it is shown and enabled. */
    public static void clickMenu(BaseActivity a) throws InterruptedException {
        // The item may exist before the screen shows or enables it; tapping it too early would be
        // ignored or refused.
        await("menu item", () -> {
            MenuItem item = a.toolbar.getMenu().findItem(R.id.action_1);
            return item != null && item.isVisible() && item.isEnabled();
        });
        // The item's handler is called directly rather than through a view click.
        a.onOptionsItemSelected(a.toolbar.getMenu().findItem(R.id.action_1));
    }

    /** Taps the menu item and builds the screen it opens. */
    public static <T extends Activity> T open(BaseActivity from, Class<T> screen) throws InterruptedException {
        clickMenu(from);
        return opened(from, screen);
    }

    public static <T extends Activity> T opened(Activity from, Class<T> screen) throws InterruptedException {
        // The screen is built from the intent the app actually started, which carries its extras.
        return Robolectric.buildActivity(screen, LoginActivityTest.awaitStarted(screen)).setup().get();
    }

    /** Hands the result of the finished screen back to the screen that opened it. */
    public static void returnResult(Activity to, Activity finished) throws InterruptedException {
        // A screen only sets its result as it finishes, so the result is read after isFinishing
        // turns true.
        await("screen closed", finished::isFinishing);
        // The finished screen's own intent serves as the request intent when its result is passed
        // back.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the list's row that shows the text. */
    public static void clickRow(View list, String text) {
        // Only the children laid out now are searched, which is why the class asks for a tall
        // screen.
        ListView lv = (ListView) list;
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (hasText(lv.getChildAt(i), text)) {
                // Children are indexed from the first visible row, so with first visible 0 the
                // third child is position 2.
                int position = lv.getFirstVisiblePosition() + i;
                lv.performItemClick(lv.getChildAt(i), position, lv.getItemIdAtPosition(position));
                return;
            }
        }
        // Reaching here means no laid-out row shows the text.
        throw new AssertionError("no row " + text);
    }

    /** Clicks the view or the nearest clickable view around it. */
    public static void click(View v) {
        // Climbs parents until one is clickable; this assumes such an ancestor exists inside the
        // view tree.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static View find(View root, String text) {
        // Hidden subtrees are skipped entirely, so a text inside a GONE or INVISIBLE parent never
        // matches.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text exactly and returns the first hit in depth-first order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a shown view under root has this text. */
    public static boolean hasText(View root, String text) {
        // Visible means the view and every ancestor below root are VISIBLE, as find checks.
        return find(root, text) != null;
    }
}
