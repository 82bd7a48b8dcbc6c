package app.account

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.action.LoginAction
import app.files2.BaseFragment
import app.login.LoginFragment
import app.login.SmsCodeFragment
import app.serializer.PrimaryLoginAction
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.DeviceUserModel

/**
 * Continues a login, a verification or a binding by an SMS (or email) code sent to [number]: opens
 * SmsCodeFragment with the arguments it reads (TYPE = the code's purpose, PHONE, userInfo, addDevice,
 * email, loginAction); that screen sends the code and runs the countdown.
 */
fun BaseFragment.goLoginByNumber(
    number: String,
    send: Int,
    userInfo: DeviceUserModel? = null,
    device: DeviceModel? = null,
    loginAction: LoginAction = PrimaryLoginAction,
) {
    hostActivity.start(SmsCodeFragment().apply {
        arguments = bundleOf(
            "TYPE" to send,
            "PHONE" to number,
            "userInfo" to userInfo,
            "addDevice" to device,
            "email" to number.contains('@'),
            "loginAction" to loginAction::class.simpleName,
        )
    })
}

/** Opens a new screen of type [T] over this one, with [args] as its arguments (empty when none). */
inline fun <reified T : Fragment> BaseFragment.startFragment(vararg args: Pair<String, Any?>) {
    hostActivity.start(T::class.java.getDeclaredConstructor().newInstance().apply { arguments = bundleOf(*args) })
}

/**
 * Opens the cloud account login (LoginFragment) over this screen; [device] is the device to add
 * after logging in ("addDevice"), [loginAction] the way the account logs in.
 */
fun BaseFragment.goLoginCloud(device: DeviceModel? = null, loginAction: LoginAction = PrimaryLoginAction) {
    hostActivity.start(LoginFragment().apply {
        arguments = bundleOf("addDevice" to device, "loginAction" to loginAction::class.simpleName)
    })
}
