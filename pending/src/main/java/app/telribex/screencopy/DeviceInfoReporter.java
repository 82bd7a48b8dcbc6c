/*
 * Callback that fills a RequestBuilder with device parameters read from the AuthManageActivity's
 * view model. Each call looks up the lazily held view model, takes deviceId and deviceType from
 * its current deviceModel and the access key from accessKey, then adds them in one addParams call.
 * The mode chosen at construction decides whether an empty userName parameter is also sent.
 */
package app.telribex.screencopy;

import com.dalmerix.cloud.bean.DeviceModel;
import com.dalmerix.cloud.cloud_phone.activity.AuthManageActivity;

import core.LazyValue;
import core.Pair2;
import core.Unit;
import functions.Function1;
import app.fade.RequestBuilder;
import viewmodel.AuthManageViewModel;

public final class DeviceInfoReporter implements Function1 {
    /**
     * Selects the parameter set: 0 adds four parameters including userName, and any other value
     * adds three.
     */
    public final int mode;
    public final AuthManageActivity activity;

    public DeviceInfoReporter(AuthManageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object input) {
        // The input is cast without a check, so passing anything other than a RequestBuilder
        // throws ClassCastException.
        RequestBuilder builder = (RequestBuilder) input;
        switch (this.mode) {
            case 0: {
                LazyValue viewModel = this.activity.viewModelLazy;
                DeviceModel device = ((AuthManageViewModel) viewModel.getValue()).deviceModel;
                // When the view model holds no device model, deviceId becomes null instead of
                // throwing; deviceType below follows the same rule.
                String deviceId = device != null ? device.getDeviceId() : null;
                Pair2 deviceIdParam = new Pair2("deviceId", deviceId);
                DeviceModel device2 = ((AuthManageViewModel) viewModel.getValue()).deviceModel;
                String deviceType = device2 != null ? device2.getDeviceType() : null;
                Pair2[] params = new Pair2[4];
                params[0] = deviceIdParam;
                params[1] = new Pair2("deviceType", deviceType);
                // userName is always sent as an empty string in this mode.
                params[2] = new Pair2("userName", "");
                String accessKey = ((AuthManageViewModel) viewModel.getValue()).accessKey;
                params[3] = new Pair2("ak", accessKey);
                // Parameters go to the builder in array order: deviceId, deviceType, userName, ak.
                builder.addParams(params);
                break;
            }
            default: {
                LazyValue viewModel = this.activity.viewModelLazy;
                DeviceModel device = ((AuthManageViewModel) viewModel.getValue()).deviceModel;
                String deviceId = device != null ? device.getDeviceId() : null;
                Pair2 deviceIdParam = new Pair2("deviceId", deviceId);
                DeviceModel device2 = ((AuthManageViewModel) viewModel.getValue()).deviceModel;
                String deviceType = device2 != null ? device2.getDeviceType() : null;
                // Same as mode 0 without userName; for example, mode 1 or -1 gives deviceId,
                // deviceType, ak.
                Pair2[] params = new Pair2[3];
                params[0] = deviceIdParam;
                params[1] = new Pair2("deviceType", deviceType);
                String accessKey = ((AuthManageViewModel) viewModel.getValue()).accessKey;
                params[2] = new Pair2("ak", accessKey);
                builder.addParams(params);
                break;
            }
        }
        // The result carries no data; the work done is the side effect on the builder.
        return Unit.INSTANCE;
    }
}
