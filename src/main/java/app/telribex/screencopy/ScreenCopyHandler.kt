/*
 * Dispatches callbacks for ScreenCopyActivity, with the meaning of the argument set by kind. Kind
 * 0 shows a latency value on the floating button. Kind 1 queues a raw video frame for the decoder,
 * and kind 2 syncs a location through the settings view model. Kind 3 maps a phone status code to
 * a loading tip, a dialog, a reconnect, playback, or closing the activity. Kind 4 ends the session
 * with an error code. Kinds 5 and above turn a boolean into a connect status.
 */
package app.telribex.screencopy

import android.location.Location
import androidx.lifecycle.viewModelScope
import app.location.LocationSyncCoroutine
import app.playback.PlaybackCoroutine
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity
import kotlinx.coroutines.launch

class ScreenCopyHandler(
    private val activity: ScreenCopyActivity,
    private val kind: Int
): (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // A null latency throws at the !! rather than clearing the display.
                val latency = p1 as Long?
                activity.binding.floatingButton.setLatency(latency!!)
            }
            1 -> {
                val bytes = p1 as ByteArray
                val decoder = activity.decoder
                // Frames that arrive while the decoder is not running are dropped. offer also
                // returns false without blocking when the queue cannot take the frame, and that
                // frame is lost.
                if (decoder.isRunning) {
                    decoder.frameQueue.offer(bytes)
                }
            }
            2 -> {
                val location = p1 as Location
                val viewModel = activity.settings
                // The sync runs in viewModelScope, so it is not tied to this callback and is
                // cancelled only when the view model is cleared.
                viewModel.viewModelScope.launch(
                    block = LocationSyncCoroutine(viewModel, location, null, 14)
                )
            }
            3 -> {
                // Phone status updates
                val status = p1 as Int?
                when (status) {
                    0 -> activity.showLoading(R.string.cloud_phone_tip_connecting, 0)
                    1 -> {
                        activity.keepConnection = false
                        // Status 1 installs a kind 1 handler as the packet listener, so incoming
                        // bytes go to the decoder queue. Only then is playback started.
                        activity.packetSink.listener = ScreenCopyHandler(activity, 1)
                        val playback = activity.sessionLazy.value
                        val serverInfo = activity.settings.screenCopyServerInfo
                        // Without server info no playback starts, but the listener set above stays
                        // in place.
                        if (serverInfo != null) {
                            // Restart playback, cancelling a still running job first
                            if (playback.playJob?.isActive == true) {
                                playback.playJob?.cancel()
                            }
                            playback.playJob = null
                            playback.playJob = playback.viewModelScope.launch(
                                block = PlaybackCoroutine(serverInfo, playback, null)
                            )
                        }
                    }
                    2 -> activity.showLoading(
                        R.string.cloud_phone_tip_reboot,
                        R.string.cloud_phone_tip_reboot_sub
                    )
                    3 -> activity.settings.startConnection()
                    4 -> activity.finishWithError(9)
                    5 -> activity.showLoading(R.string.cloud_phone_tip_shutdown, 0)
                    7, 6 -> activity.finish()
                    8 -> {
                        // Both dialogs are non-cancelable, so they stay until dismissed from
                        // inside. Code 8 uses DialogBinder kind 1 and code 9 uses kind 0.
                        CustomDialog.show(DialogBinder(activity, 1)).setCancelable(false).setMaskColor(
                            activity.getColor(R.color.dialog_mask)
                        )
                    }
                    9 -> {
                        CustomDialog.show(DialogBinder(activity, 0)).setCancelable(false).setMaskColor(
                            activity.getColor(R.color.dialog_mask)
                        )
                    }
                    10 -> activity.showLoading(R.string.cloud_phone_tip_upgrading, 0)
                }
            }
            4 -> {
                val code = p1 as Int?
                activity.apply {
                    dismissLoading()
                    // keepConnection is set and the service stopped before finishing. A null code
                    // throws at code!! after these steps have run.
                    keepConnection = true
                    screenCopyService?.stop()
                    finishWithError(code!!)
                }
            }
            5 -> {
                // p1 must be a non-null Boolean. true posts 3 and false posts 4.
                if (p1 as Boolean) {
                    activity.settings.connectStatus.postValue(3)
                } else {
                    activity.settings.connectStatus.postValue(4)
                }
            }
            else -> {
                // true posts 6 and false posts 7. Kind 3 above treats both codes alike and
                // finishes the activity.
                if (p1 as Boolean) {
                    activity.settings.connectStatus.postValue(6)
                } else {
                    activity.settings.connectStatus.postValue(7)
                }
            }
        }
        return Unit
    }
}
