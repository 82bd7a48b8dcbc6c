package app.permission.ui2

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.permissionx.guolindev.callback.RequestCallback

/**
 * End of a permission dialog's request (BasePermissionDialogFragment): the answer goes to the
 * host under [requestKey] ("result": all granted, "granted", "denied"), then the dialog closes.
 */
class PermissionRequestCallback(private val dialog: DialogFragment, private val requestKey: String) : RequestCallback {

    override fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        dialog.parentFragmentManager.setFragmentResult(
            requestKey,
            bundleOf("result" to allGranted, "granted" to ArrayList(grantedList), "denied" to ArrayList(deniedList))
        )
        dialog.dismissAllowingStateLoss()
    }
}
