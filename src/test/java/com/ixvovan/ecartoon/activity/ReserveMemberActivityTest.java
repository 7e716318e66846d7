/*
 * Books group courses from the plan tab of the main screen. Each test first sets whether member 1
 * holds a card of club 5. It then adds a course for tomorrow to the server's tables, signs in on
 * the login screen and opens the plan tab. Tapping tomorrow in the calendar and then the course
 * row opens the booking screen. The three tests cover a card holder booking for free and later
 * cancelling, a member without the card being sent to the order screen, and a full course refusing
 * another booking. Server tables persist between tests, so the helpers remove or overwrite what
 * they set.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.clickDay;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.clickMenu;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.clickRow;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.day;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.hasText;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.opened;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.Product;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
public class ReserveMemberActivityTest extends AppTest {

    @Test
    public void aCardHolderBooksAFreeGroupCourseFromHisPlanAndCancelsIt() throws Exception {
        holdsTheClubsCard(true);
        // A member price of 0 and an hour price of 50 show as 免费 and ￥50.0. A card holder books at
        // the member price, while the test without the card is charged the hour price.
        String tomorrow = addGroupCourse("81", "团体搏击", 0, 50);
        MainActivity main = planTab();
        ReserveMemberActivity a = groupCourse(main, tomorrow, "团体搏击");
        assertEquals("团体搏击", text(a, R.id.tv_reservemember_name));
        assertEquals("王教练", text(a, R.id.tv_reservemember_coach));
        assertEquals("免费", text(a, R.id.tv_price1));
        assertEquals("￥50.0", text(a, R.id.tv_price2));
        clickMenu(a);
        awaitToast("您的申请已经成功提交，请等待俱乐部的审核");
        await("closed", a::isFinishing);
        assertNotNull(server.find("courseBookings", "courseId", "81"));

        // booked: another day, then the day shown again; the same item now cancels
        clickDay(main, day(0));
        // The course vanishing shows that today's list has replaced tomorrow's. The next tap on
        // tomorrow therefore loads a fresh list that includes the booking.
        await("other day", () -> !hasText(main.findViewById(R.id.lv_sport), "团体搏击"));
        ReserveMemberActivity again = groupCourse(main, tomorrow, "团体搏击");
        // Capacity 20 comes from addGroupCourse, and the one booking is the one just made.
        assertEquals("本课程可容纳20人\n已有1人报名", text(again, R.id.tv_reservemember_count));
        // Once the member is booked, the same menu item's title switches to cancel, so the next
        // clickMenu cancels.
        assertEquals("取消预约", again.toolbar.getMenu().findItem(R.id.action_1).getTitle().toString());
        clickMenu(again);
        awaitToast("成功取消预约");
        assertNull(server.find("courseBookings", "courseId", "81"));
    }

    @Test
    public void aMemberWithoutTheClubsCardIsSentToPay() throws Exception {
        holdsTheClubsCard(false);
        String tomorrow = addGroupCourse("82", "团体瑜伽", 0, 60);
        ReserveMemberActivity a = groupCourse(planTab(), tomorrow, "团体瑜伽");
        clickMenu(a);
        Intent order = LoginActivityTest.awaitStarted(SubmitOrderActivity.class);
        Product product = (Product) order.getSerializableExtra("data");
        assertEquals("82", product.id);
        // Without the card the course is sold at its hour price, 60, rather than the member price
        // of 0.
        assertEquals(60.0, product.cost, 0);
        // A group course is product type "5"; the club card bought in SubmitOrderActivityTest is
        // "8".
        assertEquals("5", order.getStringExtra("productType"));
        assertNull(server.find("courseBookings", "courseId", "82"));
        // payUnpaid pays by Alipay with an unpaid answer and returns the last order in the
        // server's table, so its name, target and money can be checked.
        JsonObject made = SubmitOrderActivityTest.payUnpaid(
                Robolectric.buildActivity(SubmitOrderActivity.class, order).setup().get());
        assertEquals("团体瑜伽", made.get("name").getAsString());
        assertEquals("5", made.get("toId").getAsString());
        assertEquals(60, made.get("orderMoney").getAsDouble(), 0);
    }

    @Test
    public void aFullGroupCourseIsRefused() throws Exception {
        holdsTheClubsCard(true);
        String tomorrow = addGroupCourse("83", "团体单车", 0, 50);
        // Capacity drops to 1 and a booking by member 3 fills it, so the count reads 1 of 1 before
        // the tap.
        server.find("courses", "id", "83").addProperty("count", "1");
        JsonObject other = new JsonObject();
        other.addProperty("courseId", "83");
        other.addProperty("memberId", "3");
        server.table("courseBookings").add(other);
        ReserveMemberActivity a = groupCourse(planTab(), tomorrow, "团体单车");
        assertEquals("本课程可容纳1人\n已有1人报名", text(a, R.id.tv_reservemember_count));
        clickMenu(a);
        awaitToast("课程人员已达上限");
        // Counting the rows for course 83 after the refusal shows that no second booking was
        // stored; find alone would only show that one exists.
        int booked = 0;
        for (JsonElement e : server.table("courseBookings")) {
            booked += "83".equals(e.getAsJsonObject().get("courseId").getAsString()) ? 1 : 0;
        }
        assertEquals(1, booked);
    }

    /** Whether the member 李明 holds a card of the club (member 5); the server's data outlive a test. */
    private static void holdsTheClubsCard(boolean holds) {
        // Any card of member 1 left by an earlier test is removed first. With holds false none
        // remains; with holds true exactly one is added.
        server.table("memberCards").remove(server.find("memberCards", "memberId", "1"));
        if (holds) {
            JsonObject card = new JsonObject();
            card.addProperty("memberId", "1");
            card.addProperty("clubId", "5");
            server.table("memberCards").add(card);
        }
    }

    /** A group course of the club (member 5) with 王教练 tomorrow, for 20 people; returns its date. */
    private static String addGroupCourse(String id, String name, double memberPrice, double hourPrice) {
        String tomorrow = day(1);
        MyClassActivityTest.addCourse(id, name, tomorrow, "19:00", "2", "5");
        // The object find returns is the stored row, so these properties change the course the
        // server serves; aFullGroupCourseIsRefused relies on the same behaviour.
        JsonObject course = server.find("courses", "id", id);
        course.addProperty("count", "20");
        course.addProperty("memberPrice", memberPrice);
        course.addProperty("hourPrice", hourPrice);
        return tomorrow;
    }

    /** The member signs in and opens the plan tab. */
    private static MainActivity planTab() throws Exception {
        LoginActivityTest.signInOnScreen("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
        // The fragment appears after the click, so both its presence under tag "tab2" and its view
        // are awaited before lv_sport is looked up.
        main.findViewById(R.id.rb_main_3).performClick();
        await("plan tab", () -> main.getSupportFragmentManager().findFragmentByTag("tab2") != null
                && main.getSupportFragmentManager().findFragmentByTag("tab2").getView() != null);
        // today's list first: an answer that came after the tapped day's would show today again
        ListView today = (ListView) main.getSupportFragmentManager().findFragmentByTag("tab2").getView()
                .findViewById(R.id.lv_sport);
        // An adapter on today's list means today's answer has arrived; only after that does a
        // tapped day's answer come last.
        await("today's courses", () -> today.getAdapter() != null);
        return main;
    }

    /** Taps the day in the plan tab's calendar, then the group course. */
    private static ReserveMemberActivity groupCourse(MainActivity main, String date, String name) throws Exception {
        clickDay(main, date);
        View list = main.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.lv_sport);
        // The day's courses come from the server, so the row is awaited before clickRow.
        await("group course", () -> hasText(list, name));
        clickRow(list, name);
        // opened returns the ReserveMemberActivity that the row tap started, built as a live
        // screen.
        return opened(main, ReserveMemberActivity.class);
    }
}
