/*
 * Stand-in for HMS Scan Kit's result callback (com.huawei.hms:scanplus, not served).
 */
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
