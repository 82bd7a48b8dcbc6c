/*
 * Handles one upload-tab event per instance, chosen by kind. Kind 0 logs an event and opens
 * SpaceSelectFragment with opr 0. Kind 1 fetches the file list again through
 * attachRefreshFragment. Kind 2 goes back, and kind 3 toggles select-all. Any other kind shows a
 * picked FileModel as the upload path.
 */
package app.filebrowser

import android.os.Bundle
import android.view.View
import app.log.LogHelper.Companion.attachRefreshFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel

// Runs one of the upload tab's click and selection actions, picked by kind
class FileActionClickHandler(
    val fragment: UploadTabFragment,
    val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                // Kinds 0 to 3 expect a View, and any other argument throws ClassCastException.
                val view = it as View
                fragment.trackEvent("event_file_upload_path", null)
                val bundle = Bundle().apply {
                    putInt("opr", 0)
                }
                val spaceSelectFragment = SpaceSelectFragment()
                spaceSelectFragment.arguments = bundle
                fragment.startFragment(spaceSelectFragment)
            }

            1 -> {
                val view = it as View
                fragment.attachRefreshFragment {
                    fragment.getFiles()
                }
            }

            2 -> {
                val view = it as View
                fragment.hostActivity.onBackPressed()
            }

            3 -> {
                val view = it as View
                // The label itself holds the state: while it reads select-all, a tap turns select
                // mode on and relabels it select-nothing, and the next tap reverses both.
                if (fragment.binding!!.tvAll.text == fragment.getString(R.string.file_select_all)) {
                    fragment.binding!!.tvAll.setText(R.string.file_select_nothing)
                    fragment.setSelectMode(true)
                } else {
                    fragment.binding!!.tvAll.setText(R.string.file_select_all)
                    fragment.setSelectMode(false)
                }
            }


            else -> {
                // A null item leaves the path label as it was.
                val item = it as FileModel?
                if (item != null) {
                    fragment.binding!!.tvUploadPath.isSelected = true
                    fragment.binding!!.tvUploadPath.text =
                        fragment.getMainViewModel().getDisplayText(fragment.requireAppContext(), item)
                }
            }
        }
    }
}
