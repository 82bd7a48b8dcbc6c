/*
 * Continuation frame for EnvConfig.fetchServer: resuming it records the delivered value and
 * re-invokes fetchServer with this frame as continuation.
 */
package app.ble2;

import app.coroutines.internal.Continuation;
import app.data.EnvConfig;

public final class ResumeLoaderP extends Continuation {
    public Object result;
    public int label;
    public final EnvConfig owner;

    public ResumeLoaderP(EnvConfig owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // mark this call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        // The four leading arguments are null, so this frame alone carries data into the
        // re-entered call.
        return owner.fetchServer(null, null, null, null, this);
    }
}
