/*
 * Stand-in for umeng's run-time log UMRTLog (com.umeng.umsdk:common, does not load under
 * Robolectric): writes to the Android log.
 */
package com.umeng.commonsdk.debug;

import android.util.Log;

public class UMRTLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
