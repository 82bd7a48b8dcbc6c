/*
 * Saved state for a suspended LocalLoginFragment.loginWithFallbackPorts call, keeping the callback
 * scope, an iterator and index, and four string fields across suspension.
 */
package app.login;

import app.coroutines.internal.SuspendFrame;
import app.scope.TaskScope;

import java.util.Iterator;

/**
 * Continuation state for LocalLoginFragment.loginWithFallbackPorts.
 */
public final class DeviceListContinuation extends SuspendFrame {
    public TaskScope callback;
    public Iterator iterator;
    public int index;
    public String id;
    public String name;
    public String model;
    public String status;
    public final LocalLoginFragment client;
    public int label;
    public Object result;


    public DeviceListContinuation(LocalLoginFragment client, SuspendFrame completion) {
        super(completion);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters loginWithFallbackPorts with null for each regular argument and this frame as
        // the continuation.
        return LocalLoginFragment.loginWithFallbackPorts(this.client, null, null, null, null, null, this);
    }
}
