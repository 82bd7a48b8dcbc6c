/*
 * Continuation frame for WebSocketClient.handshake: each resumption stores the delivered value in
 * result and re-enters handshake with this frame as the continuation.
 */
package app.ble2;

import app.coroutines.internal.Continuation;

public final class ResumeFlowD extends Continuation {
    public Object result;
    public int label;
    public final WebSocketClient owner;

    public ResumeFlowD(WebSocketClient owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // mark this call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        // The first argument is null, so this frame and its fields are all the re-entered call
        // receives.
        return owner.handshake(null, this);
    }
}
