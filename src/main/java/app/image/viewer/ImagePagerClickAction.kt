/*
 * Turns each button tap in the image pager into one action chosen by actionType. Most branches act
 * on the page at activity.currentIndex, using both its MediaPreviewFragment from the adapter and
 * its FileModel from activity.files, so both must have an entry at that index. Results of delete,
 * recycle-bin and send operations come back through ImagePagerOperation, and favorite changes come
 * back through FavoriteToggleAction. Dialogs opened here are kept on the activity in shareDialog,
 * addAlbumDialog and moreDialog, and each new one replaces the earlier reference.
 */
package app.image.viewer

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.files2.DismissClickListener
import app.files2.FileActionsFragment
import app.login.GravityAdjuster
import app.socket.ActionClickListener
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.efs.EfsActivity
import com.dalmerix.cloud.ui.image.ImagePagerActivity
import com.umeng.analytics.MobclickAgent

// Click handler of the image pager; actionType selects the action.
class ImagePagerClickAction(
    @JvmField val activity: ImagePagerActivity,
    @JvmField val actionType: Int,
) : (View) -> Unit {
    override fun invoke(v: View) {
        val a = activity
        // Values above 14, and negative values, fall through to the favorite branch.
        when (actionType) {
            0 -> { // toggle mute
                // Muting stores the last non-zero music volume in activity.savedVolume, and
                // unmuting restores it, or 5 when nothing was saved. Example: at volume 7 the
                // first tap saves 7 and sets 0, and the next tap restores 7. Flags 0 requests no
                // system volume UI.
                val am = a.audioManager
                val currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
                if (currentVolume == 0) {
                    val restore = if (a.savedVolume > 0) a.savedVolume else 5
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, restore, 0)
                } else {
                    a.savedVolume = currentVolume
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
                }
                a.updateVolumeView()
            }
            1 -> { // share
                val frag = a.adapter.getItem(a.currentIndex) as MediaPreviewFragment
                // The first argument is always true, and the second is true only in landscape.
                a.shareDialog = if (a.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    frag.showShareDialog(true, true)
                } else {
                    frag.showShareDialog(true, false)
                }
            }
            2 -> { // add to album
                val frag = a.adapter.getItem(a.currentIndex) as MediaPreviewFragment
                a.addAlbumDialog = if (a.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    frag.showAddAlbumDialog(true, true)
                } else {
                    frag.showAddAlbumDialog(true, false)
                }
            }
            3 -> { // move
                val frag = a.adapter.getItem(a.currentIndex) as MediaPreviewFragment
                val file = a.files[a.currentIndex]
                frag.moveFiles(listOf(file), false)
            }
            4 -> {
                val file = a.files[a.currentIndex]
                val frag = a.adapter.getItem(a.currentIndex) as MediaPreviewFragment
                // Type 1 result: when the status is 1, the pager finishes and posts a
                // FileDeleteEvent for this file.
                val onOk = ImagePagerOperation(1, file, a)
                frag.sendFilePaths(listOf(file), onOk)
            }
            5 -> { // delete from the recycle bin
                val file = a.files[a.currentIndex]
                val frag = a.adapter.getItem(a.currentIndex) as MediaPreviewFragment
                // Type 0 result: when the status is 1, the file leaves the pager, or the pager
                // closes if that file was the last one.
                val onOk = ImagePagerOperation(0, file, a)
                frag.deleteFromRecycleBin(listOf(file), onOk)
            }
            6 -> { // share the original file; a remote file is loaded first
                val model = a.files[a.currentIndex]
                val frag = a.adapter.getItem(a.currentIndex) as MediaPreviewFragment
                // Local files are shared straight from their path; remote ones go through
                // downloadOriginal with true instead.
                if (model.isLocal) {
                    frag.shareFile(model.path)
                } else {
                    a.downloadOriginal(frag, true)
                }
            }
            7 -> { // play/pause
                val frag = a.adapter.getItem(a.currentIndex) as MediaPreviewFragment
                val mp = frag.mediaPlayer
                // A playing player is paused. Otherwise, player state 4 resumes through play() and
                // state 6 restarts through playFile(). A null player or any other state leaves the
                // tap without effect.
                if (mp != null && mp.isPlaying) {
                    frag.mediaPlayer?.pause()
                } else {
                    if (frag.mediaPlayer?.playerState == 4) {
                        frag.mediaPlayer?.play()
                    } else if (frag.mediaPlayer?.playerState == 6) {
                        frag.playFile()
                    }
                }
            }
            8 -> { // back
                a.finish()
            }
            9 -> { // delete
                val file = a.files[a.currentIndex]
                val frag = a.adapter.getItem(a.currentIndex) as MediaPreviewFragment
                // The type 2 result behaves like type 0: a confirmed deletion removes the page, or
                // closes the pager when no file is left.
                frag.showDeleteDialog(listOf(file), ImagePagerOperation(2, file, a))
            }
            10 -> { // tip dialog before moving to EFS
                // Only OK runs ViewerLazyAction(1, a), passed through ActionClickListener; Cancel
                // gets a DismissClickListener on the same dialog.
                val onOk = ViewerLazyAction(1, a)
                val dialog = Dialog(a)
                dialog.setContentView(R.layout.dialog_tip)
                dialog.window?.setBackgroundDrawableResource(R.drawable.bg_white_20)
                val message = dialog.findViewById<TextView>(R.id.tv_message)
                message.setText(R.string.efs_move_tip)
                val absorb = GravityAdjuster(message, 4)
                // GravityAdjuster runs through the message view's queue 60 ms after the text is
                // set, not at once.
                message.postDelayed(absorb, 60L)
                val cancelBtn = dialog.findViewById<Button>(R.id.btn_cancel)
                cancelBtn.setOnClickListener(DismissClickListener(dialog, 0))
                val ok = dialog.findViewById<Button>(R.id.btn_ok)
                ok.setOnClickListener(ActionClickListener(dialog, 8, onOk))
                dialog.show()
            }
            11 -> { // open EFS with the current file
                val file = a.files[a.currentIndex]
                val intent = Intent(a, EfsActivity::class.java)
                val vm = a.viewModel
                // The intent has no extras; the current file is placed in viewModel.internalSpaces
                // as a one-item list before startActivity.
                vm.internalSpaces = listOf(file)
                a.startActivity(intent)
            }
            12 -> { // load original unless its progress is already shown
                // The analytics event is sent on every tap, even when no download starts.
                MobclickAgent.onEvent(a, "event_file_consume_od")
                val binding = a.binding
                // Button text ending in '%' is taken to mean a load is already running, so
                // repeated taps do not call downloadOriginal again.
                val dlText = binding.originalText.text.toString().endsWith("%")
                if (!dlText) {
                    val frag = a.adapter.getItem(a.currentIndex) as MediaPreviewFragment
                    a.downloadOriginal(frag, false)
                }
            }
            13 -> { // more
                val model = a.files[a.currentIndex]
                a.moreDialog = if (a.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    a.buildMoreMenu(model, true)
                } else {
                    a.buildMoreMenu(model, false)
                }
            }
            14 -> { // select toggle
                val model = a.files[a.currentIndex]
                // Flips the page's selection flag and notifies the model's observers, then
                // updatePageState refreshes the pager.
                model.checked = !model.checked
                model.notifyChange()
                a.updatePageState()
            }
            else -> { // favorite
                val model = a.files[a.currentIndex]
                val frag = a.adapter.getItem(a.currentIndex) as MediaPreviewFragment
                // is_favorites 0 adds through runFileTask, and any other value removes through
                // runFileTaskAlt. In select mode 16 is passed where otherwise 0 is.
                if (model.is_favorites == 0) {
                    FileActionsFragment.runFileTask(
                        frag,
                        listOf(model),
                        null,
                        if (a.selectMode) 16 else 0,
                        FavoriteToggleAction(0, model, a),
                        2,
                    )
                } else {
                    FileActionsFragment.runFileTaskAlt(
                        frag,
                        listOf(model),
                        null,
                        if (a.selectMode) 16 else 0,
                        FavoriteToggleAction(1, model, a),
                        2,
                    )
                }
            }
        }
    }
}
