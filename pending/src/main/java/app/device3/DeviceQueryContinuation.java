/*
 * Holds resume state for ConnectFragment.checkTransferVersion. Resuming stores the value, then
 * re-enters that method with this object and returns its result.
 */
package app.device3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeviceQueryContinuation extends ContinuationImpl {
    public int label;
    public final ConnectFragment owner;
    public Object result;

    public DeviceQueryContinuation(ConnectFragment deviceFragment, kotlin.coroutines.Continuation cl) {
        super(cl);
        owner = deviceFragment;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        result = $result;
        // Integer.MIN_VALUE is the top bit alone, so this sets it and keeps the lower 31 bits of
        // label.
        label |= Integer.MIN_VALUE;
        return owner.checkTransferVersion(this);
    }
}
