/*
 * Drives the timetable screen under Robolectric against the test server's "courses" table, as a
 * member viewing his coach's timetable and as a coach viewing his own. Each test seeds courses
 * with addCourse, signs in through the sign-in screen, and builds MyClassActivity. It then taps a
 * day and opens the booking, cancel or delete screen, fills it and saves. The finished screen's
 * result is handed back with returnResult so the timetable can reload. Views are located by
 * walking the view tree with find, which ignores anything not VISIBLE, so title, hasText and
 * clickRight see only shown views.
 */
package com.telvidor.kaku_app.activity;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.clickDay;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.marked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older version's timetable: booking a private course with one's coach, creating a course for a member. */
@Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
public class MyClassActivityTest extends AppTest {

    @Test
    public void aMemberSeesHisCoachsTimetableBooksAPrivateCourseAndCancelsIt() throws Exception {
        // day(0) gives today in the yyyy-MM-dd form that the seeded planDate uses and that
        // clickDay and marked are given.
        String today = day(0);
        // Course 91 belongs to coach 2 and member 1, not to the signed-in member. It must still be
        // listed because the timetable shows the coach's courses; addCourse makes it end at 07:50.
        addCourse("91", "晨练核心", today, "07:00", "2", "1");
        MyClassActivity a = coachsTimetable();
        assertEquals("王教练的课表", title(a));
        // The list fills after an asynchronous load, so await polls until the row text is shown.
        await("today's course", () -> hasText(a.findViewById(R.id.lv_myclass), "晨练核心"));
        await("today marked", () -> marked(a, today));

        String tomorrow = day(1);
        clickDay(a, tomorrow);
        // The first shown clickable ImageView in the title bar is the button that opens the
        // booking screen, as the next line confirms.
        find(a.ab_base, v -> v instanceof ImageView && v.hasOnClickListeners()).performClick();
        // opened builds the screen from the intent the timetable started, so its extras, such as
        // the tapped day, reach the booking screen.
        ReserveClassActivity reserve = opened(ReserveClassActivity.class);
        assertEquals("私教课程预约", title(reserve));
        assertEquals(tomorrow, text(reserve, R.id.tv_reserve_time1));
        // Two spinner entries mean the coach's course names have arrived; filling the form before
        // that could race with the load.
        await("course names", () -> ((Spinner) reserve.findViewById(R.id.sp_reserve)).getCount() == 2);
        ((EditText) reserve.findViewById(R.id.et_reserve_address)).setText("朝阳店");
        ((TextView) reserve.findViewById(R.id.tv_reserve_from)).setText("09:00");
        ((TextView) reserve.findViewById(R.id.tv_reserve_to)).setText("10:00");
        clickRight(reserve, "保存");
        awaitToast("预约成功");
        // Until the result is delivered, the timetable has no cue to refresh, and the await on the
        // booked course below depends on it.
        returnResult(a, reserve);
        // Tomorrow has no seeded course, so the only course on that date is the one just booked.
        JsonObject booked = server.find("courses", "planDate", tomorrow);
        // Member 6 is the one signed in by coachsTimetable, and coach 2 comes from its "id" extra.
        assertEquals("6", booked.get("memberId").getAsString());
        assertEquals("2", booked.get("coachId").getAsString());
        // The spinner was never changed, so the booked course is its default selection.
        assertEquals("力量训练", booked.get("course").getAsString());
        await("booked course listed", () -> hasText(a.findViewById(R.id.lv_myclass), "力量训练"));

        // his own course of a later day: he cancels it, giving a reason
        clickRow(a.findViewById(R.id.lv_myclass), "力量训练");
        // A tapped row opens the cancel screen filled with that row's course, checked here by its
        // place.
        ReserveCancelActivity cancel = opened(ReserveCancelActivity.class);
        assertEquals("我的课表", title(cancel));
        assertEquals("朝阳店", text(cancel, R.id.tv_reservecancel_address));
        clickRight(cancel, "取消预约");
        // Cancelling with an empty reason is refused, and the screen stays open for a second try.
        awaitToast("请输入取消原因！");
        ((EditText) cancel.findViewById(R.id.et_reservecancel)).setText("出差");
        clickRight(cancel, "取消预约");
        awaitToast("成功取消预约");
        returnResult(a, cancel);
        // The id comes from the stored booking, so this proves that exact row was deleted.
        assertNull(server.find("courses", "id", booked.get("id").getAsString()));
        await("course gone", () -> !hasText(a.findViewById(R.id.lv_myclass), "力量训练"));
    }

    @Test
    public void theBookingRefusesBadTimesAndAPastCourseCannotBeCancelled() throws Exception {
        // Yesterday's course is member 6's own with coach 2, so it appears on the timetable and
        // can be opened.
        addCourse("93", "昨日拉伸", day(-1), "07:00", "2", "6");
        MyClassActivity a = coachsTimetable();
        clickDay(a, day(1));
        find(a.ab_base, v -> v instanceof ImageView && v.hasOnClickListeners()).performClick();
        ReserveClassActivity reserve = opened(ReserveClassActivity.class);
        await("course names", () -> ((Spinner) reserve.findViewById(R.id.sp_reserve)).getCount() == 2);
        ((EditText) reserve.findViewById(R.id.et_reserve_address)).setText("朝阳店");
        ((TextView) reserve.findViewById(R.id.tv_reserve_from)).setText("10:00");
        ((TextView) reserve.findViewById(R.id.tv_reserve_to)).setText("10:00");
        // Counting rows before saving shows that neither refused save stores anything.
        int courses = server.table("courses").size();
        clickRight(reserve, "保存");
        // Equal start and end (10:00 to 10:00) are refused first.
        awaitToast("开始时间不能与结束时间相同");
        ((TextView) reserve.findViewById(R.id.tv_reserve_from)).setText("11:00");
        clickRight(reserve, "保存");
        // A start after the end (11:00 to 10:00) is refused with a different toast.
        awaitToast("开始时间不能大于结束时间");
        assertEquals(courses, server.table("courses").size());

        // his course of yesterday: he sees it, without a way to cancel it
        clickDayUntilShown(a.findViewById(R.id.lv_myclass).getRootView(), day(-1), "昨日拉伸");
        clickRow(a.findViewById(R.id.lv_myclass), "昨日拉伸");
        ReserveCancelActivity cancel = opened(ReserveCancelActivity.class);
        assertEquals("昨日拉伸", text(cancel, R.id.tv_reservecancel_name));
        // For a past course the reason field is GONE, and find skips GONE views, so no cancel
        // button is found either.
        assertEquals(View.GONE, cancel.findViewById(R.id.et_reservecancel).getVisibility());
        assertNull(find(cancel.ab_base, v -> v instanceof TextView && ((TextView) v).getText().toString()
                .equals("取消预约")));
    }

    @Test
    public void aCoachCreatesACourseForAMemberHePicksThenDeletesIt() throws Exception {
        // nothing leads a coach to his own timetable: it opens directly, signed in on the sign-in screen
        signInOnScreen("13800000002");
        // Without extras, the screen shows the signed-in user's own timetable.
        MyClassActivity a = Robolectric.buildActivity(MyClassActivity.class).setup().get();
        assertEquals("我的课表", title(a));
        String later = day(2);
        clickDay(a, later);
        find(a.ab_base, v -> v instanceof ImageView && v.hasOnClickListeners()).performClick();
        ReserveClassActivity create = opened(ReserveClassActivity.class);
        // For a coach the same screen is titled for creating a course rather than booking one.
        assertEquals("新建课程", title(create));
        await("course names", () -> ((Spinner) create.findViewById(R.id.sp_reserve)).getCount() == 2);
        ((EditText) create.findViewById(R.id.et_reserve_address)).setText("望京店");
        ((TextView) create.findViewById(R.id.tv_reserve_time1)).setText(later);
        ((TextView) create.findViewById(R.id.tv_reserve_from)).setText("18:00");
        ((TextView) create.findViewById(R.id.tv_reserve_to)).setText("19:00");
        clickRight(create, "保存");
        // Saving without a member is refused, even with every other field filled.
        awaitToast("请选择会员");

        // the member picker hands back the member's name and id
        create.findViewById(R.id.tv_reserve_choicemember).performClick();
        // The picker is only awaited, not run; its answer is injected with receiveResult as an OK
        // result carrying name and id extras.
        Intent picker = com.ixvovan.ecartoon.activity.LoginActivityTest.awaitStarted(MemberListActivity.class);
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("name", "周强")
                .putExtra("id", "6"));
        assertEquals("周强", text(create, R.id.tv_reserve_choicemember));
        clickRight(create, "保存");
        awaitToast("新建课表成功");
        returnResult(a, create);
        // The place "望京店" is unique to this test, so it identifies the created course.
        JsonObject created = server.find("courses", "place", "望京店");
        assertEquals("6", created.get("memberId").getAsString());
        assertEquals("2", created.get("coachId").getAsString());
        assertEquals(later, created.get("planDate").getAsString());
        // The row is identified by its start time, which its text contains.
        await("created course listed", () -> hasText(a.findViewById(R.id.lv_myclass), "18:00"));

        clickRow(a.findViewById(R.id.lv_myclass), "18:00");
        ReserveCancelActivity delete = opened(ReserveCancelActivity.class);
        // For a coach the cancel screen turns into a delete screen with its own title and button.
        assertEquals("删除课表", title(delete));
        ((EditText) delete.findViewById(R.id.et_reservecancel)).setText("会员请假");
        clickRight(delete, "删除课表");
        awaitToast("成功删除课表");
        returnResult(a, delete);
        assertNull(server.find("courses", "place", "望京店"));
        await("course gone", () -> !hasText(a.findViewById(R.id.lv_myclass), "18:00"));
    }

    /** 周强, whose coach is 王教练, signs in and opens the coach's timetable as the coach's page does. */
    static MyClassActivity coachsTimetable() throws InterruptedException {
        // Number ending in 6 is member 6; password is the shared "123456".
        signInOnScreen("13800000006");
        // These extras make the screen show coach 2's timetable. The name supplies the title
        // checked as "王教练的课表", and isMyCoach and role "C" mark it as the member's coach.
        Intent coachs = new Intent(RuntimeEnvironment.getApplication(), MyClassActivity.class).putExtra("id", "2")
                .putExtra("isMyCoach", true).putExtra("name", "王教练").putExtra("role", "C");
        // setup() runs create, start and resume, so the first load has been started when this
        // returns.
        return Robolectric.buildActivity(MyClassActivity.class, coachs).setup().get();
    }

    /** Signs in on the older version's sign-in screen; the frame it opens. */
    static Intent signInOnScreen(String user) throws InterruptedException {
        // Returns only the started frame's intent; the frame itself is never built.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.loginbtn).performClick();
        return com.ixvovan.ecartoon.activity.LoginActivityTest.awaitStarted(PageFrameActivity.class);
    }

    /**
     * Puts a course straight into the server table, bypassing the app, with place "朝阳店" and count
     * 1 fixed.
     */
    static void addCourse(String id, String name, String date, String start, String coachId, String memberId) {
        JsonObject course = new JsonObject();
        course.addProperty("id", id);
        course.addProperty("course", name);
        course.addProperty("place", "朝阳店");
        course.addProperty("planDate", date);
        course.addProperty("startTime", start);
        // The end time is derived by replacing ":00" with ":50", so "07:00" gives "07:50"; a start
        // such as "07:30" has no ":00" and ends at its own start.
        course.addProperty("endTime", start.replace(":00", ":50"));
        course.addProperty("memberId", memberId);
        course.addProperty("coachId", coachId);
        course.addProperty("count", "1");
        server.table("courses").add(course);
    }

    /** Today plus days, yyyy-MM-dd. */
    static String day(int days) {
        // Uses the default time zone, and add rolls over month and year ends, so day(1) on the
        // last day of a year gives the next year's first day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * Waits for the screen's start intent via awaitStarted and builds the screen through setup()
     * with it.
     */
    static <T extends Activity> T opened(Class<T> screen) throws InterruptedException {
        return Robolectric.buildActivity(screen, com.ixvovan.ecartoon.activity.LoginActivityTest.awaitStarted(screen))
                .setup().get();
    }

    /** Hands the result of the finished screen back to the screen that opened it. */
    static void returnResult(Activity to, Activity finished) throws InterruptedException {
        // Waits for finish(), then delivers the recorded result code and data; Robolectric matches
        // the finished screen's start intent to the opener's request.
        await("screen closed", finished::isFinishing);
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    static String title(BaseActivity a) {
        // The first shown TextView in the title layout is taken as the title.
        return ((TextView) find(a.titleLayout, v -> v instanceof TextView)).getText().toString();
    }

    /** Taps the title bar's button with the text once it is shown. */
    static void clickRight(BaseActivity a, String text) throws InterruptedException {
        // Unlike hasText, this needs the exact text, so a button reading "取消预约" does not match one
        // with longer text.
        Predicate<View> button = v -> v instanceof TextView && v.hasOnClickListeners()
                && ((TextView) v).getText().toString().equals(text);
        // The button may appear only after a load, so its presence is awaited before the tap.
        await("button " + text, () -> find(a.ab_base, button) != null);
        find(a.ab_base, button).performClick();
        // Runs the work the click posted to the main looper before the caller checks toasts or
        // results.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same as the Activity overload, for rows and other view roots; a missing id throws
     * NullPointerException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the list's row that shows the text. */
    static void clickRow(View list, String text) {
        ListView lv = (ListView) list;
        // Only laid-out children are scanned; the tall h2000dp screen keeps every row laid out, so
        // no row is missed by scrolling.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (hasText(lv.getChildAt(i), text)) {
                // A child index counts from the first visible row, so adding
                // getFirstVisiblePosition gives the adapter position.
                int position = lv.getFirstVisiblePosition() + i;
                lv.performItemClick(lv.getChildAt(i), position, lv.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Whether a shown view under root has this text. */
    static boolean hasText(View root, String text) {
        // contains, not equals, so text that only includes the wanted string matches.
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null;
    }

    /** The first shown view under root that is what is looked for, or null. */
    static View find(View root, Predicate<View> what) {
        // Views that are INVISIBLE or GONE are pruned with their whole subtree, so text inside a
        // hidden parent is never found.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Depth-first, with a parent tested before its children, so a matching container wins over
        // the views inside it.
        if (what.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the day until the view under root shows the text and keeps it a moment: the answer for the day shown
     * before may come after the tapped day's and replace its list.
     */
    static void clickDayUntilShown(View root, String date, String text) throws Exception {
        // Up to 10 tries, each polling 3 s in 20 ms steps and then holding 500 ms, so it gives up
        // after about 35 s.
        for (int i = 0; i < 10; i++) {
            clickDay(root, date);
            long end = System.currentTimeMillis() + 3_000;
            while (System.currentTimeMillis() < end && !hasText(root, text)) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // The pause lets a late reply for the earlier day arrive; the text counts only if it
            // survives that.
            Thread.sleep(500);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (hasText(root, text)) {
                return;
            }
        }
        throw new AssertionError("not shown: " + text);
    }
}
