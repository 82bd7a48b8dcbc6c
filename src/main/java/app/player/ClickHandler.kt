/*
 * Maps a fixed click id to one action on the owning VideoPlayerFragment. Ids 0–14 are player
 * actions: previous or next, back, checking a file, play or pause, dialogs, lock, replay and
 * reload. Higher ids instead add parameters to an outgoing request, using the current file path or
 * subtitlePath. Each instance is bound to one id at construction and is then called as a
 * one-argument function. Several cases read fileList[currentIndex], so currentIndex must point to
 * a FileModel inside the list.
 */
package app.player

import com.kongzue.dialogx.dialogs.CustomDialog
import app.fade.FadeTransition
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel

/**
 * Handles clicks by clickId. Ids 15 and above treat arg as a FadeTransition request, and the others
 * ignore it. Any id above 18 behaves like 16–18.
 */
class ClickHandler(
    val clickId: Int,
    val owner: VideoPlayerFragment
) : Function1<Any?, Unit> {
    /**
     * arg is read only by the request cases. For ids 0–14 it may be null or anything else.
     */
    override operator fun invoke(arg: Any?) {
        val view = owner
        when (clickId) {
            0 -> {
                view.playPrevious()
            }
            1 -> {
                view.playNext()
            }
            2 -> {
                view.playNext() // 注意：和 1 相同
            }
            3 -> {
                // button_back click: check orientation
                val fragment = view
                var config = fragment.resources.configuration
                val orientation = config.orientation
                val isLocked = fragment.locked
                // Orientation 2 is the Android landscape constant. Back finishes the host activity
                // only when the player is unlocked and not in landscape. For example, a locked
                // player in portrait goes to onBackPressed instead.
                if (!isLocked && orientation != 2) {
                    view.hostActivity.finish()
                } else {
                    view.onBackPressed()
                }
            }
            4 -> {

                // The cast throws if the current entry is not a FileModel, and the index lookup
                // throws if currentIndex is out of range.
                val fileModel = view.fileList[view.currentIndex] as FileModel
                fileModel.checked = !fileModel.checked
                fileModel.notifyChange()

                // The title is refreshed after the checked flag flips, so it reflects the new
                // selection state.
                view.refreshTitle()
            }
            5 -> {
                view.togglePlayPause()
            }
            6 -> {
                view.togglePlayPause() // 注意：和 5 相同
            }
            7 -> {
                view.trackEvent("event_file_consume_speed", null)
                // In landscape the speed panel is placed at the right. In any other orientation it
                // is placed at the bottom.
                if (view.resources.configuration.orientation == 2) { // landscape
                    view.showSpeedDialogRight()
                } else {
                    view.showSpeedDialogBottom()
                }
            }
            8 -> {
                view.toggleOrientation()
            }
            9 -> {
                view.trackEvent("event_file_consume_clear", null)
                if (view.resources.configuration.orientation == 2) {
                    // The binder receives the clarity label currently shown, plus 1 for the
                    // right-aligned layout or 0 for the bottom layout, and the shown dialog is
                    // stored in speedDialogRight.
                    val clarityText = view.binding.tvClarity.text.toString()
                    val dialog = CustomDialog.build().setCustomView(BitrateDialogBinder(view, clarityText, 1))
                    val paddedDialog = dialog.setAutoUnsafePlacePadding(false)
                    val align = CustomDialog.ALIGN.RIGHT
                    view.speedDialogRight = paddedDialog.setAlign(align).show()
                } else {
                    val clarityText = view.binding.tvClarity.text.toString()
                    val dialog = CustomDialog.build().setCustomView(BitrateDialogBinder(view, clarityText, 0))
                    val paddedDialog = dialog.setAutoUnsafePlacePadding(false)
                    val align = CustomDialog.ALIGN.BOTTOM
                    view.speedDialogRight = paddedDialog.setAlign(align).show()
                }
            }
            10 -> {
                if (view.resources.configuration.orientation == 2) {
                    // PlayerDialogView is built with mode 3 in landscape and mode 2 otherwise, and
                    // the shown dialog is kept in subtitleDialog.
                    val dialog = CustomDialog.build().setCustomView(PlayerDialogView(3, view))
                    val paddedDialog = dialog.setAutoUnsafePlacePadding(false)
                    val align = CustomDialog.ALIGN.RIGHT
                    view.subtitleDialog = paddedDialog.setAlign(align).show()
                } else {
                    val dialog = CustomDialog.build().setCustomView(PlayerDialogView(2, view))
                    val paddedDialog = dialog.setAutoUnsafePlacePadding(false)
                    val align = CustomDialog.ALIGN.BOTTOM
                    view.subtitleDialog = paddedDialog.setAlign(align).show()
                }
            }
            11 -> {
                // toggle_lock

                if (view.locked) {
                    view.locked = false
                    // Unlocking restarts the auto-hide timer and switches the icon back to the
                    // unlocked drawable.
                    view.scheduleHideControls()
                    view.binding.ivLock.setImageResource(R.drawable.ic_player_lock)
                } else {
                    view.locked = true
                    // 隐藏控制栏，立即执行
                    val handler = view.mainHandler
                    val runnable = view.hideControlsRunnable
                    // Any pending hide is removed before posting again, so the controls hide once,
                    // on the next loop pass, not again later.
                    handler.removeCallbacks(runnable)
                    handler.post(runnable)
                    view.binding.ivLock.setImageResource(R.drawable.ic_player_locked)
                }
            }
            12 -> {
                // play_replay
                val mediaPlayer = view.player
                // The player seeks to the start, then any running animation on the replay overlay
                // is cancelled before the overlay is set to 8, which is View.GONE.
                mediaPlayer.setTime(0L)
                view.binding.replayView.animate().cancel()
                view.binding.replayView.setVisibility(8)
            }
            13 -> {
                // reload current video
                val fileModel = view.fileList[view.currentIndex] as FileModel
                view.loadFile(fileModel)
            }
            14 -> {
                view.playPrevious()
            }
            15 -> {
                val request = arg as FadeTransition

                // Every request case adds kid from the device token first.
                request.addParam("kid", view.mainViewModel.deviceToken)

                val fileModel = view.fileList[view.currentIndex] as FileModel
                request.urlBuilder.addQueryParameter("path", fileModel.path)

            }
            16 -> {
                val request = arg as FadeTransition

                request.addParam("kid", view.mainViewModel.deviceToken)

                // sessionid comes from subtitlePath, which startM3u8Session sets from the
                // m3u8Start response. Before that call it holds whatever value the fragment
                // started with.
                request.urlBuilder.addQueryParameter("sessionid", view.subtitlePath)

            }
            17 -> {
                val request = arg as FadeTransition
                request.addParam("kid", view.mainViewModel.deviceToken)

                request.urlBuilder.addQueryParameter("sessionid", view.subtitlePath)
            }
            18 -> {
                val request = arg as FadeTransition
                request.addParam("kid", view.mainViewModel.deviceToken)

                request.urlBuilder.addQueryParameter("sessionid", view.subtitlePath)
            }
            else -> {
                // The else branch also catches negative ids. So any id outside 0–18 is cast to
                // FadeTransition and throws if arg is of another type.
                val request = arg as FadeTransition
                request.addParam("kid", view.mainViewModel.deviceToken)

                request.urlBuilder.addQueryParameter("sessionid", view.subtitlePath)
            }
        }
    }
}
