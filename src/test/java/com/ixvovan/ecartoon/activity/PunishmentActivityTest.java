/*
 * Drives the punishment screen after signing in. The tests wait for the institution list that the
 * server sends, pick a row, type an amount and press the menu's confirm item. They then check one
 * of two outcomes: the screen refuses the input with a toast and stays open, or it finishes with
 * RESULT_OK and the chosen amount and institution as extras.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.ChallengeDetailActivityTest.clickRow;
import static com.ixvovan.ecartoon.activity.LoginActivityTest.type;
import static com.ixvovan.ecartoon.activity.MainActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Nothing in the program opens this screen: it runs from itself. */
public class PunishmentActivityTest extends AppTest {

    @Test
    public void returnsTheMoneyAndTheInstitutionChosenFromTheServersList() throws Exception {
        signIn("13800000001", "123456");
        PunishmentActivity p = Robolectric.buildActivity(PunishmentActivity.class).setup().get();
        View institutions = p.findViewById(R.id.recyclerView);
        // The list fills from a server answer, so the row must be awaited before clickRow can find
        // it.
        await("institutions", () -> hasText(institutions, "希望工程"));
        clickRow(institutions, "希望工程");

        // Zero is refused and the screen stays open; the same activity then accepts 20, so a
        // refusal does not block a later valid submit.
        type(p, R.id.et_money, "0");
        shadowOf(p).clickMenuItem(R.id.action_1);
        awaitToast("金额需大于0");
        assertFalse(p.isFinishing());
        type(p, R.id.et_money, "20");
        shadowOf(p).clickMenuItem(R.id.action_1);
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        Intent result = shadowOf(p).getResultIntent();
        assertEquals("20", result.getStringExtra("money"));
        // The result carries the institution's id as a string ("2") next to its displayed name, so
        // the caller gets both from one row tap.
        assertEquals("2", result.getStringExtra("institution"));
        assertEquals("希望工程", result.getStringExtra("institutionName"));
    }

    @Test
    public void anAmountOfJustAPointIsRefused() throws Exception {
        signIn("13800000001", "123456");
        PunishmentActivity p = Robolectric.buildActivity(PunishmentActivity.class).setup().get();
        await("institutions", () -> hasText(p.findViewById(R.id.recyclerView), "希望工程"));
        // A lone "." is refused with the enter-an-amount prompt, not the greater-than-zero message
        // shown for "0", so it counts as no amount at all.
        type(p, R.id.et_money, ".");
        shadowOf(p).clickMenuItem(R.id.action_1);
        awaitToast("请输入支付金额");
        assertFalse(p.isFinishing());
    }
}
