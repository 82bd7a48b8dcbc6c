package telribex

import app.log.LogHelper
import com.dalmerix.cloud.App
import java.io.File
import java.io.IOException

/**
 * Puts the screen-copy server that the app ships in its assets ("scrcpy-server") into the app's
 * external "scrcpy" folder, from where TelriBexManager pushes it to the phone. An existing copy is
 * kept.
 */
class ScrcpyServerManager(app: App) {
    init {
        val dir = app.getExternalFilesDir("scrcpy")
        if (dir != null) {
            val target = File(dir, "scrcpy-server")
            if (!target.exists()) {
                try {
                    app.assets.open("scrcpy-server").use { input -> target.outputStream().use { input.copyTo(it) } }
                } catch (e: IOException) {
                    target.delete()
                    LogHelper.withTag("TelriBexManager").warn("copy scrcpy-server failed: ${e.message}")
                }
            }
        }
    }
}
