/*
 * Stand-in for the Qiyu SDK's card message (com.qiyukf.unicorn, not served): only the card entry
 * that the app's click handler receives.
 */
package com.qiyukf.unicorn.protocol.attach.notification;

public class CardMessageAttachment {
    public static class CardDataBean {
        public String title;
        public String url;
    }
}
