/*
 * Continuation frame for WifiBleManager.requestDeviceInfo: each resumption stores the delivered
 * value in result and calls requestDeviceInfo again.
 */
package app.ble2;

import app.coroutines.internal.Continuation;

public final class ResumeSinkH extends Continuation {
    public Object result;
    public int label;
    public final WifiBleManager owner;

    public ResumeSinkH(WifiBleManager owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // mark this call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        // The method takes only the continuation, so this frame is its sole input; the result
        // returns unchanged.
        return owner.requestDeviceInfo(this);
    }
}
