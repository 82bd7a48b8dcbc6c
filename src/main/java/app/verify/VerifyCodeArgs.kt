package app.verify

import androidx.core.os.bundleOf
import app.login.SmsCodeFragment
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.DeviceUserModel

/** The code screen (SmsCodeFragment) with the arguments it reads, in the register/reset screen's order. */
object VerifyCodeArgs {
    @JvmStatic
    fun create(
        phone: String,
        type: Int,
        encrypt: Boolean,
        localBindAccount: Boolean,
        userInfo: DeviceUserModel?,
        addDevice: DeviceModel?,
        email: Boolean,
        loginAction: String?,
    ): SmsCodeFragment = SmsCodeFragment().apply {
        arguments = bundleOf(
            "PHONE" to phone,
            "TYPE" to type,
            "encrypt" to encrypt,
            "localBindAccount" to localBindAccount,
            "userInfo" to userInfo,
            "addDevice" to addDevice,
            "email" to email,
            "loginAction" to loginAction,
        )
    }
}
