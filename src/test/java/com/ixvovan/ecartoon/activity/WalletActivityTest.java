/*
 * Drives the wallet screen against the test server. In the first test a coach signs in, opens the
 * wallet, and the balance, withdrawal, expense and paged income lists are checked. In the second
 * test the wallet is closed while an income page is still loading. moreSales seeds the shared
 * order table once, page finds each list's fragment view, and pullUp sends a drag that asks the
 * list for its next page. Both tests run in the tall h2000dp layout so that every row exists as a
 * child view.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.CardDetailActivityTest.text;
import static com.ixvovan.ecartoon.activity.OrderListActivityTest.hasText;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.fragment.ExpensesFragment;
import com.ixvovan.ecartoon.fragment.IncomeFragment;
import com.ixvovan.ecartoon.fragment.PickMoneyFragment;
import com.upchina.pulltorefresh.library.UPAdvPullToRefreshWrapRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class WalletActivityTest extends AppTest {

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
    public void showsIncomeExpensesAndWithdrawalsPaged() throws Exception {
        // Seeding comes before the screen opens, so the income list's first request already sees
        // twelve orders; moreSales returns early when its copies exist, so both tests together add
        // them only once.
        moreSales();
        WalletActivity a = OrderListActivityTest.open(
                OrderListActivityTest.signInFromTheLauncher("13800000002"), R.id.ll_my_2, WalletActivity.class);

        // the balance: the coach's income (12 sales of 99) less the 50 he withdrew
        await("balance", () -> "1138.00".equals(text(a, R.id.tv_balance)));
        View withdrawals = page(a, PickMoneyFragment.class);
        await("withdrawals", () -> hasText(withdrawals, "wang@example.com") && hasText(withdrawals, "50.00"));
        View expenses = page(a, ExpensesFragment.class);
        await("expenses", () -> hasText(expenses, "城市健身E卡通") && hasText(expenses, "收款人：平台"));

        // income: the newest ten, then the next page when pulled up at the end
        View income = page(a, IncomeFragment.class);
        // The wrapper view holds the real RecyclerView: the item count is read from the adapter of
        // that inner view, while pullUp below sends its touches to the wrapper itself.
        RecyclerView rows = ((UPAdvPullToRefreshWrapRecyclerView) income.findViewById(R.id.recyclerView))
                .getRefreshableView();
        // Page 1 holds ten rows and must include the copy named with 10, whose pay time is the
        // latest of the copies.
        await("income page 1", () -> rows.getAdapter().getItemCount() == 10 && hasText(income, "计划10"));
        pullUp(income.findViewById(R.id.recyclerView));
        // After the pull the adapter grows from 10 to 12 rows, the rest of the orders being added
        // after the first page.
        await("income page 2", () -> rows.getAdapter().getItemCount() == 12);
        assertTrue(hasText(income, "付款人：赵新"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void incomeThatAnswersAfterTheWalletClosedOpensNothing() throws Exception {
        moreSales();
        MainActivity main = OrderListActivityTest.signInFromTheLauncher("13800000002");
        // Here the wallet is reached by hand through the Me tab rather than through the open
        // helper, because the test needs an ActivityController to destroy the wallet later.
        main.findViewById(R.id.rb_main_4).performClick();
        await("the Me tab", () -> main.findViewById(R.id.ll_my_2) != null);
        main.findViewById(R.id.ll_my_2).performClick();
        // awaitStarted returns the intent that main fired, and building the activity from it gives
        // a controller whose lifecycle this test drives.
        ActivityController<WalletActivity> wallet = Robolectric.buildActivity(WalletActivity.class,
                LoginActivityTest.awaitStarted(WalletActivity.class)).setup();
        View income = page(wallet.get(), IncomeFragment.class);
        await("income page 1", () -> hasText(income, "计划10"));
        // the session ends, and the member leaves while the next page loads
        server.sessions.clear();
        // With the sessions gone, the page request sent by this pull cannot be served as before,
        // and the wallet is destroyed right after it, before the answer is handled.
        pullUp(income.findViewById(R.id.recyclerView));
        wallet.pause().stop().destroy();
        // Ten rounds of a 100 ms sleep followed by draining the main looper give the background
        // request about a second to answer, and let the callbacks it posts to the main thread run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The late answer of a closed wallet may show no toast and start no screen.
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Ten more sales of the coach's plan: twelve in all, over two pages (the server serves the whole class). */
    private static void moreSales() {
        // Order 101 is the first copy, so finding it means that all ten copies were already added.
        if (server.find("orders", "id", "101") != null) {
            return;
        }
        for (int i = 1; i <= 10; i++) {
            // deepCopy leaves order 2 unchanged while each copy gets its own id, name and pay
            // time; the ids run from 101 to 110.
            JsonObject o = server.find("orders", "id", "2").deepCopy();
            o.addProperty("id", String.valueOf(100 + i));
            o.addProperty("name", "计划" + i);
            // %02d pads the day to two digits, so the pay times sort as text in day order and copy
            // 10 is the latest.
            o.addProperty("payTime", String.format("2024-07-%02d 09:00", i));
            server.table("orders").add(o);
        }
    }

    /**
     * Returns the view of the first fragment of the given class in the wallet's fragment manager;
     * the result is null if that fragment has no view yet, and a missing fragment fails the test.
     */
    private static View page(WalletActivity a, Class<? extends Fragment> page) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** A finger drags the list up by 300 dp from its bottom and lets go. */
    private static void pullUp(View list) {
        // Worked through with density 1 and a list 2000 px tall: the finger goes down at y 1990,
        // moves to 1890, 1790 and 1690, and lifts at 1690, because Math.min caps the offset at
        // three steps.
        float x = list.getWidth() / 2f;
        float from = list.getHeight() - 10;
        float step = list.getResources().getDisplayMetrics().density * 100;
        // All the events share one down time and are spaced 20 ms apart, so they form one
        // continuous gesture.
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            float y = from - step * Math.min(i, 3);
            MotionEvent e = MotionEvent.obtain(down, down + i * 20, actions[i], x, y, 0);
            list.dispatchTouchEvent(e);
            // Each obtained event is recycled once it has been dispatched.
            e.recycle();
        }
    }
}
