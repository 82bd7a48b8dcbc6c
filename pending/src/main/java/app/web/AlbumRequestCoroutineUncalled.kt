// showPermissionDialog of app/web/AlbumRequestCoroutine.kt, moved out unchanged: nothing calls it, and
// the dialog it shows (app/files2/DialogBinder.kt: the storage-permission tip whose OK button is an R8
// click class in no file) stays out with it.
package app.web

import app.files2.DialogBinder
import app.files2.DialogDismissCallback
import app.login.RequestAction
import android.os.Environment
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.WebActivity
import kotlin.jvm.internal.Ref

object AlbumRequestCoroutineUncalled {
    /**
     * Asks the user to act on the denied permissions, unless all-files access is already granted.
     */
    fun showPermissionDialog(activity: WebActivity, deniedList: ArrayList<Any?>) {
        // An empty list does nothing: no callback runs and no dialog is shown.
        if (deniedList.isNotEmpty()) {
            val fragment = RequestAction(activity, 24, deniedList)
            // With all-files access already granted, the request callback runs at once with true
            // and no dialog appears.
            if (Environment.isExternalStorageManager()) {
                fragment.invoke(true)
            } else {
                // The same flag is handed to the dialog binder and to the dismiss callback, so both
                // see whether the user went on to grant access.
                val singleSelectDialog = Ref.BooleanRef()
                // The dismiss callback gets the same fragment, so the request can be finished when
                // the dialog closes.
                CustomDialog.show(DialogBinder(fragment, singleSelectDialog, activity, 0))
                    .setDialogLifecycleCallback(DialogDismissCallback(singleSelectDialog, fragment, 0))
                    .setMaskColor(activity.getColor(R.color.dialog_mask))
            }
        }
    }
}
