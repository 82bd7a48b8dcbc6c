package systemui

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

/** Full-screen content: the window draws under transparent status and navigation bars. */
object SystemUiSetup {
    @JvmStatic
    fun apply(activity: Activity) {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }
}
