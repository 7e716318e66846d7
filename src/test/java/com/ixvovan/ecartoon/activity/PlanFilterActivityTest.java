/*
 * Opens the plan filter screen directly after sign-in and checks the grid's count as each radio
 * filter is set. The counts expected are two plans unfiltered, one for the muscle type, two again
 * once all types are chosen, and one at home, whose free mark is visible. Text lookup uses
 * PlanInfoActivityTest.find on the window's decor view.
 */
package com.ixvovan.ecartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;

import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Nothing in the program opens the filter screen: it starts here. */
public class PlanFilterActivityTest extends AppTest {

    @Test
    public void eachFilterNarrowsTheList() throws Exception {
        signIn("13800000001", "123456");
        PlanFilterActivity a = Robolectric.buildActivity(PlanFilterActivity.class).setup().get();
        GridView plans = (GridView) a.findViewById(R.id.gv);
        View screen = a.getWindow().getDecorView();
        // The grid fills asynchronously; the unfiltered list holds both plans.
        await("all plans", () -> plans.getAdapter().getCount() == 2);

        // building muscle: the paid plan, without the free mark
        ((RadioButton) a.findViewById(R.id.rb_type_jmzj)).setChecked(true);
        await("muscle plans", () -> plans.getAdapter().getCount() == 1
                && PlanInfoActivityTest.find(screen, "新手增肌计划") != null);
        // The paid muscle plan shows no view with the free label.
        assertNull(PlanInfoActivityTest.find(screen, "免费"));

        // all types, at home: the free plan
        ((RadioButton) a.findViewById(R.id.rb_type_all)).setChecked(true);
        // The type is reset to all first, so the single result at home comes from the location
        // filter alone.
        await("all plans again", () -> plans.getAdapter().getCount() == 2);
        ((RadioButton) a.findViewById(R.id.rb_loc_home)).setChecked(true);
        await("plans at home", () -> plans.getAdapter().getCount() == 1
                && PlanInfoActivityTest.find(screen, "居家燃脂计划") != null);
        // The free plan's label is present and visible.
        assertEquals(View.VISIBLE, PlanInfoActivityTest.find(screen, "免费").getVisibility());
    }
}
