/*
 * Continuation frame for DeviceCountViewModel.countDevices. Each resume stores the incoming
 * result, sets the sign bit of label, and re-enters countDevices with this same frame.
 */
package app.device.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationDeviceScan extends ContinuationImpl {
    public Object result;
    public int label;
    public final DeviceCountViewModel owner;

    public ContinuationDeviceScan(DeviceCountViewModel owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is set on top of the current step number, so the lower bits that select the
        // step stay as they were.
        this.label |= Integer.MIN_VALUE;
        return this.owner.countDevices(this);
    }
}
