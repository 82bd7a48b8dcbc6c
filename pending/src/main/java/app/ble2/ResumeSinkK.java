/*
 * Continuation frame for WifiBleManager.setServerInfo: each resumption stores the delivered value
 * and re-enters setServerInfo with this frame as continuation.
 */
package app.ble2;

import app.coroutines.internal.Continuation;

public final class ResumeSinkK extends Continuation {
    public Object result;
    public int label;
    public final WifiBleManager owner;

    public ResumeSinkK(WifiBleManager owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // mark this call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        // The first argument is null; setServerInfo's return value goes straight back to the
        // resumer.
        return owner.setServerInfo(null, this);
    }
}
