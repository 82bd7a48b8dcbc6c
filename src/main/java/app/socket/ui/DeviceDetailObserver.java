/*
 * Receives DeviceDetail values from a Kotlin flow and writes the device name, device id and
 * firmware version into three TextViews of the device info screen's binding.
 */
package app.socket.ui;

import android.widget.TextView;
import app.device3.DeviceInfoFragment;

import com.dalmerix.libs.valravan.response.DeviceDetail;

public final class DeviceDetailObserver implements kotlinx.coroutines.flow.FlowCollector {

    public final DeviceInfoFragment screen;

    public DeviceDetailObserver(DeviceInfoFragment deviceInfoFragment) {
        this.screen = deviceInfoFragment;
    }

    @Override
    public final Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        // A null emission is accepted and blanks all three fields; any other type fails the cast
        // with ClassCastException.
        DeviceDetail deviceDetail = (DeviceDetail) obj;
        TextView textView = this.screen.getBinding().tvDeviceName;
        String str = "";
        // Each field falls back to an empty string, so a missing name or id writes a blank into
        // the view.
        String name = deviceDetail != null ? deviceDetail.getName() : null;
        if (name == null) {
            name = "";
        }
        textView.setText(name);
        TextView textView2 = this.screen.getBinding().tvDeviceId;
        String deviceid = deviceDetail != null ? deviceDetail.getDeviceid() : null;
        if (deviceid == null) {
            deviceid = "";
        }
        textView2.setText(deviceid);
        TextView textView3 = this.screen.getBinding().tvFirmwareVersion;
        // The firmware version sits one level deeper, under params, and either level may be null.
        if (deviceDetail != null) {
            DeviceDetail.Params params = deviceDetail.getParams();
            if (params != null) {
                String fwVersion = params.getFwVersion();
                if (fwVersion != null) {
                    str = fwVersion;
                }
            }
        }
        textView3.setText(str);
        // Returns Unit without suspending, so each emission is handled synchronously in the
        // collector.
        return kotlin.Unit.INSTANCE;
    }
}
