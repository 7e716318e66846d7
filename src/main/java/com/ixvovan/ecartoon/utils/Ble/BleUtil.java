/*
 * Binds the hosting activity to BleService, reconnects to a saved device and routes its
 * notifications to BleNotifyParse. doBindService starts the flow: onServiceConnected stores the
 * service, queues SERVICE_BIND so mHandler installs the GATT listeners, then initializes Bluetooth
 * and connects to the address stored under "bleAddress". A successful service discovery queues
 * SERVICE_SHOW, which enables notification on and reads fff1 under fff0, waits 200 ms and asks
 * BleDataforSyn to sync the time. The static instance, the hex helpers and the write methods all
 * go through the single bound mBleService, so they need a completed bind.
 */
package com.ixvovan.ecartoon.utils.Ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.bluetooth.BleListener;
import com.ixvovan.ecartoon.bluetooth.BleService;
import com.jmvc.util.PreferenceOperateUtils;
import com.socks.library.KLog;

import java.util.Arrays;
import java.util.Locale;

public class BleUtil {

    public static final String uuid_1 ="0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String uuid_2 ="0000180d-0000-1000-8000-00805f9b34fb";

    public static final String uuid_11 ="0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String uuid_12 ="0000fff2-0000-1000-8000-00805f9b34fb";

    public   static final String uuid_21 ="00002a37-0000-1000-8000-00805f9b34fb";
    public  static final String uuid_22 ="00002a38-0000-1000-8000-00805f9b34fb";

    public static final String openhex ="68060100017016";
    public static final String closehex ="68060100027116";

    /**
     * Set by the constructor to the most recently built instance; getInstance returns null until
     * one has been constructed.
     */
    private static BleUtil bleUtil;

    public static BleUtil getInstance(){
        return bleUtil;
    }
    public static final int SERVICE_BIND = 1;

    private BleService mBleService;
    public static final int SERVICE_SHOW = 2;

    private BaseActivity context;

    /**
     * The activity is used for binding, reading preferences and showing toasts.
     */
    public BleUtil(BaseActivity context){
        this.bleUtil = this;

        this.context = context;

    }

    public BleService getBleService() {
        return mBleService;
    }

    //绑定服务
    public void doBindService() {
        Intent serviceIntent = new Intent(context, BleService.class);
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives later, asynchronously,
        // in serviceConnection.
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    //解绑服务
    public void doUnBindService() {
        // Expects a prior doBindService on the same context; clearing mBleService makes read skip
        // its work afterwards.
        context.unbindService(serviceConnection);
        mBleService = null;
    }


    //服务连接
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBleService = ((BleService.LocalBinder) service).getService();

            if (mBleService != null) {
                // The listeners are installed only when mHandler processes this message, after
                // this callback has returned, so the initialize and connect calls below run first.
                mHandler.sendEmptyMessage(SERVICE_BIND);
            }
            // Connects only if Bluetooth initializes, enableBluetooth returns true and a non-empty
            // address was saved; the empty default means no automatic connect on first use. A
            // failed initialize shows a "device does not support Bluetooth" toast instead.
            if (mBleService.initialize()) {
                if (mBleService.enableBluetooth(true)) {
                    String address = new PreferenceOperateUtils(context).getString("bleAddress","");
                    if (!TextUtils.isEmpty(address)) {
                        mBleService.connect(address);
                    }
                }
            } else {
                Toast.makeText(context.getApplicationContext(), "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only reached on an unexpected loss of the service, not after doUnBindService.
            mBleService = null;

        }
    };


    //使用handler处理服务连接成功后的流程
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SERVICE_BIND:
                    //ble服务连接成功后
                    setBleServiceListener();
                    break;
                case  SERVICE_SHOW:
                    // Goes through the static instance rather than this, so it acts on the most
                    // recently constructed BleUtil.
                    getInstance().read("0000fff0-0000-1000-8000-00805f9b34fb","0000fff1-0000-1000-8000-00805f9b34fb");

                    try {
                        // Blocks the handler's own thread for 200 ms between the read request and
                        // the time sync.
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BleDataforSyn.getSynInstance().sysnTheTime();


                    break;
            }
        }
    };


    //设置ble服务监听器
    private void setBleServiceListener() {
        //ble服务找到服务监听
        mBleService.setOnServicesDiscoveredListener(new BleListener.OnServicesDiscoveredListener() {
            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {

                // Posting to mHandler moves the follow-up work onto the handler's looper thread,
                // and only a GATT_SUCCESS discovery triggers it.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mHandler.sendEmptyMessage(SERVICE_SHOW);
                }
            }
        });

        //ble连接状态改变监听
        mBleService.setOnConnectListener(new BleListener.OnConnectionStateChangeListener() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

                // Only the connected and disconnecting states produce a toast; connecting and
                // disconnected are ignored.
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        context.showToast("蓝牙连接成功");
                        break;
                    case BluetoothProfile.STATE_CONNECTING:
                        break;

                    case BluetoothProfile.STATE_DISCONNECTING:
                        context.showToast("蓝牙断开连接");
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        break;
                }
            }
        });

        //ble数据读取监听
        mBleService.setOnDataAvailableListener(new BleListener.OnDataAvailableListener() {
            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                //characteristic通知数据更新后常在这里处理
                if (characteristic.getUuid().toString().equals(uuid_11)){
                    Log.d("Read2_string",characteristic.getUuid()+"=    "+ Arrays.toString( characteristic.getValue())+"         "+bytes2HexString(characteristic.getValue()));
                    BleNotifyParse.getInstance().doParse(context,characteristic.getValue());
                }
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            }


        });

        mBleService.setOnReadRemoteRssiListener(new BleListener.OnReadRemoteRssiListener() {
            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                KLog.i("onReadRemoteRssi: rssi = " + rssi);
            }
        });
    }


    /**
     * bytes转16进制字符串
     */
    public static String bytes2HexString(byte[] bytes) {
        // For {0x0A, -1}: 0x0A gives "a", padded to "0a"; -1 & 0xFF is 255, giving "ff"; the
        // upper-cased result is "0AFF". An empty array returns "".
        String ret = "";
        for (byte aByte : bytes) {
            String hex = Integer.toHexString(aByte & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase(Locale.CHINA);
        }
        return ret;
    }

    /**
     * 16进制字符串转bytes
     */
    public static byte[] getHexBytes(String message) {
        // Reads characters in pairs, so a trailing odd character is ignored. "0AFF" gives len 2
        // and bytes {10, -1}, since 255 cast to byte is -1; any non-hex pair makes parseInt throw
        // NumberFormatException.
        int len = message.length() / 2;
        char[] chars = message.toCharArray();
        String[] hexStr = new String[len];
        byte[] bytes = new byte[len];
        for (int i = 0, j = 0; j < len; i += 2, j++) {
            hexStr[j] = "" + chars[i] + chars[i + 1];
            bytes[j] = (byte) Integer.parseInt(hexStr[j], 16);
        }
        return bytes;
    }

    /**
     * 设置Characteristic通知
     *
     */
    public void setNotify(String serviceUUID, String characteristicUUID) {
        // Calls the service without a null check, so it needs a bound service.
        mBleService.setCharacteristicNotification(serviceUUID, characteristicUUID, true);
    }

    /**
     * 读Characteristic
     *
     */
    public void read(String serviceUUID, String characteristicUUID) {
        if (mBleService != null) {
            // Notification is switched on before the read, so later value changes reach
            // onCharacteristicChanged. Nothing happens while unbound.
            mBleService.setCharacteristicNotification(serviceUUID,characteristicUUID,true);
            mBleService.readCharacteristic(serviceUUID, characteristicUUID);
        }
    }

    /**
     * 写蓝牙设备命令
     *
     */
    public void write(byte[] bytes) {
        // Always targets fff2 under service fff0 and needs a bound service.
        mBleService.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb","0000fff2-0000-1000-8000-00805f9b34fb",bytes);
    }

    /**
     * 写蓝牙设备命令
     *
     */
    public void write(byte bytes[],WriteCallBack callback) {
        mBleService.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb","0000fff2-0000-1000-8000-00805f9b34fb",bytes);
        // The callback receives true synchronously right after writeCharacteristic returns; no
        // write result is consulted.
        callback.onWrite(true);
    }
    /**
     * Implemented by callers of the two-argument write, which call onWrite once per write.
     */
    public interface WriteCallBack{
        void onWrite(boolean is);
    }

}
