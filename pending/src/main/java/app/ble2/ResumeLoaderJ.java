/*
 * Continuation frame for EnvConfig.loadToken; a resumption saves the delivered value and re-enters
 * loadToken with this frame as continuation.
 */
package app.ble2;

import app.coroutines.internal.Continuation;
import app.data.EnvConfig;

public final class ResumeLoaderJ extends Continuation {
    public Object result;
    public int label;
    public final EnvConfig owner;

    public ResumeLoaderJ(EnvConfig owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // mark this call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        // The first argument is null; the owner's return value goes straight back to the resumer.
        return owner.loadToken(null, this);
    }
}
