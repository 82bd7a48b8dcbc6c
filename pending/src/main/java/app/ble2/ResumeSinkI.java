/*
 * Continuation frame for WifiBleManager.scanWifiList: resuming it stores the delivered value and
 * re-enters scanWifiList with this frame as continuation.
 */
package app.ble2;

import app.coroutines.internal.Continuation;

public final class ResumeSinkI extends Continuation {
    public Object result;
    public int label;
    public final WifiBleManager owner;

    public ResumeSinkI(WifiBleManager owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // mark this call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        // Both int arguments are 0, so only this frame carries data; the return value goes back
        // unchanged.
        return owner.scanWifiList(0, 0, this);
    }
}
