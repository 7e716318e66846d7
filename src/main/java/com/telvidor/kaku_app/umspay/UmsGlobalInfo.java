/*
 * Process-wide static fields shared by the payment code; AsyncAddCard stores its executor and
 * current task here and polls netResult for the reply.
 */
package com.telvidor.kaku_app.umspay;

public class UmsGlobalInfo {
    public static HttpTask currentHttpTask;
    public static boolean isCancelThread = false;
    public static String netResult;
    public static String netResultForImg;
    public static String netTimestamp = "";
    public static String netTimestampForImg = "";
    public static String sessionID = "";
    public static int netStatus = 1;
    public static byte netWorkClass = (byte) 0;
    public static int netTimeOut = 20000;
    public static TaskExecutor taskExecutor;
}
