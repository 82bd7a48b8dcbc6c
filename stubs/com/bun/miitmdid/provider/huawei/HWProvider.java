/*
 * Stand-in for the MSA OAID SDK's Huawei provider (com.bun.miitmdid, not served). The app's task
 * runner hands a failed id request to its two failure handlers, h and g (the decompiler's names);
 * with no id service here they log the failure.
 */
package com.bun.miitmdid.provider.huawei;

import android.util.Log;

public class HWProvider {
    private static final String TAG = "HWProvider";

    public static void h(HWProvider provider, Exception e) {
        Log.w(TAG, "OAID support check failed", e);
    }

    public static void g(HWProvider provider, Exception e) {
        Log.w(TAG, "OAID request failed", e);
    }
}
