/*
 * Gathers FileBrowserFragment callbacks into one Function1, selected by kind: a page load through
 * LogHelper.scope, edit-aware back handling, opening the media picker, the fragment's own back, an
 * add-menu popup and a bottom dialog. The popup built in kind 4 wires its upload item to
 * PopupItemListener kind 0, which dispatches this class with kind 2.
 */
package app.album.ui

import com.drake.brv.utils.bindingAdapter

import android.os.Bundle
import app.filebrowser.isEditMode
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import app.coroutines.ScreenJobs as n0_2
import app.filebrowser.MediaPickerFragment
import app.files2.SortableFileFragment
import app.log.LogHelper
import app.mime.ViewUtils
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.drake.brv.utils.getBindingAdapter

class GalleryLambda(val owner: FileBrowserFragment, val kind: Int) : Function1<Any, Any> {
    override fun invoke(p1: Any): Any {
        when (kind) {
            0 -> {
                val layout = p1 as PageRefreshLayout
                LogHelper.scope(layout, n0_2(layout, owner, null, 14))
            }

            1 -> {
                // In edit mode, back goes to the fragment first; otherwise the host activity
                // handles it.
                if (owner.binding.rv.getBindingAdapter().isEditMode) {
                    owner.onBackPressed()
                } else {
                    owner.hostActivity.onBackPressed()
                }
            }

            2 -> if (p1 as Boolean) {
                // The current path is stored in the shared view model before navigating. When p1
                // is false, nothing happens.
                owner.mainViewModel.selectedFile.value = owner.path
                val args = Bundle().apply {
                    putInt("mediaType", 0)
                    putInt("viewType", 2)
                }
                owner.hostActivity.navigate(MediaPickerFragment().apply { arguments = args })
            }

            3 -> owner.onBackPressed()

            4 -> {
                val view = LayoutInflater.from(owner.requireAppContext()).inflate(R.layout.popup_gallery, null)
                val popup = PopupWindow(view, -2, -2, true)
                val createDirText = view.findViewById<TextView>(R.id.tv_add_device_dir)
                createDirText.setText(R.string.home_create_dir)
                val uploadView = view.findViewById<View>(R.id.tv_upload_phone_file)
                ViewUtils.setOnClickAction(uploadView, PopupItemListener(popup, owner, 0))
                ViewUtils.setOnClickAction(createDirText, PopupItemListener(popup, owner, 1))
                // Rounding example for the offset below: at density 2.75, 3 × 2.75 + 0.5 = 8.75,
                // which truncates to 8 px.
                popup.isOutsideTouchable = true
                // 3dp below the title bar, aligned to the end
                popup.showAsDropDown(
                    owner.binding.titleBar.actionLayout, 0,
                    (3.0f * owner.requireAppContext().resources.displayMetrics.density + 0.5f).toInt(), 8388613
                )
            }

            else -> SortableFileFragment.showBottomDialog(owner, false, 1)
        }
        return Unit
    }
}
