// The README's start command (not a test: surefire only runs it when asked by name):
//   mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
// Starts the app in Robolectric as Android would: the manifest's Application, then its launcher Activity,
// with the stand-in server from stubs/ on loopback (cloud_endpoint and the LAN discovery pointed at it),
// and saves a screenshot of each screen it reaches to target/screens/.
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.tencent.mmkv.MMKV
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.StandInServer
import standin.addAccountRoutes
import standin.addAlbumRoutes
import standin.addBackupRoutes
import standin.addDeviceRoutes
import standin.addFilesRoutes
import standin.addHomeRoutes
import standin.addLoginRoutes
import standin.addPlayerRoutes
import standin.addScreenCopyRoutes
import standin.addSpaceRoutes
import standin.TransferMiddleware
import com.dalmerix.cloud.nativeapi.NativeApis
import standin.SocketLink
import standin.addSocketRoutes
import standin.addSettingsRoutes
import standin.addStorageRoutes
import standin.StorageBleDevice
import testutil.BleRadio
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = StandInServer(Files.createTempDirectory("standin").toFile())
        server.addAccountRoutes()
        server.addAlbumRoutes()
        server.addBackupRoutes()
        server.addSettingsRoutes(server.addDeviceRoutes())
        server.addFilesRoutes()
        server.addHomeRoutes()
        server.addLoginRoutes()
        server.addPlayerRoutes()
        server.addScreenCopyRoutes()
        server.addSpaceRoutes()
        val sockets = server.addSocketRoutes()
        server.addStorageRoutes()
        server.start()
        // The storage device's Bluetooth side, in reach of the phone for the Wi-Fi setup over BLE.
        val radio = BleRadio(StorageBleDevice(server.addDevice("nas1", "SN0001")))
        // The app's in-app transfer middleware (native, not in the source): its stand-in on loopback, at the port the app asks NativeApis for.
        val transfer = TransferMiddleware()
        NativeApis.instance.port = transfer.start()
        System.setProperty("standin.lan", "127.0.0.1:" + server.startDiscovery())
        MMKV.defaultMMKV().encode("cloud_endpoint", server.baseUrl)
        // The smart-socket cloud's host (the region host TokenFetcher keeps when the token names none it knows).
        app.data.EnvConfig.apiHost = server.baseUrl
        // The dispatch address the smart socket is told over Bluetooth when it is set up (the region's, when the token names one it knows).
        app.ble2.WifiBleManager.dispatchUrl = server.baseUrl + "/dispatch/device"
        // The socket cloud's live link (wss://, its certificate trusted by the JVM) and the dispatch URL that names it.
        val link = SocketLink(server, sockets).apply { start() }
        app.data.EnvConfig.serverUrl = server.baseUrl + "/dispatch/app"
        val app = RuntimeEnvironment.getApplication()
        // The native libraries' folder, where the cloud phone's screen copy finds its adb (the stand-in in stubs/adb).
        app.applicationInfo.nativeLibraryDir = File("stubs/adb").absolutePath
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var n = 0
        while (intent != null && n < 10) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            save(activity, "${++n}-${type.simpleName}")
            intent = shadowOf(activity).nextStartedActivity
        }
        radio.close()
        link.stop()
        transfer.stop()
        server.stop()
    }

    private fun save(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
    }
}
