/*
 * Seeds two of club 5's group courses, one for tomorrow and one for the day after. Member 1 then
 * opens the marketplace from the home tab and sees both, with the club's name. Filtering by
 * tomorrow's date in the popup grid leaves one course, which member 1 opens and books. The test
 * ends by checking the booking on the server. The courses are written straight into the server's
 * table before sign-in, so the first load of the list already contains them.
 */
package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.MyClassActivityTest.clickRight;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.clickRow;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.day;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.find;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.hasText;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.opened;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.signInOnScreen;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The course marketplace: the clubs' group courses, its filters, and booking one. */
@Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
public class TaokebaActivityTest extends AppTest {

    @Test
    public void aMemberFindsTheClubsCoursesOfADayAndBooksOne() throws Exception {
        // The same day(1) text is compared with the date grid's labels below, so both must use one
        // format.
        String tomorrow = day(1);
        addGroupCourse("84", "晚间普拉提", tomorrow);
        addGroupCourse("85", "周末动感单车", day(2));
        // the member's home in the frame leads to the marketplace
        PageFrameActivity frame = Robolectric.buildActivity(PageFrameActivity.class, signInOnScreen("13800000001"))
                .setup().get();
        // The home fragment's view exists only once it has been created, which must happen before
        // its tile can be clicked.
        await("home", () -> frame.getSupportFragmentManager().findFragmentByTag("tab0").getView() != null);
        frame.getSupportFragmentManager().findFragmentByTag("tab0").getView().findViewById(R.id.tv_buyke)
                .performClick();
        TaokebaActivity a = opened(TaokebaActivity.class);
        View list = a.findViewById(R.id.lv);
        await("courses", () -> hasText(list, "晚间普拉提") && hasText(list, "周末动感单车"));
        // The row searched for must hold both the course's name and the club-name view, so the
        // club name is read from the row of that course.
        assertEquals("朝阳健身俱乐部", text(find(list, v -> hasText(v, "晚间普拉提") && v.findViewById(R.id.tv_clubname)
                != null), R.id.tv_clubname));

        // the date filter: tomorrow's courses only
        // it opens once the filters have come
        await("the date filter", () -> {
            // The click is repeated until a popup exists, because the filter opens only after the
            // filters have loaded.
            a.findViewById(R.id.tv_top2).performClick();
            return shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView days = popup.getContentView().findViewById(R.id.gv);
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            // Rows are newly built from the adapter with a null convertView, and the one whose
            // label equals tomorrow is clicked. This only works if the click handling is attached
            // inside getView.
            TextView day = days.getAdapter().getView(i, null, days).findViewById(R.id.tv_name);
            if (tomorrow.equals(day.getText().toString())) {
                day.performClick();
            }
        }
        // After filtering, the day-after course must be gone while tomorrow's remains.
        await("tomorrow's courses", () -> hasText(list, "晚间普拉提") && !hasText(list, "周末动感单车"));

        clickRow(list, "晚间普拉提");
        ReserveTaokebaActivity reserve = opened(ReserveTaokebaActivity.class);
        // The coach, the 20 places and the address come from coach 2, the seeded count and club
        // 5's record.
        assertEquals("王教练", text(reserve, R.id.tv_reservemember_coach));
        assertEquals("本课程剩余名额20人", text(reserve, R.id.tv_reservemember_count));
        assertEquals("北京市朝阳区光华路5号", text(reserve, R.id.tv_address));
        clickRight(reserve, "预约");
        awaitToast("您的申请已经成功提交，请等待俱乐部的审核");
        // Booking writes a courseBookings row for course 84.
        assertNotNull(server.find("courseBookings", "courseId", "84"));
    }

    /** A group course of the club (member 5) for 20, free with the club's card. */
    private static void addGroupCourse(String id, String name, String date) {
        JsonObject course = new JsonObject();
        course.addProperty("id", id);
        course.addProperty("course", name);
        course.addProperty("place", "二号操房");
        course.addProperty("planDate", date);
        course.addProperty("startTime", "19:00");
        course.addProperty("endTime", "20:00");
        course.addProperty("memberId", "5");
        course.addProperty("coachId", "2");
        course.addProperty("count", "20");
        course.addProperty("memberPrice", 0);
        course.addProperty("hourPrice", 40);
        // The course is appended to the server's courses table itself, so it is seen by every
        // later request.
        server.table("courses").add(course);
    }
}
