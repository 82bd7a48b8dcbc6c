/*
 * Runs one of two device requests on the IO dispatcher through DeviceApiCoroutine and applies the
 * awaited result to a DeviceInfoFragment. Kind 0 fetches an EfsStatusResult, records whether it is
 * enabled in the main view model, and then shows either a reset tip or a custom dialog. Any other
 * kind fetches a DeviceInfoModel and fills the fragment's capacity, type, version, IP and MAC
 * fields. Each branch casts the awaited value, so the DeviceApiCoroutine built there must return
 * that type or the cast throws ClassCastException.
 */
package app.device3

import ui.glideLoad
import app.account.DialogBinder
import app.account.DialogDismissListener
import app.files2.BaseFragment
import app.mime.formatFileSize
import app.mime.formatSize
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceInfoModel
import com.dalmerix.cloud.bean.EfsStatusResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import app.device3.ClickHandler as ClearRecordInit

class DeviceStatusLoader(
    private val kind: Int,
    private val fragment: DeviceInfoFragment
) {

    suspend fun load(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                val deferred = scope.async(
                    glideLoad(Dispatchers.IO, Dispatchers.IO),
                    block = DeviceApiCoroutine(ClearRecordInit(fragment, 3), null, 0)
                )
                val kAlbum = deferred.await() as EfsStatusResult
                // The flag is stored before either dialog is shown, so it is already set whichever
                // branch follows.
                fragment.getMainViewModel().efsEnabled = kAlbum.status == 1
                // Status 1 means enabled and leads to the tip with a go_reset action; every other
                // status, 0 included, opens the custom dialog instead.
                if (kAlbum.status == 1) {
                    BaseFragment.showLaterTipDialog(
                        fragment,
                        R.string.device_unbind_efs_tip,
                        null,
                        R.string.go_reset,
                        ClearRecordInit(fragment, 2)
                    )
                } else {
                    CustomDialog.show(
                        DialogBinder(
                            fragment,
                            false,
                            21
                        )
                    )
                        .setDialogLifecycleCallback(
                            DialogDismissListener(
                                fragment,
                                13
                            )
                        )
                        .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
                }
            }

            else -> {
                val deferred = scope.async(
                    glideLoad(Dispatchers.IO, Dispatchers.IO),
                    block = DeviceApiCoroutine(ClearRecordInit(fragment, 4), null, 1)
                )
                val kAlbum = deferred.await() as DeviceInfoModel
                // Used space is total minus free, and every capacity is scaled by 1024 before
                // formatting. For example, total 2048 and free 512 pass 1536 * 1024 = 1572864 as
                // the used size.
                fragment.binding.usedSizeText.text =
                    formatSize((kAlbum.total_capacity - kAlbum.free_capacity) * 1024)
                fragment.binding.freeSizeText.text = formatSize(kAlbum.free_capacity * 1024)
                fragment.binding.totalSizeText.text = formatSize(kAlbum.total_capacity * 1024)
                // An empty device_type falls back to the view model's device type; if that device
                // is null, the field is set to null.
                if (kAlbum.device_type.isEmpty()) {
                    fragment.binding.deviceTypeText.text =
                        fragment.mainViewModel.device?.deviceType
                } else {
                    fragment.binding.deviceTypeText.text = kAlbum.device_type
                }
                fragment.binding.versionText.text = kAlbum.version_code
                fragment.binding.ipText.text = kAlbum.wan_wired_ip
                fragment.binding.macText.text = kAlbum.mac
                // This requires mainViewModel.device to be non-null here, otherwise a
                // NullPointerException is thrown after the fields have already been filled.
                fragment.mainViewModel.device!!.ip = kAlbum.wan_wired_ip
            }
        }
    }
}
