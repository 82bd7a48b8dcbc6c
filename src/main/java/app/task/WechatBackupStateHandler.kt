package app.task

import androidx.core.view.isVisible
import app.binding.*
import app.mime.FileTypes
import app.mime.formatDateTime
import app.mime.loadFileThumbnail
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BackupTaskModel
import com.dalmerix.cloud.bean.FileModel

class WechatBackupStateHandler(
    private val owner: WechatBackupFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            // Kind 0 serves as the back button and ignores value.
            0 -> owner.hostActivity.onBackPressed()

            else -> {
                // Any other kind expects a BackupTaskModel; any other value makes the cast throw.
                // binding must still be set.
                val task = value as BackupTaskModel
                owner.task = task

                // Only statuses 0, 1, 2, 3 and 5 are handled; any other status stores the task but
                // leaves the card untouched. Each branch sets only some views, so the views it
                // skips keep whatever the previous status drew.
                when (task.status) {
                    0 -> {
                        val curFile = task.curFile
                        val curType = FileTypes.getMediaType(curFile)
                        // The type icon shows only when getMediaType returns 1 for the current
                        // file name.
                        owner.binding!!.typeIcon.isVisible = curType == 1
                        // The thumbnail comes from a FileModel built from just the file name and
                        // its media type, flagged isLocal.
                        owner.binding!!.thumbnail.loadFileThumbnail(
                            FileModel(
                                name = curFile,
                                file_type = curType,
                                isLocal = true
                            )
                        )
                        owner.binding!!.progressBar.isVisible = true
                        owner.binding!!.progressBar.progress = task.progress
                        owner.binding!!.detailText.text = ""

                        // The second number is the files still left: with total_files 120 and
                        // completed_files 45, the string receives 120 and 75.
                        owner.binding!!.titleText.text = owner.getString(
                            R.string.home_backup_pause_count,
                            task.total_files,
                            task.total_files - task.completed_files
                        )
                        owner.binding!!.infoText.text = task.speed
                        // Status 0 draws the speed text in the sub_text color, which status 2
                        // later replaces with orange.
                        owner.binding!!.infoText.setTextColor(owner.requireAppContext().getColor(R.color.sub_text))

                        owner.binding!!.statusText.setText(R.string.task_running)
                        owner.binding!!.actionButton.setImageResource(R.drawable.ic_task_run)
                        owner.binding!!.actionButton.isVisible = true
                    }

                    1 -> {
                        owner.binding!!.statusText.setText(R.string.task_running)
                        owner.binding!!.actionButton.isVisible = true
                        owner.binding!!.detailText.setText(R.string.task_wait)
                        // With an empty curFile the fixed WeChat icon replaces the thumbnail.
                        // typeIcon and titleText are not touched in this status.
                        if (task.curFile.isEmpty()) {
                            owner.binding!!.thumbnail.setImageResource(R.drawable.ic_backup_wechat)
                        } else {
                            val curFile = task.curFile
                            val curType = FileTypes.getMediaType(curFile)
                            owner.binding!!.thumbnail.loadFileThumbnail(
                                FileModel(
                                    name = curFile,
                                    file_type = curType,
                                    isLocal = true
                                )
                            )
                        }
                        owner.binding!!.progressBar.isVisible = true
                        // Here the progress bar is reset to 0 rather than taken from
                        // task.progress, and the speed text is cleared.
                        owner.binding!!.progressBar.progress = 0
                        owner.binding!!.infoText.text = ""
                    }

                    2 -> {
                        owner.binding!!.statusText.setText(R.string.task_running)
                        // Status 2 shows the stop icon on the action button but still sets the
                        // running status label.
                        owner.binding!!.actionButton.setImageResource(R.drawable.ic_task_stop)
                        val curFile = task.curFile
                        val curType = FileTypes.getMediaType(curFile)
                        owner.binding!!.typeIcon.isVisible = curType == 1
                        owner.binding!!.thumbnail.loadFileThumbnail(
                            FileModel(
                                name = curFile,
                                file_type = curType,
                                isLocal = true
                            )
                        )
                        owner.binding!!.detailText.text = ""
                        owner.binding!!.titleText.text = owner.getString(
                            R.string.home_backup_pause_count,
                            task.total_files,
                            task.total_files - task.completed_files
                        )
                        owner.binding!!.progressBar.isVisible = true
                        owner.binding!!.progressBar.progress = task.progress
                        // infoText defaults to the stop label and is replaced by err_msg when that
                        // is non-empty. Either text is then drawn in orange.
                        owner.binding!!.infoText.setText(R.string.task_stop)
                        if (task.err_msg.isNotEmpty()) {
                            owner.binding!!.infoText.text = task.err_msg
                        }
                        owner.binding!!.infoText.setTextColor(owner.requireAppContext().getColor(R.color.orange))
                    }

                    3 -> {
                        owner.binding!!.statusText.setText(R.string.task_done)
                        owner.binding!!.actionButton.isVisible = false
                        owner.binding!!.progressBar.isVisible = false
                        owner.binding!!.thumbnail.setImageResource(R.drawable.ic_backup_wechat)
                        // The done state shows the formatted completed_date and hides the action
                        // button, the progress bar and the type icon.
                        owner.binding!!.detailText.text = formatDateTime(task.completed_date)
                        owner.binding!!.infoText.text = ""
                        owner.binding!!.typeIcon.isVisible = false

                        // Finishing also hides the whole task card in favor of the empty layout,
                        // the same pair initData shows when the flag is off.
                        owner.binding!!.taskLayout.isVisible = false
                        owner.binding!!.emptyLayout.isVisible = true
                    }

                    5 -> {
                        // Status 5 sets a fixed title and the scan text, zeroes the progress bar
                        // and uses the WeChat icon as the thumbnail.
                        owner.binding!!.titleText.setText(R.string.home_backup_wechat)
                        owner.binding!!.statusText.setText(R.string.task_running)
                        owner.binding!!.actionButton.isVisible = true
                        owner.binding!!.detailText.setText(R.string.home_backup_scan)
                        owner.binding!!.thumbnail.setImageResource(R.drawable.ic_backup_wechat)
                        owner.binding!!.progressBar.isVisible = true
                        owner.binding!!.progressBar.progress = 0
                        owner.binding!!.infoText.text = ""
                    }
                }
            }
        }
    }
}
