package testutil

import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import app.backup.MainFragment
import app.files.FileViewModel
import app.global.AppGlobals
import app.mime.FeatureFlags
import app.mime.LocalHistory
import app.mime.P2pTunnel
import app.net.http.ServerConfig
import app.permission2.KeyHelper
import backup.BackupManager
import backup.BackupManager2
import backup.TaskRegistry
import com.dalmerix.cloud.App
import com.dalmerix.cloud.ui.activity.MainActivity
import app.mime.saveLoginDevice
import app.mime.saveUserInfo
import com.dalmerix.cloud.bean.DeviceModel
import com.google.gson.JsonObject
import com.kongzue.dialogx.interfaces.BaseDialog
import com.peergine.tunnel.android.pgJniTunnel
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.shadows.ShadowLog
import standin.StandInServer
import standin.addDeviceRoutes
import java.io.File
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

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

    init {
        resetAppState()
        server.start()
        device = server.addDevice("dev1", "SN0001", deviceType ?: "FXBOX")
        account = server.addAccount("13800000000", "secret1")
        device.cloudUsers[account.userId] = System.currentTimeMillis()
        MMKV.defaultMMKV().encode("last_login_type", false)
        MMKV.defaultMMKV().encode("login_token", server.session(account).getString("accessToken"))
        MMKV.defaultMMKV().encode("device_token", server.issueKid(device, "admin").getString("kid"))
        saveLoginDevice(DeviceModel(deviceName = "dev1", deviceId = "dev1", sn = "SN0001", deviceType = deviceType.orEmpty()))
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
        waitForTheStartsFirmwareCheck()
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
        resetAppState()
        // The closed dialogs' last layout pass runs now, while this test's application stands: left on the main
        // looper, the next test's set-up would run it before its application exists.
        runCatching { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
    }
}

/**
 * Waits for the main screen's start-up firmware check (no update offered here), which then resumes or starts the
 * backups left on (its restoreBackupIfNeeded line in the log): a test's own steps follow it.
 */
fun waitForTheStartsFirmwareCheck() =
    waitFor("the start's firmware check") { ShadowLog.getLogs().any { it.msg.contains("restoreBackupIfNeeded") } }

/**
 * The app's static state as a process starts (all test classes share one JVM, and the screens and jobs of
 * earlier tests are never destroyed): each test starts from its own. Call it before a test starts the app.
 */
fun resetAppState() {
    // The screens of earlier tests stay on the bus (one refresh each): a fresh bus.
    EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    // FileProvider keeps the roots of the first app it served (that test's folders): a later test's files lie outside them.
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    // Dialogs that earlier tests left open stay in DialogX's running list, where tests look for theirs.
    BaseDialog.cleanAll()
    // The backup work of an earlier test is stopped, and the backups' runs are left as none.
    WorkManagerImpl.getInstance()?.cancelAllWork()?.result?.get(20, TimeUnit.SECONDS)
    WorkManagerImpl.setDelegate(null)
    TaskRegistry.tasks.clear()
    listOf(BackupManager.state, BackupManager2.state).forEach { run ->
        synchronized(run.lock) {
            run.pendingFiles.clear(); run.finishedFiles.clear(); run.failedFiles.clear()
            run.status = 0; run.curFile = ""; run.des = ""; run.errMsg = ""; run.speed = ""; run.finishTime = 0L
        }
    }
    // The app's stores made on first use are this test's MMKV (they were the first test's); the saved logins go.
    listOf(Class.forName("app.mime.AppUtilsKt").getDeclaredField("kvStore\$delegate").apply { isAccessible = true }.get(null), KeyHelper.keyStore)
        .forEach { it.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(it, MMKV.defaultMMKV()) }
    LocalHistory.store.removeValueForKey("local_history")
    saveLoginDevice(null)
    saveUserInfo(null)
    // The addresses as the classes set them: the cloud, the device calls (host, port), the tunnel.
    AppGlobals.baseUrl = ""
    ServerConfig.baseUrl = "https://api.service.example"
    ServerConfig.host = "127.0.0.1"
    ServerConfig.port = 8082
    ServerConfig.enabled = false
    P2pTunnel.instance.stopTunnel()
    P2pTunnel.instance.connectedPorts.clear()
    P2pTunnel.instance.port = 8000
    pgJniTunnel.Stop()
    // The device's feature list: the next device has its own.
    FeatureFlags.functionCache = JsonObject()
}
