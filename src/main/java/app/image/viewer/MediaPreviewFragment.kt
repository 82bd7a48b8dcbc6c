/*
 * Shows one file from a pager, either as a zoomable image loaded through Glide or, once the play
 * overlay is tapped, as a stream played by LibVLC in a VLCVideoLayout. onCreateView builds the
 * binding, initData reads the load-original preference, and initView reads the file argument and
 * wires the taps. loadImage then picks an image source and may ask the hosting ImagePagerActivity
 * to fetch the original. Player events return through onEvent, which drives the activity's shared
 * playback controls as well as this fragment's loading overlay and view visibility. One LibVLC
 * instance is created lazily, published in LibVlcProvider, and released together with the view.
 */
package app.image.viewer

import app.security.ViewLookup as ViewFinder

import kotlinx.coroutines.Job

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.binding.LoadingBinding
import app.mime.P2pTunnel
import app.files2.FileActionsFragment
import app.global.AppGlobals
import com.dalmerix.cloud.databinding.FragmentImageViewBinding
import app.log.LogHelper
import app.mime.formatDuration as formatSeconds
import app.mime.setOnClickAction
import app.net.http.ServerConfig
import app.player.LibVlcProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.chrisbanes.photoview.PhotoView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.image.ImagePagerActivity
import com.tencent.mmkv.MMKV

import java.io.File

import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.ILibVLC
import org.videolan.libvlc.interfaces.IVLCVout
import org.videolan.libvlc.util.VLCVideoLayout

class MediaPreviewFragment : FileActionsFragment(), IVLCVout.Callback, MediaPlayer.EventListener {
    /**
     * Set in onCreateView and cleared in onDestroyView. Every binding!! below therefore assumes
     * the view still exists.
     */
    var binding: FragmentImageViewBinding? = null
    /**
     * Filled from the "file" argument in initView. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var file: FileModel
    @JvmField var mediaPlayer: MediaPlayer? = null
    private var loadOriginal = false
    private var playbackJob: Job? = null
    private var loadingShown = false
    /**
     * Becomes true after the first Vout event with at least one output, so the video surfaces are
     * refreshed only once.
     */
    private var surfaceReady = false

    /**
     * Nothing is built until playFile reads value. The instance is also stored in LibVlcProvider
     * so onDestroyView can release it there.
     */
    private var vlcLazy = lazy<ILibVLC> {
        LibVLC(requireContext()).also { LibVlcProvider.instance = it }
    }

    /**
     * Actions from the base class always apply to exactly the one file this page shows.
     */
    override fun getSelectedFiles(): List<FileModel> {
        return listOf(file)
    }

    override fun reload() {}

    override fun initData() {
        // If the key is absent, MMKV returns false, so originals are never fetched automatically
        // unless the flag was stored for this cache key.
        loadOriginal = MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("load_original")
    }

    override fun initView() {
        // Must run before loadImage, playFile or getSelectedFiles, because they all read the
        // lateinit file.
        file = requireArguments().getSerializable("file") as FileModel

        (binding!!.iv as PhotoView).run {
            isZoomable = true
            // Zoom steps at 1x, 2x and 4x.
            setScaleLevels(1.0f, 2.0f, 4.0f)
        }

        (binding!!.ivStartPlay as ImageView).setOnClickAction {
            playFile()
        }
        (binding!!.iv as PhotoView).setOnPhotoTapListener { view: ImageView?, x: Float, y: Float ->
            val activity = requireActivity()
            // A tap only reaches the activity when it is an ImagePagerActivity. Other hosts ignore
            // taps on both the image and the video.
            if (activity is ImagePagerActivity) {
                activity.onImageTap()
            }
        }

        (binding!!.videoLayout as VLCVideoLayout).setOnClickListener {
            val activity = requireActivity()
            if (activity is ImagePagerActivity) {
                activity.onImageTap()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_image_view, container, false)
        // i always holds the ID of the view being checked. When a lookup fails, it names the first
        // missing view in the exception thrown at the end.
        var i = R.id.include_loading
        val loadingView = ViewFinder.findChildViewById(i, view)
        if (loadingView != null) {
            val loadingBinding = LoadingBinding.bind(loadingView)
            val iv = R.id.iv
            val ivImage = ViewFinder.findChildViewById(iv, view) as PhotoView?
            if (ivImage != null) {
                val ivStartPlay = R.id.iv_start_play
                val ivStartPlayImage = ViewFinder.findChildViewById(ivStartPlay, view) as ImageView?
                if (ivStartPlayImage != null) {
                    val llFail = R.id.ll_fail
                    val llFailLayout = ViewFinder.findChildViewById(llFail, view) as LinearLayout?
                    if (llFailLayout != null) {
                        val videoLayout = R.id.video_layout
                        val videoLayoutView = ViewFinder.findChildViewById(videoLayout, view) as VLCVideoLayout?
                        if (videoLayoutView != null) {
                            val root = view as RelativeLayout
                            // The binding is created only after all five child views have been
                            // found.
                            binding = FragmentImageViewBinding.bind(root)
                            return root
                        }
                        i = videoLayout
                    } else {
                        i = llFail
                    }
                } else {
                    i = ivStartPlay
                }
            } else {
                i = iv
            }
        }
        // Example: if ll_fail is absent, i is llFail, and the message ends with that view's full
        // resource name.
        val missingId = view.resources.getResourceName(i)
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }

    override fun onDestroyView() {
        binding = null
        // Cancelled before the player is torn down, so no job outlives the view.
        playbackJob?.also { it.cancel(null) }
        val mp = mediaPlayer
        // Cleanup is skipped only for a player that is already released. When mp is null, the safe
        // calls below do nothing.
        if (mp == null || !mp.isReleased) {
            // The listener is removed first so stop() cannot call back into onEvent after binding
            // is null.
            mediaPlayer?.setEventListener(null)
            mediaPlayer?.stop()
            mediaPlayer?.detachViews()
            mediaPlayer?.release()
            mediaPlayer = null
        }

        // Releases whatever LibVLC is currently published, then clears the global slot.
        LibVlcProvider.instance?.release()
        LibVlcProvider.instance = null
        // A fresh lazy replaces a used one, so the next playFile on a recreated view builds a new
        // LibVLC instead of reusing the released one.
        if (vlcLazy.isInitialized()) {
            vlcLazy = lazy<ILibVLC> { LibVLC(requireContext()).also { LibVlcProvider.instance = it } }
        }
        super.onDestroyView()
    }

    fun loadImage() {
        val item = file
        // When file_type is 1, the play overlay is shown above the image.
        if (item.file_type == 1) {
            (binding!!.ivStartPlay as ImageView).visibility = View.VISIBLE
        }
        val cacheDir = requireContext().externalCacheDir
        val cacheFilename = item.name
        // A remote file counts as cached only when this file exists and its length equals
        // item.size exactly.
        val cacheFile = File(cacheDir, cacheFilename)
        // Local files load directly, a complete cached copy is preferred over the thumbnail URL
        val requestBuilder = if (item.isLocal) {
            Glide.with(this).load(item.path)
        } else if (cacheFile.exists() && cacheFile.length() == item.size) {
            Glide.with(this).load(cacheFile).dontTransform()
        } else {
            Glide.with(this).load("${item.pubUrl}&type=2").diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        requestBuilder.listener(PhotoLoadListener(this)).dontAnimate().into(binding!!.iv as PhotoView)
        println("xxx loadImage name:" + item.name + ", exist:" + cacheFile.exists() + "," + "cache len:" + cacheFile.length() + "," + "file len:" + item.size + ",loadOriginal:" + loadOriginal)
        if (item.isLocal) {
            println("xxx load local")
            return
        }
        // Reached only for remote files whose cache is missing or incomplete.
        if (!cacheFile.exists() || cacheFile.length() != item.size) {
            if (loadOriginal) {
                // The original is fetched automatically only over Wi-Fi
                val connectivityManager = requireContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = connectivityManager.activeNetwork
                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                // A null NetworkCapabilities, meaning no active network, counts as not Wi-Fi.
                val wifi = networkCapabilities != null && networkCapabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_WIFI
                )
                if (wifi) {
                    val activity = requireActivity() as ImagePagerActivity
                    // The activity takes over the download. Returning here skips the cached reload
                    // below.
                    activity.downloadOriginal(this, false)
                    return
                }
            }
        }
        // A second load from the complete cache replaces the first request. It also tells the
        // activity that the original is shown and hides the failure layout.
        if (cacheFile.length() == item.size) {
            val activity = requireActivity() as ImagePagerActivity
            activity.onOriginalLoaded()
            (binding!!.iv as PhotoView).visibility = View.VISIBLE
            (binding!!.llFail as LinearLayout).visibility = View.GONE
            Glide.with(this)
                .load(cacheFile.path)
                .dontAnimate()
                .into(binding!!.iv as PhotoView)
        }
    }

    /**
     * Each event is handled in two passes. The first updates controls owned by the activity, and
     * the second updates this fragment's own views.
     */
    override fun onEvent(event: MediaPlayer.Event) {
        // Events can arrive after the fragment is detached, and requireActivity would throw then.
        if (!isAdded) {
            return
        }
        // The cast throws if the host is not an ImagePagerActivity.
        val activity: ImagePagerActivity = requireActivity() as ImagePagerActivity
        when (event.type) {
            MediaPlayer.Event.Buffering -> {
                activity.binding!!.ivPlay.setVisibility(View.VISIBLE)
            }

            MediaPlayer.Event.Playing -> {
                activity.binding!!.layoutRoot.setKeepScreenOn(true)
                activity.binding!!.ivPlay.setVisibility(View.VISIBLE)
                activity.setPlayPaused(false)
            }

            MediaPlayer.Event.Paused -> activity.setPlayPaused(true)

            MediaPlayer.Event.Stopped -> {
                activity.binding!!.layoutRoot.setKeepScreenOn(false)
            }

            MediaPlayer.Event.EndReached -> {
                LogHelper.logDebug("vvv EndReached")
                activity.binding!!.sbVideoLength.setProgress(0)
                activity.setPlayPaused(true)
                activity.binding!!.ivPlay.setVisibility(View.GONE)
            }

            MediaPlayer.Event.EncounteredError -> {
                LogHelper.logDebug("vvv EncounteredError")
                activity.setPlayPaused(true)
            }

            // LibVLC reports milliseconds, and the activity receives whole seconds. For example,
            // 65400 ms becomes 65.
            MediaPlayer.Event.TimeChanged -> activity.updateProgress(
                (event.timeChanged
                    / 1000).toInt()
            )

            MediaPlayer.Event.SeekableChanged -> activity.seekable = event.seekable
            MediaPlayer.Event.PausableChanged -> {
                event.pausable
            }
            MediaPlayer.Event.LengthChanged -> {
                val timelineLength = (event.lengthChanged
                    / 1000).toInt()
                activity.binding!!.tvProgressEnd.setText(formatSeconds(timelineLength))
                // While the user drags the seek bar, its maximum is left alone so the drag range
                // stays stable. The end label is still updated.
                if (!activity.seeking) {
                    activity.binding!!.sbVideoLength.setMax(timelineLength)
                }
            }
        }

        when (event.type) {
            // The video layout fades in over 150 ms when playback starts.
            MediaPlayer.Event.Playing -> {
                (binding!!.videoLayout as VLCVideoLayout).animate()
                    .alpha(1f)
                    .setDuration(150)
                    .start()
            }
            MediaPlayer.Event.Vout -> {
                // voutCount 0 means no video output yet, so surfaces are refreshed only once a
                // real output exists.
                if (event.voutCount > 0 && !surfaceReady) {
                    mediaPlayer?.updateVideoSurfaces()
                    (binding!!.videoLayout as VLCVideoLayout).requestLayout()
                    surfaceReady = true
                }
            }
            MediaPlayer.Event.Buffering -> {
                val percent = event.buffering
                // Only exactly 100 hides the overlay. Any lower value shows the truncated percent,
                // so 42.7 is shown as 42.
                if (percent == 100f) {
                    hideLoading()
                } else {
                    val msg = getString(
                        R.string.video_loading_percent,
                        percent.toInt(),
                    )
                    // loadingShown stops the spinner from restarting on every Buffering event.
                    // Later events only replace the text.
                    if (!loadingShown) {
                        loadingShown = true
                        val animSet = AnimationSet(true)
                        val anim = RotateAnimation(
                            0f, 360f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f
                        )
                        // One turn around the icon's center every 1.5 s, repeated until
                        // hideLoading clears it.
                        anim.setDuration(1500)
                        anim.setInterpolator(DecelerateInterpolator())
                        anim.setRepeatCount(Animation.INFINITE)
                        animSet.addAnimation(anim)
                        ((binding!!.loading as LoadingBinding).rootLayout as LinearLayout).visibility = View.VISIBLE
                        ((binding!!.loading as LoadingBinding).loadingIcon as ImageView).startAnimation(animSet)
                        if (msg == null) {
                            ((binding!!.loading as LoadingBinding).loadingText as TextView).setText(R.string.video_loading)
                        } else {
                            ((binding!!.loading as LoadingBinding).loadingText as TextView).text = msg
                        }
                    } else {
                        if (msg != null) {
                            ((binding!!.loading as LoadingBinding).loadingText as TextView).text = msg
                        }
                    }

                }
            }
            // Both the end of playback and an error restore the image with its play overlay, so
            // the user can tap to play again.
            MediaPlayer.Event.EndReached -> {
                hideLoading()
                (binding!!.videoLayout as VLCVideoLayout).visibility = View.GONE
                (binding!!.iv as PhotoView).visibility = View.VISIBLE
                (binding!!.ivStartPlay as ImageView).visibility = View.VISIBLE
            }
            MediaPlayer.Event.EncounteredError -> {
                LogHelper.logDebug("vvv EncounteredError")

                hideLoading()
                (binding!!.videoLayout as VLCVideoLayout).visibility = View.GONE
                (binding!!.iv as PhotoView).visibility = View.VISIBLE
                (binding!!.ivStartPlay as ImageView).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Switches the page from image to video before the media is set, so the layout is visible when
     * output begins.
     */
    fun playFile() {
        (binding!!.ivStartPlay as ImageView).visibility = View.GONE
        (binding!!.iv as PhotoView).visibility = View.GONE
        (binding!!.videoLayout as VLCVideoLayout).visibility = View.VISIBLE
        val item = file
        // A remote server is addressed by its base URL; on the device itself the local proxy is used when available
        val url = if (ServerConfig.host != "127.0.0.1") {
            if (item.path.contains(".efs")) {
                val viewModel = getMainViewModel()
                val kid = viewModel.keyId
                "${AppGlobals.baseUrl}/cloud/v1/efs/file?opt=consume&path=${
                    Uri.encode(item.path)
                }&kid=$kid"
            } else {
                // Uri.encode also escapes "/", so the path "/v/a.mp4" is appended as
                // "%2Fv%2Fa.mp4".
                AppGlobals.baseUrl + "/aircloud" + Uri.encode(item.path)
            }
        } else {
            // On the local host, the loopback port is used only while P2pTunnel is running.
            // Otherwise the file's pubUrl is streamed.
            if (P2pTunnel.instance.running) {
                if (item.path.contains(".efs")) {
                    val viewModel = getMainViewModel()
                    val kid = viewModel.keyId
                    "http://127.0.0.1:8082/cloud/v1/efs/file?opt=consume&path=${
                        Uri.encode(item.path)
                    }&kid=$kid"
                } else {
                    "http://127.0.0.1:8082/aircloud${Uri.encode(item.path)}"
                }
            } else {
                "${item.pubUrl}&type=0"
            }
        }
        val playUrl = url
        println("vvv playFile:".plus(playUrl))
        // A string with a scheme is parsed as a Uri. Anything else is passed to the Media
        // constructor that takes a path.
        val media = if (playUrl.contains("://")) {
            Media(vlcLazy.value, Uri.parse(playUrl))
        } else {
            Media(vlcLazy.value, playUrl)
        }
        media.setHWDecoderEnabled(true, true)

        // Nothing plays unless mediaPlayer already holds a player, because this is a safe call.
        mediaPlayer?.setMedia(media)
        // In LibVLC, setMedia keeps its own reference to the media, so this local handle can be
        // released immediately.
        media.release()
        (binding!!.videoLayout as VLCVideoLayout).post {
            (binding?.videoLayout as VLCVideoLayout?)?.requestLayout()
        }
    }

    /**
     * INVISIBLE keeps the overlay's space in the layout. The flag lets the next Buffering event
     * start the spinner again.
     */
    fun hideLoading() {
        if (!loadingShown) return
        loadingShown = false
        ((binding!!.loading as LoadingBinding).rootLayout as LinearLayout).visibility = View.INVISIBLE
        ((binding!!.loading as LoadingBinding).loadingIcon as ImageView).clearAnimation()
    }

    /**
     * Required by IVLCVout.Callback. Surface changes are handled through the Vout event in
     * onEvent.
     */
    override fun onSurfacesCreated(vlcVout: IVLCVout) {
    }

    override fun onSurfacesDestroyed(vlcVout: IVLCVout) {
    }
}
