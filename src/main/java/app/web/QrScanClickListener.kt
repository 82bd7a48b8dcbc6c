/*
 * Handles taps on the QR scan screen, chosen by kind. Kind 0 closes the activity and kind 1
 * toggles the torch and swaps the flash icon. Any other kind turns the torch off and asks, through
 * RationaleDialogFragment, for permission to read images. After each switch the icon is
 * ic_qr_flash for off and ic_qr_flash_on for on.
 */
package app.web

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.permission.ui.RationaleDialogFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.QrScanActivity

class QrScanClickListener(
    private val kind: Int,
    private val activity: QrScanActivity,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                activity.finish()
            }

            1 -> {
                // lightStatus true means the torch is on, so switching turns it off and shows the
                // plain icon; a null remoteView skips the switch but still sets the on icon in the
                // else branch.
                if (activity.remoteView?.lightStatus == true) {
                    activity.remoteView?.switchLight()
                    val drawable = ContextCompat.getDrawable(
                        activity, R.drawable.ic_qr_flash
                    )
                    // setCompoundDrawables draws using the drawable's own bounds, so these are set
                    // to its intrinsic size first.
                    drawable?.setBounds(
                        0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight
                    )
                    activity.binding!!.tvFlash.setCompoundDrawables(null, drawable, null, null)

                } else {
                    activity.remoteView?.switchLight()
                    val drawable = ContextCompat.getDrawable(
                        activity, R.drawable.ic_qr_flash_on
                    )
                    drawable?.setBounds(
                        0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight
                    )
                    activity.binding!!.tvFlash.setCompoundDrawables(null, drawable, null, null)
                }
            }

            else -> {
                // The torch is turned off before the permission dialog opens, and a torch that is
                // already off is left alone.
                if (activity.remoteView?.lightStatus == true) {
                    activity.remoteView?.switchLight()
                    val drawable = ContextCompat.getDrawable(
                        activity, R.drawable.ic_qr_flash
                    )
                    drawable?.setBounds(
                        0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight
                    )
                    activity.binding!!.tvFlash.setCompoundDrawables(null, drawable, null, null)
                }
                // READ_MEDIA_IMAGES is requested only when both the device and the app's target
                // SDK are Android 13 or newer; otherwise the older READ_EXTERNAL_STORAGE is
                // requested.
                val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    activity.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
                ) {
                    arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                    )
                } else {
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                    )
                }
                // The bundle passes the dialog the permissions, the description and denial string
                // resources, and its request key.
                val bundle = Bundle()
                bundle.putStringArray("permissions", permissions)
                bundle.putInt("description", R.string.permission_media_message)
                bundle.putInt("rationale", R.string.permission_media_not_allow)
                bundle.putString("request", "requestKey")
                RationaleDialogFragment().also { dialog ->
                    dialog.arguments = bundle
                    dialog.show(
                        activity.supportFragmentManager,
                        "QrScanPermission"
                    )
                }
            }
        }
    }
}
