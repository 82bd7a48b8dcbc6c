/*
 * Handles shutdown and restart for a DeviceSettingFragment in two steps, picked by constructor
 * argument order. Passing the boolean first gives mode 0, a confirmation callback that logs an
 * event and starts the device action. Passing the fragment first gives mode 1, which fills the
 * request parameters with the device token and an action code.
 */
package app.device3;

import app.fade.RequestBuilder;
import kotlin.jvm.functions.Function1;
import app.log.LogHelper;
import kotlin.Pair;
import kotlin.Unit;

public final class PowerAction implements Function1 {
    public final int mode;
    public final DeviceSettingFragment fragment;
    /**
     * True means shut down and false means restart, in both modes.
     */
    public final boolean isShutdown;

    public PowerAction(DeviceSettingFragment deviceSettingFragment, boolean z) {
        this.mode = 1;
        this.fragment = deviceSettingFragment;
        this.isShutdown = z;
    }

    public PowerAction(boolean z, DeviceSettingFragment deviceSettingFragment) {
        this.mode = 0;
        this.isShutdown = z;
        this.fragment = deviceSettingFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                // False does nothing. True logs the matching event, then runs DeviceActionCoroutine
                // case 5 for shutdown or case 3 for restart.
                if (((Boolean) obj).booleanValue()) {
                    if (this.isShutdown) {
                        this.fragment.trackEvent("event_device_shutdown", null);
                        LogHelper.attachRefreshFragment(this.fragment, null, new DeviceActionCoroutine(this.fragment, null, 5), 7);
                    } else {
                        this.fragment.trackEvent("event_device_restart", null);
                        LogHelper.attachRefreshFragment(this.fragment, null, new DeviceActionCoroutine(this.fragment, null, 3), 7);
                    }
                }
                return Unit.INSTANCE;
            default: {
                RequestBuilder request = (RequestBuilder) obj;
                // The device token is read when the request is built, so it reflects the view
                // model at that moment.
                Pair kid = new Pair("kid", this.fragment.getMainViewModel().getDeviceToken());
                // 1 = shut down, 2 = restart
                int action = this.isShutdown ? 1 : 2;
                request.setParams(new Pair[] {kid, new Pair("action", Integer.valueOf(action))});
                return Unit.INSTANCE;
            }
        }
    }
}
