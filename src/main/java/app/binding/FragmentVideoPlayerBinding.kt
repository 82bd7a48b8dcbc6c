/*
 * Holds the video player's views, each looked up once by id from the root when the binding is
 * built, so the fields stay fixed for the binding's life. inflate creates that root from
 * fragment_video_player without attaching it, so the parent only supplies layout parameters. The
 * root is kept as a plain View, so the layout's outer type is not fixed here. The included loading
 * layout is wrapped in its own LoadingBinding.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dalmerix.cloud.R
import org.videolan.libvlc.util.VLCVideoLayout

/**
 * Views of VideoPlayerFragment (layout fragment_video_player): the video surface, the controls
 * over it (title, clarity, speed, lock, play, seek bar) and the gesture, tip, caption and
 * loading texts.
 */
class FragmentVideoPlayerBinding(private val rootView: View) : ViewBinding {
    /**
     * The video is drawn into libVLC's VLCVideoLayout rather than a plain SurfaceView.
     */
    @JvmField val surfaceView: VLCVideoLayout = rootView.findViewById(R.id.surface_view)
    @JvmField val overlayView: View = rootView.findViewById(R.id.overlay_view)
    @JvmField val controls: View = rootView.findViewById(R.id.controls)
    @JvmField val ivBack: ImageView = rootView.findViewById(R.id.iv_back)
    @JvmField val titleText: TextView = rootView.findViewById(R.id.tv_title)
    @JvmField val indexText: TextView = rootView.findViewById(R.id.tv_index)
    @JvmField val tvClarity: TextView = rootView.findViewById(R.id.tv_clarity)
    @JvmField val speedText: TextView = rootView.findViewById(R.id.tv_speed)
    @JvmField val ivMore: ImageView = rootView.findViewById(R.id.iv_more)
    @JvmField val ivLock: ImageView = rootView.findViewById(R.id.iv_lock)
    @JvmField val ivPlay: ImageView = rootView.findViewById(R.id.iv_play)
    @JvmField val ivPrevious: ImageView = rootView.findViewById(R.id.iv_previous)
    @JvmField val ivNext: ImageView = rootView.findViewById(R.id.iv_next)
    @JvmField val ivOrientation: ImageView = rootView.findViewById(R.id.iv_orientation)
    @JvmField val seekBar: SeekBar = rootView.findViewById(R.id.seek_bar)
    @JvmField val positionText: TextView = rootView.findViewById(R.id.tv_position)
    @JvmField val gestureInfo: TextView = rootView.findViewById(R.id.tv_gesture_info)
    @JvmField val tipText: TextView = rootView.findViewById(R.id.tv_tip)
    @JvmField val subtitleContainer: View = rootView.findViewById(R.id.subtitle_container)
    @JvmField val captionText: TextView = rootView.findViewById(R.id.tv_caption)
    @JvmField val captionName: TextView = rootView.findViewById(R.id.tv_caption_name)
    @JvmField val replayView: View = rootView.findViewById(R.id.replay_view)
    /**
     * The loading include's root goes to LoadingBinding.bind, so its inner views are reached
     * through loadingLayout.
     */
    @JvmField val loadingLayout: LoadingBinding = LoadingBinding.bind(rootView.findViewById(R.id.loading_layout))

    /**
     * Returns the root as given; unlike the LinearLayout-rooted bindings, nothing is cast.
     */
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentVideoPlayerBinding =
            FragmentVideoPlayerBinding(inflater.inflate(R.layout.fragment_video_player, parent, false))
    }
}
