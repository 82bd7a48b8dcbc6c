/*
 * Runs the status requests of the device info and PC-NAS screens and writes their results to the
 * screen. Each step starts a DeviceApiCoroutine request with async on a context built from
 * Dispatchers.IO. It awaits and casts the result and then updates the bindings or opens a dialog.
 * DeviceStatusCoroutine and DeviceInfoScreenJob choose a step by kind. checkEfsStatus also sets
 * the shared mainViewModel.syncing flag.
 */
package app.device3

import ui.glideLoad
import android.view.View
import android.widget.RelativeLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.EfsStatusResult
import com.dalmerix.cloud.bean.DeviceInfoModel
import com.dalmerix.cloud.bean.PcnasInfoModel
import com.dalmerix.cloud.bean.X3DeviceInfoResult
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.account.DialogBinder
import app.account.DialogDismissListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import app.mime.formatSize
import app.files2.BaseFragment

/**
 * The launch form of the status steps below: kind 0 checks the encrypted space of the device
 * screen, 1 loads the PC-NAS details and 2 the X3 firmware version of the PC-NAS screen.
 */
class DeviceStatusCoroutine(
    private val fragment: BaseFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * The kind fixes which fragment type is required: 0 needs a DeviceInfoFragment and every other
     * kind needs a PcnasInfoFragment. A mismatch throws ClassCastException.
     */
    override suspend fun invoke(scope: CoroutineScope) = when (kind) {
        0 -> (fragment as DeviceInfoFragment).checkEfsStatus(scope)
        1 -> (fragment as PcnasInfoFragment).loadPcnasInfo(scope)
        else -> (fragment as PcnasInfoFragment).loadX3DeviceInfo(scope)
    }
}

suspend fun DeviceInfoFragment.checkEfsStatus(coroutineScope: CoroutineScope) {
    // The request runs on the IO dispatcher
    val deferred = coroutineScope.async(glideLoad(Dispatchers.IO, Dispatchers.IO)) {
        // The third argument picks the request: this file uses 26, 27 and 28 for its three steps,
        // each with its own DeviceInfoActions kind.
        DeviceApiCoroutine(DeviceInfoActions(this@checkEfsStatus, 3), null, 26).invoke(this)
    }
    val result = DeferredAwaiter(deferred).await() as EfsStatusResult
    // syncing is set before any dialog opens, and it is true exactly when status is 1.
    mainViewModel.syncing = result.status == 1
    // Status 1 shows a confirm dialog whose go-reset button runs DeviceInfoActions kind 2. Any
    // other status shows the DialogBinder 24 dialog with dismiss listener 13 and the dialog mask
    // color.
    if (result.status == 1) {
        showConfirmDialog(R.string.device_unbind_efs_tip, null, R.string.go_reset, DeviceInfoActions(this, 2))
    } else {
        CustomDialog.show(DialogBinder(this, false, 24))
            .setDialogLifecycleCallback(DialogDismissListener(this, 13))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
    }
}

suspend fun PcnasInfoFragment.loadPcnasInfo(coroutineScope: CoroutineScope) {
    val deferred = coroutineScope.async(glideLoad(Dispatchers.IO, Dispatchers.IO)) {
        DeviceApiCoroutine(DeviceInfoActions(this@loadPcnasInfo, 4), null, 27).invoke(this)
    }
    val result = DeferredAwaiter(deferred).await() as PcnasInfoModel
    // An empty fwVersion leaves the firmware rows as they were, so they are not hidden again on
    // reload.
    if (result.fwVersion.isNotEmpty()) {
        binding.fwVersionLine.visibility = View.VISIBLE
        (binding.rlFwVersion as RelativeLayout).visibility = View.VISIBLE
        binding.tvFwVersion.text = "FxOS ${result.fwVersion}"
    }
    binding.tvDeviceType.text = result.deviceType
    binding.tvSn.text = result.sn
    binding.tvHostName.text = result.hostName
    binding.tvPlatformVersion.text = result.flatform_version
    binding.tvCpu.text = result.cpu
    // Sizes are reported in KB
    binding.tvMemory.text = formatSize(result.memory * 1024L)
    binding.tvIp.text = result.ipAddr
    // A null defaultSpace leaves the storage text unchanged. The total is used plus available:
    // used 300 and available 700 give 1000, which is formatted as 1024000 bytes.
    result.defaultSpace?.let {
        binding.tvStorage.text = getString(
            R.string.pcnas_computer_storage_message,
            formatSize(it.availableSpace * 1024L),
            formatSize((it.usedSpace + it.availableSpace) * 1024L)
        )
    }
}

suspend fun PcnasInfoFragment.loadX3DeviceInfo(coroutineScope: CoroutineScope) {
    val deferred = coroutineScope.async(glideLoad(Dispatchers.IO, Dispatchers.IO)) {
        DeviceApiCoroutine(DeviceInfoActions(this@loadX3DeviceInfo, 5), null, 28).invoke(this)
    }
    val result = DeferredAwaiter(deferred).await() as X3DeviceInfoResult
    // Only the firmware text is written from the cfg part of the result.
    binding.tvFirmware.text = result.cfg.fw_version
}

/**
 * The device info screen's jobs as it launches them (ActionHandler(fragment, null, kind)): 0 the
 * encrypted-space check before unbinding, 1 the device info rows.
 */
class DeviceInfoScreenJob(
    private val fragment: DeviceInfoFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * Kind 0 runs checkEfsStatus, and any other kind is passed on to DeviceStatusLoader together
     * with the fragment.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        if (kind == 0) fragment.checkEfsStatus(scope) else DeviceStatusLoader(kind, fragment).load(scope)
}
