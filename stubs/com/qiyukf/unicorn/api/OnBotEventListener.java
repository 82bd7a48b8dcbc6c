/*
 * Stand-in for the Qiyu SDK's bot event listener (com.qiyukf.unicorn, not served): the app overrides
 * what happens when a link in the chat is tapped.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

public abstract class OnBotEventListener {
    /** True when the click was handled. */
    public boolean onUrlClick(Context context, String url) {
        return false;
    }
}
