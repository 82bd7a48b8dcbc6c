/*
 * Reads the phone's photos and videos from the media store, groups them into albums and lets the
 * user tick files for upload. A CursorLoader, whose query createCursorLoader builds from the
 * mediaType argument, hands a cursor to onLoadFinished. That method turns the rows into FileModel
 * items, builds an All files album plus one album per bucket, keeps the list in selectedItems and
 * posts the chosen album to selectedFilesLive. The observer set in initData calls showAlbum to
 * fill the grid with day headers and files, then calls refreshSelection. Ticks from taps, headers
 * or drags go through checkFile or checkDay into updateUploadButton, which counts the ticks over
 * the whole shown album.
 */
package app.filebrowser

import app.ui.StatusBarUtils

import android.database.Cursor
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.GridLayoutManager
import app.account.CallbackObserver
import app.binding.FragmentMediaPickerBinding
import app.files2.BaseFragment
import app.widget.DragSelectHelper
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.TimeHeaderModel
import com.dalmerix.cloud.bean.UploadAlbumModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.files2.TaskCoroutine
import app.log.LogHelper.Companion.attachRefreshFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.internal.closeQuietly
import app.mime.setOnClickAction
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import app.mime.setOnClickAction as clickNoRepeat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.support.BaseSupportActivity
import android.widget.PopupWindow
import app.album.ui.MultiLambda
import app.album.ui.PopupDismissArrowListener
import com.drake.brv.utils.linear
import backup.BackupAlbumFragment as ChooseAlbumFragment

/** 从系统媒体库读取照片和视频并供勾选上传的页面
 */

class MediaPickerFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * This is set in onCreateView and cleared in onDestroyView. Reading binding outside that span
     * throws NullPointerException.
     */
    private var _binding: FragmentMediaPickerBinding? = null
    val binding get() = _binding!!
    /**
     * Read from the arguments in initView: 0 means images and videos, 1 images only, 2 videos
     * only. createCursorLoader turns it into the query.
     */
    private var mediaType = 0
    var viewType = 0
    /**
     * Index into selectedItems of the album being shown, where 0 is All files. onLoadFinished
     * keeps it on the same phone folder across reloads, and the album popup ticks that row.
     */
    var loadCount = 0
    /**
     * Once true, onLoadFinished ignores every later cursor, until a refresh clears it.
     */
    var hasLoaded = false
    private var touchHelper: DragSelectHelper? = null
    /**
     * The albums from the last load, All files first. The album popup lists them.
     */
    var selectedItems = ArrayList<Any>()
    /**
     * The album being shown. Each new value makes the observer in initData redraw the grid and the
     * buttons.
     */
    val selectedFilesLive = MutableLiveData<UploadAlbumModel>()

    /** 查找指定日期的时间分组头 */
    fun findTimeHeader(date: String?): TimeHeaderModel? {
        // Returns the first header whose date equals the argument, or null when the grid has no
        // models or no such header.
        if (binding.recyclerView.models != null) {
            val models = binding.recyclerView.models!!
            for (item in models) {
                if (item is TimeHeaderModel && item.date == date) {
                    return item
                }
            }
        }
        return null
    }

    /** 指定分组下的文件是否已全部勾选，分组为空时返回 false */
    fun isLabelAllChecked(label: String?): Boolean {
        val items = getItemsByLabel(label)
        if (items == null || items.isEmpty()) {
            return false
        }
        // getItemsByLabel has already dropped the headers and other days' files. A single unticked
        // file here is enough to return false.
        for (item in items) {
            if (!(item as FileModel).checked) {
                return false
            }
        }
        return true
    }

    /** Same check under the name the date headers and the list callbacks use. */
    fun hasAllChecked(label: String?): Boolean = isLabelAllChecked(label)

    /** The grid's slide (drag) selection state. */
    class SlideState {
        /** True while the rows show their check boxes; refreshSelection then marks each file editable. */
        var selectMode = false
    }

    val viewModel = SlideState()

    /** The drag selection of the grid [rv] (this screen's own helper; null once the view is gone). */
    private fun getSelection(@Suppress("UNUSED_PARAMETER") rv: RecyclerView): DragSelectHelper? = touchHelper

    /** Slide selection starts (or, when [selectMode] is already on, ends); the rows and the buttons follow. */
    fun showSlideFragment(selectMode: Boolean) {
        // The argument is the mode being left, so passing the current viewModel.selectMode flips
        // it. For example, passing false turns slide selection on.
        viewModel.selectMode = !selectMode
        refreshSelection()
    }

    companion object {
        /**
         * Static forms of the two lookups, which take the fragment explicitly.
         */
        @JvmStatic
        fun hasAllChecked(fragment: MediaPickerFragment, label: String?): Boolean = fragment.isLabelAllChecked(label)

        @JvmStatic
        fun findTimeHeader(fragment: MediaPickerFragment, label: String?) = fragment.findTimeHeader(label)
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        mediaType = requireArguments().getInt("mediaType", 0)
        viewType = requireArguments().getInt("viewType", 0)
        // For viewType 1 or 2, the album backup button is removed and the upload button is
        // stretched to the full row width.
        if (viewType == 1 || viewType == 2) {
            binding.btnBackupAlbum.visibility = View.GONE
            val layoutParams = binding.btnBackup.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            binding.btnBackup.layoutParams = layoutParams
        }
        binding.btnStartSlide.visibility = View.VISIBLE
        binding.btnCancel.clickNoRepeat { requireActivity().onBackPressed() }
        binding.btnBackupAlbum.setOnClickAction { openCommonFragment<ChooseAlbumFragment>(requireActivity(), R.id.fl_content) }
        binding.btnBackup.clickNoRepeat { attachRefreshFragment(null, TaskCoroutine(this, null, 5)) }
        binding.recyclerViewFastScroller.visibility = View.GONE
        // The toggle's own text holds the state, as updateUploadButton sets it.
        binding.btnMoveToAlbum.clickNoRepeat {
            val all = binding.btnMoveToAlbum.text == getString(R.string.file_select_all)
            lifecycleScope.launch(Dispatchers.IO, block = SelectAllItemsCoroutine(this, null, if (all) 0 else 1))
        }
        binding.ivRefresh.clickNoRepeat { binding.refreshLayout.showLoading() }
        binding.titleLayout.clickNoRepeat { showAlbums() }
        // The grid has four columns. Each position's span comes from SpaceSpanSizeLookup, which is
        // given this screen.
        val spanCount = 4
        val layoutManager = GridLayoutManager(requireContext(), spanCount)
        layoutManager.spanSizeLookup = SpaceSpanSizeLookup(this@MediaPickerFragment, 1)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setup {
            addType<TimeHeaderModel>(R.layout.item_time_header)
            addType<FileModel>(R.layout.item_media_file)
            // A header ticks (or, when all are ticked, unticks) its day; a file tap ticks that file.
            onClick(R.id.tv_all) { checkDay(getModel()) }
            // modelPosition indexes the same models list that checkFile reads. Passing the
            // opposite of the current tick flips that file.
            onClick(R.id.item, R.id.rl_check, R.id.cb_file) { checkFile(modelPosition, !getModel<FileModel>().checked) }
        }

        // The drag helper reports each row it passes, with the state to set. That goes through
        // checkFile like a tap. The two RefreshToggleAction codes, 0 and 1, are its other
        // callbacks.
        touchHelper = DragSelectHelper(binding.recyclerView, false, { position, checked -> checkFile(position, checked) }, RefreshToggleAction(this, 0), RefreshToggleAction(this, 1))
        binding.recyclerView.addOnItemTouchListener(touchHelper!!)
    }

    /** Ticks or unticks the file at [position] (a tap, or a drag over it); its day's header and the buttons follow. */
    fun checkFile(position: Int, checked: Boolean) {
        // getOrNull gives null past the end of the list, and the safe cast gives null for a
        // header. A tap or drag on either is ignored.
        val file = binding.recyclerView.models?.getOrNull(position) as? FileModel ?: return
        file.checked = checked
        file.notifyChange()
        // CloudRequestContinuation code 20 gets the file. It is launched on the lifecycle scope,
        // so it is cancelled when the fragment is destroyed.
        lifecycleScope.launch { CloudRequestContinuation(this@MediaPickerFragment, file, null, 20).invoke(this) }
        updateUploadButton()
    }

    /** Ticks every file of [header]'s day, or unticks them all when all are ticked. */
    fun checkDay(header: TimeHeaderModel) {
        // Example: a day of 3 files with 2 ticked is not all ticked, so all 3 become ticked; if
        // all 3 are ticked, they become unticked. A day with no files counts as not all ticked, so
        // its header is set to all.
        val checked = !isLabelAllChecked(header.date)
        getItemsByLabel(header.date)?.forEach { (it as FileModel).checked = checked; it.notifyChange() }
        header.all = checked
        header.notifyChange()
        updateUploadButton()
    }

    fun getCheckedFiles(): ArrayList<FileModel> {
        // Counts every file of the album being shown, not only the rows in the grid. Returns an
        // empty list when no album has been set yet.
        val files = ArrayList<FileModel>()
        if (selectedFilesLive.value == null) {
            return files
        }
        selectedFilesLive.value!!.files.forEach {
            if (it.checked) {
                files.add(it)
            }
        }
        return files
    }

    fun updateUploadButton() {
        val files = getCheckedFiles()
        // Example: 3 of 10 files ticked gives an enabled button labelled with the upload text and
        // (3), with the toggle on select all. 10 of 10 switches the toggle to select nothing.
        if (files.isEmpty()) {
            binding.btnBackup.isEnabled = false
            binding.btnBackup.setText(R.string.task_upload)
            binding.btnMoveToAlbum.setText(R.string.file_select_all)
        } else {
            binding.btnBackup.isEnabled = true
            binding.btnBackup.text = "${getString(R.string.task_upload)} (${files.size})"
            // The !! holds because a non-empty result means getCheckedFiles found an album.
            if (files.size == selectedFilesLive.value!!.files.size) {
                binding.btnMoveToAlbum.setText(R.string.file_select_nothing)
            } else {
                binding.btnMoveToAlbum.setText(R.string.file_select_all)
            }
        }
    }

    override fun resetNavigationBar() {
        // refreshSelection sets this bar back to white.
        requireActivity().window.navigationBarColor = Color.TRANSPARENT
    }

    override fun setupRefresh() {
        // Load more is off because the whole media store arrives in one cursor.
        binding.refreshLayout.setEnableLoadMore(false)
        // A refresh reads the media store again (a later answer of the same loader is ignored).
        binding.refreshLayout.onRefresh {
            // hasLoaded must be cleared before the restart, or onLoadFinished would drop the new
            // cursor.
            hasLoaded = false
            // restartLoader with id 0 discards the old loader and builds a new one through
            // onCreateLoader, using the current mediaType.
            LoaderManager.getInstance(this@MediaPickerFragment).restartLoader(0, null, this@MediaPickerFragment)
        }
        binding.refreshLayout.showLoading()
    }

    override fun refreshSelection() {
        requireActivity().window.navigationBarColor = requireAppContext().getColor(R.color.white)
        // Before the first load there is no album, so only the navigation bar colour changes.
        if (selectedFilesLive.value == null) {
            return
        }
        // Runs on the main thread, before updateUploadButton below.
        lifecycleScope.launch {
            val selectMode = viewModel.selectMode
            // This only turns edit on. With selectMode off, files keep the edit value they already
            // had, and onLoadFinished creates them with edit true.
            _binding?.recyclerView?.models?.forEach { item ->
                if (item is FileModel && selectMode) {
                    item.edit = true
                }
            }
        }
        updateUploadButton()
    }

    override fun initData() {
        mainViewModel.startSlideEvent.observe(this, CallbackObserver(11) {
            // The rows marked by the last drag are cleared and any drag in progress is ended
            // before slide mode flips.
            getSelection(binding.recyclerView)!!.selectRanges.clear()
            getSelection(binding.recyclerView)!!.reset()
            showSlideFragment(viewModel.selectMode)
        })

        selectedFilesLive.observe(this, CallbackObserver(11) {
            // Each new album redraws the grid, then refreshSelection recounts the buttons for it.
            showAlbum(it as UploadAlbumModel)
            refreshSelection()
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMediaPickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The drag is cancelled and the helper is dropped along with the view, so getSelection
        // returns null afterwards.
        touchHelper?.cancelDrag()
        touchHelper = null
        _binding = null
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return createCursorLoader(mediaType)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        // Returns before reading a null or closed cursor.
        if (data == null || data.isClosed || hasLoaded) return
        System.out.println("uuu album onLoadFinished")
        val resultFiles = ArrayList<Any>()
        // The four columns read with getColumnIndexOrThrow must be in the cursor. The optional
        // ones give -1 when absent and are read below as null or 0.
        val bucketIdIndex = data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_ID)
        val bucketDisplayNameIndex = data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME)
        val dataIndex = data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
        val zipDataIndex = data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)
        val displayVideoTitleIndex = data.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)
        val fileSizeIndex = data.getColumnIndex(MediaStore.Files.FileColumns.SIZE)

        val dateModifiedIndex = data.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)
        val dateTakenIndex = data.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN)

        while (data.moveToNext()) {
            val imagePath = data.getString(dataIndex)
            // Rows without a file path are skipped, so every FileModel has a non-empty path.
            if (imagePath.isNullOrEmpty()) continue

            // A null bucket id becomes an empty string, so all such rows fall into one album.
            val bucketId = data.getString(bucketIdIndex) ?: ""
            val bucketName = data.getString(bucketDisplayNameIndex)
            val displayVideoTitle = if (displayVideoTitleIndex >= 0) data.getString(displayVideoTitleIndex) else null
            val fileSize = if (fileSizeIndex >= 0) data.getLong(fileSizeIndex) else 0L
            val dateModified = if (dateModifiedIndex >= 0) data.getLong(dateModifiedIndex) else 0L
            val dateTaken = if (dateTakenIndex >= 0) data.getLong(dateTakenIndex) else 0L
            // DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds, so the fallback is
            // scaled. For example, dateTaken 0 with dateModified 5 gives 5000. If both are missing
            // or zero, the result is 0.
            val postTime = when {
                dateTaken > 0 -> dateTaken
                dateModified > 0 -> dateModified * 1000L
                else -> 0L
            }

            // 视频记为 1，其余记为 3
            val dataType = if (data.getInt(zipDataIndex) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                1
            } else {
                3
            }

            // The display name is used when it has any non-blank text. Otherwise the name is the
            // part after the last slash: /a/b/c.jpg gives c.jpg, and a path ending in a slash is
            // kept whole.
            val fileName = if (!displayVideoTitle.isNullOrEmpty() && !displayVideoTitle.isBlank()) {
                displayVideoTitle
            } else {
                imagePath.substringAfterLast('/').ifEmpty { imagePath }
            }

            val fileModel = FileModel(
                name = fileName,
                path = imagePath,
                size = fileSize,
                mtime = postTime,
                file_type = dataType,
                isLocal = true,
                edit = true
            )

            // The bucket id and name travel with each file, so the grouping below can split albums
            // without another query.
            resultFiles.add(Triple(bucketId, bucketName ?: "", fileModel))
        }

        // A cursor passed in again after this is skipped by the closed check at the top.
        data.closeQuietly()

        // This is set before the grouping starts, so any cursor arriving meanwhile is ignored.
        hasLoaded = true
        lifecycleScope.launch(Dispatchers.Default) {
            // All the files form the first album, then one album per phone folder (bucket), each in the order read.
            val files = resultFiles.map { (it as Triple<*, *, *>).third as FileModel }
            // The All files album uses the first file's path as its cover, or an empty string when
            // nothing was read. Its first argument is true only for a video-only load.
            val albums = arrayListOf<Any>(UploadAlbumModel(mediaType == 2, getString(R.string.search_all_file), files.firstOrNull()?.path.orEmpty(), files))
            // groupBy keeps buckets in the order their first file appeared. Each bucket has at
            // least one file, so bucket[0] and bucketFiles[0] always exist.
            resultFiles.groupBy { (it as Triple<*, *, *>).first }.values.forEach { bucket ->
                val bucketFiles = bucket.map { (it as Triple<*, *, *>).third as FileModel }
                albums.add(UploadAlbumModel(mediaType == 2, (bucket[0] as Triple<*, *, *>).second as String, bucketFiles[0].path, bucketFiles))
            }
            // The fields and the LiveData are set back on the main thread.
            withContext(Dispatchers.Main) {
                selectedItems = albums
                // The album shown stays by its phone folder (a new album may come before it); All files once the folder is gone
                val folder = selectedFilesLive.value?.takeIf { loadCount > 0 }?.cover?.substringBeforeLast('/')
                // Example: the shown album is at index 2 with cover /x/DCIM/a.jpg, and after a
                // reload that folder's album is at index 3, so loadCount becomes 3. On the first
                // load, or when showing All files, folder is null, no cover folder equals it, and
                // index 0 is picked.
                loadCount = (1 until albums.size).firstOrNull { (albums[it] as UploadAlbumModel).cover.substringBeforeLast('/') == folder } ?: 0
                // Setting the value fires the observer even when the same album index is chosen
                // again, so the grid is always redrawn.
                selectedFilesLive.value = albums[loadCount] as UploadAlbumModel
            }
        }
    }

    /** Shows [album]'s files in the grid, under one header a day (newest first, as read), and its name in the title. */
    private fun showAlbum(album: UploadAlbumModel) {
        binding.albumName.text = album.name
        val rows = ArrayList<Any>()
        // Days are formatted in the default time zone. All files with mtime 0 fall on the day of
        // time zero.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        album.files.groupBy { day.format(Date(it.mtime)) }.forEach { (date, dayFiles) ->
            dayFiles.forEach { it.label = date }
            rows.add(TimeHeaderModel(date, date, edit = true))
            rows.addAll(dayFiles)
        }
        lifecycleScope.launch {
            // An empty album goes to RefreshHeaderCoroutine code 1. Otherwise the rows go to
            // CloudRequestContinuation code 19.
            if (rows.isEmpty()) RefreshHeaderCoroutine(this@MediaPickerFragment, 1).invoke(this)
            else CloudRequestContinuation(this@MediaPickerFragment, rows, null, 19).invoke(this)
        }
    }

    /** The title's popup of the phone's albums under the title, the shown one ticked; a row shows that album. */
    private fun showAlbums() {
        binding.arrowIcon.setImageResource(R.drawable.ic_arrow_up)
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.popup_album, null)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and the popup is focusable.
        val popup = PopupWindow(view, -1, -2, true)
        // Tapping the view with id view closes the popup.
        view.findViewById<View>(R.id.view).setOnClickListener { popup.dismiss() }
        // The popup rows are set up by MultiLambda code 12, which gets this screen and the popup.
        val adapter = view.findViewById<RecyclerView>(R.id.rv).linear().setup(MultiLambda(this, 12, popup)::invoke)
        adapter.models = selectedItems
        // loadCount is the index of the album being shown, so that row starts ticked.
        adapter.setChecked(loadCount, true)
        // PopupDismissArrowListener code 2 runs when the popup is dismissed. The arrow was turned
        // up above.
        popup.setOnDismissListener(PopupDismissArrowListener(this, 2))
        popup.showAsDropDown(binding.titleLayout)
    }

    /**
     * Nothing is held here, since onLoadFinished closes the cursor itself.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {

    }

    /** 取出属于指定分组的条目，时间分组头不计入 */
    fun getItemsByLabel(label: String?): ArrayList<Any?>? {
        // Returns null while the grid has no models. Items that are neither headers nor files are
        // kept whatever the label.
        val models = binding.recyclerView.models ?: return null
        val items = ArrayList<Any?>()
        for (item in models) {
            val keep = when (item) {
                is TimeHeaderModel -> false
                is FileModel -> item.label == label
                else -> true
            }
            if (keep) {
                items.add(item)
            }
        }
        return items
    }

    private fun createCursorLoader(mediaType: Int): CursorLoader {
        // Querying the files table of the external volume brings images and videos in one query.
        val uri = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.DATE_TAKEN
        )

        val selection: String
        val selectionArgs: Array<String>

        val conditions = StringBuilder()
        val args = mutableListOf<String>()
        // Example: mediaType 1 gives MEDIA_TYPE=?, and with the size clause added the selection
        // becomes MEDIA_TYPE=? AND SIZE > ?, with the image constant and 10240 as arguments.
        when (mediaType) {
            0 -> {
                conditions.append("${MediaStore.Files.FileColumns.MEDIA_TYPE} IN (?, ?)")
                args.add(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString())
                args.add(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString())
            }

            1 -> {
                conditions.append("${MediaStore.Files.FileColumns.MEDIA_TYPE}=?")
                args.add(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString())
            }

            2 -> {
                conditions.append("${MediaStore.Files.FileColumns.MEDIA_TYPE}=?")
                args.add(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString())
            }
        }
        // Files of 10240 bytes or less are left out of every query.
        val minValidSize = 10_240L
        conditions.append(" AND ${MediaStore.Files.FileColumns.SIZE} > ?")
        args.add(minValidSize.toString())
        selection = conditions.toString()
        selectionArgs = args.toTypedArray()
        // Newest capture first; onLoadFinished and showAlbum keep this order.
        val sortOrder = "${MediaStore.Files.FileColumns.DATE_TAKEN} DESC"

        return CursorLoader(requireAppContext()).apply {
            this.uri = uri
            this.projection = projection
            this.selection = selection
            this.selectionArgs = selectionArgs
            this.sortOrder = sortOrder
        }
    }

}

/** The rows a drag has set, by position (cleared before a new slide selection). */
private val DragSelectHelper.selectRanges get() = selectedStates

/** Ends a drag in progress. */
private fun DragSelectHelper.reset() = cancelDrag()

/** Opens a new [T] screen over [activity]'s current one (the host's content container [containerId]). */
private inline fun <reified T : Fragment> openCommonFragment(activity: FragmentActivity, @Suppress("UNUSED_PARAMETER") containerId: Int) =
    (activity as BaseSupportActivity).start(T::class.java.newInstance().apply { arguments = Bundle() })
