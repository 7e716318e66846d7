package com.ixvovan.ecartoon.utils.Ble;

import java.util.Calendar;

/**
 * 同步手环时间
 */
public class BleDataforSyn extends BleBaseDataManage {

	/**
	 * Command of the time frame. Its data: year - 2000, month (1–12), day, hour, minute, second,
	 * weekday (1 = Monday … 7 = Sunday).
	 */
	public static final byte SYN_TIME = (byte) 0x20;

	private static volatile BleDataforSyn instance;

	private BleDataforSyn() {
	}

	public static BleDataforSyn getSynInstance() {
		if (instance == null) {
			synchronized (BleDataforSyn.class) {
				if (instance == null) {
					instance = new BleDataforSyn();
				}
			}
		}
		return instance;
	}

	/**
	 * Sends the phone's current date and time to the band.
	 */
	public void sysnTheTime() {
		Calendar c = Calendar.getInstance();
		int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;// Calendar: 1 = Sunday
		if (weekday == 0) {
			weekday = 7;
		}
		byte[] data = new byte[7];
		data[0] = (byte) ((c.get(Calendar.YEAR) - 2000) & 0xff);
		data[1] = (byte) (c.get(Calendar.MONTH) + 1);
		data[2] = (byte) c.get(Calendar.DAY_OF_MONTH);
		data[3] = (byte) c.get(Calendar.HOUR_OF_DAY);
		data[4] = (byte) c.get(Calendar.MINUTE);
		data[5] = (byte) c.get(Calendar.SECOND);
		data[6] = (byte) weekday;
		setMsgToByteDataAndSendToDevice(SYN_TIME, data, data.length);
	}
}
