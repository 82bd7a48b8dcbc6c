/*
 * Stand-in for umeng's UMLogUtils (com.umeng.umsdk:common, does not load under Robolectric):
 * the one helper the app's log lines call.
 */
package com.umeng.commonsdk.debug;

public class UMLogUtils {
    /** The text a log line shows for a link: the link itself. */
    public static String makeUrl(String url) {
        return url;
    }
}
