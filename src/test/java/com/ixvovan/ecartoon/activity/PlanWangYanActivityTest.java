/*
 * Follows the expert plan from the plan list to a paid order. The detail screen shows a price, an
 * author and a two-page pager. Its buy button opens BuyWangyanActivity, whose own buy button
 * starts SubmitOrderActivity with product type 6 and a ProductInfo.
 * SubmitOrderActivityTest.payUnpaid then completes the order, and the stored order's name, amount
 * and start time are checked against the product.
 */
package com.ixvovan.ecartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.ProductInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlanWangYanActivityTest extends AppTest {

    @Test
    public void showsTheExpertPlanAndBuysIt() throws Exception {
        PlanListNormalAcitivity list = PlanListNormalAcitivityTest.openFromTheHomeTab("13800000001");
        list.findViewById(R.id.img_wangyan).performClick();
        PlanWangYanActivity a = Robolectric.buildActivity(PlanWangYanActivity.class,
                LoginActivityTest.awaitStarted(PlanWangYanActivity.class)).setup().get();

        // the expert plan's price, author and the two pages of text
        await("expert plan", () -> "1980.00".equals(((TextView) a.findViewById(R.id.tv_price)).getText().toString()));
        // The price text is awaited first as the sign that the plan's data has loaded, so these
        // checks read filled views.
        assertEquals("健身专家", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(2, ((ViewPager) a.findViewById(R.id.mViewPager)).getAdapter().getCount());
        View screen = a.getWindow().getDecorView();
        // Searched with find, which skips hidden views and strips blanks, so a match also proves
        // the expert's page is on screen.
        await("the expert's page", () -> PlanInfoActivityTest.find(screen, "从事健美训练与教学三十年，培养多名健美冠军。") != null);

        // buying: the start date, then the order screen for product type 6
        a.findViewById(R.id.btn2).performClick();
        BuyWangyanActivity buy = Robolectric.buildActivity(BuyWangyanActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // The buy screen shows the price without decimals, unlike the two-decimal form on the
        // detail screen.
        assertEquals("￥1980", ((TextView) buy.findViewById(R.id.tv_price)).getText().toString());
        buy.findViewById(R.id.btn_buy).performClick();
        Intent order = shadowOf(buy).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("6", order.getStringExtra("productType"));
        ProductInfo product = (ProductInfo) order.getSerializableExtra("data");
        assertEquals("1", product.id);
        assertEquals(1980, product.cost, 0);
        // The start date sent is whatever the buy screen's date field shows, so the test never
        // fixes a date of its own.
        assertEquals(((TextView) buy.findViewById(R.id.tv_date)).getText().toString(), product.startTime);
        JsonObject made = SubmitOrderActivityTest.payUnpaid(
                Robolectric.buildActivity(SubmitOrderActivity.class, order).setup().get());
        assertEquals("专家系统健身计划", made.get("name").getAsString());
        assertEquals(1980, made.get("orderMoney").getAsDouble(), 0);
        // The stored order keeps the product's start time unchanged.
        assertEquals(product.startTime, made.get("orderStartTime").getAsString());
    }
}
