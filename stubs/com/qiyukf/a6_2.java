/*
 * Stand-in for the customer-service SDK's (Qiyu) text helper, known in the app only by its shrunk
 * name: c() gives a value as it goes into a log line.
 */
package com.qiyukf;

public final class a6_2 {
    public static String c(String value) {
        return String.valueOf(value);
    }
}
