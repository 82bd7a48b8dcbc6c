/*
 * Checks the name typed into a rename dialog and, if it passes, builds the file's new full path
 * and starts the rename job. The checks run in order and stop at the first failure, which shows
 * its message in the error view and leaves the dialog open. Failures of the job go to the same
 * error view.
 */
package app.files2

import android.app.Dialog
import android.view.View
import android.widget.TextView
import ui.Helpers as EditTextUtils
import app.files2.ErrorMessageHandler as ErrorTextHandler
import app.util2.isValidFileName
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import java.io.File
import kotlin.jvm.internal.Ref
import app.log.LogHelper.Companion.attachRefreshFragment

class RenameClickListener(
    val nameInput: ClearableEditText,
    val originalName: Ref.ObjectRef<String>,
    val errorView: TextView,
    val extension: Ref.ObjectRef<String>,
    val fragment: FileActionsFragment,
    val file: FileModel,
    val dialog: Dialog,
) : View.OnClickListener {
    /** The rename dialog passes the current name and extension as plain strings. */
    constructor(
        nameInput: ClearableEditText, originalName: String, errorView: TextView, extension: String,
        fragment: FileActionsFragment, file: FileModel, dialog: Dialog,
    ) : this(nameInput, Ref.ObjectRef<String>().apply { element = originalName }, errorView,
        Ref.ObjectRef<String>().apply { element = extension }, fragment, file, dialog)

    override fun onClick(p0: View) {
        var newName = EditTextUtils.getTrimmedText(nameInput)
        // These checks apply to the typed name before the extension is added, so the 64-character
        // limit does not count the extension.
        if (newName == originalName.element) {
            errorView.visibility = View.VISIBLE
            errorView.setText(R.string.file_rename_existed)
            return
        }
        if (newName.length > 64) {
            errorView.visibility = View.VISIBLE
            errorView.setText(R.string.file_rename_too_long)
            return
        }
        if (!isValidFileName(newName)) {
            errorView.visibility = View.VISIBLE
            errorView.setText(R.string.file_rename_name_error)
            return
        }
        if (newName.startsWith(".", false)) {
            errorView.visibility = View.VISIBLE
            errorView.setText(R.string.file_rename_start_error)
            return
        }
        if (extension.element != "") {
            // For example, a typed name of notes with extension txt becomes notes.txt; an empty
            // extension leaves the name as typed.
            newName = newName + "." + extension.element
        }
        // Parent directory of the file; a trailing slash on the path is ignored
        val path = file.path
        var parent = "/"
        // For /a/b/c.txt the last slash is at index 4, which gives parent /a/b. For a folder path
        // /a/b/ the trailing slash is dropped first, which gives parent /a.
        val slashIndex = if (path.endsWith("/")) {
            file.path.substring(0, file.path.length - 1).lastIndexOf("/")
        } else {
            file.path.lastIndexOf("/")
        }
        if (slashIndex != -1) {
            parent = file.path.substring(0, slashIndex)
        }
        // So /a/b/c.txt renamed to notes.txt becomes /a/b/notes.txt.
        val newPath = StringBuilder().append(parent).append(File.separator).append(newName).toString()
        fragment.attachRefreshFragment(
            null,
            app.coroutines.ScreenJobs(file, dialog, fragment, newPath, null, 3)
        ).onError = ErrorTextHandler(errorView, 1)
    }
}
