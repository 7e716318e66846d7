package com.ixvovan.ecartoon.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Callbacks of BleService, one interface per kind of GATT event. BleService calls them on the main
 * thread.
 */
public class BleListener {

	/** 连接状态改变；newState 为 BluetoothProfile.STATE_* */
	public interface OnConnectionStateChangeListener {
		void onConnectionStateChange(BluetoothGatt gatt, int status, int newState);
	}

	/** 发现服务 */
	public interface OnServicesDiscoveredListener {
		void onServicesDiscovered(BluetoothGatt gatt, int status);
	}

	/** 读到或收到通知的数据 */
	public interface OnDataAvailableListener {
		void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

		void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

		void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);
	}

	/** 信号强度 */
	public interface OnReadRemoteRssiListener {
		void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status);
	}
}
