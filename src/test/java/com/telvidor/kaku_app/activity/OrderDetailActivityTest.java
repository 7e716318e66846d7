/*
 * Tests the product detail screen for coach packages, club cards, the smart plan and private
 * lessons, each up to the stored order. A flow opens the detail from its list or builds it from an
 * intent, and may move the start date on the wheel dialog. It checks the contract or lesson text
 * and the end date, then taps button1 to start SubmitOrderActivity. The started intent's extras
 * are checked, the order is submitted, and the stored order is found on the server by the payNo
 * that reaches ConfigOrderActivity. Expected end dates are computed with java.time from the start
 * date the screen shows, so the results do not depend on the day the test runs.
 */
package com.telvidor.kaku_app.activity;

import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.bean.LoginBeanData;
import com.ixvovan.ecartoon.bean.Product;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;
import com.telvidor.kaku_app.KakuAppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.bean.OrderData;

import java.time.LocalDate;
import java.time.Period;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older version's product detail for each kind of product: a coach's package and a club's cards of each contract
 * (健身套餐), the smart plan (智能健身计划) and private lessons (私教课程).
 */
@Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
public class OrderDetailActivityTest extends KakuAppTest {

    @Test
    public void aCoachsPackageFromHisPageIsOrderedForItsDeposit() throws Exception {
        PageFrameActivity frame = openFrame("13800000001", "123456");
        frame.findViewById(6).performClick();
        await("the coaches tab", () -> hasText(tab(frame, 5), "王教练"));
        ListView coaches = (ListView) tab(frame, 5).getView().findViewById(R.id.lv_memeber);
        tapRow(coaches, "王教练");
        CoachHomeActivity coach = open(CoachHomeActivity.class);
        ListView packages = (ListView) coach.findViewById(R.id.lv_coachfirst1);
        // Waits for both the package row and the coach's name so the page's loads have finished
        // before tapping.
        await("his package", () -> hasText(packages, "力量私教10节") && hasText(coach, "王教练"));
        tapRow(packages, "力量私教10节");

        // a membership of 12 months from the date picked on the wheel
        OrderDetailActivity detail = open(OrderDetailActivity.class);
        assertEquals("王教练", text(detail, R.id.A));
        tap(detail.findViewById(R.id.imageView1));
        Dialog wheel = ShadowDialog.getLatestDialog();
        AbWheelView day = (AbWheelView) wheel.findViewById(R.id.wheelView3);
        // Moves the day wheel off its current item, from 0 to 1 or otherwise to 0, so the picked
        // date always differs from the default.
        day.setCurrentItem(day.getCurrentItem() == 0 ? 1 : 0);
        tap(wheel.findViewById(R.id.okBtn));
        String start = text(detail, R.id.measureTimeText1);
        // Twelve months on from the shown start; plusMonths keeps the day of month, except that a
        // Feb 29 start ends on Feb 28.
        String end = LocalDate.parse(start).plusMonths(12).toString();
        await("the contract", () -> hasText(detail.findViewById(R.id.time1), "会员资格的有效期限为 12 月。截止日期为：" + end));

        // the order is for its deposit
        tap(detail.findViewById(R.id.button1));
        Intent order = awaitStarted(SubmitOrderActivity.class);
        // Coach packages are ordered with productType "1".
        assertEquals("1", order.getStringExtra("productType"));
        // The product handed on costs its deposit of 300, not the package's full price.
        assertEquals(300.0, ((Product) order.getSerializableExtra("data")).getCost(), 0.001);
        SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, order).setup().get();
        tap(submit.findViewById(R.id.submitOrder));
        OrderData data = (OrderData) awaitStarted(ConfigOrderActivity.class).getSerializableExtra("data");
        // The stored order is looked up by the payNo carried to the confirmation screen.
        JsonObject stored = server.find("orders", "no", data.payNo);
        assertEquals(300, stored.get("orderMoney").getAsInt());
        assertEquals("21", stored.get("productId").getAsString());
        assertEquals("2", stored.get("toId").getAsString());
        assertEquals(start, stored.get("orderStartTime").getAsString());
        assertEquals(end, stored.get("orderEndTime").getAsString());
    }

    @Test
    public void eachCardOfAClubShowsTheContractOfItsKind() throws Exception {
        PageFrameActivity frame = openFrame("13800000001", "123456");
        frame.findViewById(5).performClick();
        await("the clubs", () -> hasText(tab(frame, 4), "海淀游泳馆"));
        tapRow((ListView) tab(frame, 4).getView().findViewById(R.id.listView), "海淀游泳馆");
        ClubDetailActivity club = open(ClubDetailActivity.class);
        ListView products = (ListView) club.findViewById(R.id.lv_1);
        await("its cards", () -> hasText(products, "游泳储值卡") && hasText(club, "北京市海淀区中关村大街2号"));

        // counted visits, visits a week for weeks, a time card, stored value
        String[][] kinds = {
                {"游泳次卡", "购买乙方的1 次计次健身卡，成为乙方会员，截止日期为：", "P1M"},
                {"游泳周训卡", "每个星期到乙方俱乐部训练2 次，共持续 8 周时间。截止日期为：", "P8W"},
                {"游泳时效卡", "购买乙方的 30次 时效卡", "P3M"},
                {"游泳储值卡", "通过丙方购买乙方的健身储值卡成为乙方会员。", "P12M"}};
        // Each card is opened from the same club list, which stays laid out under the detail
        // screens built on top.
        for (String[] kind : kinds) {
            tapRow(products, kind[0]);
            OrderDetailActivity detail = open(OrderDetailActivity.class);
            await(kind[0], () -> hasText(detail.findViewById(R.id.time1), kind[1]));
            LocalDate start = LocalDate.parse(text(detail, R.id.measureTimeText1));
            tap(detail.findViewById(R.id.button1));
            Product product = (Product) awaitStarted(SubmitOrderActivity.class).getSerializableExtra("data");
            // The end is the start plus the card's Period: P1M one month, P8W 56 days, P3M three
            // months, P12M a year.
            assertEquals(start.plus(Period.parse(kind[2])).toString(), product.getEndTime());
            // the weekly card is paid by its deposit
            assertEquals(kind[0].equals("游泳周训卡") ? 200.0 : server.find("clubProducts", "name", kind[0])
                    .get("cost").getAsDouble(), product.getCost(), 0.001);
        }
    }

    @Test
    public void theSmartPlanRunsThreeMonthsFromTodayAndIsOrderedWithoutAType() throws Exception {
        openFrame("13800000001", "123456");
        // Built without an intent, after sign-in, as the smart plan screen.
        SmartFitnessFrogramActivity smart = Robolectric.buildActivity(SmartFitnessFrogramActivity.class).setup().get();
        tap(smart.findViewById(R.id.createplan));
        Intent next = awaitStarted(OrderDetailActivity.class);
        // The smart plan starts the detail with whitchPay 0; -1 as default shows the extra is
        // present.
        assertEquals(0, next.getIntExtra("whitchPay", -1));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        // Partial match on the plan's 36 sessions over 3 months.
        await("the plan", () -> hasText(detail.findViewById(R.id.time2), "共36次，期限3"));
        assertEquals("示例商户", text(detail, R.id.A));
        // The C row is hidden for the plan.
        assertEquals(View.GONE, detail.findViewById(R.id.C).getVisibility());

        tap(detail.findViewById(R.id.button1));
        Intent order = awaitStarted(SubmitOrderActivity.class);
        // No productType extra is passed for the plan.
        assertNull(order.getStringExtra("productType"));
        SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, order).setup().get();
        tap(submit.findViewById(R.id.submitOrder));
        OrderData data = (OrderData) awaitStarted(ConfigOrderActivity.class).getSerializableExtra("data");
        JsonObject stored = server.find("orders", "no", data.payNo);
        assertEquals("智能健身计划", stored.get("name").getAsString());
        assertEquals(199, stored.get("orderMoney").getAsInt());
        // The plan starts today and ends three months later, with no date picked.
        assertEquals(LocalDate.now().toString(), stored.get("orderStartTime").getAsString());
        assertEquals(LocalDate.now().plusMonths(3).toString(), stored.get("orderEndTime").getAsString());
    }

    @Test
    public void privateLessonsRunByTheirCountOrTheirMonthsFromTheStartDate() throws Exception {
        openFrame("13800000001", "123456");
        // ten lessons in 12 months, settled on the start's day each month
        OrderDetailActivity lessons = privateLessons(21);
        await("the lessons", () -> hasText(lessons.findViewById(R.id.tv_count), "10次,有效期限12月"));
        assertEquals("1500.0元", text(lessons, R.id.tv_cost));
        assertEquals("每节60分钟", text(lessons, R.id.tv_coach_descrip));
        // The start date field defaults to today.
        LocalDate today = LocalDate.parse(text(lessons, R.id.et_startDate));
        assertEquals(today.plusMonths(12).toString(), text(lessons, R.id.tv_endTime));
        // Settlement falls on the start's day of month.
        assertEquals("每月" + today.getDayOfMonth() + "日结算", text(lessons, R.id.tv_calTime));

        // monthly lessons (proType 8) run their count of months from the date picked on the wheel
        OrderDetailActivity monthly = privateLessons(22);
        // Product 22 is five monthly lessons.
        await("the monthly lessons", () -> hasText(monthly.findViewById(R.id.tv_count), "5个月"));
        tap(monthly.findViewById(R.id.iv_startDate));
        Dialog wheel = ShadowDialog.getLatestDialog();
        AbWheelView day = (AbWheelView) wheel.findViewById(R.id.wheelView3);
        day.setCurrentItem(day.getCurrentItem() == 0 ? 1 : 0);
        tap(wheel.findViewById(R.id.okBtn));
        LocalDate start = LocalDate.parse(text(monthly, R.id.et_startDate));
        assertEquals(start.plusMonths(5).toString(), text(monthly, R.id.tv_endTime));
        assertEquals("每月" + start.getDayOfMonth() + "日结算", text(monthly, R.id.tv_calTime));
        tap(monthly.findViewById(R.id.button1));
        Intent order = awaitStarted(SubmitOrderActivity.class);
        // Private lessons are ordered with productType "5".
        assertEquals("5", order.getStringExtra("productType"));
        assertEquals(start.toString(), ((Product) order.getSerializableExtra("data")).getStartTime());
        SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, order).setup().get();
        tap(submit.findViewById(R.id.submitOrder));
        OrderData data = (OrderData) awaitStarted(ConfigOrderActivity.class).getSerializableExtra("data");
        JsonObject stored = server.find("orders", "no", data.payNo);
        // The monthly lessons are stored at 800, with the end following the picked start.
        assertEquals(800, stored.get("orderMoney").getAsInt());
        assertEquals(start.plusMonths(5).toString(), stored.get("orderEndTime").getAsString());
    }

    @Test
    public void monthlyLessonsShowTheirMonthsFromTheStartDateAsTheyLoad() throws Exception {
        openFrame("13800000001", "123456");
        // Same product as before, checked without touching the wheel, so the end follows the
        // default start.
        OrderDetailActivity monthly = privateLessons(22);
        await("the monthly lessons", () -> hasText(monthly.findViewById(R.id.tv_count), "5个月"));
        LocalDate start = LocalDate.parse(text(monthly, R.id.et_startDate));
        assertEquals(start.plusMonths(5).toString(), text(monthly, R.id.tv_endTime));
    }

    /** Nothing in the code opens private lessons (whitchPay 3): the screen is started with the coach's package. */
    private static OrderDetailActivity privateLessons(int id) {
        // The coach's name goes in A and the product id in id.
        LoginBeanData data = new LoginBeanData();
        data.A = "王教练";
        data.setId(id);
        Intent intent = new Intent().putExtra("whitchPay", 3).putExtra("data", data);
        intent.setClassName("com.telvidor.kaku_app", OrderDetailActivity.class.getName());
        // setup() triggers the product load, which the callers await.
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    /** Taps the list's row that shows this text. */
    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                // Passes row id 0 rather than asking the adapter; the item click only needs the
                // row and its position here.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        // Only laid-out rows are searched, so a row scrolled out of view is reported as missing.
        throw new AssertionError("no row shows " + text);
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView, NullPointerException if missing.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
