/*
 * Runs one deferred UI or network step, chosen by kind, when invoked as a suspend block on a
 * coroutine scope. Kind 0 builds the transfer start URL from the server config, runs the request
 * asynchronously and suspends until it completes; TransferInitCoroutine queues it after its init
 * request, passing force as visible. Every other kind casts target to one fragment type, waits 60
 * or 100 ms, then shows that fragment's dialog when visible is true or closes it when false.
 * Bottom dialogs built here are stored in a fragment field so a later call with visible false can
 * dismiss that instance, while loading dialogs are closed through the fragment's
 * hideLoadingDialog.
 */
package app.backup

import android.view.View
import app.album.ui.BaseAlbumFragment as AlbumDetailFragmentBase
import app.album.ui.AlbumFileFragment
import app.album.ui.AlbumFolderFragment
import app.album.ui.AlbumSearchFragment
import app.album.ui.FileBrowserFragment
import app.album.ui.GalleryDirMenuBinder as FileDialogBinder
import app.album.ui.FaceAlbumFragment as FileFilterFragmentBase
import app.album.ui.FileDialogBinder as FilterDialogBinder
import app.album.ui.SearchFilesFragment
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.data.CameraSession
import app.account.DialogBinder as FolderDialogBinder
import app.filebrowser.PathBarListener as BrowserBackPressHandler
import app.filebrowser.MediaBrowseFragment
import app.filebrowser.MyShareFragment
import app.filebrowser.RecycleBinFragment
import app.filebrowser.SearchFragment
import app.files2.FileActionsFragment
import app.files2.LaunchOnShowCallback
import app.home.CategoryFragment
import app.home.DialogBinder
import app.login.ActionCoroutine
import app.login.CallbackDispatcher as BackPressHandler
import app.net.http.ServerConfig
import app.player.UrlRequestTask as RequestTask
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.bean.getStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.milliseconds
import ui.glideLoad
import ui.Helpers

// Suspend block whose work is chosen by [kind]: kind 0 sends the transfer start
// request (kind 8, another version's camera action, stands in TransferFlowCoroutineUncalled.kt),
// and the other kinds show or dismiss a fragment's dialog after a short delay.
internal class TransferFlowCoroutine(
    private val kind: Int,
    private val visible: Boolean,
    private var target: Any?) : suspend (CoroutineScope) -> Unit {

    /** The order the selection handlers pass: (visible, target, no continuation, kind). */
    constructor(visible: Boolean, target: Any?, continuation: Any?, kind: Int) : this(kind, visible, target)

    /**
     * Each branch reads target only for its own kind. Kind 0 ignores it, so target may be null
     * there, but every other branch casts it and throws if it is null or of another type.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                val baseUrl = ServerConfig.transferBaseUrl()
                val url = baseUrl + "/middleware/transfer/v1/task?opt=start"
                // async returns at once with a Deferred; visible is handed to BleConnectFragment,
                // and the request block runs in the context built by glideLoad.
                val config = scope.async(
                    glideLoad(Dispatchers.IO, Dispatchers.IO),
                    block = RequestTask(
                        url, BleConnectFragment(visible), null, 28
                    )
                )
                // Wrapping the Deferred and awaiting it keeps invoke suspended until the request
                // finishes, so the job that launched this block does not complete early.
                DeferredAwaiter(config).await()
            }
            1 -> {
                val g = target as AlbumFileFragment
                // delay is cancellable, so if the scope is cancelled during the wait, no dialog is
                // shown or dismissed; the same holds for every branch below.
                delay(100L)
                if (visible) {
                    // A selection (selectedIndex other than -1) takes priority: only the action
                    // button is made visible and no dialog opens. binding must be non-null here or
                    // !! throws.
                    if (g.selectedIndex != -1) { val binding = g.binding; binding!!.actionButton.setVisibility(View.VISIBLE) }
                    else if (g.displayMode == 4) { g.bottomDialog = CustomDialog.show(FileDialogBinder(g, 0)).setOnBackPressedListener(BackPressHandler(22, g)).setBkgInterceptTouch(false).setAlign(CustomDialog.ALIGN.BOTTOM) }
                    else { FileActionsFragment.showLoadingDialog(g, 14, 6) }
                } else {
                    // The hide path repeats the displayMode test so the kind of dialog closed
                    // matches the one shown under displayMode 4; the safe call makes it a no-op if
                    // bottomDialog was never set.
                    if (g.displayMode == 4) { val dialog = g.bottomDialog; dialog?.dismiss(); } else { g.hideLoadingDialog() }
                }
            }
            2 -> {
                val g = target as AlbumFolderFragment
                delay(60L)
                if (!visible) {
                    g.syncDialog?.dismiss()
                    val dirs = g.getDirs()
                    // firstOrNull stops at the first directory with status 1. For example,
                    // statuses [0, 1, 1] yield the second entry, so hasActiveDir becomes true and
                    // the active directories are refreshed; an empty list yields null, false and
                    // no refresh.
                    val result = dirs.firstOrNull { it.getStatus() == 1 }
                    val anySelected = result != null
                    g.hasActiveDir = anySelected
                    if (anySelected) { g.refreshActiveDirs() }
                    // Returning here keeps the hide path from falling through to the show code
                    // below.
                    return
                }
                // The flag is cleared while the sync dialog is open and recomputed from the
                // directories only when it closes.
                g.hasActiveDir = false
                g.syncDialog = CustomDialog.show(FolderDialogBinder(g)).setOnBackPressedListener(BackPressHandler(23, g)).setBkgInterceptTouch(false).setAlign(CustomDialog.ALIGN.BOTTOM)
            }
            3 -> {
                val g = target as AlbumDetailFragmentBase
                delay(100L)
                if (visible) {
                    // The three progress texts are read in this order before the dialog is shown
                    // with them.
                    val x = g.progressTitle(); val y = g.progressMessage(); val z = g.progressExtra(); g.showProgressDialog(x, y, z)
                } else { g.hideLoadingDialog() }
            }
            4 -> {
                val g = target as FileBrowserFragment
                delay(60L)
                if (visible) {
                    FileActionsFragment.showLoadingDialog(g, 15, 6)
                } else {
                    g.hideLoadingDialog()
                }
            }
            5 -> {
                val g = target as FileFilterFragmentBase
                delay(100.milliseconds)
                // The dialog is kept in filterDialog so the hide branch can dismiss this instance;
                // if nothing was stored, the safe call turns hiding into a no-op.
                if (visible) { g.filterDialog = CustomDialog.show(FilterDialogBinder(g, 0)).setOnBackPressedListener(BackPressHandler(26, g)).setBkgInterceptTouch(false).setAlign(CustomDialog.ALIGN.BOTTOM) }
                else { val m = g.filterDialog; m?.dismiss(); }
            }
            6 -> {
                val g = target as SearchFilesFragment
                delay(100.milliseconds)
                if (visible) {
                    FileActionsFragment.showLoadingDialog(g, 14, 6)
                } else {
                    g.hideLoadingDialog()
                }
            }
            7 -> {
                val g = target as AlbumSearchFragment
                delay(100.milliseconds)
                if (visible) {
                    FileActionsFragment.showLoadingDialog(g, 14, 6)
                } else {
                    g.hideLoadingDialog()
                }
            }
            9 -> {
                val g = target as MyShareFragment
                delay(100L)
                // Unlike the other bottom dialogs, this one also gets a lifecycle callback, and
                // its back handler is BrowserBackPressHandler rather than BackPressHandler.
                if (visible) { g.shareDialog = CustomDialog.show(FolderDialogBinder(g)).setOnBackPressedListener(BrowserBackPressHandler(g, 3)).setDialogLifecycleCallback(LaunchOnShowCallback(1)).setBkgInterceptTouch(false).setAlign(CustomDialog.ALIGN.BOTTOM) }
                else { val shareDialog = g.shareDialog; shareDialog?.dismiss(); }
            }
            10 -> {
                val g = target as RecycleBinFragment
                delay(100L)
                if (visible) {
                    FileActionsFragment.showLoadingDialog(g, 0, 7)
                } else {
                    g.hideLoadingDialog()
                }
            }
            11 -> {
                val g = target as SearchFragment
                delay(100L)
                if (visible) {
                    FileActionsFragment.showLoadingDialog(g, 0, 7)
                } else {
                    g.hideLoadingDialog()
                }
            }
            12 -> {
                val g = target as MediaBrowseFragment
                delay(100L)
                if (visible) {
                    FileActionsFragment.showLoadingDialog(g, 0, 7)
                } else {
                    g.hideLoadingDialog()
                }
            }
            else -> {
                // Any kind not matched above lands here, so target must then be a
                // CategoryFragment.
                val g = target as CategoryFragment
                delay(100L)
                if (visible) { g.categoryDialog = CustomDialog.show(DialogBinder(g)).setOnBackPressedListener(BrowserBackPressHandler(g, 8)).setBkgInterceptTouch(false).setAlign(CustomDialog.ALIGN.BOTTOM) }
                else { g.categoryDialog?.dismiss() }
            }
        }
    }
}
