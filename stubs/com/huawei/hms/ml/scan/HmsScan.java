/*
 * Stand-in for HMS Scan Kit's HmsScan (com.huawei.hms:scan, not served): one decoded code.
 */
package com.huawei.hms.ml.scan;

public class HmsScan {
    public final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }
}
