/*
 * Robolectric tests that drive the older plans screen, SecendPageFrameActivity, for courses and
 * meals against the test server held in AppTest's server field. Each test seeds rows with
 * addCourse, addMeal or addFood, then plans() signs in and opens the plans through the frame's
 * fitness tab. The test clicks forms, wheel dialogs and confirm dialogs, then checks the rows the
 * server stored. After each click that commits a fragment transaction, idle() drains the main
 * looper; open, newMeal and show then read the edit, copy or clear page from android.R.id.content.
 * row and find search only views that are laid out, which is why the class asks for a tall screen.
 */
package com.telvidor.kaku_app.activity;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.addCourse;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.day;
import static com.ixvovan.ecartoon.fragment.FitnessPlanDetailFragmentTest.actions;
import static com.ixvovan.ecartoon.fragment.FitnessPlanDetailFragmentTest.addAction;
import static com.ixvovan.ecartoon.fragment.FitnessPlanDetailFragmentTest.days;
import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static com.telvidor.kaku_app.activity.LoginActivityTest.signInOnScreen;
import static com.telvidor.kaku_app.activity.LoginActivityTest.started;
import static com.telvidor.kaku_app.activity.LoginActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.fragment.ClearFitnessItemFragment;
import com.telvidor.kaku_app.fragment.CopyFitnessItemFragment;
import com.telvidor.kaku_app.fragment.CourseEditFragment;
import com.telvidor.kaku_app.fragment.DietEditDetailFragment;
import com.telvidor.kaku_app.fragment.FitnessPlanFragment;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older version's personal plans: the course and diet calendars with the day's list. */
@Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
public class SecendPageFrameActivityTest extends AppTest {

    /**
     * Seeds one course and one meal for today, then checks that both calendars list them and that
     * the course list survives the pager letting its pages go.
     */
    @Test
    public void theCalendarsListTheDaysCoursesAndMeals() throws Exception {
        addCourse("90", "胸部训练", day(0), "07:00", "2", "1");
        addMeal("90", "午餐", day(0));
        // Tile item1 opens the course calendar; the meal calendar is opened later with a second
        // sign-in.
        SecendPageFrameActivity courses = plans("13800000001", R.id.item1);
        await("today's course", () -> hasText(courses.getWindow().getDecorView(), "胸部训练"));
        // the pager's tabs, once the frame has shown its tab, one by one to the last, back to the first, then to
        // 记录评估 and back: each page the pager let go shows its kept view again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Ten clicks in all: out to img_4, back to img_1, then out to img_3 and back, so the first
        // page is dropped and rebuilt more than once.
        for (int tab : new int[] {R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_3, R.id.img_2, R.id.img_1,
                R.id.img_2, R.id.img_3, R.id.img_2, R.id.img_1}) {
            courses.findViewById(tab).performClick();
            // idleFor advances the looper's clock a second, so delayed posts such as the pager's
            // page moves also run; idle() alone would run only what is already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The course text can only come back if the first page's view was shown again after the
        // pager let it go.
        await("today's course again", () -> hasText(courses.getWindow().getDecorView(), "胸部训练"));

        // Signs in a second time as the same user and opens tile item2, the meal calendar, as a
        // new activity.
        SecendPageFrameActivity meals = plans("13800000001", R.id.item2);
        await("today's meal", () -> hasText(meals.getWindow().getDecorView(), "午餐"));
    }

    @Test
    public void aMemberCreatesACourseWithHisCoachThenDeletesIt() throws Exception {
        // Signs in as the user whose id the saved course must carry, checked below as memberId 6.
        SecendPageFrameActivity plans = plans("13800000006", R.id.item1);
        idle();
        plans.findViewById(R.id.createcourse).performClick();
        idle();
        // The create button replaces android.R.id.content with the edit form; the idle before this
        // lookup commits that transaction.
        CourseEditFragment edit = (CourseEditFragment) plans.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        View form = edit.getView();
        // the spinner offers the coach's courses
        await("the coach's courses", () -> ((Spinner) form.findViewById(R.id.spinner)).getCount() == 2);
        ((EditText) form.findViewById(R.id.et_reserve_address)).setText("国贸店");
        // the time wheels start at 17:00 and 18:00
        for (int time : new int[] {R.id.time1, R.id.time2}) {
            // Each time field opens a wheel dialog; okBtn takes the wheel's current value
            // unchanged.
            form.findViewById(time).performClick();
            // getLatestDialog is the dialog the click just opened, so the two loop passes set
            // time1 and time2 in turn.
            ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        }
        form.findViewById(R.id.btn2).performClick();
        awaitToast("保存成功");
        // The new course is looked up by its place, since its id is given by the server.
        JsonObject saved = server.find("courses", "place", "国贸店");
        assertEquals("力量训练", saved.get("course").getAsString());
        assertEquals(day(0), saved.get("planDate").getAsString());
        assertEquals("17:00", saved.get("startTime").getAsString());
        assertEquals("18:00", saved.get("endTime").getAsString());
        // The member id comes from the signed-in user, not from the form.
        assertEquals("6", saved.get("memberId").getAsString());
        // saved, the form edits the course: saving again keeps its course
        form.findViewById(R.id.btn2).performClick();
        awaitToast("保存成功");
        // The lookup is by place again, so this checks that the edited row still has the course
        // chosen on the first save.
        assertEquals("力量训练", server.find("courses", "place", "国贸店").get("course").getAsString());

        // saved, the form edits the course: deleting it takes it off the server
        form.findViewById(R.id.btn3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm dialog's positive button sends the delete; the toast marks the server's
        // reply.
        awaitToast("删除成功");
        // A null result means no course with that place is left.
        assertNull(server.find("courses", "place", "国贸店"));
    }

    @Test
    public void aMemberCreatesAMealThenDeletesItWithItsFood() throws Exception {
        // Signs in as the member that addMeal seeds rows for, and opens the meal calendar.
        SecendPageFrameActivity plans = plans("13800000001", R.id.item2);
        View form = newMeal(plans);
        ((Spinner) form.findViewById(R.id.spinner)).setSelection(1); // 中餐
        // Lets the spinner's selection reach the form before it is saved.
        idle();
        form.findViewById(R.id.btn2).performClick();
        awaitToast("保存成功");
        // The new meal has no unique text to search by, so the last row of the diets table is
        // taken as the one just added.
        JsonObject saved = server.table("diets").get(server.table("diets").size() - 1).getAsJsonObject();
        assertEquals("中餐", saved.get("mealNum").getAsString());
        assertEquals(day(0), saved.get("planDate").getAsString());
        // The meal goes to the signed-in member, id 1.
        assertEquals("1", saved.get("memberId").getAsString());
        // saved, the form edits the meal: saving again keeps its name
        form.findViewById(R.id.btn2).performClick();
        awaitToast("保存成功");
        // saved is the same object read before, not fetched again; the name must still read 中餐
        // after the second save.
        assertEquals("中餐", saved.get("mealNum").getAsString());

        // saved, the form edits the meal: deleting it takes it and its food off the server
        addFood(saved.get("id").getAsString(), "牛奶");
        form.findViewById(R.id.btn3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("删除成功");
        assertNull(server.find("diets", "id", saved.get("id").getAsString()));
        // A null here shows the food row was removed together with its meal.
        assertNull(server.find("dietDetails", "mealName", "牛奶"));
    }

    @Test
    public void aCoachCreatesAMealForTheMemberHePicks() throws Exception {
        // Signs in as a coach, whose meal form has a member picker.
        SecendPageFrameActivity plans = plans("13800000002", R.id.item2);
        View form = newMeal(plans);
        form.findViewById(R.id.tv_reserve_choicemember).performClick();
        // The picker's start is read from the plans activity; the picker is then built from that
        // intent, since Robolectric does not start it.
        Intent pick = HistoricalDataActivityTest.awaitStarted(MemberListActivity.class);
        MemberListActivity picker = Robolectric.buildActivity(MemberListActivity.class, pick).setup().get();
        await("members", () -> hasText(picker.findViewById(R.id.lv_memeber), "周强"));
        MyClassActivityTest.clickRow(picker.findViewById(R.id.lv_memeber), "周强");
        // Robolectric does not carry results back on its own, so the picker's result intent is
        // handed to the plans activity by hand.
        shadowOf(plans).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        form.findViewById(R.id.btn2).performClick();
        awaitToast("保存成功");
        JsonObject saved = server.table("diets").get(server.table("diets").size() - 1).getAsJsonObject();
        // The meal belongs to the member picked, not to the coach.
        assertEquals("6", saved.get("memberId").getAsString());
        // the form edits his member's meal now, and moves it to another member of his
        form.findViewById(R.id.btn2).performClick();
        awaitToast("保存成功");
        // Copies member 6's coach onto member 3, so member 3 counts as one of this coach's
        // members.
        server.find("members", "id", "3").add("coach", server.find("members", "id", "6").get("coach"));
        form.findViewById(R.id.tv_reserve_choicemember).performClick();
        pick = HistoricalDataActivityTest.awaitStarted(MemberListActivity.class);
        // A result built by hand stands in for a second pick in the list: id 3, name 赵新.
        shadowOf(plans).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("id", "3").putExtra("name", "赵新"));
        form.findViewById(R.id.btn2).performClick();
        awaitToast("保存成功");
        // saved is not fetched again, so this passes only if the server changes the stored row in
        // place.
        assertEquals("3", saved.get("memberId").getAsString());
    }

    @Test
    public void aMemberChangesTheTimeAndPlaceOfACourseOfTheDaysList() throws Exception {
        // Seeds course 95 for member 6, the user signed in below.
        addCourse("95", "力量训练", day(0), "07:00", "2", "6");
        // The row count before the edit lets the last check prove that saving changed the course
        // instead of adding one.
        int courses = server.table("courses").size();
        SecendPageFrameActivity plans = plans("13800000006", R.id.item1);
        ListView list = (ListView) plans.findViewById(R.id.listView);
        await("today's course", () -> hasText(list, "力量训练"));
        View course = row(list, "力量训练");
        // The row's child index is used as its position; this holds while the list is not
        // scrolled, which the tall screen keeps.
        list.performItemClick(course, list.indexOfChild(course), 0);
        idle();
        CourseEditFragment edit = (CourseEditFragment) plans.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        View form = edit.getView();
        // The form opens filled with the stored course's place.
        assertEquals("朝阳店", ((EditText) form.findViewById(R.id.et_reserve_address)).getText().toString());
        await("the coach's courses", () -> ((Spinner) form.findViewById(R.id.spinner)).getCount() == 2);
        ((EditText) form.findViewById(R.id.et_reserve_address)).setText("国贸店");
        form.findViewById(R.id.time1).performClick();
        // Only the start wheel is confirmed, at 17:00; the end stays as stored, 07:50.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        form.findViewById(R.id.btn2).performClick();
        awaitToast("保存成功");
        JsonObject saved = server.find("courses", "id", "95");
        assertEquals("国贸店", saved.get("place").getAsString());
        assertEquals("17:00", saved.get("startTime").getAsString());
        assertEquals("07:50", saved.get("endTime").getAsString());
        // The count is unchanged, so the save updated course 95 rather than creating a new one.
        assertEquals(courses, server.table("courses").size());
    }

    @Test
    public void aMemberAddsAFoodToADietDayAndDeletesOne() throws Exception {
        // Seeds meal 90 with one food, for member 1.
        addMeal("90", "午餐", day(0));
        addFood("90", "米饭");
        SecendPageFrameActivity plans = plans("13800000001", R.id.item2);
        // A long press on the day list's row opens the meal's food list.
        DietEditDetailFragment diet = (DietEditDetailFragment) open(plans, "午餐", DietEditDetailFragment.class);
        View day = diet.getView();
        await("the meal's food", () -> hasText(day, "米饭"));

        day.findViewById(R.id.add1).performClick();
        // The add page is handed the meal id 90 as its data.
        Intent add = shadowOf(plans).getNextStartedActivity();
        assertEquals("90", add.getStringExtra("data"));
        AddDietCanCiActivity food = Robolectric.buildActivity(AddDietCanCiActivity.class, add).setup().get();
        ((EditText) food.findViewById(R.id.editText1)).setText("鸡胸肉");
        ((EditText) food.findViewById(R.id.editText2)).setText("150");
        ((EditText) food.findViewById(R.id.editText3)).setText("200");
        food.findViewById(R.id.button1).performClick();
        awaitToast("添加成功");
        assertTrue(food.isFinishing());
        // A null result intent is enough; the OK result code alone makes the food list reload.
        shadowOf(plans).receiveResult(add, Activity.RESULT_OK, null);
        // The weight and kcal typed in come back with g and kcal appended.
        await("the added food", () -> hasText(day, "鸡胸肉") && hasText(day, "150g") && hasText(day, "200kcal"));

        // the checked food goes, the other stays
        ((View) find(day, "米饭").getParent()).findViewById(R.id.checkBox1).performClick();
        // btn1 deletes the checked foods after a confirm dialog.
        day.findViewById(R.id.btn1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("删除成功");
        await("the food gone", () -> !hasText(day, "米饭"));
        // Only 米饭 was checked, so only its row is gone from the server and 鸡胸肉 stays on the
        // screen.
        assertNull(server.find("dietDetails", "mealName", "米饭"));
        assertTrue(hasText(day, "鸡胸肉"));
    }

    @Test
    public void aDietDayIsCopiedOntoAChosenWeekdayThenTheYearIsCleared() throws Exception {
        // Seeds today's meal with one food to be copied.
        addMeal("90", "午餐", day(0));
        addFood("90", "米饭");
        SecendPageFrameActivity plans = plans("13800000001", R.id.item2);
        DietEditDetailFragment diet = (DietEditDetailFragment) open(plans, "午餐", DietEditDetailFragment.class);
        await("the meal's food", () -> hasText(diet.getView(), "米饭"));

        // copied from today for a year onto tomorrow's weekday
        diet.getView().findViewById(R.id.btn2).performClick();
        idle();
        View copy = plans.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        // getValue gives the ISO weekday, 1 for Monday through 7 for Sunday, which names checkBox1
        // to checkBox7; a Wednesday gives 3, so checkBox3 is ticked.
        int weekday = LocalDate.parse(day(1)).getDayOfWeek().getValue();
        copy.findViewById(plans.getResources().getIdentifier("checkBox" + weekday, "id", plans.getPackageName()))
                .performClick();
        // The copy runs from today to a year on, with only tomorrow's weekday ticked.
        aYearOn(copy);
        copy.findViewById(R.id.button1).performClick();
        // The copies land on the server before the toast, so both are waited for in turn.
        await("the copies", () -> server.find("diets", "planDate", day(1)) != null);
        await("toast", () -> ShadowToast.showedToast("复制成功"));
        JsonObject tomorrow = server.find("diets", "planDate", day(1));
        assertEquals("午餐", tomorrow.get("mealNum").getAsString());
        // The copied meal carries a copy of its food, linked by the new meal's id.
        assertEquals("米饭", server.find("dietDetails", "pid", tomorrow.get("id").getAsString())
                .get("mealName").getAsString());
        // Day 8 is tomorrow's weekday a week on, so it has a copy; day 2 is another weekday and
        // has none.
        assertNotNull(server.find("diets", "planDate", day(8)));
        assertNull(server.find("diets", "planDate", day(2)));

        // cleared from today for a year: the earlier days stay
        idle();
        diet.getView().findViewById(R.id.btn3).performClick();
        idle();
        View clear = plans.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        // The clear range runs from today to a year on.
        aYearOn(clear);
        clear.findViewById(R.id.button1).performClick();
        await("toast", () -> ShadowToast.showedToast("清除成功"));
        // Every diet left is dated before today, so today's meal and all its copies are gone.
        for (JsonElement e : server.table("diets")) {
            assertTrue(LocalDate.parse(e.getAsJsonObject().get("planDate").getAsString()).isBefore(LocalDate.now()));
        }
        // Exactly one diet is left after the clear.
        assertEquals(1, server.table("diets").size());
    }

    @Test
    public void aCourseIsCopiedOntoTwoChosenWeekdaysThenClearedBetweenTwoDates() throws Exception {
        addCourse("96", "核心训练", day(0), "07:00", "2", "1");
        // Gives course 96 one action, so the copy can be checked to carry it.
        addAction(96, "96", 3, 1, "15", "0");
        SecendPageFrameActivity plans = plans("13800000001", R.id.item1);
        // nothing opens the older copy and clear pages for a course: shown over the plans with the course
        View copy = show(plans, new CopyFitnessItemFragment(), "96").getView();
        // Ticks the weekdays of day 2 and day 4; a range of day 1 to day 7 holds each weekday
        // once, so exactly those two days get copies.
        for (int days : new int[] {2, 4}) {
            int weekday = LocalDate.parse(day(days)).getDayOfWeek().getValue();
            copy.findViewById(plans.getResources().getIdentifier("checkBox" + weekday, "id", plans.getPackageName()))
                    .performClick();
        }
        ((TextView) copy.findViewById(R.id.time1)).setText(day(1));
        ((TextView) copy.findViewById(R.id.time2)).setText(day(7));
        copy.findViewById(R.id.button1).performClick();
        awaitToast("复制成功");
        // The original on day 0 stays, and the two copies are added.
        assertEquals(List.of(day(0), day(2), day(4)), days("核心训练"));
        JsonObject copied = server.find("courses", "planDate", day(4));
        assertEquals("1", copied.get("memberId").getAsString());
        // The copy has the same single action as the original.
        assertEquals(List.of("3"), actions(copied.get("id").getAsString()));

        // Clearing from day 1 to day 3 removes only the day 2 copy; day 0 and day 4 lie outside
        // the range.
        View clear = show(plans, new ClearFitnessItemFragment(), "96").getView();
        ((TextView) clear.findViewById(R.id.time1)).setText(day(1));
        ((TextView) clear.findViewById(R.id.time2)).setText(day(3));
        clear.findViewById(R.id.button1).performClick();
        awaitToast("清除成功");
        assertEquals(List.of(day(0), day(4)), days("核心训练"));
    }

    @Test
    public void aCoachCopiesACourseToTheMemberHePicks() throws Exception {
        // Seeds course 196 for member 1, to be copied by a coach to another member.
        addCourse("196", "私教课", day(0), "07:00", "2", "1");
        SecendPageFrameActivity plans = plans("13800000002", R.id.item1);
        View copy = show(plans, new CopyFitnessItemFragment(), "196").getView();
        copy.findViewById(R.id.tv_reserve_choicemember).performClick();
        Intent picker = com.ixvovan.ecartoon.activity.LoginActivityTest.awaitStarted(MemberListActivity.class);
        // A hand-built picker result sets both the member's name on the form and his id for the
        // copy.
        shadowOf(plans).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("name", "周强").putExtra("id", "6"));
        assertEquals("周强", ((TextView) copy.findViewById(R.id.tv_reserve_choicemember)).getText().toString());
        // Day 9 lies inside the range of day 8 to day 14, so its weekday gives exactly one copy,
        // on day 9.
        int weekday = LocalDate.parse(day(9)).getDayOfWeek().getValue();
        copy.findViewById(plans.getResources().getIdentifier("checkBox" + weekday, "id", plans.getPackageName()))
                .performClick();
        ((TextView) copy.findViewById(R.id.time1)).setText(day(8));
        ((TextView) copy.findViewById(R.id.time2)).setText(day(14));
        copy.findViewById(R.id.button1).performClick();
        awaitToast("复制成功");
        // The copy belongs to the member picked, not to the owner of the course.
        assertEquals("6", server.find("courses", "planDate", day(9)).get("memberId").getAsString());
    }

    /** Shows the page for the course of member 1 (mode 1) over the plans. */
    private static Fragment show(SecendPageFrameActivity plans, Fragment page, String course) {
        Bundle b = new Bundle();
        // Mode 1 is the value the page is given for courses here, and id "1" is the owner of the
        // seeded courses.
        b.putInt("mode", 1);
        b.putString("data", course);
        b.putString("id", "1");
        page.setArguments(b);
        // The page replaces the plans' content and is kept on the back stack like the pages the
        // app opens itself.
        plans.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page)
                .addToBackStack(null).commit();
        // commit() is asynchronous; idle() runs it so that getView() is not null when the page is
        // returned.
        idle();
        return page;
    }

    /** Turns the end date's wheel (time2) a year on from today. */
    static void aYearOn(View form) {
        // The end date field opens the wheel dialog.
        form.findViewById(R.id.time2).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        AbWheelView years = (AbWheelView) wheels.findViewById(R.id.wheelView1);
        // Moves the year wheel one item on from its current item, then okBtn takes the date.
        years.setCurrentItem(years.getCurrentItem() + 1);
        wheels.findViewById(R.id.okBtn).performClick();
    }

    /** Long-presses the row of the shown calendar's day list that has this text; the fragment it opens. */
    static Fragment open(SecendPageFrameActivity plans, String text, Class<?> screen) throws Exception {
        // The one-element array lets the lambda hand the matching list back to this method.
        final ListView[] list = new ListView[1];
        await(text, () -> {
            // The pager can hold several calendar fragments at once, so the first one whose day
            // list shows the text is used.
            for (Fragment f : plans.getSupportFragmentManager().getFragments()) {
                if (f instanceof FitnessPlanFragment && f.getView() != null
                        && hasText(f.getView().findViewById(R.id.listView), text)) {
                    list[0] = (ListView) f.getView().findViewById(R.id.listView);
                    return true;
                }
            }
            return false;
        });
        View row = row(list[0], text);
        // The long-click listener is called directly with the row's child index as its position,
        // instead of simulating a touch.
        list[0].getOnItemLongClickListener().onItemLongClick(list[0], row, list[0].indexOfChild(row), 0);
        idle();
        // The long press replaces android.R.id.content with the page to check, after the idle
        // above commits it.
        Fragment f = plans.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(screen, f.getClass());
        return f;
    }

    /** The row of a list that shows this text. */
    static View row(ListView list, String text) {
        // Only children that are laid out are searched, so a row scrolled out of view is not found
        // and null is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The text view under root whose text is this. */
    static TextView find(View root, String text) {
        // The whole text must be equal, so a text that only contains it does not match.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Searches depth first, and returns the first match in child order.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void addFood(String meal, String name) {
        JsonObject food = new JsonObject();
        // The id follows the table's row count: with 3 food rows already stored, the new one gets
        // 93.
        food.addProperty("id", 90 + server.table("dietDetails").size());
        food.addProperty("pid", meal);
        food.addProperty("mealName", name);
        food.addProperty("mealWeight", "200");
        food.addProperty("mealKcal", "230");
        server.table("dietDetails").add(food);
    }

    /** Taps the diet calendar's +: the new meal's form. */
    static View newMeal(SecendPageFrameActivity plans) {
        idle();
        for (Fragment f : plans.getSupportFragmentManager().getFragments()) {
            // Mode 2 marks the meal calendar's fragments; the + of each such fragment with
            // arguments is clicked.
            if (f instanceof FitnessPlanFragment && f.getArguments() != null && f.getArguments().getInt("mode") == 2) {
                f.getView().findViewById(R.id.createcourse).performClick();
            }
        }
        idle();
        // After the idle, the new meal's form is the page in android.R.id.content.
        return plans.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    static void idle() {
        // Runs only the tasks already due on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in on kaku's screen and opens the fitness tab's tile (item1 courses, item2 meals). */
    static SecendPageFrameActivity plans(String user, int tile) throws Exception {
        // Every test user signs in with the same password.
        signInOnScreen(user, "123456");
        final Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the started intent while the condition waits for
        // it.
        await("the frame", () -> (next[0] = started()) != null);
        PageFrameActivity frame = Robolectric.buildActivity(PageFrameActivity.class, next[0]).setup().get();
        frame.findViewById(2).performClick();
        // Waits until the fitness tab's fragment exists and has a view before clicking its tile.
        await("the fitness tab", () -> tab(frame, 1) != null && tab(frame, 1).getView() != null);
        tab(frame, 1).getView().findViewById(tile).performClick();
        await("the plans", () -> (next[0] = started()) != null);
        // Checks that the tile leads to the older plans activity before building it from the same
        // intent.
        assertEquals(SecendPageFrameActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(SecendPageFrameActivity.class, next[0]).setup().get();
    }

    static void addMeal(String id, String name, String date) {
        JsonObject meal = new JsonObject();
        // Every seeded meal belongs to member 1 and runs from 12:00 to 12:30 with an empty memo.
        meal.addProperty("id", id);
        meal.addProperty("memberId", "1");
        meal.addProperty("mealNum", name);
        meal.addProperty("planDate", date);
        meal.addProperty("startTime", "12:00");
        meal.addProperty("endTime", "12:30");
        meal.addProperty("memo", "");
        server.table("diets").add(meal);
    }
}
