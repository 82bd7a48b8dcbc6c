/*
 * Provides the file actions shared by the file screens: opening files in the image, music or video
 * viewer or in another app, sharing, renaming, deleting, creating folders and albums, favourites,
 * and device requests. The viewers receive only an index in the intent, while the full list is
 * first stored in the view model's allSpaces, so the list has to be set before startActivity. Most
 * actions build a DialogX CustomDialog or a plain Dialog and hand its buttons to listener classes
 * that do the work, or they start a job through LogHelper.launchSafely or launchCatching. The
 * bottom action sheet is kept in actionDialog, so dismissDialog and updateMenuVisibility act on
 * whichever sheet showActionDialog opened last. Leaving select mode also posts EditEvent(false) on
 * the default EventBus.
 */
package app.files2

import app.files.FileViewModel
import app.files2.DismissAndRefreshClickListener as CancelClickListener
import app.files2.CreateAlbumClickListener as CreateDirClickListener
import app.files2.FileDetailBinder2 as AddAlbumBinder
import app.files2.FileDetailBinder as ShareDialogBinder
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.files2.RecycleDeleteConfirm as ActionCallback
import app.files2.FileDetailDialog as FileInfoBinder
import app.account.ActionCallback as DownloadTaskCallback
import app.account.ButtonEnableWatcher
import app.account.CallbackAdapter
import app.account.ToggleSelectListener
import app.callback.FilesCallback
import app.callback.TaskCallback
import app.files2.DismissCallback as DialogCloseCallback
import app.config.PermissionDialog
import app.log.LogHelper
import app.login.ActionDispatcher
import app.login.CallbackDispatcher
import app.login.DialogBinder3
import app.evrenex.DialogClickListener
import app.mime.FeatureFlags
import app.mime.FileTypes as MimeTypes
import app.mime.getExtension
import app.serializer.EditEvent
import com.drake.net.scope.AndroidScope as CatchScope
import app.ui2.BleEnableListener
import app.ui2.ImeShiftListener
import com.lzx.starrysky.Playback as b_2
import com.lzx.starrysky.StarrySky as c_2
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.TaskProgressResult
import com.dalmerix.cloud.ui.image.ImagePagerActivity
import com.dalmerix.cloud.ui.music.MusicPlayerActivity
import com.dalmerix.cloud.ui.video.VideoPlayActivity
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus as d_2
import java.io.File
import java.util.ArrayList

/**
 * Subclasses supply the open file and the selection by overriding getCurrentFile and
 * getSelectedFiles. Every action here reads them through those methods, so with the base defaults
 * the actions see no file and an empty selection.
 */
abstract class FileActionsFragment : SortableFileFragment() {
    /** The session state under the names the file screens and their request blocks read it. */
    @get:JvmName("viewModelValue")
    val viewModel: FileViewModel get() = mainViewModel

    /**
     * Call form of the property above; both return the same mainViewModel instance.
     */
    fun viewModel(): FileViewModel = mainViewModel

    /**
     * The sheet opened by showActionDialog. A later call replaces it, and dismissDialog and
     * updateMenuVisibility touch only this one.
     */
    var actionDialog: CustomDialog? = null

    /**
     * The only job that onDestroyView cancels.
     */
    var job: CatchScope? = null

    @JvmField
    var transferJob: CatchScope? = null

    /** A side job of a running transfer (ended by the download job when it finishes). */
    var catchScope: CatchScope? = null

    var isMultiSelect = false

    var pendingDialog: CustomDialog? = null

    /**
     * Base answer when a screen has no single open file; showDetails then passes null on to its
     * binder.
     */
    open fun getCurrentFile(): FileModel? {
        return null
    }

    /**
     * Returns a new empty list on each call; it is not a shared instance.
     */
    open fun getSelectedFiles(): List<FileModel> {
        return ArrayList()
    }

    companion object {
        /** Static forms of [runFileTask] / [runFileTaskAlt] (the image viewer's favourite toggle); [mask] marks defaulted arguments. */
        @JvmStatic
        fun runFileTask(fragment: FileActionsFragment, files: List<FileModel>, dialog: CustomDialog?, mode: Int, callback: TaskCallback?, mask: Int) =
            fragment.runFileTask(files, dialog, mode, true, callback)

        @JvmStatic
        fun runFileTaskAlt(fragment: FileActionsFragment, files: List<FileModel>, dialog: CustomDialog?, mode: Int, callback: TaskCallback?, mask: Int) =
            fragment.runFileTaskAlt(files, dialog, mode, true, callback)

        /**
         * The new-folder dialog for a folder inside [parent] (the static form the menus call;
         * [mask] marks the defaulted arguments): DialogBinder2 checks the name and creates it;
         * with [select] (a destination picker) the new folder opens.
         */
        @JvmStatic
        fun showFileOptions(fragment: FileActionsFragment, parent: FileModel, mask: Int, select: Boolean = false): CustomDialog =
            CustomDialog.show(DialogBinder2(fragment, parent, select))
                .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))

        /**
         * The select modes' action sheet in its static default form (the selection flow's name for
         * showOptionsWithDefault): [mask] bit 1 marks [fileType] as defaulted.
         */
        @JvmStatic
        fun showLoadingDialog(fragment: FileActionsFragment, fileType: Int, mask: Int) =
            fragment.showOptionsWithDefault(if (mask and 1 != 0) 0 else fileType)
    }

    /** Loads the list again; the screens with their own reload override it. */
    override fun reload() {
        loadData()
    }

    /** The selection under the forms the screens' handlers read it (property and call). */
    @get:JvmName("selectedFilesValue")
    val selectedFiles: List<FileModel> get() = getSelectedFiles()

    /**
     * Recomputes the selection on every call, like the property above; nothing is cached.
     */
    fun selectedFiles(): List<FileModel> = getSelectedFiles()


    /** Leaving a select mode closes its action sheet (the selection flow's name for [dismissDialog]). */
    override fun hideLoadingDialog() = dismissDialog()

    fun dismissDialog() {
        // The edit-off event goes out before the sheet closes, so listeners learn that editing
        // ended even when no sheet is open. dismiss is skipped when actionDialog is null.
        d_2.getDefault().post(EditEvent(false))
        actionDialog?.dismiss()
    }

    fun openImageViewer(file: FileModel, listFiles: ArrayList<FileModel>) {
        // indexOf returns -1 when file is not in listFiles, and that -1 is passed on as the index.
        val index = listFiles.indexOf(file)

        // The list travels through the view model and only the index goes in the intent, so this
        // assignment must come before startActivity.
        getMainViewModel().allSpaces = listFiles

        val intent = Intent(requireAppContext(), ImagePagerActivity::class.java)
            .putExtra("index", index)
            .putExtra("fromAlbum", true)
        startActivity(intent)
    }

    fun openMusicPlayer(selectedFile: FileModel, listFiles: List<FileModel>) {
        trackEvent("event_file_consume_music", null)
        val index = listFiles.indexOf(selectedFile)
        getMainViewModel().allSpaces = listFiles
        val intent = Intent(requireAppContext(), MusicPlayerActivity::class.java)
            .putExtra("index", index)
        startActivity(intent)
    }

    fun openFile(file: FileModel) {
        trackEvent("event_file_consume_other", null)
        // A local file opens straight away. A remote one is downloaded first through startDownload
        // with immediate true, and CallbackAdapter(2, this) receives the result.
        if (file.isLocal) {
            openWithOtherApp(file.path)
        } else {
            startDownload(file, true, CallbackAdapter(2, this))
        }
    }

    fun openPhotoViewer(
        selectedFile: FileModel,
        listFiles: List<FileModel>,
    ) {
        trackEvent("event_file_consume_photo", null)
        val index = listFiles.indexOf(selectedFile)
        getMainViewModel().allSpaces = listFiles
        val intent =
            Intent(requireAppContext(), ImagePagerActivity::class.java)
                .putExtra("index", index)
        startActivity(intent)
    }

    fun openVideoPlayer(
        selectedFile: FileModel,
        listFiles: List<FileModel>,
    ) {
        trackEvent("event_file_consume_video", null)
        // Before the video player starts, the StarrySky playback (cast to Playback) is checked
        // through this chain of calls, with a null guard on the item that k() returns.
        if (c_2.t().b()) {
            val holder = c_2.t().h as b_2

            val cache = holder.k()
            if (cache != null) {
                if (cache.c()) {
                    holder.k()?.d()
                }
            }
        }
        val index = listFiles.indexOf(selectedFile)
        getMainViewModel().allSpaces = listFiles
        val intent = Intent(requireAppContext(), VideoPlayActivity::class.java)
            .putExtra("index", index)
        startActivity(intent)
    }

    /**
     * Returns true only if every entry below file and file itself were deleted. A path that is
     * neither a file nor a directory, such as one that does not exist, also returns true.
     */
    fun deleteRecursively(file: File): Boolean {
        if (file.isFile) {
            return file.delete()
        } else if (file.isDirectory) {
            val files = file.listFiles()
            // listFiles can return null when the directory cannot be read; that case and an empty
            // directory both go straight to deleting the directory itself.
            if (files.isNullOrEmpty()) return file.delete()
            var success = true
            // The loop keeps going after a failure, so as much as possible is removed. For a
            // directory holding a.txt, which fails, and b.txt, which succeeds, b.txt is gone, the
            // directory delete then fails because a.txt is still there, and the result is false.
            for (child in files) {
                if (!deleteRecursively(child)) {
                    success = false
                }
            }
            if (!file.delete() || !success) {
                return false
            }
        }
        return true
    }

    fun sendFilePaths(
        files: List<FileModel>,
        listener: FilesCallback?,
    ) {
        // With an empty list no job is started and listener is never called.
        if (files.isEmpty()) return
        val allPaths = ArrayList<String>()
        for (file in files) {
            allPaths.add(file.path)
        }
        // The collected paths are handed to SendPathsJob, which LogHelper.launchSafely runs in
        // this fragment's scope.
        LogHelper.launchSafely(this, block = SendPathsJob(this, listener, allPaths, null, 1))
    }

    fun shareFile(path: String) {
        val file = File(path)
        // A missing file returns silently, with no message.
        if (!file.exists()) return
        val uri =
            FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = MimeTypes.getMimeType(file.name)
            putExtra(Intent.EXTRA_STREAM, uri)
            // Without this flag the receiving app could not read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(intent, getString(R.string.file_share_others)))
    }

    fun showAddAlbumDialog(
        isImage: Boolean,
        lan: Boolean,
    ): CustomDialog {
        // The landscape flag picks both the layout and the alignment: the right side in landscape,
        // the bottom otherwise.
        val layoutRes = if (lan) R.layout.dialog_add_album_land else R.layout.dialog_add_album
        // The shown dialog is returned so the caller can dismiss it later.
        return CustomDialog.build()
            .setCustomView(AddAlbumBinder(this, isImage, lan, layoutRes))
            .setAutoUnsafePlacePadding(false)
            .setAlign(if (lan) CustomDialog.ALIGN.RIGHT else CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
            .show()
    }

    fun showFileInfoDialog(
        path: FileModel,
        showMore: Boolean = false,
    ) {
        // DialogCloseCallback(this, 0) is attached as the lifecycle callback, so this fragment is
        // told when the info dialog closes.
        CustomDialog.show(FileInfoBinder(this, path, showMore))
            .setDialogLifecycleCallback(DialogCloseCallback(this, 0))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
    }

    fun showOptionsWithDefault(
        fileType: Int = 0,
    ) {
        // Opens the action sheet with image mode 0 and an empty tag name.
        showActionDialog(
            fileType,
            0,
            "",
        )
    }

    fun runFileTask(
        files: List<FileModel>,
        dialog: CustomDialog? = null,
        mode: Int = 0,
        flag: Boolean = true,
        callback: TaskCallback? = null,
    ) {
        // Both favourite entry points build the same FileTaskJob; only the last argument differs,
        // 0 here and 1 in runFileTaskAlt.
        LogHelper.launchSafely(this, block = FileTaskJob(files, dialog, flag, this, callback, mode, null, 0))
    }

    fun runFileTaskAlt(
        files: List<FileModel>,
        dialog: CustomDialog? = null,
        mode: Int = 0,
        flag: Boolean = true,
        callback: TaskCallback? = null,
    ) {
        LogHelper.launchSafely(this, block = FileTaskJob(files, dialog, flag, this, callback, mode, null, 1))
    }

    fun bindProgress(it: TaskProgressResult, root: View) {
        val progressBar = root.findViewById<ProgressBar>(R.id.pb)
        val tvFinish = root.findViewById<TextView>(R.id.tv_finish)
        val tvTotal = root.findViewById<TextView>(R.id.tv_total)
        // A total of 0 or less leaves the views unchanged and avoids dividing by zero. Example:
        // cur 3 and total 8 give 300 / 8 = 37 percent in integer division.
        if (it.total_progress > 0) {
            tvFinish.text = it.cur_progress.toString()
            tvTotal.text = it.total_progress.toString()
            progressBar.progress = it.cur_progress * 100 / it.total_progress
        }
    }

    fun showCreateDirDialog(
        isImage: Boolean,
        justCreate: Boolean,
        addUncategorised: Boolean,
    ) {
        val dialog = Dialog(requireContext()).apply {
            setContentView(R.layout.dialog_create_dir)
            // The window is null before the dialog is attached to one, hence the safe call here;
            // the next line asserts it is non-null.
            window?.setBackgroundDrawableResource(R.drawable.bg_white_20)
            ViewCompat.setOnApplyWindowInsetsListener(window!!.decorView, BleEnableListener())
        }
        val btnOK = dialog.findViewById<Button>(R.id.btn_ok)

        dialog.findViewById<TextView>(R.id.tv_title)
            .setText(R.string.home_album_create)

        val tvError = dialog.findViewById<TextView>(R.id.tv_error)
        val etContent = dialog.findViewById<ClearableEditText>(R.id.et).apply {
            // Folder names are capped at 32 characters as they are typed.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(32))
            setHint(R.string.home_album_create_hint)
            // ButtonEnableWatcher ties the OK button's state to the text of this field.
            addTextChangedListener(ButtonEnableWatcher(btnOK, this, 3))
        }

        dialog.findViewById<Button>(R.id.btn_cancel).setOnClickListener(CancelClickListener(dialog, this, 0))
        // CreateDirClickListener receives the field, the error view and the dialog, so it can show
        // an error or close the dialog after checking the name.
        btnOK.setOnClickListener(
            CreateDirClickListener(etContent, tvError, this, isImage, dialog, justCreate, addUncategorised)
        )

        // FocusDelayCoroutine is launched before show, in the fragment's lifecycleScope, so it
        // ends with the fragment.
        lifecycleScope.launch(block = FocusDelayCoroutine(etContent, this, 0))
        dialog.show()
    }

    fun showActionDialog(
        fileType: Int,
        selectedImageMode: Int,
        tagName: String,
    ) {
        // Stored so that dismissDialog and updateMenuVisibility can reach this sheet later.
        actionDialog = CustomDialog.show(
            FileActionDialog(
                this,
                fileType,
                selectedImageMode,
                tagName,
            ))
            .setOnBackPressedListener(CallbackDispatcher(12, this))
            .setDialogLifecycleCallback(LaunchOnShowCallback(0))
            .setBkgInterceptTouch(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
    }

    fun showTaskProgress(
        initProgress: TaskProgressResult,
        layout: Int,
        cancelAction: ((Any?) -> Unit)?,
    ) {
        // A null cancelAction becomes a no-op lambda, so PermissionDialog always gets a function.
        // setCancelable(false) keeps the dialog open until the task dialog itself closes it.
        CustomDialog.show(PermissionDialog(layout, this, initProgress, cancelAction ?: {}))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
            .setCancelable(false)
    }

    fun showDeleteDialog(
        files: List<FileModel>,
        action: ((Any?) -> Unit)?,
    ) {
        // Only the first file decides which message is shown and whether the size limit applies,
        // so a mixed selection is treated like its first entry.
        if (files.isEmpty()) return
        // More than 1000 remote files are refused with a toast; local selections have no limit.
        if (!files[0].isLocal && files.size > 1000) {
            LogHelper.showToastRes(R.string.file_too_many)
            return
        }
        val dialog = Dialog(requireContext()).apply {
            setContentView(R.layout.dialog_delete)

            window?.setBackgroundDrawableResource(R.drawable.bg_white_20)
        }

        val tvDec = dialog.findViewById<TextView>(R.id.tv_message)
        val llCb = dialog.findViewById<LinearLayout>(R.id.ll_cb)
        val btnOK = dialog.findViewById<Button>(R.id.btn_ok)
        // Local downloads, .efs paths, and external or PC paths show a tip for immediate deletion
        // and relabel OK. Only the remaining branch can show the checkbox row.
        if (files[0].isLocal) {
            tvDec.setText(R.string.file_delete_my_download)
            btnOK.setText(R.string.btn_delete_immediate)
        } else if(files[0].path.endsWith(".efs")
            || getMainViewModel().isExternalPath(requireAppContext(), files[0])
            || getMainViewModel().isPcPath(requireAppContext(), files[0])) {
            tvDec.setText(R.string.file_delete_efs_tip)
            btnOK.setText(R.string.btn_delete_immediate)
        } else {
            tvDec.setText(R.string.file_delete_tip)
            // The checkbox row appears only when the function cache contains "perm_delete";
            // otherwise it keeps its layout visibility.
            if (FeatureFlags.functionCache.has("perm_delete")) {
                llCb.visibility = View.VISIBLE
            }
        }
        // The row toggles its own state; DialogClickListener is given llCb along with the files
        // and action.
        llCb.setOnClickListener(ToggleSelectListener(llCb, 1))

        dialog.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }
        btnOK.setOnClickListener(
            DialogClickListener(
                dialog,
                this@FileActionsFragment,
                files,
                llCb,
                action,
                1,
            ))
        dialog.show()
    }

    fun deleteFromRecycleBin(
        files: List<FileModel>,
        listener: FilesCallback?,
    ) {
        if (files.isEmpty()) return
        // The tip dialog runs RecycleDeleteConfirm with the files and listener; an empty list
        // shows no dialog.
        showLaterTipDialog(R.string.file_recycle_bin_delete_tip, action = ActionCallback(this, files, listener, 8))
    }

    fun moveFiles(
        files: List<FileModel>,
        isSendFiles: Boolean,
    ) {
        if (files.isEmpty()) return
        // The move or send starts only through the storage permission check, which receives a
        // callback carrying the files and isSendFiles.
        checkStoragePermission(DownloadTaskCallback(1, this, files, isSendFiles))
    }

    fun showRenameDialog(file: FileModel) {
        val dialog = Dialog(requireContext()).apply {
            setContentView(R.layout.dialog_rename)
            window?.setBackgroundDrawableResource(R.drawable.bg_white_20)
            ViewCompat.setOnApplyWindowInsetsListener(window!!.decorView, ImeShiftListener(3))
        }
        val tvError = dialog.findViewById<TextView>(R.id.tv_error)
        val etContent = dialog.findViewById<ClearableEditText>(R.id.et)
        var beforeName = file.name
        var suffix = ""
        // File type 6 keeps the full name and an empty suffix. Other types edit only the base
        // name, and the extension is passed separately to RenameClickListener.
        if (file.file_type != 6) {
            // keep only the part between the last "/" and the extension
            var name = file.name
            val slashIndex = name.lastIndexOf("/")
            var dotIndex = name.lastIndexOf(".")
            // A dot before the last slash belongs to a folder name, so the cut runs to the end.
            // Example: "docs.v1/readme" has slash 7 and dot 4, giving substring(8, 14) = "readme".
            if (dotIndex < slashIndex) {
                dotIndex = name.length
            }
            // With no dot at all, as in "README" (slash and dot both -1), the name is left whole.
            // For "a/b.txt" (slash 1, dot 3) the result is "b".
            if (slashIndex >= -1 && dotIndex > -1) {
                name = name.substring(slashIndex + 1, dotIndex)
            }
            beforeName = name
            suffix = getExtension(file.name)
        }
        etContent.setText(beforeName)
        // selectAll on the next line replaces this cursor position, so the whole name ends up
        // selected.
        etContent.setSelection(beforeName.length)
        etContent.selectAll()
        if (file.is_dir == 0) {
            etContent.setHint(R.string.file_rename_file_hint)
        }
        dialog.findViewById<Button>(R.id.btn_cancel).setOnClickListener(CancelClickListener(dialog, this, 1))
        val btnOK = dialog.findViewById<Button>(R.id.btn_ok)
        // OK is enabled or disabled as the text changes; RenameClickListener receives beforeName
        // and suffix so it can compare with the old name and rebuild the full one.
        etContent.addTextChangedListener(ButtonEnableWatcher(btnOK, etContent, 5))
        dialog.findViewById<Button>(R.id.btn_ok)
            .setOnClickListener(RenameClickListener(etContent, beforeName, tvError, suffix, this, file, dialog))
        lifecycleScope.launch(block = FocusDelayCoroutine(etContent, this, 2))
        dialog.show()
    }

    fun showShareDialog(
        json: Boolean,
        land: Boolean,
    ): CustomDialog {
        // Same pattern as showAddAlbumDialog: the land flag picks the layout and right or bottom
        // alignment, and the shown dialog is returned.
        val layoutRes = if (land) R.layout.dialog_share_land else R.layout.dialog_share
        return CustomDialog.build()
            .setCustomView(ShareDialogBinder(this, json, land, layoutRes))
            .setAutoUnsafePlacePadding(false)
            .setAlign(if (land) CustomDialog.ALIGN.RIGHT else CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
            .show()
    }

    fun showDetails() {
        val file = getCurrentFile()
        CustomDialog.build()
            .setCustomView(DialogBinder3(this@FileActionsFragment, kotlin.jvm.internal.Ref.ObjectRef<FileModel?>().apply { element = file }))
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
            .show()
    }

    fun openWithOtherApp(path: String) {
        val file = File(path)
        val intent = Intent(Intent.ACTION_VIEW)
        // The new-task flag is set along with the read grant, so the viewer app gets access to the
        // content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val uri =
            FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".fileprovider", file)
        intent.setDataAndType(uri, MimeTypes.getMimeType(file.name))
        // When no app can handle the MIME type, the exception is caught and a toast replaces the
        // crash.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            LogHelper.showToastRes(R.string.file_action_third_empty)
        }
    }

    fun updateMenuVisibility(key: Int) {
        // Every lookup is null-safe, so with no action sheet open all rows are null and nothing
        // changes.
        val llSend = actionDialog?.customView?.findViewById<LinearLayout>(R.id.ll_send)
        val llAddAlbum = actionDialog?.customView?.findViewById<LinearLayout>(R.id.ll_add_album)
        val llRename = actionDialog?.customView?.findViewById<LinearLayout>(R.id.ll_rename)
        val llCopyTo = actionDialog?.customView?.findViewById<LinearLayout>(R.id.ll_copy_to)
        val llDownload = actionDialog?.customView?.findViewById<LinearLayout>(R.id.ll_download)
        val llMove = actionDialog?.customView?.findViewById<LinearLayout>(R.id.ll_move)
        val llShare = actionDialog?.customView?.findViewById<LinearLayout>(R.id.ll_share)
        val llMore = actionDialog?.customView?.findViewById<LinearLayout>(R.id.ll_more)

        // Key 15 sets the rows by the mix of folders in the selection. Files only show album,
        // share, more and download. One folder shows move and copy, plus rename when it is the
        // only item. Two or more folders among several items hide only rename and leave the other
        // rows as they were.
        if (key == 15) {
            if (getSelectedFiles().size == 1) {
                if (getSelectedFiles()[0].is_dir == 1) {
                    llMove?.visibility = View.VISIBLE
                    llRename?.visibility = View.VISIBLE
                    llCopyTo?.visibility = View.VISIBLE
                    llAddAlbum?.visibility = View.GONE
                    llShare?.visibility = View.GONE
                    llMore?.visibility = View.GONE
                    llDownload?.visibility = View.GONE
                } else {
                    llMove?.visibility = View.GONE
                    llRename?.visibility = View.GONE
                    llCopyTo?.visibility = View.GONE
                    llAddAlbum?.visibility = View.VISIBLE
                    llShare?.visibility = View.VISIBLE
                    llMore?.visibility = View.VISIBLE
                    llDownload?.visibility = View.VISIBLE
                }
            } else {
                val listDirs = ArrayList<FileModel>()
                for (file in getSelectedFiles()) {
                    if (file.is_dir == 1) {
                        listDirs.add(file)
                    }
                }
                if (listDirs.isEmpty()) {
                    llMove?.visibility = View.GONE
                    llRename?.visibility = View.GONE
                    llCopyTo?.visibility = View.GONE
                    llAddAlbum?.visibility = View.VISIBLE
                    llShare?.visibility = View.VISIBLE
                    llMore?.visibility = View.VISIBLE
                    llDownload?.visibility = View.VISIBLE
                } else if (listDirs.size == 1) {
                    llMove?.visibility = View.VISIBLE
                    llRename?.visibility = View.GONE
                    llCopyTo?.visibility = View.VISIBLE
                    llAddAlbum?.visibility = View.GONE
                    llShare?.visibility = View.GONE
                    llMore?.visibility = View.GONE
                    llDownload?.visibility = View.GONE
                } else {
                    llRename?.visibility = View.GONE
                }
            }
        } else {
            // Other keys show send only for a single file of type 1 or 3. Move, share and more
            // then become INVISIBLE, which keeps their space, whereas every other case uses GONE,
            // which removes it.
            if (getSelectedFiles().size == 1 && (getSelectedFiles()[0].file_type == 1
                    || getSelectedFiles()[0].file_type == 3)
            ) {
                llSend?.visibility = View.VISIBLE
                llMove?.visibility = View.INVISIBLE
                llShare?.visibility = View.INVISIBLE
                llMore?.visibility = View.INVISIBLE
            } else {
                llSend?.visibility = View.GONE
                llMove?.visibility = View.GONE
                llShare?.visibility = View.GONE
                llMore?.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only job is cancelled here, with no cause; the safe call skips it when no job was
        // stored.
        job?.cancel(null)
    }

    fun startDownload(
        file: FileModel,
        immediate: Boolean,
        onResult: (Any?, Any?, Any?) -> Unit,
    ): CatchScope {
        // FileActionJob runs through launchCatching. The handler is set on the returned scope so
        // that ActionDispatcher(onResult, 10, this) receives the same onResult.
        val entry = LogHelper.launchCatching(this, FileActionJob(file, this, onResult, immediate, null))
        entry.handler = ActionDispatcher(onResult, 10, this)
        // Saved in transferJob before returning, so the running download can be reached from the
        // field as well as from the return value.
        transferJob = entry
        return entry
    }

    fun openInWechat(path: FileModel) {
        // isManager is 1 when the local user's role is 1 or the logged-in user is an admin, else
        // 0.
        val isManager = if (getMainViewModel().localUser?.role == 1
                || getMainViewModel().loginUser?.is_admin() == true) 1 else 0
        val api: IWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINIPROGRAM_ID"
        // The mini program path carries the login token, device id, device token, file path and
        // display name as query parameters built by string templates.
        req.path = "pages/home/index?token=${getMainViewModel().loginToken}&deviceId=${getMainViewModel().device?.deviceId}&kid=${getMainViewModel().deviceToken}&path=${path.path}&name=${getMainViewModel().getDisplayPath(requireAppContext(), path)}&isManager=$isManager"
        println("xxx callWechat")
        req.miniprogramType = 0
        api.sendReq(req)
    }

    fun resetSelection() {
        // Same event as dismissDialog, followed by the screen's own exit from select mode rather
        // than closing the sheet.
        d_2.getDefault().post(EditEvent(false))
        exitSelectMode()
    }

    /** After a new album: the screen's list loads again. */
    open fun reloadFiles(isFolder: Boolean, showHidden: Boolean) = reload()

    /** The second sheet's open row: the file opens in another app (downloaded first when remote). */
    fun handleFile(file: FileModel) = openFile(file)

    /** The action sheet's delete: the delete dialog for [files]. */
    fun deleteFiles(files: List<FileModel>, action: ((Any?) -> Unit)?) = showDeleteDialog(files, action)

    /** Leaves the list's select mode; screens with a list override it (resetSelection calls it). */
    open fun exitSelectMode() {}

    /** The favourite row of the action sheet: adds [files] to the favourites. */
    fun addFavorite(files: List<FileModel>, dialog: CustomDialog?, mode: Int) = runFileTask(files, dialog, mode)

    /** Removes [files] from the favourites. */
    fun removeFavorite(files: List<FileModel>, dialog: CustomDialog?, mode: Int) = runFileTaskAlt(files, dialog, mode)
    /**
     * Uses the defaults: mode 0 and flag true.
     */
    fun addToFavorites(files: List<FileModel>, dialog: CustomDialog?) = runFileTask(files, dialog)
    fun removeFromFavorites(files: List<FileModel>, dialog: CustomDialog?) = runFileTaskAlt(files, dialog)

    /** The progress of a device file task (delete, clear, restore), as its progress dialog polls it; blocking. */
    fun fetchTaskProgress(taskId: String): TaskProgressResult =
        deviceCall("/ota/v1/device/queryRecycleProgress", RequestParams(this, taskId, 0))

    /**
     * Sends the request [block] fills, on the calling thread: a share link (ShareRequestFiller:
     * share/api/v2/createShare -> ShareModel), else a device delete task (deleteFileList ->
     * TaskProgressResult, whose progress dialog follows it).
     */
    fun apiCall(block: (app.fade.RequestBuilder) -> Any?): Any? = when (block) {
        is ShareRequestFiller -> deviceCall<com.dalmerix.cloud.bean.ShareModel>("/share/api/v2/createShare", block)
        is DataWriterFinish -> deviceCall<TaskProgressResult>(block.path, block)
        else -> deviceCall<TaskProgressResult>("/ota/v1/device/deleteFileList", block)
    }
}
