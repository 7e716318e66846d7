/*
 * Opens the option picker directly with a page extra and checks what it returns. confirm presses
 * the action_1 menu item and reads the list stored under the value extra of the RESULT_OK intent.
 * Page 2 takes several choices, and page 0 takes only one.
 */
package com.ixvovan.ecartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Nothing in the program opens the option picker: it starts here. */
public class PlanItemListActivityTest extends AppTest {

    private static PlanItemListActivity open(int page) {
        // The page extra selects which option list the picker shows and, as the test shows,
        // whether it takes one choice or many.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanItemListActivity.class).putExtra("page", page);
        return Robolectric.buildActivity(PlanItemListActivity.class, intent).setup().get();
    }

    private static Object confirm(PlanItemListActivity a) {
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_1));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getSerializableExtra("value");
    }

    @Test
    public void scenesTakeSeveralChoicesTheTypeOne() {
        // scenes: the first is chosen at the start; tapping it again lets it go
        PlanItemListActivity scenes = open(2);
        ListView options = (ListView) scenes.findViewById(R.id.lv);
        // Rows 1 and 3 are added, and then row 0, which was chosen on opening, is tapped off,
        // leaving two choices in list order.
        options.performItemClick(null, 1, 0);
        options.performItemClick(null, 3, 0);
        options.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("家庭", "户外"), confirm(scenes));

        // the plan type: one only
        PlanItemListActivity type = open(0);
        ((ListView) type.findViewById(R.id.lv)).performItemClick(null, 1, 0);
        ((ListView) type.findViewById(R.id.lv)).performItemClick(null, 2, 0);
        assertEquals(Arrays.asList("运动康复"), confirm(type));
    }
}
