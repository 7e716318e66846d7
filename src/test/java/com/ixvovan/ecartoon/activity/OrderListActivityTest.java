package com.ixvovan.ecartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.fragment.OrderFrament1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class OrderListActivityTest extends AppTest {

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
    public void listsTheOrdersOfEachTabAndOpensThem() throws Exception {
        OrderListActivity a = open(signInFromTheLauncher("13800000001"), R.id.ll_my_1, OrderListActivity.class);

        // unpaid: the challenge fee only
        await("unpaid orders", () -> hasText(page(a, 0), "增肌2公斤"));
        assertFalse(hasText(page(a, 0), "城市健身E卡通"));

        // valid: the card and the plan; the card order opens its detail
        ((ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(1);
        await("valid orders", () -> hasText(page(a, 1), "城市健身E卡通") && hasText(page(a, 1), "新手增肌计划"));
        assertFalse(hasText(page(a, 1), "增肌2公斤"));
        clickRow(page(a, 1), "城市健身E卡通");
        assertEquals("1", LoginActivityTest.awaitStarted(CardOrderDetailActivity.class).getStringExtra("id"));

        // the unpaid order reopens the order screen, where it is paid (Alipay): it stays unpaid
        ((ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(0);
        clickRow(page(a, 0), "增肌2公斤");
        SubmitOrderActivity pay = Robolectric.buildActivity(SubmitOrderActivity.class,
                LoginActivityTest.awaitStarted(SubmitOrderActivity.class)).setup().get();
        assertEquals("增肌2公斤", ((TextView) pay.findViewById(R.id.tv_productName)).getText().toString());
        click(pay, R.id.ll_alipay);
        click(pay, R.id.submitOrder);
        awaitToast("支付失败");
        JsonObject order = server.find("orders", "id", "3");
        assertEquals("2", order.get("payType").getAsString());
        assertEquals("0", order.get("status").getAsString());
    }

    static MainActivity signInFromTheLauncher(String user) throws InterruptedException {
        LoginActivityTest.signInOnScreen(user, "123456");
        return Robolectric.buildActivity(MainActivity.class, LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
    }

    /** Opens the Me tab of the main screen and the screen its entry opens. */
    static <T extends Activity> T open(MainActivity main, int entry, Class<T> screen) throws InterruptedException {
        main.findViewById(R.id.rb_main_4).performClick();
        await("the Me tab", () -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        return Robolectric.buildActivity(screen, LoginActivityTest.awaitStarted(screen)).setup().get();
    }

    private static View page(FragmentActivity a, int orderType) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFrament1 && f.getArguments().getInt("orderyType") == orderType) {
                return f.getView();
            }
        }
        return null;
    }

    /** Clicks a view; ButterKnife takes one click per pass of the main looper, so the looper runs after it. */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row that shows the text: the nearest view above it that takes clicks. */
    static void clickRow(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertTrue("no row shows " + text, v != null);
        v.performClick();
    }

    /** Whether a shown view under root has this text. */
    public static boolean hasText(View root, String text) {
        return find(root, text) != null;
    }

    private static View find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
