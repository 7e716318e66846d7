/*
 * Drives the screens that add catalogue actions to a course and take them off again, against the
 * test server's tables. Each test first seeds a course with addCourse and signs in through plans.
 * The add activity is built directly with the course id under "data". The add and delete fragments
 * are pushed by show over the course's FitnessPlanDetailFragment, which is set as their target so
 * it can reload when they close. Results are read back through actions, the list of action ids
 * stored for a course.
 */
package com.telvidor.kaku_app.activity;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.addCourse;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.day;
import static com.ixvovan.ecartoon.fragment.FitnessPlanDetailFragmentTest.actions;
import static com.ixvovan.ecartoon.fragment.FitnessPlanDetailFragmentTest.addAction;
import static com.ixvovan.ecartoon.fragment.FitnessPlanDetailFragmentTest.tick;
import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static com.telvidor.kaku_app.activity.SecendPageFrameActivityTest.find;
import static com.telvidor.kaku_app.activity.SecendPageFrameActivityTest.idle;
import static com.telvidor.kaku_app.activity.SecendPageFrameActivityTest.open;
import static com.telvidor.kaku_app.activity.SecendPageFrameActivityTest.plans;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.fragment.FitnessPlanDetailFragment;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.bean.FindPlanByCourseItem;
import com.telvidor.kaku_app.fragment.AddFitnessItemFragment;
import com.telvidor.kaku_app.fragment.DelFitnessItemFragment;
import com.telvidor.kaku_app.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The older version's screens that add actions to a course and take them off again. */
@Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
public class AddFitnessProjectActivityTest extends AppTest {

    @Test
    public void actionsPickedByCategoryAndPartAreAddedToTheCourse() throws Exception {
        // Course 92 starts with no actions, so the two rows ticked below make up the whole
        // expected list.
        addCourse("92", "胸部训练", day(0), "07:00", "2", "1");
        plans("13800000001", R.id.item1);
        // nothing in the older version opens its add screen: its own entry, with the course's id
        AddFitnessProjectActivity add = Robolectric.buildActivity(AddFitnessProjectActivity.class,
                new Intent().putExtra("data", "92")).setup().get();
        View screen = add.getWindow().getDecorView();
        // The catalogue loads asynchronously, and with the default tabs it lists chest actions
        // such as 杠铃卧推.
        await("the catalogue", () -> hasText(add.findViewById(R.id.lv), "杠铃卧推"));
        find(add.findViewById(R.id.tabs2), "腿部").performClick();
        await("leg actions", () -> hasText(add.findViewById(R.id.lv), "深蹲"));
        find(add.findViewById(R.id.tabs1), "有氧").performClick();
        // Switching the category to 有氧 must replace the leg rows, so the wait needs both 开合跳
        // present and 深蹲 gone.
        await("aerobic actions", () -> hasText(add.findViewById(R.id.lv), "开合跳")
                && !hasText(add.findViewById(R.id.lv), "深蹲"));
        find(add.findViewById(R.id.tabs1), "力量").performClick();
        await("chest actions", () -> hasText(add.findViewById(R.id.lv), "哑铃飞鸟"));
        // tick needs the inner ListView, because PullToRefreshListView wraps the rows rather than
        // being the list itself.
        ListView rows = ((PullToRefreshListView) add.findViewById(R.id.lv)).getRefreshableView();
        tick(rows, "杠铃卧推");
        tick(rows, "哑铃飞鸟");
        find(screen, "确定").performClick();
        awaitToast("添加成功");
        assertTrue(add.isFinishing());
        // The ifAdd flag in the result intent tells the caller that actions were added and its
        // list needs reloading.
        assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("ifAdd", false));
        assertEquals(List.of("1", "2"), actions("92"));
    }

    @Test
    public void theProgrammeOfACourseGetsAnActionAndLosesTwo() throws Exception {
        addCourse("93", "胸部训练", day(0), "07:00", "2", "1");
        // Course 93 already holds action 1, so adding 深蹲 should leave the stored list as ["1",
        // "3"].
        addAction(93, "93", 1, 1, "12", "40");
        SecendPageFrameActivity plans = plans("13800000001", R.id.item1);
        FitnessPlanDetailFragment plan = (FitnessPlanDetailFragment) open(plans, "胸部训练",
                FitnessPlanDetailFragment.class);
        await("its action", () -> hasText(plan.getView(), "杠铃卧推"));

        // nothing opens the older add and delete pages: shown over the course's programme, which they refresh
        View add = show(plans, new AddFitnessItemFragment(), plan, "data", "93").getView();
        await("the catalogue", () -> hasText(add.findViewById(R.id.listView1), "杠铃卧推"));
        ((Spinner) add.findViewById(R.id.spinner2)).setSelection(1);
        await("leg actions", () -> hasText(add.findViewById(R.id.listView1), "深蹲"));
        tick(add.findViewById(R.id.listView1), "深蹲");
        add.findViewById(R.id.button1).performClick();
        awaitToast("添加成功");
        // The programme only refreshes once it is resumed after the page is popped, so both
        // conditions are awaited together.
        await("listed", () -> plan.isResumed() && hasText(plan.getView(), "深蹲"));
        assertEquals(List.of("1", "3"), actions("93"));

        // The delete page takes the course id under "data2", and show also hands it the course's
        // current actions under "data".
        View del = show(plans, new DelFitnessItemFragment(), plan, "data2", "93").getView();
        await("its actions", () -> hasText(del, "杠铃卧推") && hasText(del, "深蹲"));
        tick(del.findViewById(R.id.listView1), "杠铃卧推");
        tick(del.findViewById(R.id.listView1), "深蹲");
        del.findViewById(R.id.button1).performClick();
        awaitToast("删除成功");
        assertEquals(List.of(), actions("93"));
        // The programme must resume and drop the removed rows, not just the server table.
        await("none left", () -> plan.isResumed() && !hasText(plan.getView(), "深蹲"));
    }

    /** Shows the page over the programme, its target, with the argument; the delete page gets the actions. */
    private static Fragment show(SecendPageFrameActivity plans, Fragment page, Fragment target, String key,
            String course) {
        Bundle b = new Bundle();
        b.putString(key, course);
        // Only the delete page is given its items up front; the add page loads its catalogue by
        // itself.
        if (page instanceof DelFitnessItemFragment) {
            JsonArray items = new JsonArray();
            // Builds one item for each coursePlans row of this course, pairing the row's id with
            // the full action object looked up by actionId, which is the shape Gson maps onto
            // FindPlanByCourseItem.
            for (JsonElement e : server.table("coursePlans")) {
                if (e.getAsJsonObject().get("courseId").getAsString().equals(course)) {
                    JsonObject item = new JsonObject();
                    item.add("id", e.getAsJsonObject().get("id"));
                    item.add("action", server.find("actions", "id", e.getAsJsonObject().get("actionId").getAsString()));
                    items.add(item);
                }
            }
            b.putSerializable("data", (ArrayList<FindPlanByCourseItem>) new Gson().fromJson(items,
                    new TypeToken<ArrayList<FindPlanByCourseItem>>() {
                    }.getType()));
        }
        page.setArguments(b);
        // Request code 1 with the programme as target lets the page report back to it when it
        // closes.
        page.setTargetFragment(target, 1);
        // Replacing the content view with a back-stack entry keeps the programme fragment, so
        // popping the page resumes it.
        plans.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page)
                .addToBackStack(null).commit();
        // Runs the pending commit, so the returned page already has a view.
        idle();
        return page;
    }
}
