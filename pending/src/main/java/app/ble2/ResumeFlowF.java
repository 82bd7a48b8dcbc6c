/*
 * Continuation frame for WebSocketClient.sendOta that saves each resumed value and re-invokes
 * sendOta with itself as the final argument.
 */
package app.ble2;

import app.coroutines.internal.Continuation;

public final class ResumeFlowF extends Continuation {
    public long longArg;
    public Object result;
    public int label;
    public final WebSocketClient owner;

    public ResumeFlowF(WebSocketClient owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // mark this call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        // The four object arguments are null and the long is 0L, so only this frame carries data
        // into the re-entered call.
        return owner.sendOta(null, null, null, null, 0L, this);
    }
}
