/*
 * Continuation frame for EnvConfig.loadConfig: each resumption records the delivered value and
 * re-enters loadConfig with this frame as continuation.
 */
package app.ble2;

import app.coroutines.internal.Continuation;
import app.data.EnvConfig;

public final class ResumeLoaderC extends Continuation {
    public Object result;
    public int label;
    public final EnvConfig owner;

    public ResumeLoaderC(EnvConfig owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // mark this call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        // All five leading arguments are null, so this frame is the only data the re-entered call
        // receives; its return value goes back unchanged.
        return owner.loadConfig(null, null, null, null, null, this);
    }
}
