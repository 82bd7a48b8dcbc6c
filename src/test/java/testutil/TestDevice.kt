package testutil

import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import app.files.FileViewModel
import app.global.AppGlobals
import app.net.http.ServerConfig
import com.dalmerix.cloud.App
import app.mime.saveLoginDevice
import app.mime.saveUserInfo
import com.dalmerix.cloud.bean.DeviceModel
import com.tencent.mmkv.MMKV
import standin.StandInServer
import java.io.File
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A device on the stand-in server, bound to a signed-in cloud account, with the app's saved login
 * pointing at it (the state the screens start from after a login): the access token, the device token
 * and the login device, and the device API's address. Tests add the routes their jobs call to [server].
 * A [deviceType] given (e.g. "P2", a device with storage pools) is the device's and the saved login device's.
 */
class TestDevice(deviceType: String? = null) {
    val server = StandInServer(Files.createTempDirectory("device").toFile())
    val device: StandInServer.Device
    val account: StandInServer.Account
    private val appUrl: String
    private val cloudUrl: String

    init {
        server.start()
        device = server.addDevice("dev1", "SN0001", deviceType ?: "FXBOX")
        account = server.addAccount("13800000000", "secret1")
        device.cloudUsers[account.userId] = System.currentTimeMillis()
        MMKV.defaultMMKV().encode("last_login_type", false)
        MMKV.defaultMMKV().encode("login_token", server.session(account).getString("accessToken"))
        MMKV.defaultMMKV().encode("device_token", server.issueKid(device, "admin").getString("kid"))
        saveLoginDevice(DeviceModel(deviceName = "dev1", deviceId = "dev1", sn = "SN0001", deviceType = deviceType.orEmpty()))
        appUrl = AppGlobals.baseUrl
        cloudUrl = ServerConfig.baseUrl
        AppGlobals.baseUrl = server.baseUrl
        ServerConfig.baseUrl = server.baseUrl
        // The shared session restores this login when it is made (on the main thread, as the first screen makes it).
        ViewModelProvider(App.instance)[FileViewModel::class.java]
    }

    /** A photo or video file on the device, last modified on [day] (yyyy-MM-dd). */
    fun file(path: String, day: String): File = File(device.folder, path).apply {
        parentFile!!.mkdirs()
        writeBytes(ByteArray(16))
        setLastModified(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("$day 12:00")!!.time)
    }

    fun stop() {
        server.stop()
        server.root.deleteRecursively()
        // FileProvider keeps the roots of the first app it served (this test's folders) in a static: a later test's files lie outside them.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The app's kvStore is the first test's MMKV, kept in a static: the saved login and the profile the screens saved go.
        saveLoginDevice(null)
        saveUserInfo(null)
        AppGlobals.baseUrl = appUrl
        ServerConfig.baseUrl = cloudUrl
    }
}
