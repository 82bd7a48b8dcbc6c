/*
 * Fills a RequestBuilder for one of two requests about a BindListFragment's device, chosen by
 * constructor argument order. Passing the fragment first gives mode 0: a JSON body with the login
 * token and serial, plus a client config. Passing the device first gives mode 1: a remote wakeup
 * command addressed through a service header and query parameters.
 */
package app.device3;

import com.dalmerix.cloud.bean.DeviceModel;

import app.fade.RequestBuilder;
import kotlin.jvm.functions.Function1;
import app.mime.ViewUtils;
import app.backup.ErrorDetailAction;
import kotlin.Pair;
import kotlin.Unit;

public final class DeviceRequestAction2 implements Function1<Object, Unit> {
    public final int mode;
    public final DeviceModel device;
    public final BindListFragment authSession;

    public DeviceRequestAction2(DeviceModel access, BindListFragment monitor) {
        mode = 1;
        device = access;
        authSession = monitor;
    }

    public DeviceRequestAction2(BindListFragment monitor, DeviceModel access) {
        mode = 0;
        authSession = monitor;
        device = access;
    }

    @Override
    public final Unit invoke(Object obj) {
        RequestBuilder addHeader = (RequestBuilder) obj;
        switch (mode) {
            case 0:
                // The login token is read from the fragment's view model each time invoke runs,
                // not at construction.
                ViewUtils.setJsonBody(addHeader, new Pair("ak", authSession.getMainViewModel().getLoginToken()), new Pair("sn", device.getSn()));
                app.fade.RequestHelperKt.setClientConfig(addHeader, new ErrorDetailAction(17));
                break;
            default:
                addHeader.addHeader("x-service", "dev_remote_esp");
                // Mode 1 carries the serial and token in the URL and keeps only the command in the
                // body.
                addHeader.urlBuilder.addQueryParameter("sn", device.getSn());
                addHeader.urlBuilder.addQueryParameter("accessToken", authSession.getMainViewModel().getLoginToken());
                ViewUtils.setJsonBody(addHeader, new Pair("cmd_id", Integer.valueOf(8)), new Pair("command", "remote_wakeup"));
                break;
        }
        return Unit.INSTANCE;
    }
}
