package testutil

import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import app.backup.MainFragment
import app.files.FileViewModel
import app.global.AppGlobals
import app.mime.FeatureFlags
import app.mime.P2pTunnel
import app.net.http.ServerConfig
import com.dalmerix.cloud.App
import com.dalmerix.cloud.ui.activity.MainActivity
import app.mime.saveLoginDevice
import app.mime.saveUserInfo
import com.dalmerix.cloud.bean.DeviceModel
import com.google.gson.JsonObject
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import standin.StandInServer
import standin.addDeviceRoutes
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
    private val deviceHost = ServerConfig.host
    private val devicePort = ServerConfig.port
    private val tunnelPort = P2pTunnel.instance.port

    init {
        // The screens of earlier tests are never destroyed and stay on the bus (one refresh each): a fresh bus.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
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

    /**
     * The app's start with this saved cloud login, as a user opens it: MainActivity, the connect
     * screen's steps (the account is the device's admin), then the main screen, which sets the device
     * calls' address (ServerConfig) for the mode it picks. The cloud is this machine by name: under
     * Robolectric, whose InetAddresses resolves names, the device is reached directly there (a host
     * other than the tunnel's 127.0.0.1); with [AndroidInetAddresses] the name is no device address,
     * and the P2P tunnel is opened.
     */
    fun connect(): MainActivity {
        server.addDeviceRoutes()
        device.hostUserId = account.userId
        MMKV.defaultMMKV().encode("login_guide", false)
        MMKV.defaultMMKV().encode("cloud_endpoint", "http://localhost:${server.port}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the main screen and the device's address") {
            activity.findFragment(MainFragment::class.java) != null && (P2pTunnel.instance.running || ServerConfig.host == "localhost")
        }
        return activity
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
        // What the connect chain set: the device calls' address, the device port, the tunnel.
        ServerConfig.host = deviceHost
        ServerConfig.port = devicePort
        P2pTunnel.instance.port = tunnelPort
        P2pTunnel.instance.stopTunnel()
        // The device's feature list, kept in a static: the next test's device has its own.
        FeatureFlags.functionCache = JsonObject()
    }
}
