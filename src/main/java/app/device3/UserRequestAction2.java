/*
 * Fills a RequestBuilder's JSON body for a CreateUserFragment's local account request. Mode 0
 * sends the device token, the fragment's user id and role, and the account name. Any other mode
 * sends only the token and the account name.
 */
package app.device3;

import com.dalmerix.cloud.bean.LocalDeviceUserModel;

import app.fade.RequestBuilder;
import kotlin.jvm.functions.Function1;
import app.mime.ViewUtils;
import kotlin.Pair;
import kotlin.Unit;

public final class UserRequestAction2 implements Function1 {
    public final int mode;
    public final CreateUserFragment fragment;
    public final String localAccount;

    public UserRequestAction2(CreateUserFragment fragment, String localUserName, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.localAccount = localUserName;
    }

    @Override
    public final Object invoke(Object obj) {
        RequestBuilder setParams = (RequestBuilder) obj;
        switch (this.mode) {
            case 0: {
                // The token is read at invoke time from the fragment's view model.
                String kid = this.fragment.getMainViewModel().getDeviceToken();
                LocalDeviceUserModel user = this.fragment.user;
                // The fragment's user may be null; user_id and role then go into the body as null.
                String userId = user != null ? user.getUser_id() : null;
                LocalDeviceUserModel roleUser = this.fragment.user;
                Integer role = roleUser != null ? Integer.valueOf(roleUser.getRole()) : null;
                ViewUtils.setJsonBody(setParams, new Pair("kid", kid), new Pair("user_id", userId), new Pair("local_account", this.localAccount), new Pair("role", role));
                break;
            }
            default:
                ViewUtils.setJsonBody(setParams, new Pair("kid", this.fragment.getMainViewModel().getDeviceToken()), new Pair("local_account", this.localAccount));
                break;
        }
        return Unit.INSTANCE;
    }
}
