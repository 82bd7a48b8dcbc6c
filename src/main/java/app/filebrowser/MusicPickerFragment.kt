/*
 * Lists audio files from the device's media store so the user can pick music to upload. initView
 * wires the buttons to FileListClickHandler kinds and sets up the list; reloadMusic makes a
 * refresh restart loader 0, and this class, as the loader callbacks, builds the query in
 * onCreateLoader and turns the returned cursor into FileModel rows in onLoadFinished. The observed
 * profile state updates the path label through kind 0. binding lives from onCreateView to
 * onDestroyView, and every handler that touches it needs the view to exist.
 */
package app.filebrowser

import app.filebrowser.FileSetupAction as ListSetupHandler
import app.ui.StatusBarUtils

import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.drake.brv.DefaultDecoration
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import androidx.loader.content.CursorLoader
import app.binding.FragmentUploadFileBinding
import app.files2.BaseFragment
import app.login.ObserverDelegate
import app.mime.setOnClickAction
import java.io.File
import okhttp3.internal.closeQuietly

class MusicPickerFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    var binding: FragmentUploadFileBinding? = null

    override fun initData() {
        // Each change of profileState is routed through ObserverDelegate kind 15 to
        // FileListClickHandler kind 0, which shows the display path of the emitted FileModel.
        mainViewModel.profileState.observe(this, ObserverDelegate(15, FileListClickHandler(this, 0)))
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content)
        binding!!.titleText.setText(R.string.file_upload_music)
        binding!!.uploadBar.setOnClickAction(FileListClickHandler(this, 2))

        binding!!.uploadButton.setOnClickAction(FileListClickHandler(this, 3))

        binding!!.actionBar.header.visibility = View.GONE
        binding!!.closeButton.setOnClickAction(FileListClickHandler(this, 4))
        binding!!.selectAllText.setOnClickAction(FileListClickHandler(this, 5))
        binding!!.recyclerView.apply {
            linear()
            addItemDecoration(DefaultDecoration(context).apply {
                b = true
                j(16)
            })
        }.setup(ListSetupHandler(this, 2))

    }

    override fun reloadMusic() {
        binding!!.pageRefresh.C(false)
        binding!!.pageRefresh.apply {
            // The registered refresh handler restarts loader 0, and its results arrive in
            // onLoadFinished, which adds them to this layout.
            onRefresh(FileListClickHandler(this@MusicPickerFragment, 1))
            this.showLoading()
        }
    }

    override fun hideNavigationBar() {
        // Color 0 is fully transparent; showNavigationBar sets the bar back to white.
        requireActivity().window.setNavigationBarColor(0)
    }

    override fun showNavigationBar() {
        requireActivity().window.setNavigationBarColor(requireAppContext().getColor(R.color.white))
    }

    /**
     * The query reads title, file path and album id for external audio, newest added first.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return CursorLoader(requireAppContext()).apply {
            setUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
            setProjection(arrayOf(MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.ALBUM_ID))
            setSortOrder("${MediaStore.Audio.AudioColumns.DATE_ADDED} DESC")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentUploadFileBinding.inflate(inflater, container)
        return binding!!.root as ConstraintLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        if (cursor != null && !cursor.isClosed) {
            val models = ArrayList<FileModel>()
            cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE)
            val pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA)
            val albumIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID)
            // Rewinding to before the first row lets the loop start at row 0 even if the same
            // cursor was read before.
            cursor.moveToPosition(-1)
            while (!cursor.isClosed && cursor.moveToNext()) {
                val path = cursor.getString(pathIndex)
                val file = File(path)
                val filesize = file.length()
                // Files of 10,240 bytes or less are skipped: an 8,000-byte clip is left out, and
                // so is a path whose file is missing, since File.length returns 0 for it.
                if (filesize > 1024 * 10) {
                    // lastModified is in milliseconds; integer division stores whole seconds, so
                    // 12,999 ms becomes 12.
                    val updateTime = file.lastModified() / 1000
                    val cover = cursor.getLong(albumIndex)
                    // The album id is appended to the album art content URI, so id 42 gives
                    // .../albumart/42, which is stored as the row's pubUrl.
                    val albumArt = Uri.withAppendedPath(
                        Uri.parse("content://media/external/audio/albumart"),
                        java.lang.Long.toString(cover)
                    )
                    val item = FileModel(file.name, path, filesize, updateTime, 0L, file_type = 2,
                        pubUrl = albumArt.toString(), isLocal = true, edit = true)

                    models.add(item)
                }
            }
            // The cursor stays open because the loader owns it, and all kept rows are added in one batch.
            binding!!.pageRefresh.addData(models)
        }
    }

    /**
     * No cleanup is done here; the rows already built as FileModel objects hold no reference to
     * the cursor.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {

    }

}
