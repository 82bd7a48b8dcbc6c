/*
 * Drives Bluetooth Wi‑Fi provisioning through one shared singleton. connectDevice must run first:
 * it fetches the device's cloud record, stores it and its decoded secret key, and builds the BLE
 * client. After that, checkAuthorization, connectWifi, fetchDeviceProfile and sendServerInfo each
 * send one request through that client and wait on connectState for an answer of a matching type,
 * while prepareSession starts a network scan whose results land in wifiList. Each wait has its own
 * timeout and turns timeouts and exceptions into a failure value instead of throwing. bindDevice
 * registers the device with the cloud on its own.
 */
package app.repo

import android.bluetooth.BluetoothDevice
import androidx.fragment.app.FragmentActivity
import app.data.EnvConfig as ApiClient
import app.ble2.WifiBleManager
import app.device2.ConnectFailure
import app.device2.ConnectResult
import app.device2.ConnectSuccess
import app.log.LogHelper
import app.token.TokenFetcher
import app.util4.hexToBytes
import app.util4.macToBytes
import com.dalmerix.libs.valravan.bean.BleDeviceProfile
import com.dalmerix.libs.valravan.response.DeviceDetail
import com.dalmerix.libs.valravan.response.DeviceInfo
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

object BleProvisioner {
    /**
     * The SupervisorJob means a failing emit coroutine launched here cancels neither the scope nor
     * its sibling coroutines.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val apiClient = ApiClient(6)

    /**
     * Replaced on each connectDevice call; while it is null, the request methods send nothing and
     * their waits run to timeout, returning their failure value.
     */
    private var bleClient: WifiBleManager? = null
    val bleManager get() = bleClient
    private var bluetoothJob: Job? = null
    private var wifiJob: Job? = null
    private var profileJob: Job? = null
    private var serverJob: Job? = null

    /**
     * Generated once when the object is loaded; a UUID's string form has 36 ASCII characters, so
     * this holds 36 bytes.
     */
    val uuidBytes = UUID.randomUUID().toString().toByteArray()
    /**
     * Stays empty until connectDevice decodes the hex key from the device's cloud record.
     */
    var secretKey = ByteArray(0)
    /**
     * The protocol parser's listener (an R8 merged instance in the first commit): the socket's salt
     * is answered with the app's salted proof (confirmAuth); every other answer goes to the waits below.
     */
    private val nonceBuffer = { event: Any? ->
        scope.launch { if (event is String) bleClient?.confirmAuth(event) else connectState.emit(event) }
        Unit
    }

    val wifiList = MutableStateFlow<List<Any>>(emptyList())
    /** The scanned list as ScanViewModel (Java) reads it. */
    @JvmField val stateFlow: MutableStateFlow<List<Any>> = wifiList
    /**
     * This is a single stream shared by all waits, and each wait picks its answer by type. It has
     * no replay, so an event reaches only collectors already suspended in first.
     */
    val connectState = MutableSharedFlow<Any?>()
    val deviceInfo = MutableStateFlow(DeviceInfo())
    /** The found-socket screen's name for [deviceInfo]. */
    val deviceInfoState get() = deviceInfo

    /**
     * This is a when expression without an else branch, so adding a new ConnectResult subtype
     * stops compilation here until a branch for it is added.
     */
    fun describeResult(result: ConnectResult): String {
        return when (result) {
            ConnectSuccess -> "成功"
            ConnectFailure.Timeout -> "连接超时"
            ConnectFailure.WrongPassword -> "密码错误"
            ConnectFailure.HotspotNotFound -> "找不到热点"
            ConnectFailure.ConnectFailed -> "连接失败"
        }
    }

    suspend fun bindDevice(deviceId: String, serialNumber: String, model: String): DeviceDetail? {
        val token = TokenFetcher.fetchToken()
        val detail = apiClient.bindCloudDevice(
            "FX_$deviceId", deviceId, serialNumber, model, token,
        )
        // The failure is only logged and detail is still returned, so a caller can get a non-null
        // detail with an empty apikey and must check it.
        if (detail?.apikey.isNullOrEmpty()) {
            LogHelper.withTag("ValraVan_Provision").d("蓝牙配网-云端绑定设备失败 deviceId=$deviceId")
        }
        return detail
    }

    suspend fun checkAuthorization(): Boolean {
        try {
            bluetoothJob = Job()
            bleClient?.authenticate()
            // The block resolves to true as soon as any ConnectSuccess arrives. If none comes
            // within 5000 ms, the timeout goes to the first catch and the method returns false.
            val authorized = withTimeout(5000L) {
                connectState.first { it is ConnectSuccess }
                true
            }
            if (!authorized) {
                LogHelper.withTag("ValraVan_Provision").d("蓝牙配网-鉴权失败")
            }
            return authorized
        } catch (e: TimeoutCancellationException) {
            LogHelper.withTag("ValraVan_Provision").e("蓝牙配网-鉴权超时", e)
        } catch (e: Exception) {
            LogHelper.withTag("ValraVan_Provision").e("蓝牙配网-鉴权异常", e)
        } finally {
            bluetoothJob?.cancel(null)
            bluetoothJob = null
        }
        return false
    }

    suspend fun connectDevice(context: FragmentActivity, deviceId: String, device: BluetoothDevice): Boolean {
        val token = TokenFetcher.fetchToken()
        val info = apiClient.fetchDeviceInfo(deviceId, token)
        if (info == null) {
            LogHelper.withTag("ValraVan_Provision").d("蓝牙配网-获取设备信息失败 deviceId=$deviceId")
            return false
        }

        // deviceInfo is stored before the GATT attempt, so observers see the record even when the
        // connection then fails.
        deviceInfo.update { info }
        secretKey = (info.secretKey ?: "").hexToBytes()
        // The wiring sends scanned networks to wifiList, protocol events to connectState, and
        // parser events to nonceBuffer, which answers the salt.
        val client = WifiBleManager(
            context.applicationContext,
            { list: List<Any> -> wifiList.value = list },
            { event: Any? -> scope.launch { connectState.emit(event) } },
            nonceBuffer,
        )
        bleClient = client

        val connected = client.connectDevice(device)
        if (!connected) {
            LogHelper.withTag("ValraVan_Provision").d("蓝牙配网-GATT连接失败 deviceId=$deviceId")
        }

        // The 200 ms pause runs on both success and failure before the result is returned.
        delay(200L)
        return connected
    }

    suspend fun connectWifi(bssid: String, password: String): ConnectResult {
        try {
            wifiJob = Job()
            bleClient?.let {
                val macBytes = bssid.macToBytes()
                it.connectWifi(macBytes, 20, password)
            }

            // The first ConnectResult of any kind ends the wait. For example, a WrongPassword
            // arriving after 3 s is returned at once and logged with its label, while no answer
            // within 20000 ms yields ConnectFailed.
            val result = withTimeout(20000L) {
                connectState.first { it is ConnectResult } as ConnectResult
            }
            if (result !is ConnectSuccess) {
                LogHelper.withTag("ValraVan_Provision").d("蓝牙配网-WiFi连接失败 reason=${describeResult(result)} bssid=$bssid")
            }
            return result
        } catch (e: TimeoutCancellationException) {
            LogHelper.withTag("ValraVan_Provision").e("蓝牙配网-WiFi连接等待超时 bssid=$bssid", e)
        } catch (e: Exception) {
            LogHelper.withTag("ValraVan_Provision").e("蓝牙配网-WiFi连接异常 bssid=$bssid", e)
        } finally {
            wifiJob?.cancel(null)
            wifiJob = null
        }
        return ConnectFailure.ConnectFailed
    }

    suspend fun fetchDeviceProfile(): BleDeviceProfile? {
        try {
            profileJob = Job()
            bleClient?.requestDeviceInfo()
            val profile = withTimeout(10000L) {
                // If no profile arrives within 10000 ms, the catch below logs it and the method
                // returns null.
                connectState.first { it is BleDeviceProfile } as BleDeviceProfile?
            }
            if (profile == null) {
                LogHelper.withTag("ValraVan_Provision").d("蓝牙配网-获取设备Profile失败")
            }
            return profile
        } catch (e: TimeoutCancellationException) {
            LogHelper.withTag("ValraVan_Provision").e("蓝牙配网-获取设备Profile超时", e)
        } catch (e: Exception) {
            LogHelper.withTag("ValraVan_Provision").e("蓝牙配网-获取设备Profile异常", e)
        } finally {
            profileJob?.cancel(null)
            profileJob = null
        }
        return null
    }

    suspend fun sendServerInfo(serverInfo: String): Boolean {
        try {
            serverJob = Job()
            bleClient?.setServerInfo(serverInfo)
            val success = withTimeout(10000L) {
                // The wait takes the first Boolean event whatever its value, so a false answer is
                // logged and returned just like a timeout.
                connectState.first { it is Boolean } as Boolean
            }
            if (!success) {
                LogHelper.withTag("ValraVan_Provision").d("蓝牙配网-下发服务器信息失败")
            }
            return success
        } catch (e: TimeoutCancellationException) {
            LogHelper.withTag("ValraVan_Provision").e("蓝牙配网-下发服务器信息超时", e)
        } catch (e: Exception) {
            LogHelper.withTag("ValraVan_Provision").e("蓝牙配网-下发服务器信息异常", e)
        } finally {
            serverJob?.cancel(null)
            serverJob = null
        }
        return false
    }

    suspend fun prepareSession() {
        // The list is cleared before the scan request so observers do not keep showing the
        // previous results while new ones arrive through the client's list callback.
        wifiList.emit(emptyList())
        bleClient?.scanWifiList(1, 3)
    }
}
