/*
 * Popup-menu click handler that always dismisses its popup window first, then calls
 * BaseFileFragment.showLoadingAndRun on the fragment with code 14 when index is 0 and 15 for any
 * other index.
 */
package app.storage

import android.view.View
import android.widget.PopupWindow
import app.files2.BaseFragment as BaseFileFragment
import app.storage.StorageExceptionFragment as AlbumDetailFragment

class PopupClickListener(
    private val popupWindow: PopupWindow,
    private val fragment: AlbumDetailFragment,
    private val index: Int,
) : (View) -> Unit {
    override fun invoke(v: View) {
        when (index) {
            0 -> {
                popupWindow.dismiss()
                BaseFileFragment.showLoadingAndRun(fragment, null, 14)
            }
            else -> {
                popupWindow.dismiss()
                BaseFileFragment.showLoadingAndRun(fragment, null, 15)
            }
        }
    }
}
