/*
 * Stand-in for the MSA OAID SDK's permission callback (com.bun.miitmdid, not served), as the app
 * implements it.
 */
package com.bun.miitmdid.interfaces;

import java.util.List;

public interface IPermissionCallbackListener {
    void onGranted(String[] permissions);

    void onDenied(List<String> permissions);

    void onAskAgain(List<String> permissions);
}
