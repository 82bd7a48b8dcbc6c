/*
 * Gives a DialogX custom dialog a player layout chosen by layoutKey, and forwards binding to the
 * fragment method for that dialog. Keys 0, 2 and 4 are the portrait audio-track, more and subtitle
 * layouts, and 1, 3 and 5 are their landscape forms.
 */
package app.player

import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R

internal class PlayerDialogView(
    private val layoutKey: Int,
    private val fragment: VideoPlayerFragment
) : OnBindView<CustomDialog>(
    when (layoutKey) {
        1 -> R.layout.dialog_audio_track_land
        2 -> R.layout.dialog_play_more
        3 -> R.layout.dialog_play_more_land
        4 -> R.layout.dialog_subtitle_track
        5 -> R.layout.dialog_subtitle_track_land
        else -> R.layout.dialog_audio_track
    }
) {
    override fun onBind(dialog: CustomDialog, v: View) {
        // Both audio-track layouts use the bitrate binder, and the boolean passed to
        // bindMoreDialog tells the binder whether the layout is landscape.
        when (layoutKey) {
            0, 1 -> fragment.bindBitrateDialog(v, dialog)
            2 -> fragment.bindMoreDialog(false, v, dialog)
            3 -> fragment.bindMoreDialog(true, v, dialog)
            else -> fragment.bindSubtitleDialog(v, dialog)
        }
    }
}
