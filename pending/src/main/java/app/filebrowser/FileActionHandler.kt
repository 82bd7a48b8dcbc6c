/*
 * Handles the clicks and setup callbacks of a file-browsing screen, with the mode fixed at
 * construction choosing one behaviour, so one class serves as several listeners. Each branch casts
 * its argument to the type that mode expects and works on the fragment's shared state: its current
 * path, its operation code, and the main view model's selected items and target path. Mode 4
 * checks the current folder as a destination for the selected items. It then either hands the work
 * to a DataWriterFinish or writes the target path and pops back to the space selector. The last
 * mode only prepares an outgoing request.
 */
package app.filebrowser

import android.view.View
import org.greenrobot.eventbus.EventBus
import app.fade.RequestBuilder
import app.files2.FileActionsFragment
import app.lang.Pair2
import app.log.LogHelper
import app.mime.ViewUtils
import app.serializer.BackToHomeEvent
import app.text.StringUtils2
import app.util5.CollectionUtils2
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.SrcPathModel
import com.dalmerix.cloud.ui.activity.AlbumActivity
import com.dalmerix.cloud.ui.activity.MainActivity
import app.log.LogHelper.Companion.attachRefreshFragment
import app.log.LogHelper.Companion.setupRefresh

class FileActionHandler(val fragment: FileBrowserFragment, val mode: Int) : Function1<Any?, Unit> {
  override fun invoke(p1: Any?) {
    when (mode) {
      0 -> {
        val refreshLayout = p1 as PageRefreshLayout
        // The refresh block is a DataWriterFinish built in its mode 1 around this fragment and
        // layout.
        refreshLayout.setupRefresh(block = DataWriterFinish(fragment, refreshLayout, null, 1))
        return
      }

      1 -> {
        val back = p1 as View
        fragment.hostActivity.onBackPressed()
        return
      }

      2 -> {
        val v = p1 as View
        val ts =  fragment
        val activity = ts.hostActivity
        if (activity is MainActivity) {
          val operation = ts.operation
          // items[0] is read only when operation is 1 or 2, because && short-circuits; in that
          // case the selected items must not be empty or the index throws.
          if ((operation == 1 || operation == 2) && ts.mainViewModel.items[0].path.endsWith(".efs")) {
            ts.finishPicking()
          } else {
            ts.popTo(
              SpaceSelectFragment::class.java,
              true
            )
          }
        } else if (activity is AlbumActivity) {
          val t = ts.operation
          if (t == 1 || t == 2) {
            ts.finishPicking()
          }
        } else {
          val t = ts.operation
          if (t == 3) {
            ts.hostActivity.finish()
            EventBus.getDefault().post(BackToHomeEvent())
          }
        }
        return
      }

      3 -> {
        val refresh = p1 as View
        FileActionsFragment.showFileOptions(fragment, fragment.path, 2)
        return
      }

      4 -> {
        val v = p1 as View
        val ts = fragment
        val t = ts.operation
        if (t == 0) {
          val p = ts.mainViewModel.targetPath
          // Operation 0 records the current folder as the chosen target without any of the checks
          // that operations 6 and 7 make.
          p.value = ts.path
          fragment.popTo(
            SpaceSelectFragment::class.java,
            true
          )
        } else if (t == 5) {
          // Operation 5 gives DataWriterFinish the current path itself rather than a list of
          // selected items.
          fragment.attachRefreshFragment(null, DataWriterFinish(fragment.path, fragment, null))
        } else if (t == 6 || t == 7) {
          val selectedPathList = java.util.ArrayList<String>()
          val items = fragment.mainViewModel.items
          val arrayList: MutableCollection<Boolean> =
            java.util.ArrayList<Boolean>(CollectionUtils2.sizeOf(items, 10))
          for (fileModel in items) {
            arrayList.add(selectedPathList.add(fileModel.path))
          }
          val currentPath = ts.path.path
          // The target may be neither a selected folder nor lie inside one
          if (selectedPathList.isNotEmpty()) {
            val orNullRecu = selectedPathList.iterator()
            while (orNullRecu.hasNext()) {
              val selectedPath = orNullRecu.next()
              // For example, selected "/a/b" with current "/a/b/c" matches the prefix and has '/'
              // at index 4, so the error shows. Current "/a/bc" has 'c' there and is allowed. An
              // exact match skips both tests and goes straight to the error.
              if (currentPath != selectedPath) {
                if (!StringUtils2.startsWith(currentPath, selectedPath, false)) {
                  continue
                }
                val length = selectedPath.length
                val character = if (length >= 0 && length < currentPath.length) currentPath[length] else null
                if (character == null || character != '/') {
                  continue
                }
              }
              // A single matching selection aborts the whole action, leaving targetPath unchanged.
              LogHelper.showToastRes(R.string.dlna_access_select_error)
              return
            }
          }
          ts.mainViewModel.targetPath.value = ts.path
          ts.popTo(
            SpaceSelectFragment::class.java,
            true
          )
        } else {
          val mPaths = java.util.ArrayList<SrcPathModel>()
          for (fileModel2 in fragment.mainViewModel.items) {
            // Operation 3 skips every destination check and only collects the items.
            if (fragment.operation != 3) {
              val parent = fileModel2.parent
              val path = fragment.path
              // An item is refused when the destination is the item itself, the item's own parent,
              // or a path inside the item, e.g. item "/a/b" against "/a/b/c".
              if (parent == path.parent) {
                // When item and destination share a parent, only the item itself is refused; a
                // sibling folder passes, and the later branches are not tried.
                if (fragment.path.path == fileModel2.path) {
                  // The message uses the move text for operation 1 and the copy text for any other
                  // code.
                  LogHelper.showToast(if (fragment.operation == 1) fragment.getString(R.string.task_move_path_error) else fragment.getString(R.string.task_copy_path_error))
                  return
                }
              } else if (parent == fragment.path.path) {
                LogHelper.showToast(if (fragment.operation == 1) fragment.getString(R.string.task_move_path_error) else fragment.getString(R.string.task_copy_path_error))
                return
              } else if (fragment.path.path.startsWith(fileModel2.path + "/")
              ) {
                LogHelper.showToast(if (fragment.operation == 1) fragment.getString(R.string.task_move_path_error) else fragment.getString(R.string.task_copy_path_error))
                return
              }
            }
            // An item is added only after it passes the checks, and any refusal returns before
            // anything is handed to DataWriterFinish.
            mPaths.add(SrcPathModel(fileModel2.path, fileModel2.is_dir))
          }
          fragment.attachRefreshFragment(null, DataWriterFinish(fragment, mPaths, null, 0))
        }
        return
      }

      else -> {
        // Fills in an outgoing request with two fixed routing headers, the login token and device
        // id as query parameters, and a JSON body with the device token under kid; deviceId is
        // null when no device is set.
        val fileModel = p1 as RequestBuilder
        fileModel.addHeader("x-service", "air-cloud")
        fileModel.addHeader("x-route", "/aircloud/v1/photoAlbum/gallery/dir")
        fileModel.urlBuilder.addQueryParameter("accessToken", fragment.mainViewModel.loginToken)
        fileModel.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device?.deviceId)
        ViewUtils.setJsonBody(
          fileModel,
          Pair2("kid", fragment.mainViewModel.deviceToken)
        )
        return
      }
    }
  }
}
