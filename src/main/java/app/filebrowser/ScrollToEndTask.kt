/*
 * Runnable that, when run, calls fullScroll(View.FOCUS_RIGHT) on the given FileListFragment's
 * session.deviceCallback view.
 */
package app.filebrowser

import android.view.View

class ScrollToEndTask(
    val file: FileListFragment,
    val functionType: Int
) : Runnable {
    override fun run() {
        // 将横向滚动栏滚动到末尾
        file.binding!!.session.deviceCallback
            .fullScroll(View.FOCUS_RIGHT)
    }
}
