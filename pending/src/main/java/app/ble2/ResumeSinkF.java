/*
 * Continuation frame for WifiBleManager.connectWifi; a resumption saves its value in result and
 * calls connectWifi again with this frame last.
 */
package app.ble2;

import app.coroutines.internal.Continuation;

public final class ResumeSinkF extends Continuation {
    public Object result;
    public int label;
    public final WifiBleManager owner;

    public ResumeSinkF(WifiBleManager owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // mark this call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        // Object arguments are null and the int is 0, so only this frame brings data in.
        return owner.connectWifi(null, 0, null, this);
    }
}
