/*
 * Stand-in for the Qiyu SDK's UnicornEventBase (com.qiyukf.unicorn, not served): the app's handler
 * for one kind of SDK event.
 */
package com.qiyukf.unicorn.api.event;

import android.content.Context;

public interface UnicornEventBase<T> {
    void onEvent(T event, Context context, EventCallback<T> callback);
}
