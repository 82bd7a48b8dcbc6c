/*
 * Keeps the GATT link to the socket and writes its provisioning packets.
 * isRequiredServiceSupported picks the link's characteristics, initialize routes notifications
 * through BleDataForwarder into protocolParser, and every action method builds a packet from
 * buildHeader output plus a payload and sends it through sendPacket. Secrets come from
 * BleProvisioner and are encoded by ResponseConverter before they are sent. Each action method
 * catches and logs its own exceptions, so callers never see a failed write.
 */
package app.ble2

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.util.Log
import app.ble2.BleProtocolParser as ConfirmTwiceBinding
import kotlin.Any as ProviderFactory
import app.repo.BleProvisioner
import app.ble2.BleProtocolParser.Companion as ChannelHelper
import app.security.ResponseConverter
import app.ui2.BleEnableListener
import app.ui2.PermissionRequestHandler
import kotlin.Any as SharedFactory
import no.nordicsemi.android.ble.ktx.suspend
import kotlinx.coroutines.cancel
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.ConnectRequest
import no.nordicsemi.android.ble.WriteRequest

/**
 * BLE设备管理器，继承自Nordic的BleManager，负责BLE设备的连接、认证、WiFi配置等操作
 */
class WifiBleManager(
    context: Context,
    val keyProvider: ProviderFactory,
    val cryptoHelper: ProviderFactory,
    parserEventListener: SharedFactory,
) : BleManager(context) {

    companion object {
        /**
         * Shared by all instances and read by setServerInfo at call time, so wssUrl must be set
         * before that call.
         */
        var dispatchUrl = "https://cn-disp.coolkit.cn:443/dispatch/device"

        /** The region's device dispatch URL as the token answer sets it (TokenFetcher): the one written to the socket. */
        @JvmStatic var wssUrl: String
            get() = dispatchUrl
            set(value) { dispatchUrl = value }
        /**
         * 构建BLE包头
         * @param action 操作类型 (0=认证, 2=确认认证, 4=扫描WiFi, 7=连接WiFi, 9=查询设备信息, 11=设置服务器)
         * @param payloadLength 负载长度
         * @return 包头字节数组
         */
        fun buildHeader(action: Int, payloadLength: Int): ByteArray {
            val empty = byteArrayOf()
            val header = empty + byteArrayOf()
            return header
        }
    }

    // 写入用的特征值
    var writeCharacteristic: BluetoothGattCharacteristic? = null
    // 处理通知的特征值
    var notifyCharacteristic: BluetoothGattCharacteristic? = null

    // BLE数据包协议解析器
    val protocolParser = ConfirmTwiceBinding(parserEventListener, keyProvider)

    /**
     * 日志输出方法
     */
    override fun log(priority: Int, message: String) {
        // Library log messages keep the library's priority under one fixed tag.
        Log.println(priority, "ValraVan_BleManager", message)
    }

    /**
     * The socket's link: the characteristic written to and the one that notifies (their UUIDs are
     * not in the source, so the first of each kind the socket offers).
     */
    override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
        // Scans every service in the order the device reports them; returning false tells the
        // library the device is unsupported.
        val characteristics = gatt.services.flatMap { it.characteristics }
        // Only the with-response write property is tested, matching the WRITE_TYPE_DEFAULT used by
        // sendPacket.
        writeCharacteristic = characteristics.firstOrNull { it.properties and BluetoothGattCharacteristic.PROPERTY_WRITE != 0 }
        notifyCharacteristic = characteristics.firstOrNull { it.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0 }
        return writeCharacteristic != null && notifyCharacteristic != null
    }

    /** The socket's answers come as notifications, handed to the protocol parser (BleDataForwarder). */
    override fun initialize() {
        // The callback is set before notifications are enabled, so none arriving right after
        // enabling go unhandled; each initialize makes a new forwarder.
        setNotificationCallback(notifyCharacteristic).with(BleDataForwarder(this)::onDataReceived)
        // The enable request is queued; its success goes to BleEnableListener and its failure goes
        // to PermissionRequestHandler.
        enableNotifications(notifyCharacteristic).done(BleEnableListener()::onEnabled)
            .fail(PermissionRequestHandler(this)::onStartFailed).enqueue()
    }

    /**
     * 清空特征值并释放协议解析器
     */
    override fun onServicesInvalidated() {
        // Cleared here and set again by isRequiredServiceSupported on the next service discovery.
        writeCharacteristic = null
        notifyCharacteristic = null

        // 关闭协议解析器
        ChannelHelper.close(protocolParser.channel)
        // Cancelling the scope also cancels every parse coroutine that BleDataForwarder launched
        // on it.
        protocolParser.scope.cancel()

        Log.d("ValraVan_ProtocolParser", "解析器已关闭")
    }

    /**
     * BLE设备认证（action=0）
     */
    suspend fun authenticate() {
        try {
            // 生成token并发送认证包
            val token = ResponseConverter.encode(BleProvisioner.secretKey, BleProvisioner.uuidBytes)
                .toByteArray(Charsets.UTF_8)
            // The header gets the encoded token's byte count; the token is the UUID bytes encoded
            // under the shared secret, sent as UTF-8 text.
            val header = buildHeader(0, token.size)
            sendPacket(header + token)
        } catch (e: Exception) {
            Log.e("ValraVan_BleManager", "auth: ", e)
        }
    }

    /**
     * 确认认证（action=2）
     * @param salt 认证返回的加盐字符串
     */
    suspend fun confirmAuth(salt: String) {
        try {

            // 生成token并发送确认包
            val saltedToken = BleProvisioner.uuidBytes + ("_" + salt).toByteArray(Charsets.UTF_8)

            val token = ResponseConverter.encode(
                BleProvisioner.secretKey, saltedToken
            ).toByteArray(Charsets.UTF_8)
            val header = buildHeader(2, token.size)
            sendPacket(header + token)
        } catch (e: Exception) {
            Log.e("ValraVan_BleManager", "confirm auth: ", e)
        }
    }

    /**
     * 连接BLE设备
     * @param device 蓝牙设备对象
     * @return 是否连接成功
     */
    suspend fun connectDevice(device: BluetoothDevice): Boolean {
        return try {
            // connect() only builds the request; the retry, timeout and PHY options must be set
            // before suspend() runs it.
            val connection = connect(device)
            // Retry count 5 with a 100 ms delay.
            connection.retry(5, 100)
            connection.timeout(15000L)
            connection.usePreferredPhy(7)
            connection.suspend()
            // True only once suspend() returns; any failure is logged at debug level and yields
            // false.
            true
        } catch (e: Exception) {
            Log.d("ValraVan_BleManager", "connect device: ", e)
            false
        }
    }

    /**
     * 发送WiFi连接配置（action=7）
     * @param ssidBytes WiFi SSID的字节数组
     * @param securityType WiFi安全类型
     * @param password WiFi密码
     */
    suspend fun connectWifi(ssidBytes: ByteArray, securityType: Int, password: String) {
        try {
            // 加密密码
            val pua = ResponseConverter.encode(
                BleProvisioner.secretKey, password.toByteArray(Charsets.UTF_8)
            ).toByteArray(Charsets.UTF_8)
            // 构建配网数据包：[SSID数据] + [0x00] + [安全类型(1字节)] + [密码长度(1字节)] + [加密的密码]
            val payload = ssidBytes + byteArrayOf(
                0, securityType.toByte(), pua.size.toByte()
            ) + pua
            val packet = buildHeader(7, pua.size + 9) + payload
            sendPacket(packet)
        } catch (e: Exception) {
            Log.e("ValraVan_BleManager", "connect WiFi: ", e)
        }
    }

    /**
     * 请求设备信息（action=9）
     */
    suspend fun requestDeviceInfo() {
        try {
            // Header only: payload length 0.
            val header = buildHeader(9, 0)
            sendPacket(header)
        } catch (e: Exception) {
            Log.e("ValraVan_BleManager", "request device info: ", e)
        }
    }

    /**
     * 扫描WiFi列表（action=4）
     * @param wifiAction WiFi操作类型
     * @param wifiType WiFi类型
     */
    suspend fun scanWifiList(wifiAction: Int, wifiType: Int) {
        try {
            // 包头 + 0x00 + wifiAction + wifiType
            val header = buildHeader(4, 3)
            // The 3 given to buildHeader counts these bytes; wifiAction and wifiType keep only
            // their low 8 bits.
            val packet = header + byteArrayOf(
                0x00, wifiAction.toByte(), wifiType.toByte()
            )
            sendPacket(packet)
        } catch (e: Exception) {
            Log.e("ValraVan_BleManager", "scan WiFi list: ", e)
        }
    }

    /**
     * 发送数据包到BLE设备的写特征
     */
    suspend fun sendPacket(data: ByteArray) {
        // 使用 writeCharacteristic 写入数据
        val wChar = writeCharacteristic
        // WRITE_TYPE_DEFAULT asks for a write with response; suspend() throws on failure, which
        // each action method catches.
        val writeRequest = writeCharacteristic(wChar, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
        writeRequest.suspend()
    }

    /**
     * 设置服务器信息（action=11）
     * @param token 加密后发送的token
     */
    suspend fun setServerInfo(token: String) {
        try {
            // 服务器URL字符串转换为字节数组
            val urlBytes = dispatchUrl.toByteArray(Charsets.UTF_8)

            // token加密
            val encryptedToken = ResponseConverter.encode(
                BleProvisioner.secretKey, token.toByteArray(Charsets.UTF_8)
            ).toByteArray(Charsets.UTF_8)

            // 将URL长度转换为2字节大端序
            val urlLenBytes = byteArrayOf(
                (urlBytes.size shr 8 and 0xFF).toByte(), (urlBytes.size and 0xFF).toByte()
            )
            // 将加密token长度转换为2字节大端序
            val tokenLenBytes = byteArrayOf(
                (encryptedToken.size shr 8 and 0xFF).toByte(), (encryptedToken.size and 0xFF).toByte()
            )
            // 构建完整payload: [URL长度(2字节)] + [URL数据] + [token长度(2字节)] + [加密token]
            val payload = urlLenBytes + urlBytes + tokenLenBytes + encryptedToken
            // 发送包头 + payload
            val packet = buildHeader(11, payload.size) + payload
            // buildHeader got the full payload length, prefixes included: a 40-byte URL and a
            // 64-byte token give 2+40+2+64 = 108.
            sendPacket(packet)
        } catch (e: Exception) {
            Log.e("ValraVan_BleManager", "set server info: ", e)
        }
    }
}
