package app.socket.ui

import app.log.LogHelper
import app.repo.ValraVanSocket
import com.dalmerix.cloud.R

/**
 * 类别: OTA升级 - 下载固件
 * 作用: 调用 ValraVanSocket.startOta 下发下载指令，成功后将进度设为 100 并取消更新任务
 */
suspend fun checkOtaUpdate(fragment: OtaUpdateFragment) {
    val deviceDetail = fragment.viewModel3.selectedDetail.value
    // A missing selection or pending update falls back to empty strings and an empty bin list,
    // which are still sent to startOta.
    val deviceId = deviceDetail?.deviceid ?: ""
    val model = deviceDetail?.extra?.model ?: ""
    val pending = fragment.viewModel3.pendingDetail.value
    val version = pending?.version ?: ""
    val deviceUrls = pending?.binList ?: emptyList()
    // Waits up to 300000 ms (five minutes). On failure, the page says so and leaves without
    // recording the version.
    val ok = ValraVanSocket.startOta(deviceId, model, version, deviceUrls, timeoutMs = 300000L)
    if (ok) {
        fragment.showProgress(100)
        fragment.updateJob?.cancel(null)
    } else {
        LogHelper.showToastRes(R.string.ota_fail)
        fragment.navigator.popTo(OtaUpdateFragment::class.java, true)
    }
}
