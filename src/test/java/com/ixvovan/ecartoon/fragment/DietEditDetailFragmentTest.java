/*
 * Runs a member through one diet day. A meal with one food is seeded on the server, and
 * DietEditDetailFragment is shown over the main activity for today's date. The test adds a food
 * through AddDietCanCiActivity, deletes the seeded food, then clears the plan with
 * ClearFitnessItemFragment. Each step is checked both on screen and in the server's diets and
 * dietDetails tables, where a food points to its meal through pid.
 */
package com.ixvovan.ecartoon.fragment;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.day;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.find;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.hasText;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.opened;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.returnResult;
import static com.ixvovan.ecartoon.fragment.MainFragment4Test.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.activity.AddDietCanCiActivity;
import com.ixvovan.ecartoon.activity.LoginActivityTest;
import com.ixvovan.ecartoon.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
public class DietEditDetailFragmentTest extends AppTest {

    @Test
    public void aMemberAddsAFoodToAMealOfHisDayDeletesOneAndClearsTheDays() throws Exception {
        JsonObject meal = new JsonObject();
        // Meal 91 belongs to member 1 on today's date as given by day(0), so the fragment's
        // request for that date finds it.
        meal.addProperty("id", "91");
        meal.addProperty("memberId", "1");
        meal.addProperty("mealNum", "早餐");
        meal.addProperty("planDate", day(0));
        meal.addProperty("startTime", "07:00");
        meal.addProperty("endTime", "07:30");
        server.table("diets").add(meal);
        JsonObject food = new JsonObject();
        food.addProperty("id", 91);
        // The food links to meal 91 through pid, stored as a string, while the food's own id is a
        // number.
        food.addProperty("pid", "91");
        food.addProperty("mealName", "全麦面包");
        food.addProperty("mealWeight", "250");
        food.addProperty("mealKcal", "180");
        server.table("dietDetails").add(food);
        LoginActivityTest.signInOnScreen("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
        // nothing in this version opens a diet day (the plan tab lists courses only): it opens directly, as the
        // plan tab opens its screens
        Bundle b = new Bundle();
        b.putString("date", day(0));
        // Replacing android.R.id.content with a back stack entry puts the day over the whole main
        // screen; the date argument is set before the commit so the fragment has it when it is
        // created.
        Fragment diet = Fragment.instantiate(main, DietEditDetailFragment.class.getName());
        diet.setArguments(b);
        main.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, diet).addToBackStack(null)
                .commit();
        View day = shown(main, DietEditDetailFragment.class).getView();
        await("the day's meal", () -> hasText(day, "早餐") && hasText(day, "全麦面包") && hasText(day, "180kcal"));

        day.findViewById(R.id.add1).performClick();
        AddDietCanCiActivity add = opened(main, AddDietCanCiActivity.class);
        // Saving with empty fields must be refused with a toast before the real input is typed.
        add.findViewById(R.id.button1).performClick();
        awaitToast("请填写食物名称");
        ((TextView) add.findViewById(R.id.editText1)).setText("水煮蛋");
        ((TextView) add.findViewById(R.id.editText2)).setText("50");
        ((TextView) add.findViewById(R.id.editText3)).setText("70");
        add.findViewById(R.id.button1).performClick();
        awaitToast("添加成功");
        // returnResult hands the add screen's result back to main, after which the day must list
        // the new food with its weight.
        returnResult(main, add);
        await("the added food", () -> hasText(day, "水煮蛋") && hasText(day, "50g"));
        // The new food must be stored under meal 91, the meal whose add button was pressed.
        assertEquals("91", server.find("dietDetails", "mealName", "水煮蛋").get("pid").getAsString());

        ((View) find(day, "全麦面包").getParent()).findViewById(R.id.checkBox1).performClick();
        // The food in the ticked row is deleted only after the positive button of the confirmation
        // dialog is pressed.
        day.findViewById(R.id.btn1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("删除成功");
        assertNull(server.find("dietDetails", "mealName", "全麦面包"));
        await("the deleted food gone", () -> !hasText(day, "全麦面包") && hasText(day, "水煮蛋"));

        // Only the end date of the clear form, tomorrow, is filled in; its start date is left as
        // the form sets it.
        day.findViewById(R.id.btn3).performClick();
        View clear = shown(main, ClearFitnessItemFragment.class).getView();
        ((TextView) clear.findViewById(R.id.time2)).setText(day(1));
        clear.findViewById(R.id.button1).performClick();
        awaitToast("清除成功");
        // Meal 91 and its remaining food must be gone, while the diet with id 1 stays, so the
        // clear does not empty the whole table.
        assertNull(server.find("diets", "id", "91"));
        assertNull(server.find("dietDetails", "mealName", "水煮蛋"));
        assertFalse(server.find("diets", "id", "1") == null);
    }
}
