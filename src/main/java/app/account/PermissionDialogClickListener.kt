/*
 * Handles a click inside a CustomDialog by closing it and opening a permission rationale dialog.
 * Kind 0 asks for the camera; any other kind asks to read images. Both branches fill a Bundle with
 * the permission array, description and rationale string resources and a request label. They then
 * show RationaleDialogFragment on the AccountFragment's child fragment manager, each under its own
 * tag.
 */
package app.account

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import app.permission.ui.RationaleDialogFragment
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R

class PermissionDialogClickListener(
    private val dialog: CustomDialog,
    private val fragment: AccountFragment,
    private val kind: Int,
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                // The dialog is closed before the rationale dialog appears, so the two never show
                // together.
                dialog.dismiss()
                val permissions = arrayOf(Manifest.permission.CAMERA)
                val bundle = Bundle()
                bundle.putStringArray("permissions", permissions)
                bundle.putInt("description", R.string.permission_camera_message)
                bundle.putInt("rationale", R.string.permission_camera_not_allow)
                bundle.putString("request", "camera")
                val rationaleDialog = RationaleDialogFragment()
                rationaleDialog.arguments = bundle
                // Using childFragmentManager attaches the rationale dialog to the AccountFragment
                // rather than to the activity.
                rationaleDialog.show(fragment.childFragmentManager, "AccountCameraPermission")
            }
            else -> {
                dialog.dismiss()
                val permissions = arrayOf(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && fragment.requireAppContext().applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                        Manifest.permission.READ_MEDIA_IMAGES
                    } else {
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    }
                )
                val bundle = Bundle()
                bundle.putStringArray("permissions", permissions)
                bundle.putInt("description", R.string.permission_media_message)
                bundle.putInt("rationale", R.string.permission_media_not_allow)
                // The request label differs from the camera branch, which lets a handler tell
                // which permission flow the dialog belongs to.
                bundle.putString("request", "media")
                val rationaleDialog = RationaleDialogFragment()
                rationaleDialog.arguments = bundle
                rationaleDialog.show(fragment.childFragmentManager, "AccountMediaPermission")
            }
        }
    }
}
