/*
 * Receives content that other apps view or share, hands it to the cloud loaders, and turns a
 * content Uri into a readable file path. onCreate dispatches on the intent action: VIEW and SEND
 * pass one Uri to openInFileLoader, SEND_MULTIPLE passes the whole list to a CloudTaskCoroutine,
 * and an intent whose payload is missing finishes at once. In the companion, resolveFilePath tries
 * the known document authorities first, then the content and file schemes. Every failed or
 * unreadable lookup, including those inside getDataColumn, ends in copyUriToCache, which copies
 * the bytes into the cache directory and returns that copy's path.
 */
package com.dalmerix.cloud.ui.activity

import app.ui.StatusBarUtils
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.lifecycle.lifecycleScope
import app.files2.BaseCloudActivity
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import app.log.LogHelper
import app.filebrowser.SpaceFileFragment
import app.web.CloudTaskCoroutine
import app.web.openInFileLoader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.launch
import tasks.ScopeTask

class OpenInCbActivity : BaseCloudActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        StatusBarUtils.setStatusBarMode(this, 1)
        val action = intent.action
        println("xxx handleIntent:$action")
        // Each matched branch returns, so the code after this when runs only for other actions,
        // including a null action.
        when (action) {
            Intent.ACTION_VIEW -> {
                val data = intent.data
                if (data != null) {
                    // The third argument is 1 here and 0 for a single SEND; lifecycleScope ties
                    // the loader to this activity's lifecycle.
                    lifecycleScope.launch { openInFileLoader(this@OpenInCbActivity, data, 1) }
                    return
                }
                finish()
                return
            }

            Intent.ACTION_SEND -> {
                // SEND carries its content in EXTRA_STREAM rather than in intent.data.
                val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                println("xxx ACTION_SEND:$uri")
                if (uri != null) {
                    lifecycleScope.launch { openInFileLoader(this@OpenInCbActivity, uri, 0) }
                    return
                }
                finish()
                return
            }

            Intent.ACTION_SEND_MULTIPLE -> {
                val list = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                if (list != null) {
                    // The CloudTaskCoroutine instance itself is the coroutine body, with the whole
                    // Uri list.
                    lifecycleScope.launch(block = CloudTaskCoroutine(this, list, null, 0))
                    return
                }
                finish()
                return
            }
        }

        // A non-null but unsupported action closes with a toast. A null action shows the file
        // fragment only while App.instance.pendingCallbacks has entries; otherwise the bare layout
        // stays.
        if (action != null) {
            finish()
            LogHelper.showToastRes(R.string.save_file_not_support)
        } else {
            if (App.instance.pendingCallbacks.isNotEmpty()) {
                showFragment(SpaceFileFragment().apply { arguments = Bundle() })
            }
        }
    }

    companion object {
        /**
         * Shows the file fragment when viewModel.files already has entries; otherwise launches
         * ScopeTask with code 22 instead.
         */
        fun showFilesOrLoad(activity: OpenInCbActivity) {
            if (activity.viewModel.files.isNotEmpty()) {
                activity.showFragment(SpaceFileFragment().apply { arguments = Bundle() })
            } else {
                activity.lifecycleScope.launch(block = ScopeTask(activity, null, 22))
            }
        }

        /**
         * Returns null when no branch yields a path; otherwise returns either a readable path or
         * the path of a cache copy.
         */
        fun resolveFilePath(activity: OpenInCbActivity, context: Context, uri: Uri): String? {
            var path: String? = null
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if ("com.android.externalstorage.documents" == uri.authority) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // Example: doc id "primary:Download/a.pdf" splits into type "primary" and
                    // relative path "Download/a.pdf", giving <external storage>/Download/a.pdf.
                    val split = docId.split(":")
                    val type = split[0]

                    // Only the primary volume is mapped; any other volume leaves path null, so the
                    // method returns null rather than copying.
                    if ("primary".equals(type, ignoreCase = true)) {
                        path = Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                } else if ("com.android.providers.downloads.documents" == uri.authority) {
                    val id = DocumentsContract.getDocumentId(uri)
                    // An id that is not a number cannot be appended to the public downloads Uri,
                    // so the content is copied instead.
                    val numericId = id.toLongOrNull()
                    if (numericId == null) {
                        path = copyUriToCache(context, uri)
                    } else {
                        val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), numericId
                        )
                        path = try {
                            getDataColumn(context, contentUri, null, null)
                        } catch (e: Exception) {
                            copyUriToCache(context, uri)
                        }
                    }
                } else if ("com.android.providers.media.documents" == uri.authority) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // Example: "image:123" selects the image table and queries the row whose _id
                    // is "123".
                    val split = docId.split(":")
                    val type = split[0]

                    var contentUri: Uri? = null
                    // Any other type leaves contentUri null; getDataColumn then skips the query
                    // and returns null, so the method returns null.
                    when (type) {
                        "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }

                    val selection = "_id=?"
                    val selectionArgs = arrayOf(split[1])

                    path = try {
                        getDataColumn(context, contentUri, selection, selectionArgs)
                    } catch (e: Exception) {
                        copyUriToCache(context, uri)
                    }
                }
            } else if ("content".equals(uri.scheme, ignoreCase = true)) {
                path = getDataColumn(context, uri, null, null)
            } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                path = uri.path
            }

            if (path == null) {
                return null
            }

            val file = File(path)
            // Directories are returned as they are, without the read check below.
            if (file.isDirectory) {
                return path
            }
            // An unreadable path falls back to a private copy of the content
            return try {
                // The stream is closed at once; only whether it opens matters.
                FileInputStream(file).close()
                path
            } catch (e2: Exception) {
                copyUriToCache(context, uri)
            }

        }

        /**
         * The descriptor is opened before anything else, so a null descriptor returns null without
         * creating a file. The external cache is preferred, with the internal cache as fallback.
         * Exceptions from opening or copying reach the caller.
         */
        fun copyUriToCache(context: Context, uri: Uri): String? {
            val contentResolver = context.contentResolver
            val descriptor = contentResolver.openFileDescriptor(uri, "r", null) ?: return null

            val cacheDir = context.externalCacheDir ?: context.cacheDir
            var fileName = uri.lastPathSegment ?: ""
            // The query has no projection; only DISPLAY_NAME is read from it.
            val cursor = contentResolver.query(uri, null, null, null, null)
            if (cursor != null) {
                try {
                    val nameIndex = cursor.getColumnIndex(
                        android.provider.OpenableColumns.DISPLAY_NAME
                    )
                    // getColumnIndex gives -1 when the provider has no display name column.
                    if (nameIndex >= 0 && cursor.moveToFirst()) {
                        val name = cursor.getString(nameIndex)
                        if (!name.isBlank()) {
                            fileName = name
                        }
                    }
                } catch (ex: Exception) {
                    // keep the name taken from the uri
                } finally {
                    cursor.close()
                }
            }

            // only the last path component may name the copy
            fileName = File(fileName).name
            if (fileName.isBlank()) {
                // Used when neither the display name nor the Uri gives a usable name: "share_"
                // followed by the current milliseconds.
                fileName = "share_" + System.currentTimeMillis()
            }

            var outFile = File(cacheDir, fileName)
            // On a clash the name gets a milliseconds prefix, e.g. report.pdf becomes
            // <millis>_report.pdf; the prefixed name is not checked again.
            if (outFile.exists()) {
                outFile = File(cacheDir, "${System.currentTimeMillis()}_$fileName")
            }

            // The use blocks close the descriptor and both streams even when the copy throws.
            descriptor.use { fd ->
                FileInputStream(fd.fileDescriptor).use { fis ->
                    FileOutputStream(outFile).use { fos ->
                        fis.copyTo(fos)
                    }
                }
            }

            return outFile.path
        }

        /**
         * Reads the _data column of the first matching row. A null Uri or an empty result gives
         * null, and any exception logs its trace and returns a cache copy instead. The finally
         * block closes the cursor on every path, including the early return.
         */
        fun getDataColumn(context: Context, uri: Uri?, selection: String?,
            selectionArgs: Array<String>?): String? {
            var cursor: Cursor? = null
            val column = "_data"
            val projection = arrayOf(column)

            try {
                if (uri != null) {
                    cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
                }
                if (cursor != null && cursor.moveToFirst()) {
                    // Throws when the provider has no _data column, which routes into the copy
                    // fallback.
                    val index = cursor.getColumnIndexOrThrow(column)
                    return cursor.getString(index)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return copyUriToCache(context, uri!!)
            } finally {
                cursor?.close()
            }
            return null
        }
    }
}
