/*
 * Merges a device detail, an on flag, an online flag and a timer list into one UiState. invoke
 * unpacks the four values and the continuation into a fresh combiner and runs invokeSuspend at
 * once, so each call works on its own copy of the fields. No step suspends, so the UiState comes
 * back straight from that call.
 */
package app.device.ui;

import app.device2.Timer;
import com.dalmerix.libs.valravan.response.DeviceDetail;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function5;

public final class DeviceStateCombiner extends SuspendLambda implements Function5<Object, Object, Object, Object, Object, Object> {
    public DeviceDetail device;
    public boolean isOn;
    public boolean isOnline;
    public List entries;

    @Override
    public final Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5) {
        DeviceDetail detail = (DeviceDetail) p1;
        boolean isOn = ((Boolean) p2).booleanValue();
        boolean isOnline = ((Boolean) p3).booleanValue();
        List entries = (List) p4;

        // A new instance per call keeps one combination's inputs from overwriting another's
        // fields; 5 is the lambda's arity.
        DeviceStateCombiner combiner = new DeviceStateCombiner(5, (Continuation) p5);
        combiner.device = detail;
        combiner.isOn = isOn;
        combiner.isOnline = isOnline;
        combiner.entries = entries;

        return combiner.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        DeviceDetail device = this.device;
        boolean isOn = this.isOn;
        boolean isOnline = this.isOnline;
        List entries = (List) this.entries;

        // If the incoming result is a failure, its exception is rethrown here before any state is
        // built.
        ResultKt.throwOnFailure(result);

        // 1. Device name
        String deviceName = (device != null && device.getName() != null) ?
                device.getName() : "";

        // 2. Firmware version, "1.0.0" when unknown
        DeviceDetail.Params params = (device != null) ? device.getParams() : null;
        // The default is used when the device, its params or its firmware version is null; each
        // gives the same fallback.
        String versionPart = "1.0.0";

        if (params != null) {
            String fw = params.getFwVersion();
            if (fw != null) versionPart = fw;
        }

        // For example, a firmware version "2.3.1" yields "V2.3.1", and a missing one yields
        // "V1.0.0".
        String version = "V" + versionPart;

        // 3. Enabled timers, split by whether they have a period
        boolean hasNoDelayTimer = false;
        boolean hasDelayTimer = false;

        // With a null list both flags stay false, the same as an empty list.
        if (entries != null) {
            hasNoDelayTimer = false;
            hasDelayTimer = false;

            for (Object obj : entries) {
                Timer timer = (Timer) obj;

                Integer enable = timer.getEnabled();
                // Skipping null here keeps the unboxing comparison below from throwing.
                if (enable == null) continue;

                // Only an enabled value of exactly 1 counts; 0 or any other number is ignored.
                // Example: timers {1, no period} and {0, period set} give hasNoDelayTimer true and
                // hasDelayTimer false.
                if (enable == 1) {
                    if (timer.getPeriod() == null) {
                        hasNoDelayTimer = true;
                    } else {
                        hasDelayTimer = true;
                    }
                }
            }
        }

        // 4. Return UI state
        return new UiState(
                isOn,
                isOnline,
                hasNoDelayTimer,
                hasDelayTimer,
                deviceName,
                version
        );
    }

    /**
     * The int is handed to SuspendLambda as the arity; invoke passes 5.
     */
    public DeviceStateCombiner(int dimension, Continuation completion) {
        super(dimension, completion);
    }
}
