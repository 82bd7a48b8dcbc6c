package com.dalmerix.cloud.ui.image

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import app.files2.BaseCloudActivity
import app.global.AppGlobals
import app.image.viewer.ImagePagerClickAction
import app.image.viewer.ImagePagerLoadCallback
import app.image.viewer.MediaPreviewFragment
import app.image.viewer.MediaStoreObserver
import app.image.viewer.ViewerPageListener
import app.mime.setOnClickAction
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.databinding.ActivityImagePagerBinding
import com.kongzue.dialogx.dialogs.CustomDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Pages through photos and videos, one MediaPreviewFragment a page. The list is the one the
 * opening screen put in the view model's allSpaces; "index" picks the first page, "fromAlbum"
 * marks album files (shooting date and details come from the album API).
 */
class ImagePagerActivity : BaseCloudActivity() {

    lateinit var binding: ActivityImagePagerBinding
    val files = ArrayList<FileModel>()
    /** One page fragment a file, kept in step with files. */
    val pageStates = ArrayList<MediaPreviewFragment?>()
    var currentIndex = 0
    var isAlbum = false
    var selectMode = false
    var seekable = false
    var seeking = false
    var savedVolume = 0
    var shareDialog: CustomDialog? = null
    var addAlbumDialog: CustomDialog? = null
    var moreDialog: CustomDialog? = null
    /** The shooting-date picker while it shows; closed once the device took the new date (MediaTask). */
    var dateDialog: CustomDialog? = null
    val audioManager by lazy { getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    val adapter by lazy { PageAdapter() }
    /** Reloads the page when the phone's media store changes (a saved original, an edited photo). */
    val mediaObserver by lazy { MediaStoreObserver(this, Handler(mainLooper)) }

    inner class PageAdapter : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = files.size

        override fun getItem(position: Int): Fragment = pageStates[position] ?: MediaPreviewFragment().also {
            it.arguments = bundleOf("file" to files[position])
            pageStates[position] = it
        }

        // Pages are rebuilt after a file is removed, so positions follow files.
        override fun getItemPosition(obj: Any): Int = POSITION_NONE

        // A page the pager restores (the activity made again) is the one getItem hands its callers.
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { pageStates[position] = it as MediaPreviewFragment }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImagePagerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        isAlbum = intent.getBooleanExtra("fromAlbum", false)
        selectMode = intent.getBooleanExtra("preview", false)
        files.addAll(viewModel.allSpaces.filterIsInstance<FileModel>())
        files.forEach { _ -> pageStates.add(null) }
        if (files.isEmpty()) {
            finish()
            return
        }
        currentIndex = intent.getIntExtra("index", 0).coerceIn(0, files.size - 1)
        binding.viewPager.adapter = adapter
        binding.viewPager.addOnPageChangeListener(ViewerPageListener(this))
        binding.viewPager.currentItem = currentIndex
        binding.ivBack.setOnClickAction(ImagePagerClickAction(this, 8))
        binding.ivMore.setOnClickAction(ImagePagerClickAction(this, 13))
        binding.favoriteIcon.setOnClickAction(ImagePagerClickAction(this, 15))
        binding.tvShare.setOnClickAction(ImagePagerClickAction(this, 1))
        binding.tvAddAlbum.setOnClickAction(ImagePagerClickAction(this, 2))
        binding.tvDelete.setOnClickAction(ImagePagerClickAction(this, 9))
        binding.tvEfs.setOnClickAction(ImagePagerClickAction(this, 10))
        binding.originalText.setOnClickAction(ImagePagerClickAction(this, 12))
        binding.ivPlay.setOnClickAction(ImagePagerClickAction(this, 7))
        binding.ivVolume.setOnClickAction(ImagePagerClickAction(this, 0))
        updateVolumeView()
        refreshCurrentPage()
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver)
    }

    override fun onDestroy() {
        contentResolver.unregisterContentObserver(mediaObserver)
        super.onDestroy()
    }

    /** Title, favorite icon, original button and video bar for the file at currentIndex. */
    fun refreshCurrentPage() {
        updatePageState()
    }

    fun updatePageState() {
        if (files.isEmpty()) return
        currentIndex = currentIndex.coerceIn(0, files.size - 1)
        val file = files[currentIndex]
        binding.tvTitle.text = file.name
        binding.favoriteIcon.setImageResource(
            if (file.is_favorites == 1) R.drawable.ic_title_favorited else R.drawable.ic_title_favorite
        )
        binding.videoBar.visibility = if (file.file_type == 1) View.VISIBLE else View.GONE
        // A local file or a complete cached copy is already the original.
        val cached = File(externalCacheDir, file.name)
        val hasOriginal = file.isLocal || (cached.exists() && cached.length() == file.size)
        binding.originalText.visibility = if (file.file_type == 1 || hasOriginal) View.GONE else View.VISIBLE
        binding.originalText.text = getString(R.string.btn_original, app.mime.formatSize(file.size))
    }

    /** A tap on the photo shows or hides the bars. */
    fun onImageTap() {
        val show = binding.topBar.visibility != View.VISIBLE
        binding.topBar.visibility = if (show) View.VISIBLE else View.GONE
        binding.bottomBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setPlayPaused(paused: Boolean) {
        binding.ivPlay.isSelected = !paused
    }

    /** Playback position in seconds; left alone while the user drags the seek bar. */
    fun updateProgress(seconds: Int) {
        if (seeking) return
        binding.sbVideoLength.progress = seconds
        binding.tvProgressStart.text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    fun updateVolumeView() {
        binding.ivVolume.isSelected = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
    }

    /** Loads the current page again, after its original has arrived. */
    fun reloadMedia() {
        (adapter.instantiateItem(binding.viewPager, currentIndex) as MediaPreviewFragment).loadImage()
        updatePageState()
    }

    fun onOriginalLoaded() {
        binding.originalText.visibility = View.GONE
    }

    /**
     * Downloads the original of the page's file into the cache (externalCacheDir/name), reporting
     * to ImagePagerLoadCallback: 0 with the percent while loading, 1 with the cached path when
     * done, 2 when the download failed. With share set, the finished file is shared.
     */
    fun downloadOriginal(fragment: MediaPreviewFragment, share: Boolean) {
        val file = fragment.file
        val callback = ImagePagerLoadCallback(this, fragment, share)
        val target = File(externalCacheDir, file.name)
        lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) {
                runCatching {
                    AppGlobals.client.newCall(Request.Builder().url(file.pubUrl).build()).execute().use { response ->
                        val body = response.body ?: return@use false
                        if (!response.isSuccessful) return@use false
                        val total = body.contentLength().takeIf { it > 0 } ?: file.size
                        var read = 0L
                        var lastPercent = -1
                        body.byteStream().use { input ->
                            target.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val n = input.read(buffer)
                                    if (n < 0) break
                                    output.write(buffer, 0, n)
                                    read += n
                                    val percent = if (total > 0) (read * 100 / total).toInt() else 0
                                    if (percent != lastPercent) {
                                        lastPercent = percent
                                        withContext(Dispatchers.Main) { callback(file.path, 0, percent, target.path) }
                                    }
                                }
                            }
                        }
                        true
                    }
                }.getOrDefault(false)
            }
            if (ok) callback(file.path, 1, 100, target.path) else callback(file.path, 2, 0, target.path)
        }
    }

    /** Hands the files to the encrypted space (BaseCloudActivity.openFiles). */
    fun handleFiles(list: List<FileModel>) {
        openFiles(list)
    }

    /** "More" on the current file opens its details with their actions (landscape and portrait alike). */
    fun buildMoreMenu(model: FileModel, land: Boolean): CustomDialog? {
        (adapter.instantiateItem(binding.viewPager, currentIndex) as MediaPreviewFragment).showFileInfoDialog(model, true)
        return null
    }

    /** The file's details (DeleteDialogAction; the one details layout serves both orientations). */
    fun showFileInfo(model: FileModel, land: Boolean) {
        (adapter.instantiateItem(binding.viewPager, currentIndex) as MediaPreviewFragment).showFileInfoDialog(model)
    }

    /** A time in milliseconds as the viewer shows dates. */
    fun formatTime(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(millis))
}
