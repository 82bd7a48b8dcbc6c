/*
 * Continuation frame for EnvConfig.writeSetting: resuming it stores the value in result and calls
 * writeSetting again with this frame.
 */
package app.ble2;

import app.coroutines.internal.Continuation;
import app.data.EnvConfig;

public final class ResumeLoaderG extends Continuation {
    public Object result;
    public int label;
    public final EnvConfig owner;

    public ResumeLoaderG(EnvConfig owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // mark this call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        // Both leading arguments are null; writeSetting's return value is passed back unchanged to
        // the resumer.
        return owner.writeSetting(null, null, this);
    }
}
