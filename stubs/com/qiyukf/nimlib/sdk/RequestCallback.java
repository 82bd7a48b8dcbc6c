/*
 * Stand-in for the Qiyu IM layer's RequestCallback (com.qiyukf.nimlib, not served): the outcome of
 * an SDK request.
 */
package com.qiyukf.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
