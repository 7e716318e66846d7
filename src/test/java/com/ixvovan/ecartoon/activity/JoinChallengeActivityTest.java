/*
 * Follows the join flow from the challenges tab to the order screen. join signs in, opens the
 * challenges tab, waits for its two child pages and picks the page for a target code. It then taps
 * the named challenge and the detail's button, and builds the join screen from the intent that was
 * started. A weight challenge will not go on without today's weight and passes it to the order in
 * the ProductInfo extra. A count challenge hides the weight field and sends 0.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.ChallengeDetailActivityTest.clickRow;
import static com.ixvovan.ecartoon.activity.ChallengeDetailActivityTest.text;
import static com.ixvovan.ecartoon.activity.LoginActivityTest.awaitStarted;
import static com.ixvovan.ecartoon.activity.LoginActivityTest.started;
import static com.ixvovan.ecartoon.activity.LoginActivityTest.type;
import static com.ixvovan.ecartoon.activity.MainActivityTest.challengePage;
import static com.ixvovan.ecartoon.activity.MainActivityTest.hasText;
import static com.ixvovan.ecartoon.activity.MainActivityTest.signInFromTheLauncher;
import static com.ixvovan.ecartoon.activity.MainActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.ProductInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
public class JoinChallengeActivityTest extends AppTest {

    @Test
    public void joinsAWeightChallengeWithTheWeightAndGoesToPay() throws Exception {
        // Page A holds the weight challenge, whose join screen shows a weight goal, its creator
        // and a 30 yuan fee.
        JoinChallengeActivity j = join("A", "增肌2公斤");
        assertEquals("体重增加2公斤", text(j, R.id.tv_goal));
        assertEquals("王教练", text(j, R.id.tv_man));
        assertEquals("30元", text(j, R.id.tv_money));

        // a weight challenge needs the weight of today
        j.findViewById(R.id.btn).performClick();
        awaitToast("请输入当前体重");
        // No intent was started, so the empty weight stopped the flow before the order.
        assertNull(started());
        type(j, R.id.et_weight, "72");
        j.findViewById(R.id.btn).performClick();
        Intent order = awaitStarted(SubmitOrderActivity.class);
        assertEquals("2", order.getStringExtra("productType"));
        // The typed weight reaches the order as the string 72 inside the ProductInfo extra,
        // alongside productType 2.
        assertEquals("72", ((ProductInfo) order.getSerializableExtra("data")).weight);
        SubmitOrderActivity o = Robolectric.buildActivity(SubmitOrderActivity.class, order).setup().get();
        assertEquals("增肌2公斤", text(o, R.id.tv_productName));
        // The 30 yuan fee is shown with two decimals on the order screen.
        assertEquals("30.00", text(o, R.id.tv_real_money));
    }

    @Test
    public void aCountChallengeAsksForNoWeight() throws Exception {
        JoinChallengeActivity j = join("D", "一月健身20次");
        assertEquals(View.GONE, j.findViewById(R.id.ll_weight).getVisibility());
        j.findViewById(R.id.btn).performClick();
        Intent order = awaitStarted(SubmitOrderActivity.class);
        // With no weight field shown, the product's weight is the string 0.
        assertEquals("0", ((ProductInfo) order.getSerializableExtra("data")).weight);
    }

    /** From the challenges tab: the challenge's detail, then its join button. */
    private static JoinChallengeActivity join(String target, String name) throws InterruptedException {
        MainActivity a = signInFromTheLauncher("13800000001");
        a.findViewById(R.id.rb_main_2).performClick();
        // The tab's child fragment manager must hold both pages before challengePage can look one
        // up.
        await("challenge pages", () -> tab(a, 1).getChildFragmentManager().getFragments().size() == 2);
        View page = challengePage(a, target);
        await("challenges", () -> hasText(page, name));
        clickRow(page, name);
        ChallengeDetailActivity d = Robolectric.buildActivity(ChallengeDetailActivity.class,
                awaitStarted(ChallengeDetailActivity.class)).setup().get();
        await("detail", () -> name.equals(text(d, R.id.tv_name)));
        d.findViewById(R.id.btn).performClick();
        return Robolectric.buildActivity(JoinChallengeActivity.class,
                awaitStarted(JoinChallengeActivity.class)).setup().get();
    }
}
