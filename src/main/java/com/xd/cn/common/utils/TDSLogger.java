/*
 * Logs errors under one tag; String.valueOf turns a null message into the text null.
 */
package com.xd.cn.common.utils;

import android.util.Log;

public class TDSLogger {
    private static final String TAG = "TDSLog";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
