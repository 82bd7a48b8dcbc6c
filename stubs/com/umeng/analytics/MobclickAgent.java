/*
 * Stand-in for umeng analytics' MobclickAgent (com.umeng.umsdk:common). The served AAR does not load
 * under Robolectric (its old bytecode fails verification), and there is no analytics server here:
 * events are only written to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onKillProcess(Context context) {
        Log.d(TAG, "kill process");
    }
}
