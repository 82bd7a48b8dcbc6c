package app.tasks

import app.files2.FileActionsFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import java.io.File

/**
 * A download's progress, posted to the UI thread by its progress listener: the (fragment, file,
 * percent) form shows the percentage in the screen's loading dialog, the (callback, percent, file,
 * mask) form hands (0, percent, path) to the download's caller (0 = still running).
 */
class ProgressUpdateTask private constructor(
    private val fragment: FileActionsFragment?,
    private val model: FileModel?,
    private val callback: Function3<*, *, *, *>?,
    private val percent: Int,
    private val target: File?,
) : Runnable {

    constructor(fragment: FileActionsFragment, model: FileModel, percent: Int) : this(fragment, model, null, percent, null)

    constructor(callback: Function3<*, *, *, *>, percent: Int, target: File, mask: Int) : this(null, null, callback, percent, target)

    override fun run() {
        if (fragment != null) {
            if (fragment.view != null) fragment.showLoadingDialog(fragment.getString(R.string.file_download_progress, model!!.name, percent))
            return
        }
        @Suppress("UNCHECKED_CAST")
        (callback as (Any?, Any?, Any?) -> Any?).invoke(0, percent, target!!.path)
    }
}
