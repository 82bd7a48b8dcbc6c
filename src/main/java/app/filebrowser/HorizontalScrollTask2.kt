/*
 * Scrolls the navigation bar of a FolderSelectFragment3 to its right end when run. Every viewMode
 * value makes the same fullScroll(FOCUS_RIGHT) call. fragment.binding must be non-null at run
 * time, or the !! throws.
 */
package app.filebrowser

import android.view.View
import android.widget.HorizontalScrollView

/** 将路径导航条滚动到最右端
 *
 */

class HorizontalScrollTask2(private val fragment: FolderSelectFragment3, private val viewMode: Int) : Runnable {
    override fun run() {
        when(viewMode) {
            0->{
                (fragment.binding!!.layoutNavigation.hsvNavigation as HorizontalScrollView).fullScroll(View.FOCUS_RIGHT)
            }
            1->{
                (fragment.binding!!.layoutNavigation.hsvNavigation as HorizontalScrollView).fullScroll(View.FOCUS_RIGHT)
            }
            2 ->{
                (fragment.binding!!.layoutNavigation.hsvNavigation as HorizontalScrollView).fullScroll(View.FOCUS_RIGHT)
            }
            else -> {
                (fragment.binding!!.layoutNavigation.hsvNavigation as HorizontalScrollView).fullScroll(View.FOCUS_RIGHT)
            }
        }

    }

}
