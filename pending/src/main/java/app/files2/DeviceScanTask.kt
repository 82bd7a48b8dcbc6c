package app.files2

import kotlinx.coroutines.CoroutineScope

import app.serializer.LoginStateEvent as StateEvent
import app.valravan.ProvisionManager
import app.log.LogHelper
import app.provision.ProvisionIdle
import app.provision.ProvisionResult
import app.startup.AppStartup
import app.security.KClassMapper
import com.dalmerix.cloud.App
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.nativeapi.NativeApis
import com.dalmerix.libs.valravan.bean.BleDeviceProfile
import kotlinx.coroutines.delay
import no.nordicsemi.android.ble.ktx.suspend

class DeviceScanTask(val seconds: Int, val kind: Int = 6) : suspend (CoroutineScope) -> Any? {
    /** The launch forms: (seconds, continuation slot) scans; (seconds, continuation slot, kind). */
    constructor(seconds: Int, continuation: Any?) : this(seconds)

    constructor(seconds: Int, continuation: Any?, kind: Int) : this(seconds, kind)

    /**
     * The kind picks the job, in the order the jobs stand in this file: 0 post the state event
     * after 300 ms, 1 await the connect result, 2 the provisioning result, 3 drop the BLE link,
     * 4 emit a provisioning event, 5 await the device profile, 6 scan the LAN for devices,
     * 7 await the Wi-Fi config result, 8 whether seconds is positive, 9 run the app start-up,
     * 10 wait 300 ms.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        0 -> postStateEventAfterDelay()
        1 -> awaitConnectResult()
        2 -> awaitProvisionResult()
        3 -> disconnectBle()
        4 -> emitProvisionEvent()
        5 -> awaitDeviceProfile()
        6 -> scan()
        7 -> awaitConfigResult()
        8 -> isPositive(seconds)
        9 -> runAppStartup()
        10 -> waitBriefly()
        else -> throw IllegalArgumentException("DeviceScanTask kind $kind")
    }

    suspend fun scan(): Array<out DeviceModel> {
        // Converts seconds to milliseconds (5 becomes 5000). Each device goes through
        // KClassMapper.check, but the check's return value is discarded and the element itself is
        // kept.
        return NativeApis.instance.nativeGetDevices(1000 * seconds).map { KClassMapper.check(it); it }.toTypedArray()
    }
}

suspend fun postStateEventAfterDelay() {
    delay(300)
    org.greenrobot.eventbus.EventBus.getDefault().post(StateEvent(true))
}

suspend fun awaitConnectResult(): Boolean {
    val deferred = ProvisionManager.connectDeferred
    // With no pending connect deferred this returns false at once instead of suspending.
    return if (deferred != null) deferred.await() else false
}

suspend fun awaitProvisionResult(): ProvisionResult {
    val deferred = ProvisionManager.resultDeferred ?: return ProvisionIdle
    // A missing deferred and a null completion both count as ProvisionIdle.
    return deferred.await() ?: ProvisionIdle
}

suspend fun disconnectBle() {
    try {
        val manager = ProvisionManager.bleManager
        // Disconnects only when a manager exists and is still connected.
        if (manager != null && manager.isConnected) {
            manager.disconnect().suspend()
        }
    } catch (e: Exception) {
        // A failed disconnect is logged and swallowed, so callers always continue.
        LogHelper.tag("ValraVan_Provision").e("\u84dd\u7259\u914d\u7f51-\u65ad\u5f00\u8fde\u63a5\u5931\u8d25", e)
    }
}

suspend fun emitProvisionEvent() {
    ProvisionManager.eventFlow.emit(Unit)
}

suspend fun awaitDeviceProfile(): BleDeviceProfile? {
    // Returns null when no profile deferred is pending.
    return ProvisionManager.profileDeferred?.await()
}

suspend fun awaitConfigResult(): Boolean {
    val deferred = ProvisionManager.configDeferred
    return if (deferred != null) deferred.await() else false
}

suspend fun isPositive(value: Int): Boolean = value > 0

suspend fun runAppStartup() {
    AppStartup.start(App.instance)
}

suspend fun waitBriefly() {
    delay(300)
}
