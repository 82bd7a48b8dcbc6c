/*
 * Click handler that builds and shows a bottom-aligned CustomDialog bound by FileActionBinder with
 * the stored fragment, event, type and path.
 */
package app.files2

import app.files2.FileActionsFragment as FileListFragment
import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R

class CustomDialogClickListener constructor(
    private val fragment: FileListFragment,
    private val event: Int,
    private val type: Int,
    private val path: String
) : (View) -> Unit {
    override fun invoke(p1: View) {
        // A fresh dialog is built per click; reading the mask colour needs the fragment to be
        // attached.
        CustomDialog.build()
            .setCustomView(FileActionBinder(fragment, event, type, path))
            .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .show()
    }
}
