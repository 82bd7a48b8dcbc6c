/*
 * Holds resume state for UpgradeClient.fetchPhoneListByAppId. Resuming stores the value, then
 * re-enters that method with null arguments and this object, returning its result unchanged.
 */
package app.coroutine;

import app.coroutines.internal.Continuation;

public final class ConverterContinuation extends Continuation
{
    public int label;
    public Object result;
    public final UpgradeClient owner;

    public ConverterContinuation(UpgradeClient upgradeClient, Continuation cl) {
        super(cl);
        this.owner = upgradeClient;

    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with the top bit leaves the lower 31 bits of label intact.
        this.label |= 0x80000000;
        Object obj2 = this.owner.fetchPhoneListByAppId(null, null, this);
        return obj2;
    }
}
