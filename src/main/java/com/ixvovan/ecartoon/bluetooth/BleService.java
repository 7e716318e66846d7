/*
 * Runs BLE work as a bound service: it finds the adapter, scans for devices, keeps at most one
 * GATT connection, and reads, writes or subscribes to characteristics on it. GATT and scan
 * callbacks arrive on a binder thread and are reposted to the main looper, so connectionState, the
 * listeners and the broadcasts are all handled on one thread. scanLeDevice and connect call
 * initialize themselves when no adapter is cached. Reads and writes work only after the connection
 * callback has set the state to CONNECTED and service discovery, which starts on its own, has
 * finished.
 */
package com.ixvovan.ecartoon.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * 蓝牙 4.0 (BLE) 服务：扫描手环、连接、读写 characteristic。
 * Bound through LocalBinder (BleUtil). Scan results and connection changes are also broadcast
 * (the ACTION_* below, extras "name" and "address") for BindBandActivity. Listener callbacks run
 * on the main thread. Without a Bluetooth adapter, initialize() answers false and nothing is found.
 */
public class BleService extends Service {

	private static final String TAG = "BleService";

	/** 扫描到设备：extras "name"、"address"、"rssi" */
	public static final String ACTION_BLUETOOTH_DEVICE = "com.junkchen.blelib.ACTION_BLUETOOTH_DEVICE";
	/** 已连接：extra "address" */
	public static final String ACTION_GATT_CONNECTED = "com.junkchen.blelib.ACTION_GATT_CONNECTED";
	/** 已断开：extra "address" */
	public static final String ACTION_GATT_DISCONNECTED = "com.junkchen.blelib.ACTION_GATT_DISCONNECTED";
	/** 扫描结束 */
	public static final String ACTION_SCAN_FINISHED = "com.junkchen.blelib.ACTION_SCAN_FINISHED";

	/** 一次扫描的时长 */
	private static final long SCAN_PERIOD = 10000;
	/** Client Characteristic Configuration descriptor, which switches notifications on and off. */
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this object, so an older
	 * instance's teardown cannot wipe a newer one.
	 */
	private static BleService instance;

	private final IBinder binder = new LocalBinder();
	/**
	 * Every GATT and scan callback is reposted to this main-looper handler, which also runs
	 * scanTimeout.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private BluetoothAdapter bluetoothAdapter;
	private BluetoothGatt bluetoothGatt;
	/**
	 * Address of the last successful connect request; lets connect reuse bluetoothGatt for the
	 * same device instead of opening a new connection.
	 */
	private String deviceAddress;
	/**
	 * connect sets CONNECTING, the GATT callback sets CONNECTED, DISCONNECTED or any other
	 * reported state, and close sets DISCONNECTED without waiting for a callback.
	 */
	private int connectionState = BluetoothProfile.STATE_DISCONNECTED;
	/**
	 * True only between a successful startLeScan and stopScan; blocks a second scan from starting.
	 */
	private boolean scanning;

	private BleListener.OnConnectionStateChangeListener onConnectListener;
	private BleListener.OnServicesDiscoveredListener onServicesDiscoveredListener;
	private BleListener.OnDataAvailableListener onDataAvailableListener;
	private BleListener.OnReadRemoteRssiListener onReadRemoteRssiListener;

	/**
	 * onBind returns this; a client in the same process casts the IBinder to LocalBinder and calls
	 * getService.
	 */
	public class LocalBinder extends Binder {
		public BleService getService() {
			return BleService.this;
		}
	}

	/** The running service, or null when it is not running. */
	public static BleService getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// Stops any scan, which also broadcasts ACTION_SCAN_FINISHED if one was running, and
		// releases the GATT connection before the service goes away.
		stopScan();
		close();
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Finds the Bluetooth adapter. False when the device has none.
	 */
	public boolean initialize() {
		if (bluetoothAdapter == null) {
			// BluetoothManager is tried first, then the default adapter; a cached adapter skips
			// both lookups.
			BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (manager != null) {
				bluetoothAdapter = manager.getAdapter();
			}
			if (bluetoothAdapter == null) {
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			}
		}
		if (bluetoothAdapter == null) {
			Log.w(TAG, "no Bluetooth adapter");
		}
		return bluetoothAdapter != null;
	}

	/**
	 * Switches Bluetooth on or off. True when it already is, or the switch has been started.
	 */
	public boolean enableBluetooth(boolean enable) {
		if (bluetoothAdapter == null) {
			return false;
		}
		if (enable) {
			// enable() is called only when Bluetooth is off, and its true means the switch was
			// started, not that it has finished.
			return bluetoothAdapter.isEnabled() || bluetoothAdapter.enable();
		}
		return !bluetoothAdapter.isEnabled() || bluetoothAdapter.disable();
	}

	/**
	 * Starts (true) or stops (false) a scan for BLE devices. Each device seen is broadcast as
	 * ACTION_BLUETOOTH_DEVICE; a scan stops itself after SCAN_PERIOD and then broadcasts
	 * ACTION_SCAN_FINISHED.
	 */
	public void scanLeDevice(boolean enable) {
		if (!enable) {
			stopScan();
			return;
		}
		// A start request during a scan is ignored; the running scan keeps its original timeout.
		if (scanning) {
			return;
		}
		// Without an adapter the scan is reported finished at once, so a receiver waiting for
		// ACTION_SCAN_FINISHED still gets it.
		if (bluetoothAdapter == null && !initialize()) {
			sendBroadcast(new Intent(ACTION_SCAN_FINISHED));
			return;
		}
		scanning = bluetoothAdapter.startLeScan(leScanCallback);
		if (scanning) {
			// With SCAN_PERIOD at 10000 ms, a scan started now stops itself 10 seconds later
			// unless stopScan runs sooner.
			handler.postDelayed(scanTimeout, SCAN_PERIOD);
		} else {
			Log.w(TAG, "scan could not start");
			sendBroadcast(new Intent(ACTION_SCAN_FINISHED));
		}
	}

	public boolean isScanning() {
		return scanning;
	}

	private final Runnable scanTimeout = new Runnable() {
		@Override
		public void run() {
			stopScan();
		}
	};

	private void stopScan() {
		// The timeout is removed first so it cannot fire after a manual stop; the early return
		// then keeps a second finished broadcast from going out when no scan runs.
		handler.removeCallbacks(scanTimeout);
		if (!scanning) {
			return;
		}
		scanning = false;
		if (bluetoothAdapter != null) {
			bluetoothAdapter.stopLeScan(leScanCallback);
		}
		sendBroadcast(new Intent(ACTION_SCAN_FINISHED));
	}

	private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			// One broadcast per scan result, so the same device can be reported many times in one
			// scan.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(ACTION_BLUETOOTH_DEVICE);
					// The name extra may be null for a device that advertises no name.
					intent.putExtra("name", device.getName());
					intent.putExtra("address", device.getAddress());
					intent.putExtra("rssi", rssi);
					sendBroadcast(intent);
				}
			});
		}
	};

	/**
	 * Connects to the device with this address (a GATT client connection). The outcome arrives
	 * through the connection listener and the ACTION_GATT_* broadcasts. False when the request
	 * could not be made.
	 */
	public boolean connect(String address) {
		if (address == null || (bluetoothAdapter == null && !initialize())) {
			return false;
		}
		// Same address with a live gatt: report success if already connected, else try to
		// reconnect the existing object; if that fails, fall through to a fresh connection.
		if (address.equals(deviceAddress) && bluetoothGatt != null) {
			if (connectionState == BluetoothProfile.STATE_CONNECTED) {
				return true;
			}
			if (bluetoothGatt.connect()) {
				connectionState = BluetoothProfile.STATE_CONNECTING;
				return true;
			}
		}
		// Drops any earlier connection so only one GATT client is held at a time.
		close();
		BluetoothDevice device;
		try {
			// A malformed address makes getRemoteDevice throw IllegalArgumentException, which
			// turns into a false return here.
			device = bluetoothAdapter.getRemoteDevice(address);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "not a Bluetooth address: " + address);
			return false;
		}
		// autoConnect is false, so this is a direct connection attempt rather than a background
		// wait for the device.
		bluetoothGatt = device.connectGatt(this, false, gattCallback);
		if (bluetoothGatt == null) {
			return false;
		}
		// deviceAddress changes only once connectGatt has returned an object, so a failed request
		// leaves the earlier address in place.
		deviceAddress = address;
		connectionState = BluetoothProfile.STATE_CONNECTING;
		return true;
	}

	public boolean isConnect() {
		return connectionState == BluetoothProfile.STATE_CONNECTED;
	}

	/** The connected device, or null. */
	public BluetoothDevice getConnectDevice() {
		// Both checks are needed: bluetoothGatt exists while still connecting, and the state alone
		// does not guarantee a gatt object.
		if (isConnect() && bluetoothGatt != null) {
			return bluetoothGatt.getDevice();
		}
		return null;
	}

	private void close() {
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
		connectionState = BluetoothProfile.STATE_DISCONNECTED;
	}

	private BluetoothGattCharacteristic findCharacteristic(String serviceUUID, String characteristicUUID) {
		// bluetoothGatt is set while a connection is still pending, so the state is checked as
		// well.
		if (bluetoothGatt == null || !isConnect()) {
			Log.w(TAG, "not connected");
			return null;
		}
		// getService finds nothing until service discovery has completed; UUID.fromString throws
		// IllegalArgumentException on a malformed uuid string.
		BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(serviceUUID));
		if (service == null) {
			Log.w(TAG, "no service " + serviceUUID);
			return null;
		}
		BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristicUUID));
		if (characteristic == null) {
			Log.w(TAG, "no characteristic " + characteristicUUID);
		}
		return characteristic;
	}

	/** Asks the device for the value; it arrives in OnDataAvailableListener.onCharacteristicRead. */
	public void readCharacteristic(String serviceUUID, String characteristicUUID) {
		BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUUID, characteristicUUID);
		if (characteristic != null) {
			// The value comes back through gattCallback.onCharacteristicRead, copied and posted to
			// the main thread.
			bluetoothGatt.readCharacteristic(characteristic);
		}
	}

	public void writeCharacteristic(String serviceUUID, String characteristicUUID, byte[] value) {
		BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUUID, characteristicUUID);
		if (characteristic != null) {
			// The bytes are stored on the characteristic object first, then the write sends that
			// stored value.
			characteristic.setValue(value);
			bluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	/**
	 * Switches notifications of the characteristic on or off, locally and on the device (its
	 * configuration descriptor). Changes then arrive in onCharacteristicChanged.
	 */
	public void setCharacteristicNotification(String serviceUUID, String characteristicUUID, boolean enabled) {
		BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUUID, characteristicUUID);
		if (characteristic == null) {
			return;
		}
		// The local switch only lets this client deliver notifications; the descriptor write below
		// asks the device to send them.
		bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		// A characteristic without the configuration descriptor gets only the local switch.
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			bluetoothGatt.writeDescriptor(descriptor);
		}
	}

	public void setOnConnectListener(BleListener.OnConnectionStateChangeListener l) {
		onConnectListener = l;
	}

	public void setOnServicesDiscoveredListener(BleListener.OnServicesDiscoveredListener l) {
		onServicesDiscoveredListener = l;
	}

	public void setOnDataAvailableListener(BleListener.OnDataAvailableListener l) {
		onDataAvailableListener = l;
	}

	/**
	 * Callbacks already posted read the field at run time, so after this they find null and
	 * deliver nothing.
	 */
	public void removeDataAvailableListener() {
		onDataAvailableListener = null;
	}

	public void setOnReadRemoteRssiListener(BleListener.OnReadRemoteRssiListener l) {
		onReadRemoteRssiListener = l;
	}

	/**
	 * A copy of the characteristic's uuid and value, since the callback's object is reused for the
	 * next value before the main thread reads it.
	 */
	private static BluetoothGattCharacteristic copyOf(BluetoothGattCharacteristic c) {
		// Keeps uuid, properties and permissions; the value is cloned, and a null value becomes an
		// empty array, so listeners never get a null value.
		BluetoothGattCharacteristic copy = new BluetoothGattCharacteristic(c.getUuid(), c.getProperties(), c.getPermissions());
		byte[] value = c.getValue();
		copy.setValue(value == null ? new byte[0] : value.clone());
		return copy;
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Falls back to the last requested address when the gatt reports no device.
					String address = gatt.getDevice() == null ? deviceAddress : gatt.getDevice().getAddress();
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						connectionState = BluetoothProfile.STATE_CONNECTED;
						Intent intent = new Intent(ACTION_GATT_CONNECTED);
						intent.putExtra("address", address);
						sendBroadcast(intent);
						// Discovery starts on each connect; its result reaches
						// onServicesDiscoveredListener.
						gatt.discoverServices();
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						// Only the current gatt may mark the service disconnected, so a late
						// disconnect from a closed earlier connection does not reset a newer one;
						// the broadcast goes out either way.
						if (gatt == bluetoothGatt) {
							connectionState = BluetoothProfile.STATE_DISCONNECTED;
						}
						Intent intent = new Intent(ACTION_GATT_DISCONNECTED);
						intent.putExtra("address", address);
						sendBroadcast(intent);
					} else {
						// Other states, such as connecting or disconnecting, are stored as
						// reported.
						connectionState = newState;
					}
					// The listener runs after the state and broadcast are handled, so for the
					// current connection isConnect already reflects newState inside it.
					if (onConnectListener != null) {
						onConnectListener.onConnectionStateChange(gatt, status, newState);
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (onServicesDiscoveredListener != null) {
						onServicesDiscoveredListener.onServicesDiscovered(gatt, status);
					}
				}
			});
		}

		@Override
		public void onCharacteristicRead(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
			// The copy is made here on the callback thread, before posting, not inside the
			// Runnable.
			final BluetoothGattCharacteristic c = copyOf(characteristic);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (onDataAvailableListener != null) {
						onDataAvailableListener.onCharacteristicRead(gatt, c, status);
					}
				}
			});
		}

		@Override
		public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			final BluetoothGattCharacteristic c = copyOf(characteristic);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (onDataAvailableListener != null) {
						onDataAvailableListener.onCharacteristicChanged(gatt, c);
					}
				}
			});
		}

		@Override
		public void onDescriptorRead(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (onDataAvailableListener != null) {
						onDataAvailableListener.onDescriptorRead(gatt, descriptor, status);
					}
				}
			});
		}

		@Override
		public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
			// The RSSI value and status are passed through unchanged to the listener.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (onReadRemoteRssiListener != null) {
						onReadRemoteRssiListener.onReadRemoteRssi(gatt, rssi, status);
					}
				}
			});
		}
	};
}
