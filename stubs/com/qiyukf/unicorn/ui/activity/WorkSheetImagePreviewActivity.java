/*
 * Stand-in for the Qiyu SDK's work-sheet attachment screen (com.qiyukf.unicorn, not served): a tap on
 * an attachment opens its link in whatever app views it.
 */
package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qiyukf.unicorn.protocol.attach.notification.SelectWorkSheetDetailNotifyAttachment;

public class WorkSheetImagePreviewActivity extends Activity {
    public static void f(WorkSheetImagePreviewActivity activity, SelectWorkSheetDetailNotifyAttachment.AttachmentsBean attachment, View view) {
        if (attachment.url == null) return;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.url)));
    }
}
