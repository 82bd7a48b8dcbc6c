/*
 * Continuation frame for TimerTaskMapper.map. A resume records the result, flags label through its
 * sign bit, and calls map again with this frame.
 */
package app.device.ui;

import app.repo.TimerTaskMapper;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationScanStep extends ContinuationImpl {
    public Object result;
    public int label;
    public final TimerTaskMapper owner;

    public ContinuationScanStep(TimerTaskMapper owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The first argument is passed as null on re-entry, so map must take its data from the
        // state saved in this frame.
        return this.owner.map(null, this);
    }
}
