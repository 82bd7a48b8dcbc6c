package app.telribex

import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import com.dalmerix.cloud.App
import telribex.TelriBexInfo
import telribex.TelriBexManager

internal class ScreenSizeLoader(
    private val viewModel: ScreenCopyViewModel,
    private val context: App,
    private val target: TelriBexInfo
) {

    private var width: Int = 0
    private var height: Int = 0
    private var densityDpi: Int = 0
    private var longSide: Int = 0
    private var shortSide: Int = 0

    /**
     * Sends this device's screen size and density to the phone, turned to match the orientation of
     * the phone's reported resolution.
     */
    suspend fun load() {
        val wm = context.getSystemService("window") as WindowManager
        val metrics = DisplayMetrics()
        densityDpi = context.resources.displayMetrics.densityDpi
        // Below API 30 the display's real metrics are read. From 30 on, the current window bounds
        // are used.
        val displaySize = if (Build.VERSION.SDK_INT < 30) {
            wm.defaultDisplay.getRealMetrics(metrics)
            Triple(
                metrics.widthPixels,
                metrics.heightPixels,
                densityDpi
            )
        } else {
            val bounds = wm.currentWindowMetrics.bounds
            Triple(
                bounds.width(),
                bounds.height(),
                densityDpi
            )
        }
        width = displaySize.first
        height = displaySize.second
        densityDpi = displaySize.third
        // These sides ignore orientation. For example, 1080x2400 gives a long side of 2400 and a
        // short side of 1080.
        longSide = displaySize.second.coerceAtLeast(displaySize.first)
        shortSide = displaySize.second.coerceAtMost(displaySize.first)
        val phoneResolution = TelriBexManager.getResolution(target, 3000)
        // Match the phone's orientation; portrait when it is unknown
        val screenSize = if (phoneResolution != null) {
            // Landscape only when the first value is strictly larger, so a square resolution
            // counts as portrait.
            if (phoneResolution.first > phoneResolution.second) {
                Pair(longSide, shortSide)
            } else {
                Pair(shortSide, longSide)
            }
        } else {
            Pair(shortSide, longSide)
        }
        TelriBexManager.setDisplaySize(target, screenSize.first, screenSize.second, densityDpi, 3000)
    }

}
