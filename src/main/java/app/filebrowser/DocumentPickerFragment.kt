/*
 * Shows a list of the device's Word, Excel, PowerPoint and PDF files found through MediaStore.
 * newDocumentPicker puts an extension in the arguments, and initView copies it into fileExtension.
 * onCreateLoader turns that extension into a MIME-type filter over the external Files table,
 * sorted newest first. onLoadFinished turns each row larger than 1 KB into a local FileModel and
 * adds the list to the PageRefreshLayout. The binding exists only between onCreateView and
 * onDestroyView, so methods that dereference it with !! throw outside that window.
 */
package app.filebrowser

import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.files2.BaseFragment
import app.binding.FragmentUploadDocBinding
import androidx.loader.content.CursorLoader
import com.drake.brv.utils.linear as setHoverLinearLayoutManager
import app.filebrowser.DocumentLoadRefresh as GooglePlayReceiver
import app.security.ViewFinder
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import okhttp3.internal.closeQuietly
import java.io.File
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup

class DocumentPickerFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor> {
    companion object {
        /** A page listing the phone's documents of one extension ("" = every document type). */
        fun newDocumentPicker(type: String) = DocumentPickerFragment().apply { arguments = Bundle().apply { putString("type", type) } }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside the view lifecycle.
     */
    var binding: FragmentUploadDocBinding? = null
    /**
     * Empty until initView reads the "type" argument; an empty or unrecognised extension such as
     * ".txt" takes the else branches and matches all seven MIME types.
     */
    private var fileExtension: String = ""

    override fun initData() {
        refreshFiles()
    }

    /**
     * Each call attaches a fresh DocumentLoadRefresh (case 12, this fragment) before showing the
     * loading state.
     */
    fun refreshFiles() {
        binding!!.refreshLayout.C(false)
        val refreshLayout = binding!!.refreshLayout
        refreshLayout.onRefresh(GooglePlayReceiver(12, this))
        refreshLayout.showLoading()
    }

    override fun initView() {
        // onCreateLoader reads this field, so a loader created before this line filters with the
        // empty default.
        fileExtension = requireArguments().getString("type", "")
        val recyclerView = binding!!.recyclerView
        recyclerView.linear()

        val decoration = SpaceItemDecoration(recyclerView.context)
        decoration.setSpacing(16)
        recyclerView.addItemDecoration(decoration)

        setup(recyclerView, FileSetupAction(this, 3))
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val context = requireAppContext()
        val extension = fileExtension
        return CursorLoader(context).apply {
            // The external Files volume holds every media type, so only the MIME filter restricts
            // rows to documents. Each selection branch must have one "?" per entry in the matching
            // selectionArgs branch: ".doc" has two of each and the default has seven.
            uri = MediaStore.Files.getContentUri("external")
            projection = arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA)
            
            // One placeholder per MIME type of the chosen extension
            selection = when (extension) {
                ".doc" -> "mime_type=? OR mime_type=?"
                ".xls" -> "mime_type=? OR mime_type=?"
                ".pdf" -> "mime_type=?"
                ".ppt" -> "mime_type=? OR mime_type=?"
                else -> "mime_type=? OR mime_type=? OR mime_type=? OR mime_type=? OR mime_type=? OR mime_type=? OR mime_type=?"
            }
            
            // Set selection arguments based on selection
            selectionArgs = when (extension) {
                ".doc" -> arrayOf("application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                ".xls" -> arrayOf("application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                ".pdf" -> arrayOf("application/pdf")
                ".ppt" -> arrayOf("application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation")
                else -> arrayOf("application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/pdf", "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation")
            }
            
            // DATE_MODIFIED is in seconds; onLoadFinished only drops rows, so the list keeps this
            // order.
            sortOrder = "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws ClassCastException if the layout's root is not a PageRefreshLayout.
        val rootView = inflater.inflate(R.layout.fragment_upload_doc, container, false) as PageRefreshLayout
        // A missing R.id.rv child fails here with a message naming the resource, not later at
        // binding!!.recyclerView.
        val recyclerView = ViewFinder.findChildView(R.id.rv, rootView) as RecyclerView?
        if (recyclerView == null) {
            val resName = rootView.resources.getResourceName(R.id.rv)
            throw NullPointerException("Missing required view with ID: $resName")
        }

        binding = FragmentUploadDocBinding(rootView, rootView, recyclerView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        val cursor = data
        // A null or closed cursor leaves the list unchanged.
        if (cursor == null || cursor.isClosed) return
        
        val fileList = ArrayList<FileModel>()
        val nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
        val pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
        
        cursor.moveToPosition(-1)
        while (cursor.moveToNext()) {
            val fileName = cursor.getString(nameIndex)
            val filePath = cursor.getString(pathIndex)
            // Size and time come from the file on disk, not from the SIZE and DATE_MODIFIED
            // columns. A path that no longer exists reports length 0, so the size check drops it.
            val file = File(filePath)
            val fileSize = file.length()
            
            // Skip files of 1 KB or less
            if (fileSize > 1024) {
                // Milliseconds to seconds: for example, 1,700,000,000,123 becomes 1,700,000,000.
                val lastModified = file.lastModified() / 1000
                fileList.add(FileModel(name = fileName!!, path = filePath!!, size = fileSize, mtime = lastModified, dtime = 0L, file_type = 4, isLocal = true, edit = true))
            }
        }
        
        // The loader owns and closes the cursor; a redelivered cursor is read again from the start.
        binding!!.refreshLayout.addData(fileList)
    }

    /**
     * There is nothing to release, because onLoadFinished copies rows into FileModel objects and
     * keeps no cursor.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
    }
}
