package app.mime

import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.ProfileResult

/** Static forms of the MMKV store helpers of AppUtilsKt, as the account screens call them. */
object KvStore {
    @JvmStatic
    fun saveLoginDevice(device: DeviceModel?) = app.mime.saveLoginDevice(device)

    @JvmStatic
    fun saveUserInfo(userInfo: ProfileResult?) = app.mime.saveUserInfo(userInfo)
}
