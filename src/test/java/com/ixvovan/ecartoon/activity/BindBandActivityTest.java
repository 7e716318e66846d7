/*
 * Drives the band pairing screen (BindBandActivity) and the band's data link through Robolectric's
 * Bluetooth shadows. `bandAnswers` plays a band seen by every running LE scan. `bandConnects`
 * waits for the app's GATT connection request, gives it the command and heart-rate services,
 * reports the connection and waits until BleService says it is connected. Tests must therefore
 * start a scan before `bandAnswers` and trigger a connection before `bandConnects`. The shared
 * BAND address ties scan, connection and the saved "bleAddress" preference together.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.clickRow;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.widget.ImageView;

import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bluetooth.BleService;
import com.ixvovan.ecartoon.fragment.MainFragment5;
import com.ixvovan.ecartoon.fragment.MainFragment5Test;
import com.ixvovan.ecartoon.utils.Ble.BleBaseDataManage;
import com.ixvovan.ecartoon.utils.Ble.BleDataForSleepData;
import com.ixvovan.ecartoon.utils.Ble.BleUtil;
import com.jmvc.util.PreferenceOperateUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BindBandActivityTest extends AppTest {
    static final String BAND = "C4:7C:8D:6A:11:22";

    /**
     * The adapter comes from the application's BluetoothManager, so the tests and the app see the
     * same shadowed adapter.
     */
    static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter();
    }

    /**
     * Builds a characteristic readable and writable with the given properties and attaches it to
     * the service, so the app can find it after service discovery.
     */
    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, String uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(c);
        return c;
    }

    /** The band, in range and advertising: the running scan sees it. */
    static void bandAnswers() {
        // getRemoteDevice returns the shadowed device for this address, whose name the app's list
        // shows.
        BluetoothDevice band = adapter().getRemoteDevice(BAND);
        shadowOf(band).setName("KAKU Band");
        // Delivers the band to each LE scan callback currently registered, with a signal strength
        // of -60 and an empty advertising record.
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter()).getLeScanCallbacks()) {
            scan.onLeScan(band, -60, new byte[0]);
        }
    }

    /**
     * The band accepts the app's connection request and offers its services: commands on 0xfff0, heart rate on
     * 0x180d. Answers its connection.
     */
    static BluetoothGatt bandConnects() throws InterruptedException {
        BluetoothDevice band = adapter().getRemoteDevice(BAND);
        // The app must have asked to connect first; until then the device has no GATT objects to
        // answer with.
        await("a connection request", () -> !shadowOf(band).getBluetoothGatts().isEmpty());
        // Uses the newest GATT object, since the device may have been connected more than once.
        BluetoothGatt gatt = shadowOf(band).getBluetoothGatts().get(shadowOf(band).getBluetoothGatts().size() - 1);
        BluetoothGattService commands = new BluetoothGattService(UUID.fromString(BleUtil.uuid_1),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The notify characteristic carries the band's data to the app; the write characteristic
        // below receives the app's commands.
        characteristic(commands, BleUtil.uuid_11,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ);
        characteristic(commands, BleUtil.uuid_12, BluetoothGattCharacteristic.PROPERTY_WRITE);
        BluetoothGattService heart = new BluetoothGattService(UUID.fromString(BleUtil.uuid_2),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(heart, BleUtil.uuid_21,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ);
        // Services are added before the connection is reported, so the discovery that follows
        // finds both.
        shadowOf(gatt).addDiscoverableService(commands);
        shadowOf(gatt).addDiscoverableService(heart);
        shadowOf(gatt).notifyConnection(BAND);
        // Returns only once BleService reports a link, so callers can write or notify at once.
        await("connected", () -> BleService.getInstance().isConnect());
        return gatt;
    }

    @Test
    public void theBandFoundByTheScanIsBoundGetsTheTimeAndLeaves() throws Exception {
        // Opens the pairing screen from the "me" tab's ll_my_7 entry, as a member reaches it.
        MainFragment5 me = MainFragment5Test.meTab("13800000001");
        BindBandActivity a = Robolectric.buildActivity(BindBandActivity.class,
                MainFragment5Test.opens(me, R.id.ll_my_7, BindBandActivity.class)).setup().get();
        assertEquals("连接手环", a.toolbarTitle.getText().toString());

        // btn_1 starts the LE scan; bandAnswers needs that scan registered to deliver the band.
        MainFragment5Test.tap(a.findViewById(R.id.btn_1));
        bandAnswers();
        await("the band listed", () -> hasText(a.findViewById(R.id.lv_search), "KAKU Band"));
        // Choosing the listed band makes the app open its GATT connection, which bandConnects then
        // answers.
        clickRow(a.findViewById(R.id.lv_search), "KAKU Band");
        BluetoothGatt gatt = bandConnects();

        await("the band bound", () -> hasText(a.findViewById(R.id.lv_my), "已连接"));
        // The bound band's address is saved under "bleAddress"; other screens use it to reconnect.
        assertEquals(BAND, new PreferenceOperateUtils(a).getString("bleAddress", ""));
        // The link icon switches to the lj drawable while the band is connected.
        assertEquals(R.drawable.lj, shadowOf(((ImageView) a.findViewById(R.id.iv_link)).getDrawable()).getCreatedFromResId());
        awaitToast("蓝牙连接成功");
        // the band got the time: command 0x20
        byte[] written = shadowOf(gatt).getLatestWrittenBytes();
        assertEquals(0x68, written[0] & 0xff);
        assertEquals(0x20, written[1] & 0xff);

        // the band leaves
        shadowOf(gatt).notifyDisconnection(BAND);
        // A disconnection switches the icon to dklj and clears BleService's connected state.
        await("unbound", () -> shadowOf(((ImageView) a.findViewById(R.id.iv_link)).getDrawable())
                .getCreatedFromResId() == R.drawable.dklj);
        assertFalse(BleService.getInstance().isConnect());
    }

    @Test
    public void aSleepRecordOfAnEarlierDayFromTheBoundBandIsAnsweredWithItsDate() throws Exception {
        // Saving the address first means the main screen connects to this band by itself, with no
        // scan.
        new PreferenceOperateUtils(RuntimeEnvironment.getApplication()).setString("bleAddress", BAND);
        BodyDataActivityTest.mainScreen(); // connects to the band bound earlier
        BluetoothGatt gatt = bandConnects();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        byte[] record = new byte[40];
        // Record header: day, month (Calendar months start at 0, hence +1) and year minus 2000,
        // each in one byte.
        record[0] = (byte) yesterday.get(Calendar.DAY_OF_MONTH);
        record[1] = (byte) (yesterday.get(Calendar.MONTH) + 1);
        record[2] = (byte) (yesterday.get(Calendar.YEAR) - 2000);
        record[3] = 2;
        // The 40-byte record is wrapped in a frame with the sleep-data direction code for data
        // sent from the band.
        byte[] frame = BleBaseDataManage.buildFrame(BleDataForSleepData.fromDevice, record, record.length);

        // the band notifies it in pieces of 20 bytes
        BluetoothGattCharacteristic notify = gatt.getService(UUID.fromString(BleUtil.uuid_1))
                .getCharacteristic(UUID.fromString(BleUtil.uuid_11));
        // Each notification holds at most 20 bytes, and Math.min keeps the last piece short; for
        // instance, a 46-byte frame arrives as 20, 20 and 6 bytes.
        for (int i = 0; i < frame.length; i += 20) {
            notify.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }
        // The app must answer with the record's first four bytes in a frame with the sleep-data
        // direction code for data sent to the band.
        byte[] answer = BleBaseDataManage.buildFrame(BleDataForSleepData.toDevice, Arrays.copyOf(record, 4), 4);
        await("the record's date sent back", () -> Arrays.equals(answer, shadowOf(gatt).getLatestWrittenBytes()));
    }
}
