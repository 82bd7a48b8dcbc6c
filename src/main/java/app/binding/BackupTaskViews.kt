/*
 * Wraps one FragmentBackupTaskBinding and exposes its views under other names through getters. The
 * getters read the wrapped binding on every access, so nothing is cached and no view lookup
 * happens here.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.data.TitleBarBinding

/**
 * fragment_backup_task as BackupSettingFragment and TaskStatusBinder name its views: the same
 * merged FragmentBackupTaskBinding that inflate fills, read under those screens' role names.
 */
class BackupTaskViews(val merged: FragmentBackupTaskBinding) {
    /**
     * Each cast with as throws ClassCastException if the merged field holds another type, and it
     * does so at first access, not at construction.
     */
    val headerBar: View get() = merged.rootView as View
    val titleBar: TitleBarBinding get() = merged.headerBar as TitleBarBinding
    /**
     * Goes through titleBar, so merged.headerBar is cast again on each access before the title
     * bar's root is taken.
     */
    val videoFlagLayout: View get() = titleBar.root
    val emptyLayout: ViewGroup get() = merged.taskList
    val rootLayout: ViewGroup get() = merged.emptyLayout
    val refreshLayout: ImageView get() = merged.iconView as ImageView
    val iconView: View get() = merged.videoFlagLayout as View
    val statusView: ImageView get() = merged.statusView as ImageView
    val pageList: ProgressBar get() = merged.progressView as ProgressBar
    val rightList: TextView get() = merged.stepView as TextView
    val fileNameView: TextView get() = merged.fileNameView as TextView
    val speedView: TextView get() = merged.speedView
    val statusTextView: TextView get() = merged.statusTextView as TextView

    companion object {
        /**
         * Inflates the merged binding with parent, which may be null, and wraps it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) = BackupTaskViews(FragmentBackupTaskBinding.inflate(inflater, parent))
    }
}
