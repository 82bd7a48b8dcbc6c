package app.ui

import android.view.View

/** Keeps a full-screen page's content clear of the status bar. */
object StatusBarUtils {

    /** Adds the status bar's height to the view's top padding. */
    @JvmStatic
    fun fitStatusBar(view: View) {
        val id = view.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) view.resources.getDimensionPixelSize(id) else 0
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }
}
