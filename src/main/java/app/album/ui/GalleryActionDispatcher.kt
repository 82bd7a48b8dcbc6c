/*
 * Carries out the gallery directory page's actions for an AlbumFileFragment, with the integer kind
 * choosing the branch each time invoke runs. Most branches read state from the host, its
 * mainViewModel and its selection, then open a dialog, popup or page, or start a task. Only kind 7
 * returns a value, and every other branch returns Unit. Selection-based branches copy the selected
 * paths into a new list before calling clearSel, so the task or dialog keeps the paths after the
 * selection is emptied.
 */
package app.album.ui

import app.mime.ViewUtils

import ui.Helpers


import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import app.files2.BaseFragment
import app.data.TitleBarBinding
import app.ext.Extensions.addParams
import app.fade.RequestBuilder
import app.filebrowser.MediaPickerFragment
import app.filebrowser.UploadFileFragment
import app.backup.ErrorDetailAction as ClickHandlers
import app.gallery.GalleryRefreshTask
import app.log.LogHelper.Companion.launchScope
import app.log.LogHelper.Companion.scope as refreshScope
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel

/**
 * (Any?) -> Any?
 * Callbacks of the gallery directory page, picked by [kind]:
 *  0, 1: bottom dialog   2: add popup   3: list refresh   4: media picker   5: confirm selection
 *  6: upload page   7: more-data check   8: directory request   9: scan selected
 *  10: rename selected   others: remove selected
 */
class GalleryActionDispatcher(
    val host: AlbumFileFragment,
    val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> host.showBottomDialog()

            1 -> host.showBottomDialog()

            2 -> {
                val view = LayoutInflater.from(host.requireContext()).inflate(R.layout.popup_gallery, null)
                // Both sizes are -2, which is WRAP_CONTENT, and true makes the window focusable.
                val window = PopupWindow(view, -2, -2, true)
                ViewUtils.setOnClickAction(view.findViewById(R.id.tv_upload_phone_file), DismissClickListener(window, host, 0))
                // The phone-directory entry and its divider are shown and the device-picture entry
                // and its divider hidden here, whatever the layout file sets.
                view.findViewById<TextView>(R.id.tv_upload_phone_dir).visibility = View.VISIBLE
                view.findViewById<View>(R.id.divider_phone_dir).visibility = View.VISIBLE
                ViewUtils.setOnClickAction(view.findViewById(R.id.tv_upload_phone_dir), DismissClickListener(window, host, 1))
                view.findViewById<TextView>(R.id.tv_add_device_pic).visibility = View.GONE
                view.findViewById<View>(R.id.divider_device_pic).visibility = View.GONE
                ViewUtils.setOnClickAction(view.findViewById(R.id.tv_add_device_pic), ClickHandlers(9))
                ViewUtils.setOnClickAction(view.findViewById(R.id.tv_add_device_dir), DismissClickListener(window, host, 2))
                window.isOutsideTouchable = true
                // Anchored under the title layout and aligned to its end; the y offset is 3 dp in
                // pixels, for example 3 × 3.0 + 0.5 = 9.5, truncated to 9 at density 3.
                window.showAsDropDown(
                    (host.binding!!.titleBar as TitleBarBinding).titleLayout as RelativeLayout, 0,
                    (3.0f * host.requireContext().resources.displayMetrics.density + 0.5f).toInt(), Gravity.END
                )
            }

            3 -> {
                val layout = arg as PageRefreshLayout
                refreshScope(layout, GalleryRefreshTask(host, layout, null, 2))
            }

            // arg must be a Boolean, and false does nothing.
            4 -> if (arg as Boolean) {
                val activity = host.hostActivity
                val bundle = Bundle()
                bundle.putInt("mediaType", 0)
                bundle.putInt("viewType", 1)
                val fragment = MediaPickerFragment()
                fragment.arguments = bundle
                activity.startFragment(fragment)
            }

            5 -> {
                val viewModel = host.mainViewModel
                val list = host.selectedFileList
                // Stored in the view model before leaving, so the value is in place when this page
                // is popped.
                viewModel.internalSpaces = list
                host.setResult(null)
                host.hostActivity.onBackPressed()
            }

            6 -> if (arg as Boolean) {
                val activity = host.hostActivity
                val bundle = Helpers.bundleWithInt(1, "viewType")
                val fragment = UploadFileFragment()
                fragment.arguments = bundle
                activity.startFragment(fragment)
            }

            // The one branch whose result is not Unit, reporting whether more pages remain.
            7 -> return host.hasMore

            8 -> {
                val builder = arg as RequestBuilder
                builder.addHeader("x-service", "air-cloud")
                builder.addHeader("x-route", "/aircloud/v1/photoAlbum/gallery/dir")
                // deviceId is read through a safe call, so it is null when no device is set.
                builder.httpUrl.addQueryParameter("accessToken", host.mainViewModel.accessToken)
                builder.httpUrl.addQueryParameter("deviceId", host.mainViewModel.device?.deviceId)
                addParams(builder, "kid" to host.mainViewModel.kid)
            }

            9 -> {
                val list = ArrayList<String>()
                // map is used only for its side effect, and the list it returns is dropped.
                host.selectedFileSet.map { list.add(it.path) }
                launchScope(host, null, GalleryDirTask(host, list, null, 1), 7)
                host.clearSel()
            }

            10 -> {
                // Only the first selected entry is renamed, and an empty selection does nothing.
                if (host.selectedFileSet.isNotEmpty()) {
                    val model = host.selectedFileSet[0]
                    host.showRenameDialog(FileModel(model.name, model.path, type = 1))
                }
            }

            else -> {
                val list = ArrayList<String>()
                host.selectedFileSet.map { list.add(it.path) }
                BaseFragment.showTipDialog(
                    host, R.string.home_album_action_remove_confirm, R.string.home_album_action_remove, null,
                    GalleryDirAction(host, list, 0), 28
                )
                // Runs as soon as the dialog is shown, not on confirm; the confirm action holds
                // its own list of the paths.
                host.clearSel()
            }
        }
        return Unit
    }
}
