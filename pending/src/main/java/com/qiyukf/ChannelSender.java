/*
 * Two static entry points build a fresh ChannelRequest or AlternateChannelRequest and hand it,
 * with the same arguments, to the inherited send.
 */
package com.qiyukf;

/**
 * 发送 ChannelRequest/AlternateChannelRequest
 */
public class ChannelSender extends HomeCoroutineLambda {
    // 发送 ChannelRequest
    public static void sendRequest(String appName, String prodName, String shopName, int topic, int appId,
                                   int vendorId, boolean isCollect, RequestCallbacks.DebuggingCallback callback) {
        // Arguments pass through unchanged and in the same order.
        send(new ChannelRequest(), appName, prodName, shopName, topic, appId, vendorId, isCollect, callback);
    }

    // 发送 AlternateChannelRequest
    public static void sendAlternateRequest(String appName, String prodName, String shopName, int topic, int appId,
                                            int vendorId, boolean isCollect, RequestCallbacks.DebuggingCallback callback) {
        // Same argument order as sendRequest; only the request type differs.
        send(new AlternateChannelRequest(), appName, prodName, shopName, topic, appId, vendorId, isCollect, callback);
    }
}
