package app.files2

import kotlinx.coroutines.CoroutineScope

import app.serializer.LoginStateEvent as StateEvent
import app.repo.BleProvisioner as ProvisionManager
import app.log.LogHelper
import app.security.KClassMapper
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.nativeapi.NativeApis
import kotlinx.coroutines.delay
import no.nordicsemi.android.ble.ktx.suspend

class DeviceScanTask(val seconds: Int, val kind: Int = 6) : suspend (CoroutineScope) -> Any? {
    /** The launch forms: (seconds, continuation slot) scans; (seconds, continuation slot, kind). */
    constructor(seconds: Int, continuation: Any?) : this(seconds)

    constructor(seconds: Int, continuation: Any?, kind: Int) : this(seconds, kind)

    /**
     * The kind picks the job, in the order the jobs stood in this file: 0 post the state event
     * after 300 ms, 3 drop the BLE link, 6 scan the LAN for devices, 8 whether seconds is positive,
     * 10 wait 300 ms. Kinds 1, 2, 4, 5, 7 and 9 belong to another version's provisioning manager
     * (DeviceScanTaskOtherVersion.kt, left out).
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        0 -> postStateEventAfterDelay()
        3 -> disconnectBle()
        6 -> scan()
        8 -> isPositive(seconds)
        10 -> waitBriefly()
        else -> throw IllegalArgumentException("DeviceScanTask kind $kind")
    }

    /** Runs the job in the caller's coroutine (DeviceRegisterCoroutine's launch block). */
    suspend fun run(): Any? = kotlinx.coroutines.coroutineScope { invoke(this) }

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

suspend fun isPositive(value: Int): Boolean = value > 0

suspend fun waitBriefly() {
    delay(300)
}
