/*
 * Builds date-stamped sleep-data requests and decodes the device's replies for one shared instance
 * per process. Each request sends day, month, year offset from 2000, and a constant 2, using the
 * date read just before sending. A reply's 4-byte date header is formatted as yyyy-MM-dd and
 * compared with today. Its next 36 bytes are unpacked into 2-bit values. When the reply's date is
 * not today, the header is echoed back to the device, and any stored callback is then notified.
 */
package com.ixvovan.ecartoon.utils.Ble;

import android.content.Context;
import android.util.Log;

import com.ixvovan.ecartoon.utils.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BleDataForSleepData extends BleBaseDataManage {
    public static final byte fromDevice = (byte) 166;
    public static final byte toDevice = (byte) 38;
    private static volatile BleDataForSleepData instance = null;
    public static final String TAG = BleDataForSleepData.class.getSimpleName();
    private Context mContext;

    private SleepDataCallback callback;

    public interface SleepDataCallback{
        void onSleepDataCallback();
    }

    /**
     * Double-checked locking on the volatile field creates the instance once. Only the first
     * caller's Context is kept, and later contexts are ignored.
     */
    public static BleDataForSleepData getInstance(Context context){
        if (instance == null) {
            synchronized (BleDataForSleepData.class) {
                if (instance == null) {
                    instance = new BleDataForSleepData(context);
                }
            }
        }
        return instance;
    }
    private BleDataForSleepData(Context context){
        mContext = context;
    }
    int date;
    int month;
    int year;
    // Today's day, month and year, read again before each request is sent.
    private void refreshDate(){
        Calendar ca = Calendar.getInstance();
        date = ca.get(Calendar.DATE);
        month = (ca.get(Calendar.MONTH)+1);
        // The year is stored as an offset from 2000 so that it fits one byte, e.g. 2024 becomes
        // 24.
        year = ca.get(Calendar.YEAR)-2000;
    }
    /**
     * Payload is [day, month (1 to 12), year minus 2000, 2], passed with toDevice to the base
     * class sender.
     */
    public void getTodaySleepdata(){
        refreshDate();
        byte[] sendData=new byte[4];
        sendData[0]=(byte)(date&0xff);
        sendData[1]=(byte)(month&0xff);
        sendData[2]=(byte)(year&0xff);
        sendData[3]=(byte)2;
        setMsgToByteDataAndSendToDevice(toDevice,sendData,sendData.length);
    }
    public void getTodaySleepdataAndCallback(SleepDataCallback callback){
        // The callback stays stored after this call, so every later reply also notifies it until
        // another callback replaces it.
        this.callback = callback;
        refreshDate();
        byte[] sendData=new byte[4];
        sendData[0]=(byte)(date&0xff);
        sendData[1]=(byte)(month&0xff);
        sendData[2]=(byte)(year&0xff);
        sendData[3]=(byte)2;
        setMsgToByteDataAndSendToDevice(toDevice,sendData,sendData.length);
    }
    /**
     * buffTmp must hold at least 40 bytes (4 header plus 36 data), or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    public void dealTheSleepData(byte[] buffTmp){
        String defaultStr = "offical";
        Log.i(TAG, "睡眠数据：" + FormatUtils.bytesToHexString(buffTmp));
        int sleepDate = (buffTmp[0]&0xff);
        int sleepmonth = (buffTmp[1]&0xff);
        int sleepyear = (buffTmp[2]&0xff);
        Calendar xc = Calendar.getInstance(TimeZone.getDefault());
        // The month is 1-based in the header but 0-based in Calendar, hence the minus 1.
        xc.set(sleepyear+2000, sleepmonth-1, sleepDate);
        SimpleDateFormat dfSleep= new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dateSleep = dfSleep.format(xc.getTime());
        String sleepdata = "offical";
        byte buff1;
        // each byte after the 4-byte header packs four 2-bit values
        for (int i=0;i<36;i++){
            buff1=buffTmp[i+4];
            for (int k=0;k<4;k++){
                // Values are taken from the low bits upward, e.g. 0xB4 yields 0, 1, 3, 2.
                byte a=(byte) (((byte)(buff1>>(2*k)))&0x03);
                int b = ((int)a)&0x03;
                sleepdata+=String.valueOf(b);
            }
        }
        Date date = Calendar.getInstance(TimeZone.getDefault()).getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String nowData = df.format(date);
        Log.i(TAG, "时间对比：" + dateSleep + "--" + nowData);
        // when the record's date is not today, send its header back to the device
        if(dateSleep != null && !dateSleep.equals(defaultStr)
                && nowData != null && !nowData.equals(defaultStr)
                && !dateSleep.equals(nowData)){
            byte[] sendData=new byte[4];
            for (int i=0;i<sendData.length;i++){
                sendData[i]=buffTmp[i];
            }
            setMsgToByteDataAndSendToDevice(toDevice,sendData,sendData.length);
        }

        // This runs whether or not the header was echoed.
        if (callback != null)
            callback.onSleepDataCallback();

    }




}
