/*
 * Handles the music upload screen's observer, refresh and button events, one action per kind. Kind
 * 0 shows the display path of the observed FileModel; kind 1 reruns the audio query; kind 2 opens
 * SpaceSelectFragment with opr 0; kind 3 attaches a refresh fragment running TaskCoroutine kind 5;
 * kind 4 goes back; any other kind flips between checking all rows and none.
 */
package app.filebrowser

import android.os.Bundle
import androidx.loader.app.LoaderManager
import com.drake.brv.utils.bindingAdapter
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import app.files2.TaskCoroutine
import app.filebrowser.SpaceSelectFragment as UploadPathFragment
import app.log.LogHelper
import app.log.LogHelper.Companion.attachRefreshFragment

class FileListClickHandler(private val fragment: MusicPickerFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p: Any?) {
         val b = fragment
          when(kind){
              0-> {
                  // A null value from the observer leaves the label unchanged.
                  val it = p as FileModel?
                  if (it != null) {
                      b.binding!!.label.isSelected = true
                      b.binding!!.label.text =
                          b.mainViewModel.getDisplayPath(b.requireAppContext(), it)
                  }
              }
              1-> {
                  // Restarting loader 0 with the fragment as callbacks drops the old result and
                  // runs onCreateLoader again, so onLoadFinished receives a fresh audio query.
                  LoaderManager.getInstance(b).restartLoader(0, null, b)
              }
              2-> {
                  b.trackEvent("event_file_upload_path", null)
                  val bundle = Bundle()
                  bundle.putInt("opr", 0)
                  val fragment = UploadPathFragment()
                  fragment.arguments = bundle
                  b.startFragment(fragment)
              }
              3-> {
                  b.attachRefreshFragment(null,
                      TaskCoroutine(b, null, 5))
              }
              4-> {
                  b.hostActivity.onBackPressed()
              }
              else->{
                  // The button's own text holds the state: while it reads the select-all string, a
                  // tap checks every row and relabels it to select-nothing; the next tap unchecks
                  // all rows and restores the select-all label.
                  if (b.binding!!.selectAllText.text == b.getString(R.string.file_select_all)) {
                      b.binding!!.selectAllText.setText(R.string.file_select_nothing)
                      b.binding!!.recyclerView.bindingAdapter.checkedAll(true)
                  } else {
                      b.binding!!.selectAllText.setText(R.string.file_select_all)
                      b.binding!!.recyclerView.bindingAdapter.checkedAll(false)
                  }
              }

          }

    }

}
