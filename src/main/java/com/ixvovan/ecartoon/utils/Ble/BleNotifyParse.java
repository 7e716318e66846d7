package com.ixvovan.ecartoon.utils.Ble;

import android.content.Context;
import android.util.Log;

import com.ixvovan.ecartoon.utils.FormatUtils;

import java.io.ByteArrayOutputStream;

/**
 * 解析手环的通知数据。Notifications come in pieces of at most 20 bytes, so they are collected
 * until a whole frame (see BleBaseDataManage) is there; each complete frame with a good checksum
 * is handed on by its command. Sleep records (BleDataForSleepData.fromDevice) go to
 * BleDataForSleepData; other answers are only logged.
 */
public class BleNotifyParse {

	private static final String TAG = "BleNotifyParse";

	/** A sleep record: date, month, year, type, then 36 bytes of 2-bit sleep states. */
	private static final int SLEEP_RECORD_LENGTH = 40;

	private static volatile BleNotifyParse instance;

	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	private BleNotifyParse() {
	}

	public static BleNotifyParse getInstance() {
		if (instance == null) {
			synchronized (BleNotifyParse.class) {
				if (instance == null) {
					instance = new BleNotifyParse();
				}
			}
		}
		return instance;
	}

	public synchronized void doParse(Context context, byte[] value) {
		if (value == null || value.length == 0) {
			return;
		}
		pending.write(value, 0, value.length);
		byte[] buf = pending.toByteArray();
		int pos = 0;
		while (pos < buf.length) {
			if (buf[pos] != BleBaseDataManage.FRAME_HEAD) {
				pos++;// not the start of a frame: skip
				continue;
			}
			if (buf.length - pos < 4) {
				break;// length not here yet
			}
			int len = (buf[pos + 2] & 0xff) | ((buf[pos + 3] & 0xff) << 8);
			int total = len + 6;
			if (buf.length - pos < total) {
				break;// rest of the frame not here yet
			}
			int sum = 0;
			for (int i = pos; i < pos + len + 4; i++) {
				sum += buf[i] & 0xff;
			}
			if ((byte) (sum & 0xff) != buf[pos + len + 4] || buf[pos + total - 1] != BleBaseDataManage.FRAME_END) {
				Log.w(TAG, "bad frame dropped at " + FormatUtils.bytesToHexString(buf));
				pos++;
				continue;
			}
			byte cmd = buf[pos + 1];
			byte[] data = new byte[len];
			System.arraycopy(buf, pos + 4, data, 0, len);
			pos += total;
			dispatch(context, cmd, data);
		}
		pending.reset();
		pending.write(buf, pos, buf.length - pos);
	}

	private void dispatch(Context context, byte cmd, byte[] data) {
		if (cmd == BleDataForSleepData.fromDevice && data.length >= SLEEP_RECORD_LENGTH) {
			BleDataForSleepData.getInstance(context).dealTheSleepData(data);
		} else {
			Log.i(TAG, "cmd " + FormatUtils.bytesToHexString(new byte[]{cmd}) + ": " + FormatUtils.bytesToHexString(data));
		}
	}
}
