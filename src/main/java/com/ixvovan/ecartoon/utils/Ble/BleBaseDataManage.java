package com.ixvovan.ecartoon.utils.Ble;

import android.util.Log;

import com.ixvovan.ecartoon.bluetooth.BleService;
import com.ixvovan.ecartoon.utils.FormatUtils;

/**
 * 手环指令的打包与发送。A frame is
 * 0x68 | cmd | length (2 bytes, low byte first) | data | checksum | 0x16,
 * where checksum is the low byte of the sum of all bytes before it: the heart-rate switch
 * "68 06 0100 01 70 16" (BleUtil.openhex) is cmd 0x06 with the data byte 0x01. The band answers
 * with cmd | 0x80.
 */
public abstract class BleBaseDataManage {

	private static final String TAG = "BleBaseDataManage";

	public static final byte FRAME_HEAD = (byte) 0x68;
	public static final byte FRAME_END = (byte) 0x16;

	/**
	 * Builds a frame around the first len bytes of data.
	 */
	public static byte[] buildFrame(byte cmd, byte[] data, int len) {
		byte[] frame = new byte[len + 6];
		frame[0] = FRAME_HEAD;
		frame[1] = cmd;
		frame[2] = (byte) (len & 0xff);
		frame[3] = (byte) ((len >> 8) & 0xff);
		System.arraycopy(data, 0, frame, 4, len);
		int sum = 0;
		for (int i = 0; i < len + 4; i++) {
			sum += frame[i] & 0xff;
		}
		frame[len + 4] = (byte) (sum & 0xff);
		frame[len + 5] = FRAME_END;
		return frame;
	}

	/**
	 * Packs the first len bytes of data with cmd and writes the frame to the band. Nothing is sent
	 * (only logged) while no band is connected.
	 */
	protected void setMsgToByteDataAndSendToDevice(byte cmd, byte[] data, int len) {
		byte[] frame = buildFrame(cmd, data, len);
		BleUtil bleUtil = BleUtil.getInstance();
		BleService service = bleUtil == null ? null : bleUtil.getBleService();
		if (service == null || !service.isConnect()) {
			Log.w(TAG, "band not connected, frame not sent: " + FormatUtils.bytesToHexString(frame));
			return;
		}
		bleUtil.write(frame);
	}
}
