/*
 * Stand-in for HMS Scan Kit's flash-light hint callback (com.huawei.hms:scanplus, not served).
 */
package com.huawei.hms.hmsscankit;

public interface OnLightVisibleCallBack {
    void onVisibleChanged(boolean visible);
}
