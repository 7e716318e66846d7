/*
 * Tests ChallengeTargetActivity alone: it builds the screen with no extras, picks the target in
 * layout_2, and types a number of days and an amount. The menu's action_1 first refuses to finish
 * without an amount, then returns RESULT_OK with "days", "target" and "count" as string extras.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Nothing in the program opens this screen: it runs from itself. */
public class ChallengeTargetActivityTest extends AppTest {

    @Test
    public void returnsTheChosenTargetWithItsDaysAndAmount() throws Exception {
        ChallengeTargetActivity t = Robolectric.buildActivity(ChallengeTargetActivity.class).setup().get();
        // Selecting layout_2 makes "A" the target and calls for the amount in et_count2.
        t.findViewById(R.id.layout_2).performClick();
        type(t, R.id.et_dayNum, "30");
        shadowOf(t).clickMenuItem(R.id.action_1);
        awaitToast("请输入减少体重");
        // With the amount missing, the screen shows the toast and stays open.
        assertFalse(t.isFinishing());
        type(t, R.id.et_count2, "5");
        shadowOf(t).clickMenuItem(R.id.action_1);
        assertTrue(t.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        Intent result = shadowOf(t).getResultIntent();
        // Every extra comes back as a string, exactly as typed or chosen: days "30", target "A",
        // count "5".
        assertEquals("30", result.getStringExtra("days"));
        assertEquals("A", result.getStringExtra("target"));
        assertEquals("5", result.getStringExtra("count"));
    }
}
