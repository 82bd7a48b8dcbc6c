/*
 * Turns taps and data on the media picker's upload page into actions: each instance is a callback
 * whose fixed kind picks what invoke does, and every branch returns Unit. The kinds open an album
 * popup under the title, show a file name or a chosen album, open the destination space picker,
 * load album names for a default path, go back, flip select-all, or reload from scratch. Every
 * branch reads or writes shared fragment state such as its binding, view model, load counter and
 * selected lists, so the fragment's views must exist before invoke runs.
 */
package app.filebrowser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import app.album.ui.DismissPopupClick
import app.album.ui.MultiLambda
import app.album.ui.PopupDismissArrowListener
import app.files2.AlbumNameLoader
import app.log.LogHelper
import com.drake.brv.DefaultDecoration
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import app.mime.ViewUtils
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.UploadAlbumModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.LayoutListener
import app.log.LogHelper.Companion.attachRefreshFragment

class UploadPageActions(val fragment: MediaPickerFragment, val kind: Int) : (Any?) -> Any? {
    override fun invoke(abc: Any?): Any? {
        return when (kind) {
            0 -> {
                // The popup opens only when the selected-files live value is set; otherwise
                // nothing changes and the arrow icon keeps its state.
                if (fragment.selectedFilesLive.getValue() != null) {
                    fragment.binding.selectAllText.setVisibility(View.GONE)
                    fragment.binding.arrowIcon.setImageResource(R.drawable.ic_arrow_up)
                    val inflate = LayoutInflater.from(fragment.requireAppContext()).inflate(R.layout.popup_album, null)
                    // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, and the true flag
                    // makes the popup focusable, so it takes touches and back presses first.
                    val popupWindow = PopupWindow(inflate, -1, -2, true)
                    ViewUtils.setOnClickAction(inflate.findViewById<View>(R.id.view), DismissPopupClick(popupWindow, 2))
                    val linearLayout = inflate.findViewById<LinearLayout>(R.id.linearLayout)
                    linearLayout.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(linearLayout, fragment, 6))
                    val recyclerView = inflate.findViewById<RecyclerView>(R.id.rv)
                    recyclerView.linear()
                    val context = recyclerView.getContext()
                    val spaceItemDecoration = DefaultDecoration(context)
                    spaceItemDecoration.setDrawable(R.drawable.divider_upload_album)
                    recyclerView.addItemDecoration(spaceItemDecoration)
                    // Rows come from fragment.selectedItems, and the row at index loadCount is
                    // then marked checked.
                    recyclerView.setup(MultiLambda(fragment, 12, popupWindow)).models = fragment.selectedItems
                    recyclerView.bindingAdapter.setChecked(fragment.loadCount, true)
                    popupWindow.setOutsideTouchable(true)
                    popupWindow.setOnDismissListener(PopupDismissArrowListener(fragment, 2))
                    popupWindow.showAsDropDown(fragment.binding.titleLayout)
                }
                Unit
            }
            1 -> {
                // A null argument leaves the title untouched; the text view is selected before its
                // text is set, which a TextView needs for marquee scrolling.
                val model = abc as FileModel?
                if (model != null) {
                    fragment.binding.titleText.setSelected(true)
                    fragment.binding.titleText.setText(fragment.mainViewModel.formatFileName(fragment.requireAppContext(), model))
                }
                Unit
            }
            2 -> {
                // The cast is non-null, so a null argument throws here. The page is reset first:
                // the button is disabled and both labels go back to their defaults, then the
                // album's files go to an IO coroutine together with a new empty list.
                val model = abc as UploadAlbumModel
                fragment.binding.uploadButton.setEnabled(false)
                fragment.binding.uploadButton.setText(R.string.task_upload)
                fragment.binding.selectAllText.setText(R.string.file_select_all)
                fragment.binding.albumName.setText(model.name)
                System.out.println("xxxx albumData name:" + model.name)
                val arrayList = model.files
                val arrayList2 = ArrayList<FileModel>()
                fragment.lifecycleScope.launch(Dispatchers.IO, block = FileActionCoroutine(arrayList, fragment, arrayList2, null, 8))
                Unit
            }
            3 -> {
                fragment.trackEvent("event_file_upload_path", null)
                val bundle = Bundle()
                bundle.putInt("opr", 0)
                val spaceSelectFragment = SpaceSelectFragment()
                spaceSelectFragment.setArguments(bundle)
                fragment.pushFragment(spaceSelectFragment)
                Unit
            }
            4 -> {
                // viewType 1 uses the configured upload default path; any other view type uses the
                // current file's path, which is null when no current file is set, and that null is
                // passed on to the loader.
                val defaultPath: String?
                if (fragment.viewType == 1) {
                    defaultPath = fragment.mainViewModel.uploadConfig.defaultPath
                } else {
                    val currentFile = fragment.mainViewModel.currentFile.getValue() as FileModel?
                    defaultPath = currentFile?.path
                }
                fragment.attachRefreshFragment(null, AlbumNameLoader(5, defaultPath, fragment, null))
                Unit
            }
            5 -> {
                fragment.hostActivity.onBackPressed()
                Unit
            }
            6 -> {
                // The select-all label doubles as state: while it reads the select-all string the
                // coroutine runs in mode 0, and any other text gives mode 1.
                if (fragment.binding.selectAllText.text == fragment.getString(R.string.file_select_all)) {
                    fragment.lifecycleScope.launch(Dispatchers.IO, block = SelectAllItemsCoroutine(fragment, null, 0))
                } else {
                    fragment.lifecycleScope.launch(Dispatchers.IO, block = SelectAllItemsCoroutine(fragment, null, 1))
                }
                Unit
            }
            else -> {
                // Any unlisted kind resets the load counter and loaded flag before restarting
                // loader 0 with the fragment as its callbacks, so the new load starts from zero.
                fragment.loadCount = 0
                fragment.hasLoaded = false
                LoaderManager.getInstance(fragment).restartLoader(0, null, fragment)
                Unit
            }
        }
    }
}
