/*
 * Info-level logging under the fixed tag that the tests filter on.
 */
package com.talrerix.androidSdk.utils;

import android.util.Log;

public class Logger {
    public static final String TAG = "DbAndroid";

    public static void Info(String msg) {
        Log.i(TAG, msg);
    }
}
