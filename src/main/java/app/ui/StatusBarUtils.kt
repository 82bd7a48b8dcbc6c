package app.ui

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.core.view.WindowCompat

/** Keeps a full-screen page's content clear of the status bar. */
object StatusBarUtils {

    /** Adds the status bar's height to the view's top padding. */
    @JvmStatic
    fun fitStatusBar(view: View) {
        val id = view.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) view.resources.getDimensionPixelSize(id) else 0
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /**
     * Lets the activity draw under a transparent status bar (bit 1); bit 2 gives the bar light
     * icons for a dark screen, otherwise the icons are dark. Pages then pad with [fitStatusBar].
     */
    @JvmStatic
    fun setStatusBarMode(activity: Activity, mode: Int) {
        val window = activity.window
        if (mode and 1 != 0) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.TRANSPARENT
        }
        WindowCompat.getInsetsController(window, window.decorView)?.isAppearanceLightStatusBars = mode and 2 == 0
    }
}
