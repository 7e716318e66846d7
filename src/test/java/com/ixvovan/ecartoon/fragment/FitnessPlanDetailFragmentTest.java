package com.ixvovan.ecartoon.fragment;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.addCourse;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.clickMenu;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.clickRow;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.day;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.find;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.hasText;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.opened;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.returnResult;
import static com.ixvovan.ecartoon.fragment.MainFragment4Test.shown;
import static com.ixvovan.ecartoon.fragment.MainFragment4Test.planTab;
import static com.ixvovan.ecartoon.fragment.MainFragment4Test.save;
import static com.ixvovan.ecartoon.fragment.MainFragment4Test.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
import com.ixvovan.ecartoon.activity.MainActivity;
import com.mobeta.android.dslv.DragSortListView;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
public class FitnessPlanDetailFragmentTest extends AppTest {

    @Test
    public void aMemberAddsActionsByCategoryAndPartThenReordersAndDeletesThem() throws Exception {
        addCourse("84", "胸部训练", day(0), "07:00", "2", "1");
        MainActivity main = planTab("13800000001");
        FitnessPlanDetailFragment plan = openPlan(main, "胸部训练");
        View screen = plan.getView();
        await("no actions yet", () -> screen.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.layout1).performClick();
        AddFitnessProjectActivity add = opened(main, AddFitnessProjectActivity.class);
        await("the catalogue", () -> hasText(add.findViewById(R.id.recyclerView), "杠铃卧推"));
        // another category shows its own parts and actions
        check(add.findViewById(R.id.tabs1), "有氧");
        await("aerobic actions", () -> hasText(add.findViewById(R.id.recyclerView), "开合跳"));
        assertFalse(hasText(add.findViewById(R.id.recyclerView), "杠铃卧推"));
        check(add.findViewById(R.id.tabs1), "力量");
        check(add.findViewById(R.id.tabs2), "腿部");
        await("leg actions", () -> hasText(add.findViewById(R.id.recyclerView), "深蹲"));
        check(add.findViewById(R.id.tabs2), "胸部");
        await("chest actions", () -> hasText(add.findViewById(R.id.recyclerView), "哑铃飞鸟"));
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
        assertEquals(List.of("2", "1"), actions("84"));

        screen.findViewById(R.id.layout2).performClick();
        DelFitnessItemFragment delete = shown(main, DelFitnessItemFragment.class);
        tick(delete.getView().findViewById(R.id.listView1), "哑铃飞鸟");
        save(delete);
        awaitToast("删除成功");
        assertEquals(List.of("1"), actions("84"));
        await("the deleted action gone", () -> plan.isResumed() && !hasText(screen, "哑铃飞鸟"));
    }

    @Test
    public void aCourseIsCopiedOntoChosenWeekdaysOfARangeAndThePlanClearedBetweenTwoDates() throws Exception {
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
        for (int days : new int[] {2, 4}) {
            int weekday = LocalDate.parse(day(days)).getDayOfWeek().getValue();
            ((CheckBox) form.findViewWithTag(String.valueOf(weekday))).setChecked(true);
        }
        ((TextView) form.findViewById(R.id.time1)).setText(day(1));
        ((TextView) form.findViewById(R.id.time2)).setText(day(7));
        form.findViewById(R.id.button1).performClick();
        awaitToast("保存成功");
        assertEquals(List.of(day(0), day(2), day(4)), days("核心训练"));
        JsonObject copied = server.find("courses", "planDate", day(4));
        assertEquals("1", copied.get("memberId").getAsString());
        assertEquals(List.of("3"), actions(copied.get("id").getAsString()));

        main.getSupportFragmentManager().popBackStack();
        main.getSupportFragmentManager().popBackStack();
        FitnessPlanDetailFragment plan = openPlan(main, "核心训练");
        plan.getView().findViewById(R.id.layout4).performClick();
        ClearFitnessItemFragment clear = shown(main, ClearFitnessItemFragment.class);
        ((TextView) clear.getView().findViewById(R.id.time1)).setText(day(1));
        ((TextView) clear.getView().findViewById(R.id.time2)).setText(day(3));
        clear.getView().findViewById(R.id.button1).performClick();
        awaitToast("清除成功");
        assertEquals(List.of(day(0), day(4)), days("核心训练"));
    }

    /** Long-presses the course of the plan tab's list: its training programme opens. */
    static FitnessPlanDetailFragment openPlan(MainActivity main, String course) throws InterruptedException {
        ListView list = tab(main).getView().findViewById(R.id.lv_sport);
        await("course " + course, () -> hasText(list, course));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), course)) {
                AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
                l.onItemLongClick(list, list.getChildAt(i), i, i);
            }
        }
        return shown(main, FitnessPlanDetailFragment.class);
    }

    /** The action ids of the course's programme in their order. */
    static List<String> actions(String courseId) {
        List<JsonObject> plans = new ArrayList<>();
        for (JsonElement e : server.table("coursePlans")) {
            if (e.getAsJsonObject().get("courseId").getAsString().equals(courseId)) {
                plans.add(e.getAsJsonObject());
            }
        }
        plans.sort((a, b) -> a.get("sort").getAsInt() - b.get("sort").getAsInt());
        List<String> ids = new ArrayList<>();
        for (JsonObject p : plans) {
            ids.add(p.get("actionId").getAsString());
        }
        return ids;
    }

    /** The days of the courses of this name, in order. */
    static List<String> days(String course) {
        List<String> days = new ArrayList<>();
        for (JsonElement e : server.table("courses")) {
            if (e.getAsJsonObject().get("course").getAsString().equals(course)) {
                days.add(e.getAsJsonObject().get("planDate").getAsString());
            }
        }
        days.sort(null);
        return days;
    }

    static void check(View group, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioGroup) group).check(find(group, text).getId());
    }

    /** Ticks the check box of the list row that shows the text. */
    static void tick(View list, String text) {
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
