package app.ble2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Frame for WebSocketClient.changeWifi. Resuming calls it again with three nulls, 0L and this
 * frame.
 */
public final class ResumeFlowA extends ContinuationImpl {
    public long longArg;
    public Object result;
    public int label;
    public final WebSocketClient owner;

    public ResumeFlowA(WebSocketClient owner, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // mark this call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        return owner.changeWifi(null, null, null, 0L, this);
    }
}
