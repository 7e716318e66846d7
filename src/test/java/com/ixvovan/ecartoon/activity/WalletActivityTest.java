package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.CardDetailActivityTest.text;
import static com.ixvovan.ecartoon.activity.OrderListActivityTest.hasText;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.annotation.Config;

public class WalletActivityTest extends AppTest {

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
    public void showsIncomeExpensesAndWithdrawalsPaged() throws Exception {
        for (int i = 1; i <= 10; i++) { // ten more sales of the coach's plan: twelve in all, over two pages
            JsonObject o = server.find("orders", "id", "2").deepCopy();
            o.addProperty("id", String.valueOf(100 + i));
            o.addProperty("name", "计划" + i);
            o.addProperty("payTime", String.format("2024-07-%02d 09:00", i));
            server.table("orders").add(o);
        }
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
        RecyclerView rows = ((UPAdvPullToRefreshWrapRecyclerView) income.findViewById(R.id.recyclerView))
                .getRefreshableView();
        await("income page 1", () -> rows.getAdapter().getItemCount() == 10 && hasText(income, "计划10"));
        pullUp(income.findViewById(R.id.recyclerView));
        await("income page 2", () -> rows.getAdapter().getItemCount() == 12);
        assertTrue(hasText(income, "付款人：赵新"));
    }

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
        float x = list.getWidth() / 2f;
        float from = list.getHeight() - 10;
        float step = list.getResources().getDisplayMetrics().density * 100;
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            float y = from - step * Math.min(i, 3);
            MotionEvent e = MotionEvent.obtain(down, down + i * 20, actions[i], x, y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
