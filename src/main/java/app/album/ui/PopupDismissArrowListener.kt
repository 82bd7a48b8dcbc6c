/*
 * A popup dismiss listener that resets the title bar's arrow icon to point down and makes the
 * title row visible. The mode selects the owner's concrete type: 0 is FaceAlbumFragment, 1 is
 * SmartAlbumFragment, and any other value is MediaPickerFragment. A mode that does not match the
 * owner's actual type throws ClassCastException.
 */
package app.album.ui

import android.view.View
import android.widget.PopupWindow
import app.files2.BaseFragment
import app.filebrowser.MediaPickerFragment
import com.dalmerix.cloud.R

class PopupDismissArrowListener(
    val owner: BaseFragment,
    val mode: Int
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        when (mode) {
            0 -> {
                val b = (owner as FaceAlbumFragment).binding
                b.titleBar.ivArrow.setImageResource(R.drawable.ic_arrow_down)
                owner.binding.titleBar.llTitle.visibility = View.VISIBLE
            }
            1 -> {
                val b = (owner as SmartAlbumFragment).binding
                b.titleBar.ivArrow.setImageResource(R.drawable.ic_arrow_down)
                owner.binding.titleBar.llTitle.visibility = View.VISIBLE
            }
            else -> {
                val b = (owner as MediaPickerFragment).binding!!
                b.arrowIcon.setImageResource(R.drawable.ic_arrow_down)
                owner.binding!!.titleLayout.visibility = View.VISIBLE
            }
        }
    }
}
