/*
 * Continuation frame for WebSocketClient.switchOnOff: a resumption saves the delivered value, sets
 * the sign bit of label and calls switchOnOff again.
 */
package app.ble2;

import app.coroutines.internal.Continuation;

public final class ResumeFlowE extends Continuation {
    public Object result;
    public int label;
    public final WebSocketClient owner;

    public ResumeFlowE(WebSocketClient owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // mark this call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        // Both leading arguments are null; whatever switchOnOff returns goes straight back to the
        // resumer.
        return owner.switchOnOff(null, null, this);
    }
}
