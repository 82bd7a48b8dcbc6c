/*
 * Holds device-probe helpers built on TelriBexManager and a toggle for the OTA update switch.
 * checkAdbReachable pings once, and on any failure reconnects and pings again. ProbeCoroutine
 * sends kind 2 to toggleUpdate and throws IllegalArgumentException for every other kind.
 */
package app.telribex

import app.device.ui.OtaViewModel
import app.log.LogHelper
import telribex.TelriBexInfo
import telribex.TelriBexManager
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withTimeout

/**
 * Only the second attempt is logged, and an exception from connect returns false.
 */
private suspend fun checkAdbReachable(target: TelriBexInfo): Boolean {
    try {
        // The block yields true whenever ping returns in time; a timeout throws and is swallowed
        // by the empty catch.
        val result = withTimeout(3000) { 
            TelriBexManager.ping(target, 3000)
            true
        }
        if (result) return true
    } catch (e: Exception) {}
    try {
        if (!TelriBexManager.connect(target, 3000)) return false
        // A failed or timed-out second probe still gets logged as unreachable
        val result = try {
            withTimeout(3000) { 
                TelriBexManager.ping(target, 3000)
                true
            }
        } catch (e: Exception) {
            false
        }
        LogHelper.withTag("ScreenCopyViewModel").debug("check adb reachable: $result")
        return result
    } catch (e: Exception) {
    }
    return false
}

private suspend fun sendKey(
    target: TelriBexInfo, 
    action: Int 
) {
    TelriBexManager.sendKeyEvent(target, action)
}

private suspend fun toggleUpdate(viewModel: OtaViewModel) {
    // The flag flips only when the repository accepts it: with checking false, setSwitch receives
    // true, and on failure the state stays false.
    val next = !viewModel.checking.value
    if (viewModel.repository.setSwitch(viewModel.deviceIdOf(), next)) {
        viewModel.checking.update { next }
    }
}

/** The launch form of the socket screen's steps above (ProbeCoroutine(target, null, kind)): 2 switches the socket. */
class ProbeCoroutine(
    private val target: Any,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        when (kind) {
            2 -> toggleUpdate(target as OtaViewModel)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
