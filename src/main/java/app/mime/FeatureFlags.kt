package app.mime

import com.google.gson.JsonObject

/**
 * The connected device's function list: the "func" object of its support answer, stored by
 * DeviceInitCoroutine when the device connects and emptied by FileViewModel.reset(). A function is
 * available when its key is present.
 */
object FeatureFlags {
    @JvmStatic
    var functionCache = JsonObject()
}
