// Kinds of app.web.ActionLambda that nothing constructs and that need classes or members no file
// holds: 8 (the virtual camera's RTP sender, com.dalmerix.libs.jrtp: not served), 12 (a loader
// restart typed as a LoaderCallbacks the folder screen is not), 13 (the preview's LibVLC player
// members), and the kotlinx Semaphore waiter release (the library's own lambda, kind 14 / else,
// with its constructor). Their bodies stand here unchanged and stay out of the build (stay_out.txt).
package app.web

import com.dalmerix.libs.jrtp.JRTPUtil
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.ILibVLC
import org.videolan.libvlc.util.VLCVideoLayout
import app.filebrowser.FolderSelectFragment2
import app.image.viewer.MediaPreviewFragment
import app.coroutines.semaphore.SemaphoreWaiter
import app.coroutines.semaphore.SemaphoreSelectWrapper
import app.virtualcamera.CameraSession
import androidx.loader.app.LoaderManager as LoaderHelper
import android.graphics.Color

internal class ActionLambdaUncalled(val kind: Int, val target: Any?) : Function1<Any?, Any?> {

    /**
     * This always selects kind 14. Only waiter is kept and wrapper is dropped. Kind 14 reaches
     * else, which releases waiter.
     */
    constructor(waiter: SemaphoreWaiter, wrapper: SemaphoreSelectWrapper) : this(14, waiter)

    override fun invoke(p1: Any?): Any? = when (kind) {
        8 -> {
            val session = target as CameraSession
            val data = p1 as ByteArray
            (session.rtpClient as JRTPUtil).sendData(data, data.size, 1)
            Unit
        }
        12 -> {
            val fragment = target as FolderSelectFragment2
            LoaderHelper.getInstance(fragment).restartLoader(0, null, fragment)
            Unit
        }
        13 -> {
            val fragment = target as MediaPreviewFragment
            val player = MediaPlayer(fragment.libVlc.value as ILibVLC)
            player.getVLCVout().addCallback(fragment)
            fragment.mediaPlayer = player
            (fragment.binding!!.videoLayout as VLCVideoLayout).alpha = 0.0f
            (fragment.binding!!.videoLayout as VLCVideoLayout).setBackgroundColor(Color.BLACK)
            fragment.mediaPlayer?.attachViews(
                fragment.binding!!.videoLayout as VLCVideoLayout, null, true, false
            )
            fragment.mediaPlayer?.setVideoScale(MediaPlayer.ScaleType.SURFACE_BEST_FIT)
            // The listener is set before startPlayback so the fragment gets events from the start
            // of playback.
            fragment.mediaPlayer?.setEventListener(fragment)
            fragment.startPlayback()
            Unit
        }
        else -> {
            (target as SemaphoreWaiter).release(null)
            Unit
        }
    }
}
