/*
 * Click handler for an AlbumFileFragment popup: every kind first dismisses the popup, then kind 0
 * or 1 passes the host a GalleryActionDispatcher and any other kind calls onMenuOptionSelected.
 */
package app.album.ui

import android.view.View
import android.widget.PopupWindow

internal class DismissClickListener(private val popup: PopupWindow, private val host: AlbumFileFragment, private val kind: Int) : Function1<View, Unit> {
    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                popup.dismiss()
                host.D(GalleryActionDispatcher(host, 4))
            }

            1 -> {
                popup.dismiss()
                host.D(GalleryActionDispatcher(host, 6))
            }

            else -> {
                popup.dismiss()
                host.onMenuOptionSelected()
            }
        }
    }
}
