/*
 * Shows media albums so the user can pick which ones are backed up, and saves that choice per
 * account. onCreateView binds the views into binding, which initData and initView then use.
 * initData loads the saved album paths into selectedAlbums, and initView routes the back,
 * select-all and save clicks to BackupPageCallback with kinds 1, 2 and 3. The page's refresh
 * handler (kind 0) starts the loader, onCreateLoader builds a MediaStore query, and onLoadFinished
 * hands the cursor to AlbumScanTask on the IO dispatcher.
 */
package backup

import app.ui.StatusBarUtils

import app.login.LambdaDispatcher2 as AlbumListSetup
import albums.AlbumScanTask
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.RecyclerView
import app.files2.BaseFragment as BaseFileFragment
import androidx.loader.content.CursorLoader as MediaCursorLoader
import app.security.ViewFinder
import app.mime.ViewUtils
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import app.binding.FragmentBackupAlbumBinding
import com.drake.brv.DefaultDecoration
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Loader type with an untyped result, so the loader callbacks take Any? and onLoadFinished casts
 * the data back to Cursor.
 */
private typealias g_2 = androidx.loader.content.Loader<Any?>

class BackupAlbumFragment : BaseFileFragment(), LoaderManager.LoaderCallbacks<Any?> {
    lateinit var binding: FragmentBackupAlbumBinding
    // Paths of the albums chosen on this page; the save action compares it with the stored list
    // and writes it back as a set.
    var selectedAlbums: ArrayList<String> = arrayListOf()

    override fun initData() {
        // Reads the account's stored album set and falls back to the camera folder when the key is
        // absent; the !! throws if MMKV returns null. The list order follows the set's iteration
        // order.
        selectedAlbums = MMKV.mmkvWithID(accountInfo().accountKey())
            .decodeStringSet("backup_albums", setOf("/storage/emulated/0/DCIM/Camera"))
            ?.let { set ->
                ArrayList(set)
            }!!
        // The title shows the album count, so one stored album fills the string with "1".
        binding.toolbarTitle.text =
            getString(R.string.file_selected_title, selectedAlbums.size.toString())
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        ViewUtils.setOnClickAction(
            binding.icBack,
            BackupPageCallback(this, 1)
        )
        ViewUtils.setOnClickAction(
            binding.tvAll,
            BackupPageCallback(this, 2)
        )
        ViewUtils.setOnClickAction(
            binding.btnSave,
            BackupPageCallback(this, 3)
        )
        binding.rv.linear()
        val decoration = DefaultDecoration(binding.rv.context)
        decoration.setDivider(16, true)
        binding.rv.addItemDecoration(decoration)
        binding.rv.setup(AlbumListSetup(17, this))
    }

    override fun initPageRefresh() {
        binding.page.C(false)
        // The album query is started from this refresh handler (kind 0), which calls initLoader.
        binding.page.onRefresh(BackupPageCallback(this, 0))
        binding.page.showLoading()
    }

    override fun onCreateLoader(id: Int, bundle: Bundle?): g_2 {
        return MediaCursorLoader(requireAppContext()).apply {
            // Queries the shared Files table of external storage, which holds images, videos and
            // other files together.
            setUri(MediaStore.Files.getContentUri("external"))
            setProjection(
                arrayOf(
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.BUCKET_ID,
                    MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DATE_TAKEN
                )
            )
            // In SQL, AND binds tighter than OR, so the size floor of 10 * 1024 = 10240 bytes
            // applies only to rows that match the second argument (images); rows that match the
            // first argument (videos) pass at any size.
            setSelection(
                "${MediaStore.Files.FileColumns.MEDIA_TYPE}=? OR ${MediaStore.Files.FileColumns.MEDIA_TYPE}=? AND ${MediaStore.Files.FileColumns.SIZE} > 10 * 1024"
            )
            setSelectionArgs(
                arrayOf(
                    MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString(),
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString()
                )
            )
            // Newest first by DATE_TAKEN.
            setSortOrder("${MediaStore.Files.FileColumns.DATE_TAKEN} DESC")
        } as g_2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_backup_album, container, false)
        // Binds each required view; the id of the first missing one is reported
        var missingId = R.id.bottom_bar
        // missingId is set before each lookup, so a failed lookup falls through to the throw with
        // that id. bottom_bar, rl_title, rl_title_text and toolbar_icon are only checked for
        // presence and are not kept.
        if (ViewFinder.findChildViewById(R.id.bottom_bar, view) as LinearLayout? != null) {
            missingId = R.id.btn_save
            val btnSave = ViewFinder.findChildViewById(R.id.btn_save, view) as AppCompatButton?
            if (btnSave != null) {
                // The root is cast to ConstraintLayout and passed twice to the binding, as its
                // root and as its content view; content is the view that initView passes to
                // fitStatusBar.
                val content = view as ConstraintLayout
                missingId = R.id.ic_back
                val icBack = ViewFinder.findChildViewById(R.id.ic_back, view) as ImageView?
                if (icBack != null) {
                    missingId = R.id.page
                    val page = ViewFinder.findChildViewById(R.id.page, view) as PageRefreshLayout?
                    if (page != null) {
                        missingId = R.id.rl_title
                        if (ViewFinder.findChildViewById(R.id.rl_title, view) as RelativeLayout? != null) {
                            missingId = R.id.rl_title_text
                            if (ViewFinder.findChildViewById(R.id.rl_title_text, view) as RelativeLayout? != null) {
                                missingId = R.id.rv
                                val rv = ViewFinder.findChildViewById(R.id.rv, view) as RecyclerView?
                                if (rv != null) {
                                    missingId = R.id.toolbar_icon
                                    if (ViewFinder.findChildViewById(R.id.toolbar_icon, view) as ImageView? != null) {
                                        missingId = R.id.toolbar_title
                                        val toolbarTitle = ViewFinder.findChildViewById(R.id.toolbar_title, view) as TextView?
                                        if (toolbarTitle != null) {
                                            missingId = R.id.tv_all
                                            val tvAll = ViewFinder.findChildViewById(R.id.tv_all, view) as TextView?
                                            if (tvAll != null) {
                                                binding = FragmentBackupAlbumBinding(
                                                    content, btnSave, content, icBack, page, rv, toolbarTitle,
                                                    tvAll
                                                )
                                                return content
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName yields the full package:type/name form, so the message names the missing
        // view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onLoadFinished(loader: g_2, data: Any?) {
        val cursor = data as Cursor?
        if (cursor != null && !cursor.isClosed) {
            // LinkedHashMap keeps insertion order, so entries stay in the order the task adds
            // them.
            val albums = LinkedHashMap<Any?, Any?>()
            // The scan runs in lifecycleScope on Dispatchers.IO, so the cursor is read off the
            // main thread and the job is cancelled with the fragment's lifecycle.
            val ref = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
            (this.lifecycleScope).launch(Dispatchers.IO, block = AlbumScanTask(cursor, ref, albums, this, null, 24))
        }
    }

    // Nothing is held here to release on reset, because the cursor is passed straight to the scan
    // task.
    override fun onLoaderReset(loader: g_2) {}
}
