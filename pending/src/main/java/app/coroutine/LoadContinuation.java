/*
 * Holds resume state for TelriBexClient.isTunnelOpen. Resuming stores the value, then re-enters
 * that method with 0 and this object.
 */
package app.coroutine;

import app.coroutines.internal.Continuation;

public final class LoadContinuation extends Continuation
{
    public int label;
    public Object result;
    public final TelriBexClient owner;

    public LoadContinuation(TelriBexClient upgradeClient, Continuation cl) {
        super(cl);
        this.owner = upgradeClient;

    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with the top bit leaves the lower 31 bits of label intact.
        this.label |= 0x80000000;
        Object obj2 = this.owner.isTunnelOpen(0, this);
        return obj2;
    }
}
