/*
 * Holds resume state for TelriBexClient.getPhoneList. Resuming stores the value, then re-enters
 * that method with a null argument and this object.
 */
package app.coroutine;

import app.coroutines.internal.Continuation;

public final class SaveContinuation extends Continuation
{
    public int label;
    public Object result;
    public final TelriBexClient owner;

    public SaveContinuation(TelriBexClient upgradeClient, Continuation cl) {
        super(cl);
        this.owner = upgradeClient;

    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with the top bit leaves the lower 31 bits of label intact.
        this.label |= 0x80000000;
        Object obj2 = this.owner.getPhoneList(null, this);
        return obj2;
    }
}
