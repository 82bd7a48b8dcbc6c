/*
 * Runs one of several short coroutine jobs chosen by caseIndex. Each case casts target to the type
 * it expects, so a mismatched pair throws ClassCastException, and caseIndex values with no branch
 * do nothing. Most cases wait briefly and then focus an input field and show the keyboard for it.
 * The others load data on Dispatchers.IO and publish it to view-model state, open a file list,
 * reset a floating button, or poll until a connection is ready before refreshing a page.
 */
package app.device3

import android.view.View
import androidx.core.os.bundleOf
import app.login.TelriBexActions
import app.telribex.TelriBexCardListViewModel
import app.telribex.TelriBexCardViewModel
import app.net.http.ServerConfig
import app.mime.P2pTunnel
import app.efs.EfsLoginFragment
import app.efs.EfsPwdFragment
import app.efs.ModifyEfsPwdFragment
import app.filebrowser.FileListFragment
import app.filebrowser.SearchFragment
import app.filebrowser.SpaceFragment
import app.home.MetaHumanFragment
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.cloud_phone.widget.TelriBexFloatingButton
import app.backup.MainFragment
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.maning.pswedittextlibrary.MNPasswordEditText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * It implements a suspend function type, so an instance can be passed straight in as a coroutine
 * body; no case reads the scope parameter.
 */
class SuspendTask(
    val target: Any,
    val caseIndex: Int
) : suspend (CoroutineScope) -> Unit {

    /** The decompiled callers' form: the R8 continuation slot (always null) before the case. */
    constructor(target: Any, continuation: Continuation<*>?, caseIndex: Int) : this(target, caseIndex)

    override suspend fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                val fragment = target as SambaPasswordFragment
                // The focus request waits for the 100 ms delay, and the keyboard is then shown for
                // the same field, as in cases 2, 3, 4 and 7.
                delay(100L)
                (fragment.binding.b as MNPasswordEditText).requestFocus()
                fragment.showKeyboard(fragment.binding.b as MNPasswordEditText)
            }
            2 -> {
                val fragment = target as EfsLoginFragment
                delay(100L)
                (fragment.binding!!.editText as ClearableEditText).requestFocus()
                fragment.showKeyboard(fragment.binding!!.editText as ClearableEditText)
            }
            3 -> {
                val fragment = target as ModifyEfsPwdFragment
                delay(100L)
                (fragment.binding!!.etOldPwd as ClearableEditText).requestFocus()
                fragment.showKeyboard(fragment.binding!!.etOldPwd as ClearableEditText)
            }
            4 -> {
                val fragment = target as EfsPwdFragment
                delay(100L)
                fragment.binding!!.sizeEditMax.requestFocus()
                fragment.showKeyboard(fragment.binding!!.sizeEditMax)
            }
            5 -> {
                val viewModel = target as TelriBexCardViewModel
                // The state updates run on the dispatcher the task was launched on; only the list
                // load moves to IO.
                viewModel.loadingState.setValue(viewModel.card?.name)
                val list = withContext(Dispatchers.IO) {
                    (TelriBexActions(2, null, 8) as suspend CoroutineScope.() -> List<Any?>)(this)
                }
                // Values are set in the order list, menu entries, then actionState true, so
                // observers of actionState find the other values already set.
                viewModel.resultState.setValue(list)
                // The extended menu (MenuObserver 2): the one other entry the sheet's taps handle (LambdaDispatcher2 14).
                viewModel.errorState.setValue(listOf(Pair(R.drawable.ic_device_user, R.string.cloud_phone_label_auth_manager)))
                viewModel.actionState.setValue(true)
            }
            6 -> {
                val viewModel = target as TelriBexCardListViewModel
                // fetchCards runs on IO, and a null result leaves cardsLive unchanged, so the
                // previous list stays.
                val list = withContext(Dispatchers.IO) {
                    viewModel.fetchCards()
                }
                if (list != null) {
                    viewModel.cardsLive.setValue(list)
                }
            }
            7 -> {
                val fragment = target as SearchFragment
                delay(100L)
                (fragment.binding!!.searchInput as ClearableEditText).requestFocus()
                fragment.showKeyboard(fragment.binding!!.searchInput as ClearableEditText)
            }
            8 -> {
                val fragment = target as SpaceFragment
                delay(60L)
                // parentFragment must be a MainFragment or the cast throws. The new
                // FileListFragment gets a FileModel built from the file_space_efs string and the
                // shared space path, plus an empty folder list.
                val mainFragment = fragment.parentFragment as MainFragment
                val title = fragment.getString(R.string.file_space_efs)
                val path = fragment.sharedViewModel().spacePath
                val model = FileModel(title, path)
                val bundle = bundleOf("path" to model, "folder" to ArrayList<FileModel>())
                val fileListFragment = FileListFragment()
                fileListFragment.arguments = bundle
                mainFragment.start(fileListFragment)
            }
            9 -> {
                // The 8000 ms wait and the reset of pressed run on the launching dispatcher; only
                // the icon update is moved to Main.
                delay(8000L)
                val button = target as TelriBexFloatingButton
                button.pressed = false
                withContext(Dispatchers.Main) {
                    button.updateLatencyIcon()
                }
            }
            10 -> {
                val fragment = target as MetaHumanFragment
                delay(1000L)
                // Checks once a second, at most five times, before starting the refresh.
                do {
                    // tabIndex counts the attempts from its current value. Starting at 0, checks
                    // run at about 1, 2, 3, 4 and 5 seconds, and after the fifth failed check
                    // tabIndex is 5 and the task ends.
                    fragment.tabIndex++
                    if (P2pTunnel.instance.running || ServerConfig.host != "127.0.0.1") {
                        val refreshLayout = fragment.binding!!.refreshLayout
                        refreshLayout.k1 = { fragment.onPageRefresh(this) }
                        refreshLayout.showLoading()
                        return
                    }
                    if (fragment.tabIndex == 5) {
                        return
                    }
                    delay(1000L)
                } while (true)
            }
            23 -> {
                // The permission card of BasePermissionDialogFragment (onResume) shows only once the
                // request has been up a moment, so a quick system answer never flashes it.
                val dialog = target as app.permission.ui2.BasePermissionDialogFragment
                // The null-safe calls leave nothing to do if the dialog's view is gone by the time
                // the delay ends.
                delay(300L)
                dialog.binding?.describeCard?.visibility = View.VISIBLE
            }
        }
    }
}
