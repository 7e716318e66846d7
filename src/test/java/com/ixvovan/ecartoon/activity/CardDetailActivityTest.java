/*
 * Tests the card detail screen (CardDetailActivity), the card order detail screen
 * (CardOrderDetailActivity) and the store list (StoresActivity) that both open. `cardScreen` turns
 * card 1 from the server into a CardList.CardItem with Gson and passes it as the "data" extra. The
 * order screen is opened with order id "1" and loads its figures itself.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.OrderListActivityTest.click;
import static com.ixvovan.ecartoon.activity.OrderListActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.CardList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CardDetailActivityTest extends AppTest {

    /** Nothing opens the card screen: it starts with a card as its callers would hand it. */
    static CardDetailActivity cardScreen() {
        // Gson maps the server's card row onto the bean, so the extra holds the same fields as the
        // server row.
        CardList.CardItem card = new Gson().fromJson(server.find("cards", "id", "1"), CardList.CardItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardDetailActivity.class).putExtra("data", card);
        return Robolectric.buildActivity(CardDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aCardAndACardOrderShowTheirDetailsAndStores() throws Exception {
        signIn("13800000001", "123456");
        CardDetailActivity card = cardScreen();
        assertEquals("城市健身E卡通", text(card, R.id.tv_name));
        assertEquals("1999.00", text(card, R.id.tv_price));
        // "2家" is the card's count of stores, and the store list below must show exactly those
        // two.
        assertEquals("2家", text(card, R.id.tv_store));
        assertEquals("有效期12个月", text(card, R.id.tv_yxq));
        click(card, R.id.ll_store);
        StoresActivity stores = Robolectric.buildActivity(StoresActivity.class,
                LoginActivityTest.awaitStarted(StoresActivity.class)).setup().get();
        await("stores", () -> hasText(stores.getWindow().getDecorView(), "朝阳店"));
        assertTrue(hasText(stores.getWindow().getDecorView(), "海淀店"));
        // The store list has only the card's stores; 西城店 exists but does not belong to this card.
        assertFalse(hasText(stores.getWindow().getDecorView(), "西城店"));

        // the order of that card, as the order list opens it: its number, dates, sign-ins and stores
        CardOrderDetailActivity order = Robolectric.buildActivity(CardOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CardOrderDetailActivity.class).putExtra("id", "1"))
                .setup().get();
        await("card order", () -> "订单编号 20240601000001".equals(text(order, R.id.tv_no)));
        assertEquals("2025-06-01", text(order, R.id.tv_endTime));
        assertEquals("5", text(order, R.id.tv_count));
        assertEquals("2家", text(order, R.id.tv_store));
        // five sign-ins since mid-2024 are fewer than one a day
        assertEquals("您的健身频率偏低，要坚持运动哦!", text(order, R.id.tv_tip));
        click(order, R.id.ll_store);
        // The order's store entry opens the store list with id "1" as its extra.
        assertEquals("1", LoginActivityTest.awaitStarted(StoresActivity.class).getStringExtra("id"));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
