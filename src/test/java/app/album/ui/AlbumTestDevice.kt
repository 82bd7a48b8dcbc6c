package app.album.ui

import android.os.Looper
import app.global.AppGlobals
import app.mime.saveLoginDevice
import com.dalmerix.cloud.bean.DeviceModel
import com.tencent.mmkv.MMKV
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import standin.addAlbumRoutes
import standin.addBackupRoutes
import java.io.File
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A device on the stand-in server, bound to a signed-in cloud account, with the app's saved login
 * pointing at it (the state the album screens start from): the access token, the device token and
 * the login device, and the device API's address.
 */
class AlbumTestDevice {
    val server = StandInServer(Files.createTempDirectory("album").toFile())
    val device: StandInServer.Device

    init {
        server.addAlbumRoutes()
        server.addBackupRoutes()
        server.start()
        device = server.addDevice("dev1", "SN0001")
        val account = server.addAccount("13800000000", "secret1")
        device.cloudUsers[account.userId] = System.currentTimeMillis()
        MMKV.defaultMMKV().encode("last_login_type", false)
        MMKV.defaultMMKV().encode("login_token", server.session(account).getString("accessToken"))
        MMKV.defaultMMKV().encode("device_token", server.issueKid(device, "admin").getString("kid"))
        saveLoginDevice(DeviceModel(deviceName = "dev1", deviceId = "dev1", sn = "SN0001"))
        AppGlobals.baseUrl = server.baseUrl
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
    }

    companion object {
        /** Runs the main looper until [done] holds (the requests run on other threads), at most 10 s. */
        fun waitFor(done: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                Thread.sleep(20)
            }
            throw AssertionError("timed out")
        }
    }
}
