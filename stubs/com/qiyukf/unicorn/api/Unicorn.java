/*
 * Stand-in for the Qiyu customer-service SDK's entry point Unicorn (com.qiyukf.unicorn, not served).
 * There is no customer-service server here: the chat screen opens and keeps what the user types,
 * saying that no agent can be reached.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;

import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {
    private static Object userInfo;
    /** The current visitor's chat, one line a message. */
    public static final List<String> transcript = new ArrayList<>();

    /** Sets the visitor the chat is for (null logs the visitor out); another visitor starts a new chat. */
    public static void setUserInfo(Object info) {
        if (info == null ? userInfo != null : !info.equals(userInfo)) transcript.clear();
        userInfo = info;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceMessageActivity.class);
        intent.putExtra(ServiceMessageActivity.EXTRA_TITLE, title);
        if (source != null) intent.putExtra(ServiceMessageActivity.EXTRA_SOURCE, source.sourceTitle);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
