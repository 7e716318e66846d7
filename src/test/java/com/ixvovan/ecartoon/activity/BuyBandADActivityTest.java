/*
 * Walks the band purchase path: from the pairing screen to the band advert (BuyBandADActivity),
 * the order form (BandBuyActivity) and the payment screen (SubmitOrderActivity). Each next screen
 * is built from the intent the previous one started, which LoginActivityTest.awaitStarted waits
 * for. The test then checks the price arithmetic on both screens and the order row the server
 * keeps after the payment fails.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.text;
import static com.ixvovan.ecartoon.activity.OrderListActivityTest.click;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.fragment.MainFragment5;
import com.ixvovan.ecartoon.fragment.MainFragment5Test;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BuyBandADActivityTest extends AppTest {

    @Test
    public void theAdvertShowsTheBandsPriceAndTwoBandsAreOrdered() throws Exception {
        MainFragment5 me = MainFragment5Test.meTab("13800000001");
        BindBandActivity band = Robolectric.buildActivity(BindBandActivity.class,
                MainFragment5Test.opens(me, R.id.ll_my_7, BindBandActivity.class)).setup().get();
        // btn_2 on the pairing screen leads to the band advert.
        click(band, R.id.btn_2);
        BuyBandADActivity advert = Robolectric.buildActivity(BuyBandADActivity.class,
                LoginActivityTest.awaitStarted(BuyBandADActivity.class)).setup().get();
        // The advert loads the band's price, 258, from the server.
        await("the band's price", () -> "258".equals(text(advert, R.id.tv_money)));

        click(advert, R.id.ll_buy);
        BandBuyActivity order = Robolectric.buildActivity(BandBuyActivity.class,
                LoginActivityTest.awaitStarted(BandBuyActivity.class)).setup().get();
        assertEquals("李明", text(order, R.id.tv_name));
        click(order, R.id.submitOrder);
        // Submitting without an address is refused with a toast and no order.
        assertEquals("请输入收货地址！", ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.tv_address)).setText("北京市朝阳区建国路1号");
        // One tap on tv_add raises the quantity from one to two, so the total is 2 × 258 = 516,
        // shown as "516.0".
        click(order, R.id.tv_add);
        assertEquals("516.0", text(order, R.id.tv_real_money));
        click(order, R.id.submitOrder);
        SubmitOrderActivity pay = Robolectric.buildActivity(SubmitOrderActivity.class,
                LoginActivityTest.awaitStarted(SubmitOrderActivity.class)).setup().get();
        assertEquals("卡库健身手环", text(pay, R.id.tv_productName));
        // The payment screen shows the same total with two decimals.
        assertEquals("516.00", text(pay, R.id.tv_real_money));

        // Alipay's stand-in answers unpaid: the order is kept unpaid
        click(pay, R.id.ll_alipay);
        click(pay, R.id.submitOrder);
        awaitToast("支付失败");
        // The newest row of the orders table is the one this purchase created.
        JsonObject bought = server.table("orders").get(server.table("orders").size() - 1).getAsJsonObject();
        assertEquals("1", bought.get("memberId").getAsString());
        assertEquals("卡库健身手环", bought.get("name").getAsString());
        assertEquals(2, bought.get("quantity").getAsInt());
        assertEquals(516, bought.get("orderMoney").getAsDouble(), 0.001);
        assertEquals("北京市朝阳区建国路1号", bought.get("address").getAsString());
        // Status "0" is how the order row records that it was not paid.
        assertEquals("0", bought.get("status").getAsString());
    }
}
