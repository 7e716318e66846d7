/*
 * Exercises the training plan screens of a member or a coach against the test server. The tests
 * add catalogue actions to a course, reorder and delete them, copy a course onto weekdays of a
 * date range, clear a range, play a workout, step through sets, record sets and try incomplete
 * forms. Each test seeds courses, course actions (coursePlans) and their sets (planGroups), signs
 * in, and checks the result on screen and in those tables. The static helpers read the tables back
 * in a stable order and drive list rows, radio groups and check boxes.
 */
package com.ixvovan.ecartoon.fragment;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.addCourse;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.click;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.clickMenu;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.clickRow;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.day;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.find;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.hasText;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.opened;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.returnResult;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.text;
import static com.ixvovan.ecartoon.fragment.MainFragment4Test.planTab;
import static com.ixvovan.ecartoon.fragment.MainFragment4Test.save;
import static com.ixvovan.ecartoon.fragment.MainFragment4Test.shown;
import static com.ixvovan.ecartoon.fragment.MainFragment4Test.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.activity.AddFitnessProjectActivity;
import com.ixvovan.ecartoon.activity.LoginActivityTest;
import com.ixvovan.ecartoon.activity.MainActivity;
import com.ixvovan.ecartoon.activity.PlayPlanActivity;
import com.ixvovan.ecartoon.activity.PlayingPlanActivity;
import com.ixvovan.ecartoon.activity.SportFHActivity;
import com.ixvovan.ecartoon.bean.FindPlanByCourseItem;
import com.ixvovan.ecartoon.bean.LoadActionItemPartsActions;
import com.mobeta.android.dslv.DragSortListView;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
public class FitnessPlanDetailFragmentTest extends AppTest {

    @Test
    public void aMemberAddsActionsByCategoryAndPartThenReordersAndDeletesThem() throws Exception {
        // Course 84 starts without actions, so the programme shows its empty view.
        addCourse("84", "胸部训练", day(0), "07:00", "2", "1");
        MainActivity main = planTab("13800000001");
        FitnessPlanDetailFragment plan = openPlan(main, "胸部训练");
        View screen = plan.getView();
        await("no actions yet", () -> screen.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);

        // layout1 opens the action catalogue, whose default category and part must already list
        // the first action awaited below.
        screen.findViewById(R.id.layout1).performClick();
        AddFitnessProjectActivity add = opened(main, AddFitnessProjectActivity.class);
        await("the catalogue", () -> hasText(add.findViewById(R.id.recyclerView), "杠铃卧推"));
        // another category shows its own parts and actions
        check(add.findViewById(R.id.tabs1), "有氧");
        await("aerobic actions", () -> hasText(add.findViewById(R.id.recyclerView), "开合跳"));
        assertFalse(hasText(add.findViewById(R.id.recyclerView), "杠铃卧推"));
        // Category and part are chosen in turn, each in its own radio group, and the listed
        // actions follow the chosen part.
        check(add.findViewById(R.id.tabs1), "力量");
        check(add.findViewById(R.id.tabs2), "腿部");
        await("leg actions", () -> hasText(add.findViewById(R.id.recyclerView), "深蹲"));
        check(add.findViewById(R.id.tabs2), "胸部");
        await("chest actions", () -> hasText(add.findViewById(R.id.recyclerView), "哑铃飞鸟"));
        // Two actions are ticked in this order and stored with sorts 1 and 2, so actions("84")
        // below returns their action ids 1 then 2.
        tick(add.findViewById(R.id.recyclerView), "杠铃卧推");
        tick(add.findViewById(R.id.recyclerView), "哑铃飞鸟");
        clickMenu(add);
        awaitToast("添加成功");
        returnResult(main, add);
        await("actions listed", () -> hasText(screen, "杠铃卧推") && hasText(screen, "哑铃飞鸟"));
        assertEquals(List.of("1", "2"), actions("84"));

        // dragged into another order and saved
        Field drop = FitnessPlanDetailFragment.class.getDeclaredField("onDrop");
        drop.setAccessible(true);
        ((DragSortListView.DropListener) drop.get(plan)).drop(0, 1);
        save(plan);
        awaitToast("顺序保存成功");
        // After the drop and the save the two sorts are swapped, so the ids come back as 2 then 1.
        assertEquals(List.of("2", "1"), actions("84"));

        // layout2 opens the delete form; the ticked action must leave both the server and the
        // programme.
        screen.findViewById(R.id.layout2).performClick();
        DelFitnessItemFragment delete = shown(main, DelFitnessItemFragment.class);
        tick(delete.getView().findViewById(R.id.listView1), "哑铃飞鸟");
        save(delete);
        awaitToast("删除成功");
        assertEquals(List.of("1"), actions("84"));
        // isResumed holds only once the delete form has gone and the programme is back on top, so
        // the list is checked after it has reloaded.
        await("the deleted action gone", () -> plan.isResumed() && !hasText(screen, "哑铃飞鸟"));
    }

    @Test
    public void aCourseIsCopiedOntoChosenWeekdaysOfARangeAndThePlanClearedBetweenTwoDates() throws Exception {
        // Course 85 gets one action, action id 3, so the copies can be checked to carry it.
        addCourse("85", "核心训练", day(0), "07:00", "2", "1");
        JsonObject action = new JsonObject();
        action.addProperty("id", 85);
        action.addProperty("courseId", "85");
        action.addProperty("actionId", 3);
        action.addProperty("sort", 1);
        server.table("coursePlans").add(action);
        JsonObject coach = new JsonObject();
        coach.addProperty("id", "2");
        server.find("members", "id", "1").add("coach", coach);
        MainActivity main = planTab("13800000001");
        View tab = tab(main).getView();
        await("course listed", () -> hasText(tab, "核心训练"));
        clickRow(tab.findViewById(R.id.lv_sport), "核心训练");
        CourseEditNewFragment editor = shown(main, CourseEditNewFragment.class);

        editor.getView().findViewById(R.id.ll_bottom1).performClick();
        CopyFitnessItemFragment copy = shown(main, CopyFitnessItemFragment.class);
        View form = copy.getView();
        // Each check box of the copy form is tagged with the weekday number from getDayOfWeek,
        // Monday 1 to Sunday 7; if today is a Monday, day(2) is a Wednesday with tag 3 and day(4)
        // is a Friday with tag 5.
        for (int days : new int[] {2, 4}) {
            int weekday = LocalDate.parse(day(days)).getDayOfWeek().getValue();
            ((CheckBox) form.findViewWithTag(String.valueOf(weekday))).setChecked(true);
        }
        ((TextView) form.findViewById(R.id.time1)).setText(day(1));
        ((TextView) form.findViewById(R.id.time2)).setText(day(7));
        // The range from day(1) to day(7) spans seven days, so each ticked weekday occurs once in
        // it, and exactly two copies are made, on day(2) and day(4).
        form.findViewById(R.id.button1).performClick();
        awaitToast("保存成功");
        // days sorts the dates, so the original on day(0) comes first, followed by the two copies.
        assertEquals(List.of(day(0), day(2), day(4)), days("核心训练"));
        // The copy keeps the member of the original course but gets its own course id, and its
        // programme repeats the original's single action.
        JsonObject copied = server.find("courses", "planDate", day(4));
        assertEquals("1", copied.get("memberId").getAsString());
        assertEquals(List.of("3"), actions(copied.get("id").getAsString()));

        // The two pops leave the copy form and the editor, going back to the plan tab whose list
        // openPlan reads.
        main.getSupportFragmentManager().popBackStack();
        main.getSupportFragmentManager().popBackStack();
        FitnessPlanDetailFragment plan = openPlan(main, "核心训练");
        // layout4 opens the clear form; clearing from day(1) to day(3) must remove only the day(2)
        // copy and keep day(0) and day(4).
        plan.getView().findViewById(R.id.layout4).performClick();
        ClearFitnessItemFragment clear = shown(main, ClearFitnessItemFragment.class);
        ((TextView) clear.getView().findViewById(R.id.time1)).setText(day(1));
        ((TextView) clear.getView().findViewById(R.id.time2)).setText(day(3));
        clear.getView().findViewById(R.id.button1).performClick();
        awaitToast("清除成功");
        assertEquals(List.of(day(0), day(4)), days("核心训练"));
    }

    @Test
    public void aCoachCopiesACourseToTheMemberHePicks() throws Exception {
        addCourse("186", "私教课", day(0), "08:00", "2", "2");
        MainActivity main = planTab("13800000002");
        View tab = tab(main).getView();
        await("course listed", () -> hasText(tab, "私教课"));
        clickRow(tab.findViewById(R.id.lv_sport), "私教课");
        shown(main, CourseEditNewFragment.class).getView().findViewById(R.id.ll_bottom1).performClick();
        View form = shown(main, CopyFitnessItemFragment.class).getView();
        // Choosing the member starts the member list screen; its answer, the picked name and id 6,
        // is delivered to main, the activity that started it.
        form.findViewById(R.id.tv_reserve_choicemember).performClick();
        Intent picker = LoginActivityTest.awaitStarted(com.telvidor.kaku_app.activity.MemberListActivity.class);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("name", "周强").putExtra("id", "6"));
        assertEquals("周强", ((TextView) form.findViewById(R.id.tv_reserve_choicemember)).getText().toString());
        // With the range from day(8) to day(14), again seven days, the ticked weekday of day(9)
        // occurs once.
        int weekday = LocalDate.parse(day(9)).getDayOfWeek().getValue();
        ((CheckBox) form.findViewWithTag(String.valueOf(weekday))).setChecked(true);
        ((TextView) form.findViewById(R.id.time1)).setText(day(8));
        ((TextView) form.findViewById(R.id.time2)).setText(day(14));
        form.findViewById(R.id.button1).performClick();
        // Leaving the form right after saving must not lose the save: the toast still appears, and
        // the copy on day(9) belongs to member 6.
        main.getSupportFragmentManager().popBackStackImmediate(); // he goes back before the answer
        // showedToast looks through every toast shown; the next line also requires this toast to
        // be the latest one.
        await("saved", () -> ShadowToast.showedToast("保存成功"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("6", server.find("courses", "planDate", day(9)).get("memberId").getAsString());
    }

    @Test
    public void aWorkoutPlaysItsActionsOneAfterAnother() throws Exception {
        addCourse("86", "上肢训练", day(0), "07:00", "2", "1");
        // Two actions, action ids 1 and 3 with sorts 1 and 2, each get one set.
        addAction(86, "86", 1, 1, "12", "40");
        addAction(87, "86", 3, 2, "15", "0");
        MainActivity main = planTab("13800000001");
        FitnessPlanDetailFragment plan = openPlan(main, "上肢训练");
        await("actions listed", () -> hasText(plan.getView(), "杠铃卧推") && hasText(plan.getView(), "1组"));

        // layout_play starts the player on the first of the two actions, numbered 1 of 2.
        plan.getView().findViewById(R.id.layout_play).performClick();
        PlayPlanActivity play = opened(main, PlayPlanActivity.class);
        assertEquals("上肢训练", play.toolbarTitle.getText().toString());
        assertEquals("杠铃卧推", text(play, R.id.tv_name));
        assertEquals("1/2", text(play, R.id.tv_index));
        play.findViewById(R.id.btn_next).performClick();
        assertEquals("深蹲", text(play, R.id.tv_name));
        assertEquals("1组", text(play, R.id.tv_detail));
        // Pressing next on the last action ends the workout with a toast and finishes the player.
        play.findViewById(R.id.btn_next).performClick();
        awaitToast("训练完成");
        assertTrue(play.isFinishing());
    }

    @Test
    public void theSessionPlayerStepsThroughTheActionsWithTheirSets() throws Exception {
        addCourse("87", "下肢训练", day(0), "07:00", "2", "1");
        addAction(88, "87", 1, 1, "12", "40");
        addAction(89, "87", 3, 2, "15", "0");
        LoginActivityTest.signInOnScreen("13800000001", "123456");
        LoginActivityTest.awaitStarted(MainActivity.class);
        // nothing in the program opens the session player: it opens directly with a course's actions
        ArrayList<FindPlanByCourseItem> actions = new ArrayList<>();
        // The items carry only an id and an action name; ids 88 and 89 are the coursePlans entries
        // added above, and the sets the player is awaited to show are the ones stored under those
        // ids.
        for (int id : new int[] {88, 89}) {
            FindPlanByCourseItem item = new FindPlanByCourseItem();
            item.id = id;
            item.action = new LoadActionItemPartsActions();
            item.action.name = id == 88 ? "杠铃卧推" : "深蹲";
            actions.add(item);
        }
        // The list goes in as the data extra and the course name as name, yet the toolbar is
        // asserted to show the current action's name.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PlayingPlanActivity.class)
                .putExtra("data", actions).putExtra("name", "下肢训练");
        PlayingPlanActivity a = Robolectric.buildActivity(PlayingPlanActivity.class, start).setup().get();
        assertEquals("杠铃卧推", a.toolbarTitle.getText().toString());
        await("first set", () -> text(a, R.id.tv_info).startsWith("重复：12次   重量：40公斤"));
        // iv_bottom2 moves on to the next set, here the only set of the second action; on the last
        // set it shows a toast instead.
        a.findViewById(R.id.iv_bottom2).performClick();
        await("second action's set", () -> text(a, R.id.tv_info).startsWith("重复：15次   重量：0公斤"));
        assertEquals("深蹲", a.toolbarTitle.getText().toString());
        a.findViewById(R.id.iv_bottom2).performClick();
        awaitToast("已经最后一组了！");
    }

    @Test
    public void theLoadScreenRecordsEditsAndDeletesTheSetsOfEachAction() throws Exception {
        addCourse("88", "背部训练", day(0), "07:00", "2", "1");
        addAction(90, "88", 1, 1, "12", "40");
        addAction(91, "88", 3, 2, "15", "0");
        MainActivity main = planTab("13800000001");
        FitnessPlanDetailFragment plan = openPlan(main, "背部训练");
        await("actions listed", () -> hasText(plan.getView(), "杠铃卧推"));
        // Clicking an action row opens its sets screen, whose first tab and fields show the single
        // seeded set; the planDuration of 60 seconds is shown as one minute and zero seconds.
        click(find(plan.getView().findViewById(R.id.listView1), "杠铃卧推"));
        SportFHActivity sets = opened(main, SportFHActivity.class);
        assertEquals("杠铃卧推", text(sets, R.id.tv_name));
        await("its set", () -> hasText(sets.findViewById(R.id.tabs), "第1组") && "40".equals(text(sets, R.id.et_weight)));
        assertEquals("1分0秒", text(sets, R.id.et_time));

        // the set changed
        ((TextView) sets.findViewById(R.id.et_weight)).setText("45");
        // The menu action saves the edited set in place, so set 90's weight on the server becomes
        // 45.
        clickMenu(sets);
        awaitToast("保存成功");
        assertEquals("45", server.find("planGroups", "planId", "90").get("planWeight").getAsString());

        // a second set recorded: the times give its duration, two seconds each
        sets.findViewById(R.id.ll_bottom2).performClick();
        assertEquals("", text(sets, R.id.et_weight));
        ((TextView) sets.findViewById(R.id.et_weight)).setText("50");
        ((TextView) sets.findViewById(R.id.et_times)).setText("10");
        // The duration is derived from the times: 10 times at two seconds each gives 20 seconds,
        // shown as zero minutes and twenty seconds.
        assertEquals("0分20秒", text(sets, R.id.et_time));
        // Clearing the toasts of the first save makes the wait below pass only on this save's
        // toast.
        ShadowToast.reset();
        clickMenu(sets);
        awaitToast("保存成功");
        // The new set is added under plan 90, its duration stored as 20 next to the first set's
        // 60.
        assertEquals(List.of("45", "50"), groups("90", "planWeight"));
        assertEquals(List.of("60", "20"), groups("90", "planDuration"));

        // the first one deleted
        find(sets.findViewById(R.id.tabs), "第1组").performClick();
        // Selecting the first tab loads that set back into the fields, with weight 45.
        assertEquals("45", text(sets, R.id.et_weight));
        // ll_bottom3 deletes the shown set once the dialog's positive button is pressed; the
        // remaining set then fills the fields and the second tab is gone.
        sets.findViewById(R.id.ll_bottom3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("删除成功");
        assertEquals(List.of("50"), groups("90", "planWeight"));
        await("one set left", () -> "50".equals(text(sets, R.id.et_weight)));
        assertFalse(hasText(sets.findViewById(R.id.tabs), "第2组"));

        // the next action with its own set
        sets.findViewById(R.id.ll_bottom4).performClick();
        // ll_bottom4 moved on to the next action of the course, which shows its own seeded set.
        assertEquals("深蹲", text(sets, R.id.tv_name));
        await("its set", () -> "15".equals(text(sets, R.id.et_times)));

        // back on the programme, the sets are counted
        sets.onBackPressed();
        // After back is pressed the result is handed to main, and the programme must count one set
        // for the action, not two.
        returnResult(main, sets);
        await("sets counted", () -> hasText(plan.getView(), "1组") && !hasText(plan.getView(), "2组"));
    }

    @Test
    public void theEditingScreensRefuseIncompleteInput() throws Exception {
        addCourse("89", "耐力训练", day(0), "07:00", "2", "1");
        addAction(92, "89", 1, 1, "12", "40");
        JsonObject coach = new JsonObject();
        coach.addProperty("id", "2");
        server.find("members", "id", "1").add("coach", coach);
        MainActivity main = planTab("13800000001");
        View tab = tab(main).getView();
        await("course listed", () -> hasText(tab, "耐力训练"));
        // The table size is taken before the forms are tried, so the test can show below that no
        // refused copy added a course.
        int courses = server.table("courses").size();

        clickRow(tab.findViewById(R.id.lv_sport), "耐力训练");
        CourseEditNewFragment editor = shown(main, CourseEditNewFragment.class);
        await("its place", () -> "朝阳店".equals(((TextView) editor.getView().findViewById(R.id.tv_reserve_address))
                .getText().toString()));
        ((TextView) editor.getView().findViewById(R.id.tv_reserve_address)).setText("");
        // A blank address must be refused with a toast, and the stored place stays as it was.
        save(editor);
        awaitToast("请输入课程地址");
        assertEquals("朝阳店", server.find("courses", "id", "89").get("place").getAsString());

        editor.getView().findViewById(R.id.ll_bottom1).performClick();
        View copy = shown(main, CopyFitnessItemFragment.class).getView();
        // The copy form first refuses a save with no weekday; once checkBox1 is ticked it refuses
        // the untouched start and end times, which are the same.
        copy.findViewById(R.id.button1).performClick();
        awaitToast("请选择日期");
        ((CheckBox) copy.findViewById(R.id.checkBox1)).setChecked(true);
        copy.findViewById(R.id.button1).performClick();
        awaitToast("开始时间不能与结束时间相同");
        assertEquals(courses, server.table("courses").size());

        main.getSupportFragmentManager().popBackStack();
        main.getSupportFragmentManager().popBackStack();
        FitnessPlanDetailFragment plan = openPlan(main, "耐力训练");
        await("its action", () -> hasText(plan.getView(), "杠铃卧推"));
        plan.getView().findViewById(R.id.layout2).performClick();
        // Saving the delete form with nothing ticked is refused.
        save(shown(main, DelFitnessItemFragment.class));
        awaitToast("请选择运动项目");
        main.getSupportFragmentManager().popBackStack();
        // After the pop the programme is on top again; the catalogue then refuses a save with
        // nothing ticked, so the course keeps its one action.
        shown(main, FitnessPlanDetailFragment.class).getView().findViewById(R.id.layout1).performClick();
        AddFitnessProjectActivity add = opened(main, AddFitnessProjectActivity.class);
        await("the catalogue", () -> hasText(add.findViewById(R.id.recyclerView), "杠铃卧推"));
        clickMenu(add);
        awaitToast("请选择运动项目");
        assertEquals(List.of("1"), actions("89"));
    }

    /** Long-presses the course of the plan tab's list: its training programme opens. */
    static FitnessPlanDetailFragment openPlan(MainActivity main, String course) throws InterruptedException {
        // Long-presses every laid-out row that shows the course, passing the child index as both
        // position and id, which equals the adapter position only while the list shows its first
        // row at the top.
        ListView list = tab(main).getView().findViewById(R.id.lv_sport);
        await("course " + course, () -> hasText(list, course));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), course)) {
                AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
                l.onItemLongClick(list, list.getChildAt(i), i, i);
            }
        }
        // shown then returns the programme fragment that the long press put on screen.
        return shown(main, FitnessPlanDetailFragment.class);
    }

    /** The action ids of the course's programme in their order. */
    public static List<String> actions(String courseId) {
        List<JsonObject> plans = new ArrayList<>();
        for (JsonElement e : server.table("coursePlans")) {
            if (e.getAsJsonObject().get("courseId").getAsString().equals(courseId)) {
                plans.add(e.getAsJsonObject());
            }
        }
        // Sorting by sort in ascending order gives the programme order, whatever order the rows
        // were stored in.
        plans.sort((a, b) -> a.get("sort").getAsInt() - b.get("sort").getAsInt());
        List<String> ids = new ArrayList<>();
        for (JsonObject p : plans) {
            ids.add(p.get("actionId").getAsString());
        }
        return ids;
    }

    /** An action of the course with one set. */
    public static void addAction(int id, String courseId, int actionId, int sort, String times, String weight) {
        JsonObject action = new JsonObject();
        action.addProperty("id", id);
        action.addProperty("courseId", courseId);
        action.addProperty("actionId", actionId);
        action.addProperty("sort", sort);
        server.table("coursePlans").add(action);
        JsonObject set = new JsonObject();
        // The set uses the action's id both as its own id and as planId, so
        // groups(String.valueOf(id), ...) finds it; its duration is always 60 and its interval 30.
        set.addProperty("id", id);
        set.addProperty("planId", id);
        set.addProperty("planTimes", times);
        set.addProperty("planWeight", weight);
        set.addProperty("planDistance", "");
        set.addProperty("planDuration", "60");
        set.addProperty("planIntervalSeconds", "30");
        server.table("planGroups").add(set);
    }

    /** A field of the sets of the action, in their order. */
    static List<String> groups(String planId, String field) {
        List<String> values = new ArrayList<>();
        // Values come in the table's order, with no sorting.
        for (JsonElement e : server.table("planGroups")) {
            if (e.getAsJsonObject().get("planId").getAsString().equals(planId)) {
                values.add(e.getAsJsonObject().get(field).getAsString());
            }
        }
        return values;
    }

    /** The days of the courses of this name, in order. */
    public static List<String> days(String course) {
        List<String> days = new ArrayList<>();
        for (JsonElement e : server.table("courses")) {
            if (e.getAsJsonObject().get("course").getAsString().equals(course)) {
                days.add(e.getAsJsonObject().get("planDate").getAsString());
            }
        }
        // The natural order of the yyyy-MM-dd strings from day matches date order, as
        // LocalDate.parse in this file reads them as ISO dates.
        days.sort(null);
        return days;
    }

    static void check(View group, String text) {
        // Running the pending main-thread work first lets the group's buttons exist before the one
        // showing the text is looked up and checked by its id.
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioGroup) group).check(find(group, text).getId());
    }

    /** Ticks the check box of the list row that shows the text. */
    public static void tick(View list, String text) {
        // Only laid-out children are searched: the first row showing the text has its checkBox1
        // clicked, and when no row matches the test fails.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (hasText(rows.getChildAt(i), text)) {
                rows.getChildAt(i).findViewById(R.id.checkBox1).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
