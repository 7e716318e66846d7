package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.MyClassActivityTest.clickRow;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.day;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.find;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.hasText;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.opened;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.signInOnScreen;
import static com.telvidor.kaku_app.activity.MyClassActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.bean.Product;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.bean.FindClubsItem;
import com.telvidor.kaku_app.bean.OrderData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Booking a venue of a club: its slots by project and place, a narrower time, its price, then paying. */
@Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
public class ReservePlaceActivityTest extends AppTest {

    @Test
    public void aCardHolderPicksAPlaceAndPartOfASlotAndGoesToPay() throws Exception {
        signInOnScreen("13800000001"); // 李明 holds the club's card: its price an hour (cost2)
        // the club's page (as the club list opens it) opens the venue booking once it has the club
        FindClubsItem club = new Gson().fromJson(server.find("clubs", "id", "5"), FindClubsItem.class);
        ClubDetailActivity clubsPage = Robolectric.buildActivity(ClubDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClubDetailActivity.class).putExtra("data", club))
                .setup().get();
        await("the club", () -> hasText(clubsPage.getWindow().getDecorView(), "北京市朝阳区光华路5号"));
        clubsPage.findViewById(R.id.tv_changdi).performClick();
        ReservePlaceActivity a = opened(ReservePlaceActivity.class);
        View slots = a.findViewById(R.id.lv);
        await("the first place's slots", () -> hasText(a.findViewById(R.id.hlv_project), "网球")
                && hasText(a.findViewById(R.id.hlv_place), "2号场") && hasText(slots, "09:00-11:00")
                && hasText(slots, "19:00-21:00"));
        item(a.findViewById(R.id.hlv_place), "2号场").performClick();
        await("the second place's slot", () -> hasText(slots, "08:00-22:00") && !hasText(slots, "09:00-11:00"));
        item(a.findViewById(R.id.hlv_project), "网球").performClick();
        await("the tennis court's slot", () -> hasText(a.findViewById(R.id.hlv_place), "室内网球场")
                && hasText(slots, "14:00-16:00") && !hasText(slots, "08:00-22:00"));

        clickRow(slots, "14:00-16:00");
        ReservePlaceDetailActivity detail = opened(ReservePlaceDetailActivity.class);
        assertEquals("朝阳健身俱乐部~网球~室内网球场", text(detail, R.id.tv_name));
        assertEquals("180.0", text(detail, R.id.tv_price)); // 90 an hour, two hours
        // the end picked past the slot goes back to its end; an hour and a half costs its part
        ((TextView) detail.findViewById(R.id.tv_to)).setText("17:00");
        awaitToast("请在可预订时间段内选择");
        assertEquals("16:00", text(detail, R.id.tv_to));
        ((TextView) detail.findViewById(R.id.tv_to)).setText("15:30");
        assertEquals("135.0", text(detail, R.id.tv_price));

        detail.findViewById(R.id.btn_config).performClick();
        Intent order = com.ixvovan.ecartoon.activity.LoginActivityTest.awaitStarted(SubmitOrderActivity.class);
        Product product = (Product) order.getSerializableExtra("data");
        assertEquals("4", product.id);
        assertEquals(135.0, product.cost, 0);
        assertEquals(day(0) + " 14:00", product.startTime);
        assertEquals(day(0) + " 15:30", product.endTime);
        assertEquals("4", order.getStringExtra("productType"));

        // the order is priced by the server for the time booked
        Robolectric.buildActivity(SubmitOrderActivity.class, order).setup().get().findViewById(R.id.submitOrder)
                .performClick();
        OrderData data = (OrderData) com.ixvovan.ecartoon.activity.LoginActivityTest.awaitStarted(
                ConfigOrderActivity.class).getSerializableExtra("data");
        JsonObject stored = server.find("orders", "no", data.payNo);
        assertEquals(135, stored.get("orderMoney").getAsInt());
        assertEquals("5", stored.get("toId").getAsString());
        assertEquals(day(0) + " 15:30", stored.get("orderEndTime").getAsString());
    }

    /** The item of the horizontal list that shows the text. */
    private static View item(View list, String text) {
        return find(list, v -> v.hasOnClickListeners() && hasText(v, text));
    }
}
