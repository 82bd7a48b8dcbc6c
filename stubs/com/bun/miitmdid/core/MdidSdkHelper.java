/*
 * Stand-in for the MSA OAID SDK's MdidSdkHelper (com.bun.miitmdid, not served). There is no device
 * id service here: InitCert only checks that the app gave its certificate text.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    /** True when a certificate was given. */
    public static boolean InitCert(Context context, String certText) {
        return certText != null && !certText.trim().isEmpty();
    }
}
