/*
 * Holds, in final fields, a callback owner, an event name, an enabled flag and a listener, so that
 * one binding can serve as a CallbackRegistry callback.
 */
package com.qiyukf;

class CallbackBinding implements CallbackRegistry.Callback {

    final CallbackOwner owner;
    final String name;
    final boolean enabled;
    final CallbackListener listener;

    public CallbackBinding(CallbackOwner owner, String eventName, boolean enabled, CallbackListener listener) {
        this.owner = owner;
        this.name = eventName;
        this.enabled = enabled;
        this.listener = listener;
    }
}
