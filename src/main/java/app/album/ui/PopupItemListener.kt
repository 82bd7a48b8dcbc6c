/*
 * Handles the two items of the gallery popup. Each item dismisses the popup first; kind 0 then
 * hands off to GalleryLambda kind 2, and any other kind opens file options for the fragment's
 * current path.
 */
package app.album.ui

import android.widget.PopupWindow
import app.files2.FileActionsFragment

class PopupItemListener(val popup: PopupWindow, val owner: FileBrowserFragment, val kind: Int) : Function1<Any, Any> {
    override fun invoke(p1: Any): Any {
        when (kind) {
            0 -> {
                popup.dismiss()
                owner.dispatch(GalleryLambda(owner, 2))
            }
            else -> {
                popup.dismiss()
                FileActionsFragment.showFileOptions(owner, owner.path, 6)
            }
        }
        return Unit
    }
}
