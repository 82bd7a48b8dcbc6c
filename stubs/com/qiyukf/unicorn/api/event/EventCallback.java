/*
 * Stand-in for the Qiyu SDK's EventCallback (com.qiyukf.unicorn, not served): how the app answers
 * an event the SDK handed it: go on with it, or stop it.
 */
package com.qiyukf.unicorn.api.event;

public interface EventCallback<T> {
    void onProcessEventSuccess(T result);

    void onInterceptEvent();
}
