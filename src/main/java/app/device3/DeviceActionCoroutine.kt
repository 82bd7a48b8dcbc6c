/*
 * Runs one of six device-settings actions as a suspend block, chosen by kind when invoked. Each
 * action starts a request on Dispatchers.IO through a DeviceRequestCoroutine, wraps it in
 * NetDeferred and suspends on await, so the UI work after it in the same method runs only once
 * that request finishes. The results then update the owner fragment's switch and label, show
 * toasts or dialogs, start a countdown timer or hand off to further loading work.
 */
package app.device3

import app.log.LogHelper.Companion.attachRefreshFragment
import android.content.Context
import app.account.DialogBinder
import app.log.LogHelper
import app.mime.FeatureFlags
import app.serializer.RefreshEvent
import app.storage.DialogCountdownTimer
import app.widget.LoadingDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.ActionInt
import com.dalmerix.cloud.bean.StatusInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import com.drake.net.internal.NetDeferred
import app.log.LogHelper.Companion.attachRefreshFragment

class DeviceActionCoroutine(val owner: DeviceSettingFragment) : suspend (CoroutineScope) -> Unit {

    /** Which of the methods below runs as the coroutine block, in the order they are written. */
    private var kind = 0

    /** The settings screen's launch form (owner, continuation slot, kind). */
    constructor(owner: DeviceSettingFragment, @Suppress("UNUSED_PARAMETER") continuation: Any?, kind: Int) : this(owner) {
        this.kind = kind
    }

    /**
     * Kinds 0 to 4 pick the matching method, and any other value, negative ones included, runs
     * refreshMainState. The primary constructor leaves kind at 0, so that form always runs
     * repairDisk.
     */
    override suspend fun invoke(scope: CoroutineScope) = when (kind) {
        0 -> repairDisk(scope)
        1 -> toggleAutoUpdate(scope)
        2 -> refreshEfsStatus(scope)
        3 -> showRemoteDialog(scope)
        4 -> startDiskRepair(scope)
        else -> refreshMainState(scope)
    }

    suspend fun repairDisk(scope: CoroutineScope) {
        // The awaited result is cast to StatusInt, so a result of another type throws here before
        // the branch runs.
        val repairConfirm = NetDeferred(
            scope.async(Dispatchers.IO, block = DeviceRequestCoroutine(DeviceRequestAction3(owner, 6), null, 7))
        ).await() as StatusInt
        // Only status 0 shows the no-repair toast; any other value, such as 1 or -1, opens the
        // confirmation tip with a DeviceRequestAction3 of kind 5 as its last argument.
        if (repairConfirm.status == 0) {
            LogHelper.showToastRes(R.string.device_no_need_repair)
        } else {
            owner.showLaterTipDialog(
                R.string.device_repair_confirm_tip, null, R.string.btn_confirm, DeviceRequestAction3(
                    owner, 5
                )
            )
        }
    }

    /**
     * Sets the switch from the request result instead of flipping it: action 1 checks it, and 0 or
     * any other value unchecks it.
     */
    suspend fun toggleAutoUpdate(scope: CoroutineScope) {
        val autoUpdate = NetDeferred(
            scope.async(Dispatchers.IO, block = DeviceRequestCoroutine(null, null, 9))
        ).await() as ActionInt
        owner.binding.settingAutoUpdateSwitch.setCheckedNoEvent(autoUpdate.action == 1)
    }

    suspend fun refreshEfsStatus(scope: CoroutineScope) {
        val efsInfo = NetDeferred(
            scope.async(Dispatchers.IO, block = DeviceRequestCoroutine(DeviceRequestAction3(owner, 8), null, 10))
        ).await() as StatusInt
        // Only status 1 shows the enabled text; 0 and every other value show the disabled text.
        if (efsInfo.status == 1) {
            owner.binding.fileEfsStatus.setText(R.string.file_efs_enable)
        } else {
            owner.binding.fileEfsStatus.setText(R.string.file_efs_disable)
        }
    }

    suspend fun showRemoteDialog(scope: CoroutineScope) {
        // The flag only picks which request runs, and both results are discarded; the event,
        // dialog and timer below wait for the chosen request to finish.
        if (FeatureFlags.functionCache.has("remoteControl")) {
            NetDeferred(
                scope.async(Dispatchers.IO, block = DeviceRequestCoroutine(DeviceRequestAction3(owner, 9), null, 11))
            ).await()
        } else {
            NetDeferred(
                scope.async(Dispatchers.IO, block = DeviceRequestCoroutine(DeviceRequestAction3(owner, 10), null, 12))
            ).await()
        }
        EventBus.getDefault().post(RefreshEvent(3))
        // The non-cancelable dialog and the started timer are both stored on the owner, which
        // keeps the references after this block returns.
        owner.dialog = CustomDialog.show(DialogBinder(owner)).setMaskColor(
            owner.requireContext().getColor(R.color.dialog_mask)
        ).setCancelable(false)
        owner.countDownTimer = DialogCountdownTimer(
            2,
            owner
        ).start()
    }

    suspend fun startDiskRepair(scope: CoroutineScope) {
        NetDeferred(
            scope.async(Dispatchers.IO, block = DeviceRequestCoroutine(DeviceRequestAction3(owner, 11), null, 13))
        ).await()
        // The IntRef is a mutable box starting at 1, handed to DiskRepairCoroutine so any change
        // it makes to element shows through this same reference.
        val progress = Ref.IntRef()
        progress.element = 1
        val context: Context = owner.requireAppContext()
        val str = owner.getString(R.string.home_disk_repairing)
        val loadingDialog = LoadingDialog(
            context,
            str
        )
        owner.attachRefreshFragment(loadingDialog, DiskRepairCoroutine(
                owner,
                progress,
                loadingDialog,
                null
            ))
    }

    suspend fun refreshMainState(scope: CoroutineScope) {
        if (FeatureFlags.functionCache.has("remoteControl")) {
            NetDeferred(
                scope.async(Dispatchers.IO, block = DeviceRequestCoroutine(DeviceRequestAction3(owner, 12), null, 15))
            ).await()
        } else {
            NetDeferred(
                scope.async(Dispatchers.IO, block = DeviceRequestCoroutine(DeviceRequestAction3(owner, 13), null, 16))
            ).await()
        }
        // An SDK start calls showLoadingAndRun with its defaults, and any other start passes null
        // and 15.
        if (owner.mainViewModel.startBySdk) {
            owner.showLoadingAndRun()
        } else {
            owner.showLoadingAndRun(null, 15)
        }
    }

}
