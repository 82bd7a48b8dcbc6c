/*
 * Applies a callback to BackupSettingFragment's views, with the action chosen by kind. Kind 0
 * takes a BackupTaskModel, stores it and draws its status code into the binding. Any other kind
 * ignores its argument and triggers a back press. Each status branch sets only some views, and
 * views it skips keep what an earlier call set. So the order of calls affects what is shown.
 * Status codes other than 0, 1, 2, 3 and 5 only update backupTask.
 */
package app.task

import android.view.View
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BackupTaskModel
import com.dalmerix.cloud.bean.FileModel
import app.mime.FileTypes
import app.mime.formatDateTime
import app.mime.loadFileThumbnail

class TaskStatusBinder(private val owner: BackupSettingFragment,val kind:Int):Function1<Any, Any>
{
  override fun invoke(p1: Any): Any {
    when (kind) {
      0 -> {
        val task = p1 as BackupTaskModel
        owner.apply {
          // Stored before the status switch, so the task is recorded even for codes that have no
          // branch.
          backupTask = task
          when (task.status) {
            0 -> {
              val mediaType = FileTypes.getMediaType(task.curFile)
              // The extra icon shows only when FileTypes reports media type 1.
              binding!!.iconView.visibility = if (mediaType == 1) View.VISIBLE else View.GONE
              loadFileThumbnail(
                binding!!.refreshLayout,
                FileModel(fullpath = task.curFile, type = mediaType, isLocal = true)
              )
              binding!!.pageList.visibility = View.VISIBLE
              binding!!.pageList.progress = task.progress
              binding!!.rightList.text = ""
              // Example: with 10 total files and 4 completed, the string gets 10 and 6.
              binding!!.fileNameView.text =
                getString(
                  R.string.home_backup_pause_count,
                  task.total_files,
                  task.total_files - task.completed_files
                )
              binding!!.speedView.text = task.speed
              // The colour is reset here because status 2 switches speedView to orange.
              binding!!.speedView.setTextColor(requireAppContext().getColor(R.color.sub_text))
              binding!!.statusTextView.setText(R.string.task_running)
              binding!!.statusView.setImageResource(R.drawable.ic_task_run)
              binding!!.statusView.visibility = View.VISIBLE
            }

            1 -> {
              binding!!.statusTextView.setText(R.string.task_running)
              binding!!.statusView.visibility = View.VISIBLE
              binding!!.rightList.setText(R.string.task_wait)

              // With no current file, the default phone image is shown instead of a thumbnail.
              if (task.curFile.isEmpty()) {
                binding!!.refreshLayout.setImageResource(R.drawable.ic_backup_phone)
              } else {
                val mediaType = FileTypes.getMediaType(task.curFile)
                loadFileThumbnail(
                  binding!!.refreshLayout,
                  FileModel(fullpath = task.curFile, type = mediaType, isLocal = true)
                )
              }

              binding!!.pageList.visibility = View.VISIBLE
              // Waiting state: the bar stays visible, the progress is reset to 0 and the speed
              // text is cleared.
              binding!!.pageList.progress = 0
              binding!!.speedView.text = ""
            }

            2 -> {
              binding!!.statusTextView.setText(R.string.task_running)
              binding!!.statusView.setImageResource(R.drawable.ic_task_stop)
              val mediaType = FileTypes.getMediaType(task.curFile)
              binding!!.iconView.visibility = if (mediaType == 1) View.VISIBLE else View.GONE
              loadFileThumbnail(
                binding!!.refreshLayout,
                FileModel(fullpath = task.curFile, type = mediaType, isLocal = true)
              )
              binding!!.rightList.setText("")
              binding!!.fileNameView.text =
                getString(
                  R.string.home_backup_pause_count,
                  task.total_files,
                  task.total_files - task.completed_files
                )
              binding!!.pageList.visibility = View.VISIBLE
              binding!!.pageList.progress = task.progress
              // The stop text is the default. A non-empty err_msg replaces it.
              binding!!.speedView.setText(R.string.task_stop)
              if (task.err_msg.isNotEmpty()) {
                binding!!.speedView.text = task.err_msg
              }
              binding!!.speedView.setTextColor(requireAppContext().getColor(R.color.orange))
            }

            3 -> {
              // Done state: the progress bar and status icon are hidden, the completion date is
              // shown and emptyLayout gives way to rootLayout.
              binding!!.statusTextView.setText(R.string.task_done)
              binding!!.statusView.visibility = View.GONE
              binding!!.pageList.visibility = View.GONE
              binding!!.refreshLayout.setImageResource(R.drawable.ic_backup_phone)
              binding!!.rightList.apply { text = formatDateTime(task.completed_date) }
              binding!!.speedView.setText("")
              binding!!.iconView.visibility = View.GONE
              binding!!.emptyLayout.visibility = View.GONE
              binding!!.rootLayout.visibility = View.VISIBLE
            }

            // Same layout as the waiting state, but with the scan label and the default phone
            // image.
            5 -> {
              binding!!.statusTextView.setText(R.string.task_running)
              binding!!.statusView.visibility = View.VISIBLE
              binding!!.rightList.setText(R.string.home_backup_scan)
              binding!!.refreshLayout.setImageResource(R.drawable.ic_backup_phone)
              binding!!.pageList.visibility = View.VISIBLE
              binding!!.pageList.progress = 0
              binding!!.speedView.setText("")
            }
          }
        }
      }

      else -> {
        // The passed value is ignored. The fragment's activity receives a back press.
        owner.requireActivity().onBackPressedDispatcher.onBackPressed()
      }
    }
    // Unit is returned to fit the Function1<Any, Any> signature.
    return Unit
  }
}
