/*
 * Checks the heart-rate punch screen with and without a band. The first test stores a bound band
 * address and signs in so the main screen connects over GATT, then opens the screen from the Me
 * tab and drives the band. The start command must be written, and a characteristic change then
 * carries the rate that the punch saves and that the list and the Me tab show. The second test
 * opens the screen without a band: measuring is refused, punching with no rate is refused, and a
 * zero rate is refused by the server, which reloads the list and leaves heartRates at two rows.
 * Its last step checks that the buy button opens the band shop.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.hasText;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.PunchCard;
import com.ixvovan.ecartoon.fragment.MainFragment5;
import com.ixvovan.ecartoon.fragment.MainFragment5Test;
import com.ixvovan.ecartoon.utils.Ble.BleUtil;
import com.jmvc.util.PreferenceOperateUtils;

import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PunchCardActivityTest extends AppTest {

    @Test
    public void aPunchSavesTheHeartRateTheBandSendsAndTheCountShows() throws Exception {
        // the band bound earlier: the main screen connects to it
        new PreferenceOperateUtils(RuntimeEnvironment.getApplication()).setString("bleAddress", BindBandActivityTest.BAND);
        LoginActivityTest.signInOnScreen("13800000001", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                LoginActivityTest.awaitStarted(MainActivity.class)).setup();
        // bandConnects returns the GATT the connection produced; its shadow records written bytes
        // and exposes the app's callback.
        BluetoothGatt gatt = BindBandActivityTest.bandConnects();
        main.get().findViewById(R.id.rb_main_4).performClick();
        await("the Me tab", () -> main.get().getSupportFragmentManager().findFragmentByTag("tab3") != null);
        MainFragment5 me = (MainFragment5) main.get().getSupportFragmentManager().findFragmentByTag("tab3");
        // The Me tab's punch count starts at 2, the two punches already in heartRates.
        await("the Me tab's count", () -> "2".equals(((TextView) me.getView().findViewById(R.id.tv_num2)).getText().toString()));

        PunchCardActivity a = Robolectric.buildActivity(PunchCardActivity.class,
                MainFragment5Test.opens(me, R.id.rl_card, PunchCardActivity.class)).setup().get();
        await("his punches", () -> hasText(a.findViewById(R.id.recyclerView), "第2次"));

        // measure: the band is told to start, then sends its heart rate
        MainFragment5Test.tap(a.findViewById(R.id.btn_1));
        // The first tap must write exactly the bytes getHexBytes makes from BleUtil.openhex.
        assertArrayEquals(BleUtil.getHexBytes(BleUtil.openhex), shadowOf(gatt).getLatestWrittenBytes());
        BluetoothGattCharacteristic rate = gatt.getService(UUID.fromString(BleUtil.uuid_2))
                .getCharacteristic(UUID.fromString(BleUtil.uuid_21));
        // Two bytes, 0 and then 120; the screen must show 120, so the rate is taken from the
        // second byte.
        rate.setValue(new byte[] {0, (byte) 120});
        // Calls the app's own GATT callback directly, as the band would on a notification.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, rate);
        await("the heart rate", () -> "120".equals(text(a, R.id.tv_count)));

        MainFragment5Test.tap(a.findViewById(R.id.toolbar_right_title));
        awaitToast("打卡成功！");
        // Index 2 is the third row, since the two existing punches come first.
        JsonObject punch = server.table("heartRates").get(2).getAsJsonObject();
        assertEquals("1", punch.get("member").getAsString());
        assertEquals("120", punch.get("heartRates").getAsString());
        await("the new punch", () -> hasText(a.findViewById(R.id.recyclerView), "第3次"));
        assertTrue(hasText(a.findViewById(R.id.recyclerView), "最高运动心率：120次/分钟"));
        // within 60-80% (his bmiLow, bmiHigh) of 220 less his age: he was born in 1990
        assertTrue(hasText(a.findViewById(R.id.recyclerView), "您的运动强度合适，请继续保持！"));

        // back on the Me tab
        main.pause().resume();
        // Pausing and resuming the main screen makes the Me tab read the count again, which is now
        // 3.
        assertEquals("3", ((TextView) me.getView().findViewById(R.id.tv_num2)).getText().toString());
    }

    @Test
    public void withoutTheBandOrARateNoPunchIsSavedAndARateTheServerRefusesIsShown() throws Exception {
        MainFragment5 me = MainFragment5Test.meTab("13800000001");
        PunchCardActivity a = Robolectric.buildActivity(PunchCardActivity.class,
                MainFragment5Test.opens(me, R.id.rl_card, PunchCardActivity.class)).setup().get();
        MainFragment5Test.tap(a.findViewById(R.id.btn_1));
        awaitToast("请使用蓝牙功能连上手环！");
        MainFragment5Test.tap(a.findViewById(R.id.toolbar_right_title));
        awaitToast("请输入心率！");
        await("his punches", () -> hasText(a.findViewById(R.id.recyclerView), "第2次"));
        // The list object shown before the refused punch; a different object afterwards proves the
        // list was reloaded.
        List<PunchCard> shown = a.adapter.getList();
        ((TextView) a.findViewById(R.id.tv_count)).setText("0");
        MainFragment5Test.tap(a.findViewById(R.id.toolbar_right_title));
        awaitToast("心率数据有误");
        await("the list reloaded", () -> a.adapter.getList() != shown);
        // Still two rows, so none of the refused punches was saved.
        assertEquals(2, server.table("heartRates").size());

        // no band yet: buy one
        MainFragment5Test.tap(a.findViewById(R.id.btn_2));
        LoginActivityTest.awaitStarted(BandBuyActivity.class);
    }
}
