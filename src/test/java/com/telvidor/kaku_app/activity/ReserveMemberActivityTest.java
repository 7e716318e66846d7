/*
 * Tests booking a club's group courses from its calendar. addGroupCourse puts a course row
 * straight into the server's courses table. clubsCalendar builds the club's detail screen from the
 * club's row and opens its course calendar, and groupCourse taps the day, then the course row, to
 * build the booking screen. A card holder books for free and cancels from the same screen. A
 * member without the card is sent to order at the course's hour price, and a full course is
 * refused without adding a booking.
 */
package com.telvidor.kaku_app.activity;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.clickDay;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.marked;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.clickDayUntilShown;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.clickRight;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.clickRow;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.day;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.hasText;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.opened;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.signInOnScreen;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.text;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.bean.Product;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.bean.FindClubsItem;
import com.telvidor.kaku_app.bean.OrderData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The club's course calendar and booking its group courses. */
@Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
public class ReserveMemberActivityTest extends AppTest {

    @Test
    public void aCardHolderBooksAFreeGroupCourseFromTheClubsCalendarAndCancelsIt() throws Exception {
        // Added before sign-in, for tomorrow; the returned day is the one the calendar is tapped
        // on.
        String tomorrow = addGroupCourse("81", "团体搏击", day(1), 0, 50);
        signInOnScreen("13800000001"); // 李明 holds the club's card
        // Added after sign-in, for today, giving the calendar a second day with a course to switch
        // to.
        addGroupCourse("80", "早间团课", day(0), 0, 50);
        View calendar = clubsCalendar();
        // Today's course marks today's cell; waiting for the mark means the course data has
        // loaded.
        await("today's course marked", () -> marked(calendar, day(0)));
        ReserveMemberActivity a = groupCourse(calendar, tomorrow, "团体搏击");
        assertEquals("团体课程预约", title(a));
        assertEquals("王教练", text(a, R.id.tv_reservemember_coach));
        // With memberPrice 0, the card price shows as 免费, and hourPrice 50 shows as ￥50.0. The
        // capacity line combines count 20 with the 0 bookings so far.
        assertEquals("免费", text(a, R.id.tv_price1));
        assertEquals("￥50.0", text(a, R.id.tv_price2));
        assertEquals("本课程可容纳20人\n已有0人报名", text(a, R.id.tv_reservemember_count));
        // While the member has no booking, the title bar's right button reads 预约.
        clickRight(a, "预约");
        awaitToast("您的申请已经成功提交，请等待俱乐部的审核");
        await("closed", a::isFinishing);
        // A booking row for course 81 now exists.
        assertNotNull(server.find("courseBookings", "courseId", "81"));

        // another day, then the day again: he has booked it, so the course's screen cancels the booking
        clickDay(calendar, day(0));
        // Switching to today reloads the day's list, which then shows the morning course and not
        // tomorrow's.
        await("today's courses", () -> hasText(calendar, "早间团课") && !hasText(calendar, "团体搏击"));
        ReserveMemberActivity again = groupCourse(calendar, tomorrow, "团体搏击");
        // The reopened screen counts the new booking.
        assertEquals("本课程可容纳20人\n已有1人报名", text(again, R.id.tv_reservemember_count));
        // With the member booked, the right button reads 取消预约, and cancelling deletes the booking
        // row.
        clickRight(again, "取消预约");
        awaitToast("成功取消预约");
        assertNull(server.find("courseBookings", "courseId", "81"));
    }

    @Test
    public void aMemberWithoutTheClubsCardIsSentToPay() throws Exception {
        String tomorrow = addGroupCourse("82", "团体瑜伽", day(1), 0, 60);
        signInOnScreen("13800000004"); // 陈静 holds no card of the club
        View calendar = clubsCalendar();
        // A member without the club's card is sent to order the course instead of booking it.
        clickRight(groupCourse(calendar, tomorrow, "团体瑜伽"), "预约");
        // The order screen gets the course as a Product: its id is the course id, and its cost is
        // the hourPrice, 60.
        Intent order = com.ixvovan.ecartoon.activity.LoginActivityTest.awaitStarted(SubmitOrderActivity.class);
        Product product = (Product) order.getSerializableExtra("data");
        assertEquals("82", product.id);
        assertEquals(60.0, product.cost, 0);
        // The order screen is told product type 5, and no booking row is written.
        assertEquals("5", order.getStringExtra("productType"));
        assertNull(server.find("courseBookings", "courseId", "82"));

        // the stand-in prices the course for a member without the card
        Robolectric.buildActivity(SubmitOrderActivity.class, order).setup().get().findViewById(R.id.submitOrder)
                .performClick();
        // Submitting the order leads to the confirm screen. Its order number finds the saved
        // order, priced at the hour price of 60.
        OrderData data = (OrderData) com.ixvovan.ecartoon.activity.LoginActivityTest.awaitStarted(
                ConfigOrderActivity.class).getSerializableExtra("data");
        assertEquals(60, server.find("orders", "no", data.payNo).get("orderMoney").getAsInt());
    }

    @Test
    public void aFullGroupCourseIsRefused() throws Exception {
        String tomorrow = addGroupCourse("83", "团体单车", day(1), 0, 50);
        // The capacity is cut to 1 and a booking by another member is added, so the course is full
        // before sign-in.
        server.find("courses", "id", "83").addProperty("count", "1");
        JsonObject other = new JsonObject();
        other.addProperty("courseId", "83");
        other.addProperty("memberId", "3");
        server.table("courseBookings").add(other);
        signInOnScreen("13800000001");
        View calendar = clubsCalendar();
        ReserveMemberActivity a = groupCourse(calendar, tomorrow, "团体单车");
        // The capacity line reads 1 of 1.
        assertEquals("本课程可容纳1人\n已有1人报名", text(a, R.id.tv_reservemember_count));
        int bookings = server.table("courseBookings").size();
        clickRight(a, "预约");
        // Booking a full course gives the limit toast and leaves the bookings table size
        // unchanged.
        awaitToast("课程人员已达上限");
        assertEquals(bookings, server.table("courseBookings").size());
    }

    /** The club's page (as the club list opens it) shows its group course calendar. */
    private static View clubsCalendar() throws Exception {
        // Club 5's row, turned into the bean that is passed to the detail screen as "data".
        FindClubsItem club = new Gson().fromJson(server.find("clubs", "id", "5"), FindClubsItem.class);
        ClubDetailActivity detail = Robolectric.buildActivity(ClubDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClubDetailActivity.class).putExtra("data", club))
                .setup().get();
        // The course link shows the calendar, and the appearance of its month text marks it ready.
        // The whole window's decor view is returned, so that lookups reach both the calendar and
        // its list.
        detail.findViewById(R.id.tv_course).performClick();
        await("calendar", () -> detail.findViewById(R.id.monthText) != null);
        return detail.getWindow().getDecorView();
    }

    /** Taps the day, then the course in its list, and builds the booking screen it opens. */
    private static ReserveMemberActivity groupCourse(View calendar, String date, String name) throws Exception {
        // Keeps tapping the day until the course name is shown, then taps its row and builds the
        // screen that row opened.
        clickDayUntilShown(calendar, date, name);
        clickRow(calendar.findViewById(R.id.listView), name);
        return opened(ReserveMemberActivity.class);
    }

    /** A group course of the club (member 5) for 20, free with the club's card or at a price; its day. */
    private static String addGroupCourse(String id, String name, String date, double memberPrice,
            double hourPrice) {
        // Every field is a string except the two prices, which are added as numbers. The course
        // runs from 19:00 to 20:00 with capacity 20, under member 5 with coach 2.
        JsonObject course = new JsonObject();
        course.addProperty("id", id);
        course.addProperty("course", name);
        course.addProperty("place", "一号操房");
        course.addProperty("planDate", date);
        course.addProperty("startTime", "19:00");
        course.addProperty("endTime", "20:00");
        course.addProperty("memberId", "5");
        course.addProperty("coachId", "2");
        course.addProperty("count", "20");
        course.addProperty("memberPrice", memberPrice);
        course.addProperty("hourPrice", hourPrice);
        server.table("courses").add(course);
        return date;
    }
}
