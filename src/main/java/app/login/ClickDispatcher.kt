/*
 * Routes view clicks to behaviour on one of many screens, using one listener class for all of
 * them. The integer action selects a branch, and each branch casts target to the one type it
 * expects. A mismatched action and target therefore fails with ClassCastException only when the
 * view is tapped. Most branches act at once: they go back, finish an activity, forward a card or
 * toggle selection. Only the ConnectFragment branch keeps counters on its target across clicks.
 * Both backup branches read a task's status and error text to decide whether to stop it, explain
 * why it halted, or resume it.
 */
package app.login

import androidx.lifecycle.lifecycleScope

import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.webkit.WebView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.AboutFragment
import app.account.ModifyLocalPasswordFragment
import app.account.ModifyPwdFragment
import app.account.TipDialogBinder
import app.action.AsyncActionJob
import app.album.ui.AlbumFragment
import app.album.ui.FileBrowserFragment
import backup.BackupManager
import backup.BackupManager2
import app.cloud.card.PhoneCardBindingHolder
import app.cloud.card.PhoneCardFrameHolder
import app.cloud.card.PhoneCardLinearHolder
import app.cloud.card.PhoneCardViewHolder
import app.files2.BaseFragment
import app.files2.BaseFragment as StorageSettingsFragment
import app.log.LogHelper
import app.evrenex.EvreNexFoundFragment
import app.evrenex.WifiConfigFragment
import com.drake.brv.utils.bindingAdapter
import app.repeat.RepeatDaysSheet
import app.device3.ConnectFragment
import app.device3.CreateUserFragment
import app.player.ItemSetupFunction
import app.task.BackupSettingFragment
import app.task.WechatBackupFragment
import app.traffic.TrafficStateManger
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.CropActivity
import com.dalmerix.cloud.ui.activity.MainActivity
import com.dalmerix.cloud.ui.activity.WebActivity
import com.dalmerix.cloud.ui.activity.WebAppActivity
import com.dalmerix.cloud.ui.widget.FolderSelector
import com.qiyukf.uikit.session.activity.WatchVideoActivity
import com.qiyukf.unicorn.ui.viewholder.MsgViewHolderCardFloatSendMessage
import com.qiyukf.unicorn.ui.worksheet.WorkSheetAttachPreviewLayout
import com.qiyukf.unicorn.widget.foldtextview.FoldSelfTextView
import kotlinx.coroutines.launch

/**
 * action is read on every click and never changes. target must be the instance its branch casts
 * to. Any action without its own branch, including 5, falls into the last branch and is treated as
 * a CreateUserFragment.
 */
class ClickDispatcher(val action: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            // Actions 0, 1, 2, 17 and the fallback branch only hand the tap to the host activity's
            // back handling. Actions 0 and 17 both cast to the same BaseFragment type.
            0 -> (target as StorageSettingsFragment).hostActivity.onBackPressed()
            1 -> (target as ModifyLocalPasswordFragment).hostActivity.onBackPressed()
            2 -> (target as ModifyPwdFragment).hostActivity.onBackPressed()
            3 -> {
                val aboutActivity = target as AboutFragment
                // The coroutine runs in the fragment's lifecycleScope, so it is cancelled when
                // that lifecycle is destroyed.
                aboutActivity.lifecycleScope.launch(block = SuspendTask(aboutActivity, null, 10))
            }
            // Actions 4 to 8 pass the target and the tapped view to static helpers on the library
            // classes.
            4 -> WorkSheetAttachPreviewLayout.a(target as WorkSheetAttachPreviewLayout, view)
            6 -> WatchVideoActivity.f(target as PopupWindow, view)
            7 -> MsgViewHolderCardFloatSendMessage.CardFloatButtonSendItemView.a(target as MsgViewHolderCardFloatSendMessage.CardFloatButtonSendItemView, view)
            8 -> FoldSelfTextView.b(target as FoldSelfTextView, view)
            // The sheet is dismissed even if its state has already been saved, which avoids the
            // IllegalStateException that plain dismiss can throw then.
            9 -> (target as RepeatDaysSheet).dismissAllowingStateLoss()
            10 -> {
                val fragment = target as BackupSettingFragment
                val backupTask = fragment.backupTask
                // With no backup task bound yet, the tap does nothing.
                if (backupTask == null) {
                    return
                }
                // Statuses 5, 1 and 0 stop the task; any other status is resumed unless its error blocks it
                if (backupTask.status != 5) {
                    val backupTask3 = fragment.backupTask
                    if (backupTask3!!.status != 1) {
                        val backupTask4 = fragment.backupTask
                        if (backupTask4!!.status != 0) {
                            val backupTask5 = fragment.backupTask
                            // The error checks run in a fixed order: the not-wifi tip, then the
                            // low-power tip, then the no-network toast, and only then a resume.
                            // err_msg is compared for equality with the string in the current
                            // locale, so text stored in another language falls through to a
                            // resume.
                            if (backupTask5!!.err_msg == fragment.getString(R.string.home_backup_stop_not_wifi)) {
                                // The boolean separates the low-power tip (true) from the not-wifi
                                // tip (false). The last argument is 1 here and 2 in the WeChat
                                // branch, so one binder serves both fragments.
                                CustomDialog.show(TipDialogBinder(false, fragment, 1))
                                    .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
                                return
                            }
                            val backupTask6 = fragment.backupTask
                            if (backupTask6!!.err_msg == fragment.getString(R.string.home_backup_stop_low_power)) {
                                CustomDialog.show(TipDialogBinder(true, fragment, 1))
                                    .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
                                return
                            }
                            val backupTask7 = fragment.backupTask
                            if (backupTask7!!.err_msg != fragment.getString(R.string.home_backup_stop_no_network)) {
                                // A task halted for any other reason is resumed, using the
                                // application context rather than the fragment.
                                BackupManager.resumeBackup(fragment.requireAppContext())
                                return
                            } else {
                                LogHelper.showToastRes(R.string.home_backup_stop_no_network)
                                return
                            }
                        }
                    }
                }
                // Statuses 5, 1 and 0 reach this point, and the task is stopped with the
                // home_backup_stop text as its message.
                val context = fragment.requireAppContext()
                BackupManager.stopBackupWithMessage(context, context.getString(R.string.home_backup_stop))
                return
            }
            11 -> {
                // Follows the same decision as action 10, but uses the fragment's task field,
                // BackupManager2 calls and tip dialogs tagged 2.
                val fragment2 = target as WechatBackupFragment
                val task = fragment2.task
                if (task == null) {
                    return
                }
                // Example: a task with status 3 whose err_msg equals the no-network string only
                // shows a toast and stays halted. With status 3 and any other message, the task is
                // resumed.
                if (task.status != 5) {
                    val backupTask9 = fragment2.task
                    if (backupTask9!!.status != 1) {
                        val backupTask10 = fragment2.task
                        if (backupTask10!!.status != 0) {
                            val backupTask11 = fragment2.task
                            if (backupTask11!!.err_msg == fragment2.getString(R.string.home_backup_stop_not_wifi)) {
                                CustomDialog.show(TipDialogBinder(false, fragment2, 2))
                                    .setMaskColor(fragment2.requireContext().getColor(R.color.dialog_mask))
                                return
                            }
                            val task2 = fragment2.task
                            if (task2!!.err_msg == fragment2.getString(R.string.home_backup_stop_low_power)) {
                                CustomDialog.show(TipDialogBinder(true, fragment2, 2))
                                    .setMaskColor(fragment2.requireContext().getColor(R.color.dialog_mask))
                                return
                            }
                            val task3 = fragment2.task
                            if (task3!!.err_msg != fragment2.getString(R.string.home_backup_stop_no_network)) {
                                BackupManager2.resume(fragment2.requireAppContext())
                                return
                            } else {
                                LogHelper.showToastRes(R.string.home_backup_stop_no_network)
                                return
                            }
                        }
                    }
                }
                // Statuses 5, 1 and 0 end here, and BackupManager2.fail records home_backup_stop
                // as the reason.
                val context2 = fragment2.requireAppContext()
                BackupManager2.fail(context2, context2.getString(R.string.home_backup_stop))
                return
            }
            12 -> {
                val folderSelector = target as FolderSelector
                // The selector must store an Int in each clickable view's tag, or this cast
                // throws. A null listener makes the tap a no-op.
                val index = view.tag as Int
                folderSelector.listener?.onClick(index)
                return
            }
            16 -> {
                val wifiConfigFragment = target as WifiConfigFragment
                // The new fragment gets an empty Bundle as its arguments and is pushed by the host
                // activity.
                val bundle = Bundle()
                val evreNexConnectFragment = EvreNexFoundFragment()
                evreNexConnectFragment.setArguments(bundle)
                wifiConfigFragment.hostActivity.start(evreNexConnectFragment)
                return
            }
            17 -> (target as BaseFragment).hostActivity.onBackPressed()
            18 -> {
                // Actions 18 to 21 handle four holder types the same way. The listener gets the
                // bound card only when both the card and the listener are non-null; otherwise the
                // tap is ignored.
                val bindingPhoneCardViewHolder = target as PhoneCardViewHolder
                val telriBexCard = bindingPhoneCardViewHolder.card
                if (telriBexCard != null) {
                    val function1 = bindingPhoneCardViewHolder.listener
                    if (function1 != null) {
                        function1.invoke(telriBexCard)
                        return
                    }
                    return
                }
                return
            }
            19 -> {
                val mViewBindingPhoneCardViewHolder = target as PhoneCardBindingHolder
                val telriBexCard2 = mViewBindingPhoneCardViewHolder.card
                if (telriBexCard2 != null) {
                    val function12 = mViewBindingPhoneCardViewHolder.listener
                    if (function12 != null) {
                        function12.invoke(telriBexCard2)
                        return
                    }
                    return
                }
                return
            }
            20 -> {
                val bindingPhoneCardLinearHolder = target as PhoneCardLinearHolder
                val telriBexCard3 = bindingPhoneCardLinearHolder.card
                if (telriBexCard3 != null) {
                    val function13 = bindingPhoneCardLinearHolder.listener
                    if (function13 != null) {
                        function13.invoke(telriBexCard3)
                        return
                    }
                    return
                }
                return
            }
            21 -> {
                val mViewBindingPhoneCardFrameHolder = target as PhoneCardFrameHolder
                val telriBexCard4 = mViewBindingPhoneCardFrameHolder.card
                if (telriBexCard4 != null) {
                    val function14 = mViewBindingPhoneCardFrameHolder.listener
                    if (function14 != null) {
                        function14.invoke(telriBexCard4)
                        return
                    }
                    return
                }
                return
            }
            22 -> (target as CropActivity).finish()
            23 -> {
                val activity = target as MainActivity
                com.lzx.starrysky.StarrySky.with().a()
                com.lzx.starrysky.StarrySky.with().n()
                // A running traffic task is cancelled before the service stops. If the state is
                // null or not running, this step is skipped.
                val cloudTrafficStateV2 = TrafficStateManger.trafficState
                if (cloudTrafficStateV2 != null && cloudTrafficStateV2.running) {
                    cloudTrafficStateV2.task?.cancel()
                }
                // The service is stopped on every tap of this action, whatever the traffic state.
                activity.getService().stop()
                return
            }
            24 -> {
                val webActivity = target as WebActivity
                val webView = webActivity.binding.e as WebView
                // Back moves through the page history first. The activity finishes only when the
                // WebView has nothing to go back to.
                if (webView.canGoBack()) {
                    (webActivity.binding.e as WebView).goBack()
                    return
                } else {
                    webActivity.finish()
                    return
                }
            }
            25 -> {
                val webAppActivity = target as WebAppActivity
                val webView2 = webAppActivity.binding.webView as WebView
                // Same back-or-finish rule as action 24, applied to the web app screen's WebView.
                if (webView2.canGoBack()) {
                    (webAppActivity.binding.webView as WebView).goBack()
                    return
                } else {
                    webAppActivity.finish()
                    return
                }
            }
            26 -> (target as AlbumFragment).showCreateDirDialog(false, false, false)
            27 -> {
                val fileBrowserFragment = target as FileBrowserFragment
                val fileBrowserFragmentBinding = fileBrowserFragment.binding
                // The label shows the next action. Example: while it reads file_select_all, a tap
                // checks every row and changes it to file_select_nothing; the next tap unchecks
                // all rows and restores file_select_all.
                if ((fileBrowserFragmentBinding.titleBar.selectAllText as TextView).text == fileBrowserFragment.getString(R.string.file_select_all)) {
                    val fileBrowserFragmentBinding2 = fileBrowserFragment.binding
                    (fileBrowserFragmentBinding2.titleBar.selectAllText as TextView).setText(R.string.file_select_nothing)
                    val fileBrowserFragmentBinding3 = fileBrowserFragment.binding
                    fileBrowserFragmentBinding3.rv.bindingAdapter.checkedAll(true)
                    return
                } else {
                    val fileBrowserFragmentBinding4 = fileBrowserFragment.binding
                    (fileBrowserFragmentBinding4.titleBar.selectAllText as TextView).setText(R.string.file_select_all)
                    val fileBrowserFragmentBinding5 = fileBrowserFragment.binding
                    fileBrowserFragmentBinding5.rv.bindingAdapter.checkedAll(false)
                    return
                }
            }
            28 -> {
                // Five taps, each within 500 ms of the previous one, start the hidden action
                val connectFragment = target as ConnectFragment
                val currentTimeMillis = System.currentTimeMillis()
                // Example: taps at 0, 300, 700, 1100 and 1400 ms count 1 to 5 and fire. The
                // comparison is strict, so a gap of exactly 500 ms resets the count to 1.
                if (currentTimeMillis - connectFragment.lastEventTime < 500) {
                    connectFragment.pendingCode++
                } else {
                    connectFragment.pendingCode = 1
                }
                connectFragment.lastEventTime = currentTimeMillis
                if (connectFragment.pendingCode >= 5) {
                    // The job is bound to the fragment's destruction and gets an error handler.
                    // The counter is reset to 0 so the next tap starts a new run at 1.
                    LogHelper.bindOnDestroyFragment(connectFragment, AsyncActionJob(connectFragment, null, 27)).onError = ItemSetupFunction(5)
                    connectFragment.pendingCode = 0
                    return
                }
                return
            }
            else -> (target as CreateUserFragment).hostActivity.onBackPressed()
        }
    }
}
