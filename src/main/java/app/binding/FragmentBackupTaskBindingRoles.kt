/*
 * Maps role names onto FragmentBackupTaskBinding's own fields as read-only extension properties,
 * so screen code can ask for typeIcon or progressBar by role. Each getter reads its field on every
 * access and stores nothing. Most of them cast the field to a narrower view type, and a view of
 * another type makes that getter throw ClassCastException.
 */
package app.binding

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.data.TitleBarBinding

// WechatBackupFragment and WechatBackupStateHandler read fragment_backup_task's views by role; these
// are the slots that inflate fills for each of them.
val FragmentBackupTaskBinding.content: ViewGroup get() = rootLayout
val FragmentBackupTaskBinding.titleBar: TitleBarBinding get() = headerBar as TitleBarBinding
val FragmentBackupTaskBinding.taskLayout: ViewGroup get() = taskList
/**
 * The type icon is whatever view sits in videoFlagLayout; the cast requires it to be an ImageView.
 */
val FragmentBackupTaskBinding.typeIcon: ImageView get() = videoFlagLayout as ImageView
val FragmentBackupTaskBinding.thumbnail: ImageView get() = iconView as ImageView
val FragmentBackupTaskBinding.actionButton: ImageView get() = statusView as ImageView
val FragmentBackupTaskBinding.progressBar: ProgressBar get() = progressView as ProgressBar
val FragmentBackupTaskBinding.titleText: TextView get() = fileNameView as TextView
/**
 * speedView is returned without a cast, so its declared type already satisfies TextView.
 */
val FragmentBackupTaskBinding.infoText: TextView get() = speedView
val FragmentBackupTaskBinding.statusText: TextView get() = statusTextView as TextView
val FragmentBackupTaskBinding.detailText: TextView get() = stepView as TextView
