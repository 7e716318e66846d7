/*
 * Builds the search screen directly in a signed-in session, searches a keyword and opens a result.
 * The matching plan shows and the other does not, and tapping its row starts PlanInfoActivity with
 * the plan id as a string extra.
 */
package com.ixvovan.ecartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Nothing in the program opens the search screen: it starts here. */
public class PlanSearchActivityTest extends AppTest {

    @Test
    public void findsPlansByKeywordAndOpensOne() throws Exception {
        signIn("13800000001", "123456");
        PlanSearchActivity a = Robolectric.buildActivity(PlanSearchActivity.class).setup().get();
        View screen = a.getWindow().getDecorView();

        ((EditText) a.findViewById(R.id.et)).setText("燃脂");
        a.findViewById(R.id.iv_search).performClick();
        await("found", () -> PlanInfoActivityTest.find(screen, "居家燃脂计划") != null);
        assertNull(PlanInfoActivityTest.find(screen, "新手增肌计划"));

        ((View) PlanInfoActivityTest.find(screen, "居家燃脂计划").getParent().getParent()).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(PlanInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
    }
}
