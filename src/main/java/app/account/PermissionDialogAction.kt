/*
 * Handles a click in the account screen's dialog by closing that dialog and showing a
 * RationaleDialogFragment that asks for one runtime permission. Kind 0 asks for the camera. Every
 * other kind asks for media access, with the exact permission chosen from the device's SDK level
 * and the app's target SDK. The permission, the message texts and a request label reach the
 * rationale dialog as Bundle arguments.
 */
package app.account

import android.os.Build
import android.os.Bundle
import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import app.permission.ui.RationaleDialogFragment

/**
 * Click handler that dismisses [dialog] and asks for the camera permission ([kind] 0)
 * or the media permission (any other [kind]).
 */
class PermissionDialogAction(
    val dialog: CustomDialog,
    val fragment: CloudAccountFragment,
    val kind: Int
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                // Dismissed first, so the rationale dialog does not open on top of it.
                this.dialog.dismiss()
                val permission = "android.permission.CAMERA"
                val args = Bundle()
                args.putStringArray("permissions", arrayOf(permission))
                args.putInt("description", R.string.permission_camera_message)
                args.putInt("rationale", R.string.permission_camera_not_allow)
                args.putString("request", "camera")
                val dlg = RationaleDialogFragment()
                dlg.arguments = args
                dlg.show(this.fragment.childFragmentManager, "CloudAccountCameraPermission")
            }
            else -> {
                this.dialog.dismiss()
                val perm =
                    if (Build.VERSION.SDK_INT >= 33) {
                        if (this.fragment.requireAppContext().applicationInfo.targetSdkVersion >= 33) {
                            "android.permission.READ_MEDIA_IMAGES"
                        } else {
                            android.Manifest.permission.READ_EXTERNAL_STORAGE
                        }
                    } else {
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    }
                val args = Bundle()
                args.putStringArray("permissions", arrayOf(perm))
                args.putInt("description", R.string.permission_media_message)
                args.putInt("rationale", R.string.permission_media_not_allow)
                args.putString("request", "media")
                val dlg = RationaleDialogFragment()
                dlg.arguments = args
                // Each request is shown under its own tag in the fragment's child fragment
                // manager.
                dlg.show(this.fragment.childFragmentManager, "AccountMediaPermission")
            }
        }
    }
}
