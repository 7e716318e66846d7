// Stand-in for Alipay's old demo helper (not served): logging and a simple message dialog.
package com.alipay.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class BaseHelper {
    public static void log(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    /** An alert with an icon, a title, a message and an OK button. */
    public static void showDialog(Activity context, String title, String msg, int icon) {
        new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
