/*
 * Stand-in for the Qiyu SDK's work-sheet detail message (com.qiyukf.unicorn, not served): only its
 * attachment entries, which the app's click handler receives.
 */
package com.qiyukf.unicorn.protocol.attach.notification;

public class SelectWorkSheetDetailNotifyAttachment {
    public static class AttachmentsBean {
        public String name;
        public String url;
    }
}
