/*
 * Scrolls the HorizontalScrollView held as editText.sizeMm in FolderSelectFragment's binding to
 * its right end. Every caseId does the same thing, and the binding must be non-null when this
 * runs.
 */
package app.filebrowser

import android.view.View
import android.widget.HorizontalScrollView

class ScrollToEndRunnable(private val owner: FolderSelectFragment, private val caseId: Int) : Runnable {
    override fun run() {
        when(caseId) {
            0 -> (owner.binding!!.editText.sizeMm as HorizontalScrollView).fullScroll(View.FOCUS_RIGHT)
            1 -> (owner.binding!!.editText.sizeMm as HorizontalScrollView).fullScroll(View.FOCUS_RIGHT)
            2 -> (owner.binding!!.editText.sizeMm as HorizontalScrollView).fullScroll(View.FOCUS_RIGHT)
            else -> (owner.binding!!.editText.sizeMm as HorizontalScrollView).fullScroll(View.FOCUS_RIGHT)
        }
    }
}
