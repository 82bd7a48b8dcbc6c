/*
 * Continuation frame for WebSocketClient.sendAndAwait: each resumption keeps the delivered value
 * in result and re-invokes sendAndAwait with this frame as continuation.
 */
package app.ble2;

import app.coroutines.internal.Continuation;
import jobs.CoroutineJob2;

public final class ResumeFlowK extends Continuation {
    public CoroutineJob2 argument;
    public long longArg;
    public Object result;
    public int label;
    public final WebSocketClient owner;

    public ResumeFlowK(WebSocketClient owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // mark this call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        // The job argument is null and the long is 0L, so only this frame brings data into the
        // re-entered call.
        return owner.sendAndAwait(null, 0L, this);
    }
}
