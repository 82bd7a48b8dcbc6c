/*
 * Fetches home-screen data and acts on it: repair and encrypted-space status, album settings, two
 * storage summaries, a token reset and a disk repair start. Every method follows one pattern:
 * scope.async runs a CloudApiCoroutine built from the page and a request index, under the context
 * Helpers.glideLoad returns for Dispatchers.IO. The Deferred is wrapped in NetDeferred and
 * awaited, and the result is cast to the expected model, so a different type throws
 * ClassCastException. Results go to the fragment's view binding, its mainViewModel or an MMKV
 * store named by the view model's cache key. binding and mainViewModel.device are dereferenced
 * with !!, so they must be non-null when a result arrives.
 */
package app.home

import android.content.Intent
import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumSettingResult
import com.dalmerix.cloud.bean.DeviceInfoModel
import com.dalmerix.cloud.bean.EfsStatusResult
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.PcnasInfoModel
import com.dalmerix.cloud.bean.StatusInt
import com.dalmerix.cloud.ui.activity.AlbumActivity
import com.tencent.mmkv.MMKV
import app.log.LogHelper
import app.mime.formatFileSize
import app.mime.formatSize
import app.security.SpanUtils
import app.widget.LoadingDialog
import app.space.SpaceFragments as CollectionUtils
import ui.Helpers
import app.home.HomeActionHandler as StatusRequestInit
import app.home.DiskRequestConfigurer as CreateAlbumTask
import com.drake.net.internal.NetDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import androidx.core.os.bundleOf
import app.filebrowser.FileListFragment
import app.log.LogHelper.Companion.attachRefreshFragment

// Each function runs one request on the IO dispatcher, awaits its result and applies it to the home screen.
class HomeDataCoroutine(private val fragment: HomeFragment, private val method: Int = 0) : suspend (CoroutineScope) -> Unit {

    /** The launch form of the home page's tile handler: (page, no continuation, method). */
    constructor(fragment: HomeFragment, @Suppress("UNUSED_PARAMETER") continuation: Any?, method: Int) : this(fragment, method)

    /** method picks the call, in the order they stand below (3 and 4: the two storage summaries). */
    override suspend fun invoke(scope: CoroutineScope) = when (method) {
        // Any method outside 0..5, negatives included, falls through to startDiskRepair.
        0 -> checkRepairStatus(scope)
        1 -> checkEfsStatus(scope)
        2 -> fetchAlbumSetting(scope)
        3 -> fetchPcnasInfo(scope)
        4 -> fetchDeviceInfo(scope)
        5 -> resetEfsToken(scope)
        else -> startDiskRepair(scope)
    }

    /**
     * A non-zero status adds one to repair_count in MMKV on each call until it reaches 40. From
     * then on the non-cancelable AlbumCoverHost dialog is shown only when repair_never_show is
     * false and more than 604800000 ms have passed since repair_last_time. For example a stored
     * count of 39 becomes 40, and the next non-zero status takes the dialog branch. A zero status
     * hides the tip and resets the count, so the threshold is counted again from scratch.
     */
    suspend fun checkRepairStatus(scope: CoroutineScope) {
        val status = NetDeferred(scope.async(
            Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO),
            block = CloudApiCoroutine(StatusRequestInit(fragment, 27), null, 1)
        )).await() as StatusInt
        if (status.status != 0) {
            val neverShow = MMKV.mmkvWithID(fragment.mainViewModel.getCacheKey())
                .decodeBool("repair_never_show", false)
            val count = MMKV.mmkvWithID(fragment.mainViewModel.getCacheKey()).decodeInt("repair_count", 0)
            // Nothing in this class writes repair_last_time; when it is absent MMKV returns 0, so
            // the elapsed time exceeds the limit on any real clock.
            val lastTime = MMKV.mmkvWithID(fragment.mainViewModel.getCacheKey())
                .decodeLong("repair_last_time")
            if (count >= 40) {
                if (!neverShow) {
                    if (System.currentTimeMillis() - lastTime > 604800000L) {//7天
                        val dialog = CustomDialog.show(
                            AlbumCoverHost(fragment)
                        )
                        dialog.setCancelable(false)
                        dialog.setMaskColor(
                            fragment.requireContext().getColor(R.color.dialog_mask)
                        )
                    } else {
                        LogHelper.logDebug("xxx less than 7 days since the last disk repair")
                    }
                }
            } else {
                MMKV.mmkvWithID(fragment.mainViewModel.getCacheKey())
                    .encode("repair_count", count + 1)
            }
        } else {
            fragment.binding!!.tipLayout.setVisibility(View.GONE)
            MMKV.mmkvWithID(fragment.mainViewModel.getCacheKey())
                .encode("repair_count", 0)
        }
    }

    /**
     * Status 1 marks the encrypted space as syncing, and currentPath then decides whether a known
     * folder can be opened directly. Otherwise the navigator goes to targetWithOptions(2, 3,
     * false, false), or to target(2, 3) when syncing with an empty path.
     */
    suspend fun checkEfsStatus(scope: CoroutineScope) {
        val efsStatus = NetDeferred(scope.async(
            Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO),
            block = CloudApiCoroutine(StatusRequestInit(fragment, 28), null, 2)
        )).await() as EfsStatusResult
        fragment.mainViewModel.syncing = efsStatus.status == 1
        if (!fragment.mainViewModel.syncing) {
            fragment.navigator.navigate(
                CollectionUtils.targetWithOptions(2, 3, false, false))
        } else if (fragment.mainViewModel.currentPath.length == 0) {
            fragment.navigator.navigate(
                CollectionUtils.target(2, 3))
        } else {
            val folder = FileModel(
                fragment.getString(R.string.file_space_efs),
                fragment.mainViewModel.currentPath,
                0, 0, 0, 1, 0,
                0, 0, 0, "", false, 0, false, 0, "", "", false, 0,
                0, false, false
            )
            fragment.hostActivity.start(FileListFragment().apply { arguments = bundleOf("path" to folder, "folder" to ArrayList<Any>()) })
        }
    }

    suspend fun fetchAlbumSetting(scope: CoroutineScope) {
        val albumSetting = NetDeferred(scope.async(
            Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO),
            block = CloudApiCoroutine(StatusRequestInit(fragment, 29), null, 3)
        )).await() as AlbumSettingResult
        // The setting is stored on the shared view model before AlbumActivity starts, so it is
        // already in place when the activity launches.
        fragment.mainViewModel.albumSetting = albumSetting
        fragment.requireAppContext().startActivity(
            Intent(fragment.requireAppContext(), AlbumActivity::class.java))
    }

    suspend fun fetchPcnasInfo(scope: CoroutineScope) {
        val pcnasInfoModel = NetDeferred(scope.async(
            Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO),
            block = CloudApiCoroutine(CreateAlbumTask(fragment, 1), null, 5)
        )).await() as PcnasInfoModel
        // A null defaultSpace leaves the progress bar untouched and shows only the home_size_null
        // text.
        if (pcnasInfoModel.defaultSpace != null) {
            // Percent used is used*100/(available+used), with the denominator raised to at least 1
            // so two zero values give 0 instead of dividing by zero; used 30 and available 70 give
            // 3000/100 = 30.
            fragment.binding!!.progressBar.setProgress(((pcnasInfoModel.defaultSpace!!.usedSpace * 100) / (pcnasInfoModel.defaultSpace!!.availableSpace + pcnasInfoModel.defaultSpace!!.usedSpace).coerceAtLeast(1)).toInt())
            val storageText = fragment.binding!!.storageText
            // Both sizes are multiplied by 1024 before formatFileSize, and the used part is
            // highlighted inside the "used / total" text.
            storageText.setText(SpanUtils.highlight("${formatFileSize(pcnasInfoModel.defaultSpace!!.usedSpace * 1024)} / ${formatFileSize((pcnasInfoModel.defaultSpace!!.availableSpace + pcnasInfoModel.defaultSpace!!.usedSpace) * 1024)}", "${formatFileSize(pcnasInfoModel.defaultSpace!!.usedSpace * 1024)}", CreateAlbumTask(fragment, 2)))
        } else {
            fragment.binding!!.storageText.setText(R.string.home_size_null)
        }
        // The device IP is taken from this response even when no space data came back.
        fragment.mainViewModel.device!!.ip = pcnasInfoModel.ipAddr
    }

    suspend fun fetchDeviceInfo(scope: CoroutineScope) {
        val deviceInfoModel = NetDeferred(scope.async(
            Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO),
            block = CloudApiCoroutine(CreateAlbumTask(fragment, 3), null, 6)
        )).await() as DeviceInfoModel
        // The total_capacity > 0 guard keeps the percent division from dividing by zero; total 200
        // and free 50 give (150*100)/200 = 75.
        if (deviceInfoModel.total_capacity > 0) {
            fragment.binding!!.progressBar.setProgress((((deviceInfoModel.total_capacity - deviceInfoModel.free_capacity) * 100) / deviceInfoModel.total_capacity).toInt())
            val storageText = fragment.binding!!.storageText
            storageText.setText(
                SpanUtils.highlight("${formatFileSize((deviceInfoModel.total_capacity - deviceInfoModel.free_capacity) * 1024)} / ${formatFileSize(deviceInfoModel.total_capacity * 1024)}", formatFileSize((deviceInfoModel.total_capacity - deviceInfoModel.free_capacity) * 1024), CreateAlbumTask(fragment, 4)))
        } else {
            fragment.binding!!.storageText.setText(R.string.home_size_null)
        }
        // Here the IP comes from wan_wired_ip, whereas fetchPcnasInfo takes it from ipAddr.
        fragment.mainViewModel.device!!.ip = deviceInfoModel.wan_wired_ip
    }

    suspend fun resetEfsToken(scope: CoroutineScope) {
        val efsStatus = NetDeferred(scope.async(
            Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO),
            block = CloudApiCoroutine(CreateAlbumTask(fragment, 8), null, 12)
        )).await() as EfsStatusResult

        // The path is cleared whatever the status, so a later checkEfsStatus that finds syncing
        // navigates by target(2, 3) instead of opening a folder.
        fragment.mainViewModel.syncing = efsStatus.status == 1
        fragment.mainViewModel.currentPath = ""
        if (efsStatus.status == 1) {
            LogHelper.showToastRes(R.string.file_efs_token_invalid)
        } else {
            LogHelper.showToastRes(R.string.file_efs_token_close)
        }
    }

    suspend fun startDiskRepair(scope: CoroutineScope) {
        // The response is awaited only for ordering and its value is discarded; the loading dialog
        // appears only after this request completes without throwing.
        NetDeferred(scope.async(
            Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO),
            block = CloudApiCoroutine(CreateAlbumTask(fragment, 9), null, 13)
        )).await()

        // The counter starts at 1 and is handed to DiskRepairPollTask as a mutable reference, so
        // changes that task makes are shared rather than copied.
        val counter = kotlin.jvm.internal.Ref.IntRef()
        counter.element = 1
        val loadingDialog = LoadingDialog(
            fragment.requireAppContext(),
            fragment.getString(R.string.home_disk_repairing),
        )
        // The loading dialog and the poll task go together to attachRefreshFragment, and the task
        // also holds the same dialog and counter.
        fragment.attachRefreshFragment(loadingDialog, DiskRepairPollTask(fragment, counter, loadingDialog, null))
    }

}

/** The home page's jobs under the name its tile handler uses (1 the encrypted space, 2 the album). */
typealias FileMoveTask = HomeDataCoroutine
