/*
 * Continuation frame for WebSocketClient.runTask: a resumption stores its value in result and
 * calls runTask again with this frame last.
 */
package app.ble2;

import app.coroutines.internal.Continuation;

public final class ResumeFlowL extends Continuation {
    public String stringArg;
    public Object result;
    public int label;
    public final WebSocketClient owner;

    public ResumeFlowL(WebSocketClient owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // mark this call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        // Both leading arguments are null; runTask's return value is handed back unchanged to the
        // resumer.
        return owner.runTask(null, null, this);
    }
}
