/*
 * Implements many small callbacks as one Function2, where the integer selector chooses a branch
 * and the receiver is cast to the type that branch expects. Most branches handle a failed request:
 * they log, show a toast, show a dialog or navigate. Others set up a list: they register a model
 * type with a layout resolver on a BindingAdapter and attach click, long-click and checked
 * handlers built from other selector-based classes. The rest toggle a socket timer in a coroutine,
 * search for delimiters and return an index and length, or act on a clicked action-sheet label.
 * Callers must pair each selector with the receiver and argument types its branch casts to.
 */
package app.login


import kotlin.reflect.typeOf
import app.account.SelectionAction as AdapterCallbacks
import app.login.ItemLayoutResolver as ItemLayouts
import app.login.ItemLayoutSelector as SearchTypeLayouts
import app.login.SmsCodeFragment as ClearRecordInit
import app.account.SelectionClickHandler as AdapterClicks
import app.account.LocalAccountFragment2
import app.album.ui.GalleryDirCallback as AlbumCheckedCallbacks
import app.album.ui.AlbumDetailFragment2
import app.album.ui.AlbumFolderFragment
import app.album.ui.ItemLayoutResolver as AlbumLayouts
import app.album.ui.MultiLambda
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import app.task.CancelAllTaskFragment
import app.task.SelectionChangeHandler as TaskCheckedCallbacks
import backup.BackupAlbumFragment
import app.serializer.ProviderSupplier
import com.drake.net.exception.ResponseException
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AvatarModel
import com.dalmerix.cloud.bean.BackupAlbumModel
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.GalleyDirModel
import com.dalmerix.cloud.bean.SdBackupTaskModel
import com.dalmerix.cloud.bean.SearchTypeModel
import com.dalmerix.cloud.bean.ShareModel
import com.dalmerix.cloud.bean.StorageExceptionModel
import com.dalmerix.cloud.bean.StorageModel
import com.dalmerix.cloud.cloud_phone.activity.AuthManageActivity
import com.dalmerix.cloud.cloud_phone.bean.model.UpgradeModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.maning.pswedittextlibrary.MNPasswordEditText
import app.device3.BindDeviceFragment
import app.device3.ConnectFragment
import app.device3.DeviceUpdateFragment
import app.device3.FwVersionFragment
import app.device3.FwVersionLoader
import app.device3.SystemResetFragment
import app.widget.LoadingDialog
import app.efs.EfsLoginFragment
import app.factory.DeviceFragmentFactory as LocalLoginFactory
import app.login.ItemLayoutSelector as FolderLayouts
import java.lang.reflect.Modifier
import kotlinx.coroutines.launch
import app.files2.SortableFileFragment
import app.dialog.listener.TelriBexActionSheet
import app.dialog.listener.ConfirmTwiceFragment as UpgradeRebootTipDialog
import app.telribex.TelriBexActionViewModel
import app.telribex.FileListPresenter
import state.PhoneState
import app.web.CloudTaskCoroutine as UpgradeRequests
import app.socket.timer.SocketTimerListFragment
import app.account.SelectionClickHandler as FileClicks
import app.socket.timer.SocketTimerToggleTask
import app.filebrowser.LayoutIdResolver as FileLayouts
import app.filebrowser.SelectionChangeListener as FolderSelectCallbacks
import app.filebrowser.FolderSelectFragment3
import app.filebrowser.MyShareFragment
import app.filebrowser.ShareSelectHandler as ShareCallbacks
import app.filebrowser.SpaceFileFragment
import app.storage.StorageExceptionFragment
import app.storage.StorageManagerFragment
import app.storage.StorageModeFragment
import app.storage.StorageReplaceFragment
import app.socket2.SocketTimer as SocketTimerItem
import com.dalmerix.cloud.App
import com.drake.brv.BindingAdapter
import app.login.ActionDispatcher as ClickActions
import app.login.CheckedStateSetter as CheckedCallbacks
import app.login.MeMenuAction as DialogCallbacks
import app.log.LogHelper

/**
 * Shared two-argument callback; [selector] picks the behaviour and [receiver] is the object it works on.
 */
class LambdaDispatcher2(
    val selector: Int,
    val receiver: Any,
) : Function2<Any?, Any?, Any?> {
    /**
     * Each branch casts receiver, p1 and p2 unchecked to the types it needs, so a selector paired
     * with the wrong objects throws ClassCastException rather than being skipped. Branches 11 and
     * 12 return a Pair of index and match length, or null; every other branch returns Unit. Any
     * selector outside 0 through 28, negative values included, runs the final SpaceFileFragment
     * setup.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?, p2: Any?): Any? {
        return when (selector) {
            0 -> {
                // Failure handler for the local login request: only the Throwable in p2 is used
                // and p1 is ignored.
                val fragment = receiver as LocalLoginFragment
                val error = p2 as Throwable
                LogHelper.logDebug("xxx login local ex:" + error.message)
                // A ResponseException with tag 91107 gets a fixed dialog, and any other tag gets a
                // toast. Any non-response Throwable gets the same dialog texts, but its
                // DialogCallbacks is built with selector 2 instead of 1.
                if (error is ResponseException) {
                    if (error.tag == 91107) {
                        fragment.showTipDialog(
                            R.string.login_local_switch_fail,
                            R.string.ble_wifi_set_fail,
                            R.string.btn_known,
                            DialogCallbacks(fragment, 1),
                            null,
                        )
                    } else {
                        // The tag is looked up in the app-wide error map. When no message is
                        // registered, the fallback toast formats the raw tag into
                        // R.string.unknow_error_code; for example, an unmapped tag 500 shows that
                        // string with "500".
                        val text = (App.instance.errorMap as Map<*, *>)[error.tag] as String?
                        if (text != null) {
                            LogHelper.showToast(text)
                        } else {
                            LogHelper.showToast(fragment.getString(R.string.unknow_error_code, error.tag.toString()))
                        }
                    }
                } else {
                    fragment.showTipDialog(
                        R.string.login_local_switch_fail,
                        R.string.ble_wifi_set_fail,
                        R.string.btn_known,
                        DialogCallbacks(fragment, 2),
                        null,
                    )
                }
                Unit
            }
            1 -> {
                // Failure handler for ClearRecordInit. A mapped ResponseException tag gives a
                // toast and an unmapped one gives none. Non-response errors fall back to the
                // generic request_error toast.
                val fragment = receiver as ClearRecordInit
                val error = p2 as Throwable
                if (error is ResponseException) {
                    val text = (App.instance.errorMap as Map<*, *>)[error.tag] as String?
                    if (text != null) {
                        LogHelper.showToast(text)
                    }
                    // For tags 10015 and 10016 the password input is also cleared, whether or not
                    // a message was found. binding must be non-null here, or the !! throws.
                    if (error.tag == 10015 || error.tag == 10016) {
                        (fragment.binding!!.input as MNPasswordEditText).setText("")
                    }
                } else {
                    LogHelper.showToastRes(R.string.request_error)
                }
                Unit
            }
            2 -> {
                val fragment = receiver as WakeUpFragment
                // Both arguments are ignored, and handling the failure is left to the fragment.
                fragment.onRequestFailed()
                Unit
            }
            3 -> {
                val fragment = receiver as LocalAccountFragment2
                // List-setup branches take the adapter from p1 and ignore p2.
                val adapter = p1 as BindingAdapter
                adapter.G(true)
                val layouts = ItemLayouts(4)
                // BindingAdapter keeps interface types and concrete types in separate pools, so
                // the resolver goes into the pool that matches how AvatarModel is declared. The
                // same check recurs in every list branch below.
                if (Modifier.isInterface(AvatarModel::class.java.modifiers)) {
                    adapter.interfacePool.put(typeOf<AvatarModel>(), layouts)
                } else {
                    adapter.typePool.put(typeOf<AvatarModel>(), layouts)
                }
                // Clicks on R.id.item go to AdapterClicks with selector 0, while a fragment-aware
                // AdapterCallbacks with selector 0 is stored in adapter.k.
                adapter.onClick(*intArrayOf(R.id.item), block = AdapterClicks(adapter, 0))
                adapter.k = AdapterCallbacks(adapter, 0, fragment)
                Unit
            }
            4 -> {
                val fragment = receiver as StorageExceptionFragment
                val adapter = p1 as BindingAdapter
                adapter.G(true)
                // Same pattern as branch 3, with StorageExceptionModel, resolver 14, and handler
                // selectors 1 and 2.
                val layouts = ItemLayouts(14)
                if (Modifier.isInterface(StorageExceptionModel::class.java.modifiers)) {
                    adapter.interfacePool.put(typeOf<StorageExceptionModel>(), layouts)
                } else {
                    adapter.typePool.put(typeOf<StorageExceptionModel>(), layouts)
                }
                adapter.onClick(*intArrayOf(R.id.item), block = AdapterClicks(adapter, 1))
                adapter.k = AdapterCallbacks(adapter, 2, fragment)
                Unit
            }
            5 -> {
                val fragment = receiver as StorageManagerFragment
                val adapter = p1 as BindingAdapter
                // Unlike its neighbours, this branch does not call adapter.G, and the item click
                // is attached through adapter.z with a fragment-bound ClickActions.
                val layouts = ItemLayouts(18)
                if (Modifier.isInterface(StorageModel::class.java.modifiers)) {
                    adapter.interfacePool.put(typeOf<StorageModel>(), layouts)
                } else {
                    adapter.typePool.put(typeOf<StorageModel>(), layouts)
                }
                adapter.z(R.id.item, ClickActions(fragment, 4, adapter))
                Unit
            }
            6 -> {
                val fragment = receiver as StorageModeFragment
                val adapter = p1 as BindingAdapter
                // DiskModel is registered here with resolver 19, while branch 7 registers the same
                // type with resolver 20; each adapter keeps its own mapping.
                val layouts = ItemLayouts(19)
                if (Modifier.isInterface(DiskModel::class.java.modifiers)) {
                    adapter.interfacePool.put(typeOf<DiskModel>(), layouts)
                } else {
                    adapter.typePool.put(typeOf<DiskModel>(), layouts)
                }
                adapter.onClick(*intArrayOf(R.id.item), block = AdapterClicks(adapter, 4))
                adapter.k = AdapterCallbacks(adapter, 3, fragment)
                Unit
            }
            7 -> {
                val fragment = receiver as StorageReplaceFragment
                val adapter = p1 as BindingAdapter
                adapter.G(true)
                val layouts = ItemLayouts(20)
                if (Modifier.isInterface(DiskModel::class.java.modifiers)) {
                    adapter.interfacePool.put(typeOf<DiskModel>(), layouts)
                } else {
                    adapter.typePool.put(typeOf<DiskModel>(), layouts)
                }
                // The item click here needs the fragment, so ClickActions (selector 5) is used
                // instead of the adapter-only AdapterClicks.
                adapter.onClick(*intArrayOf(R.id.item), block = ClickActions(fragment, 5, adapter))
                adapter.k = AdapterCallbacks(adapter, 4, fragment)
                Unit
            }
            8 -> {
                val fragment = receiver as CancelAllTaskFragment
                val adapter = p1 as BindingAdapter
                val layouts = ItemLayouts(22)
                if (Modifier.isInterface(SdBackupTaskModel::class.java.modifiers)) {
                    adapter.interfacePool.put(typeOf<SdBackupTaskModel>(), layouts)
                } else {
                    adapter.typePool.put(typeOf<SdBackupTaskModel>(), layouts)
                }
                // Three handlers are attached: a long-click on the row, a click on the edit and
                // checkbox views, and a fragment-bound click on the row. TaskCheckedCallbacks is
                // then used twice, with selector 0 for onChecked and selector 1 for adapter.l.
                adapter.onLongClick(*intArrayOf(R.id.item), block = AdapterClicks(adapter, 7))
                adapter.onClick(*intArrayOf(R.id.rl_edit, R.id.cb_file, R.id.rl_check), block = AdapterClicks(adapter, 8))
                adapter.onClick(*intArrayOf(R.id.item), block = ClickActions(adapter, 7, fragment))
                adapter.onChecked(TaskCheckedCallbacks(adapter, fragment, 0))
                adapter.l = TaskCheckedCallbacks(adapter, fragment, 1)
                Unit
            }
            9 -> {
                val fragment = receiver as SocketTimerListFragment
                // Toggle handler: p1 is the timer item and p2 is its new checked state.
                val item = p1 as SocketTimerItem
                val isChecked = p2 as Boolean
                val viewModel = fragment.timerViewModel()
                val id = item.id
                // Stop pending work before toggling the timer
                viewModel.refreshJob?.cancel(null)
                viewModel.loadJob?.cancel(null)
                // The Job returned by launch is stored in toggleJob. The task receives the checked
                // state and the id read above.
                viewModel.toggleJob = viewModel.viewModelScope.launch(
                    block = SocketTimerToggleTask(viewModel, isChecked, id, null),
                )
                Unit
            }
            10 -> {
                val fragment = receiver as SortableFileFragment
                val adapter = p1 as BindingAdapter
                // Both pools receive a SearchTypeLayouts with first argument 2, but the second
                // argument depends on the pool: 14 for the interface pool and 15 for the type
                // pool.
                if (Modifier.isInterface(SearchTypeModel::class.java.modifiers)) {
                    adapter.interfacePool.put(typeOf<SearchTypeModel>(), SearchTypeLayouts(2, 14))
                } else {
                    adapter.typePool.put(typeOf<SearchTypeModel>(), SearchTypeLayouts(2, 15))
                }
                adapter.G(true)
                adapter.onClick(*intArrayOf(R.id.item), block = ClickActions(fragment, 13, adapter))
                adapter.onChecked(CheckedCallbacks(adapter, 8))
                Unit
            }
            11 -> {
                // Next occurrence of any delimiter char: (index, length 1)
                val chars = receiver as CharArray
                val sequence = p1 as CharSequence
                val startIndex = p2 as Int
                val index = sequence.indexOfAny(chars, startIndex, false)
                if (index >= 0) Pair(index, 1) else null
            }
            12 -> {
                // Next occurrence of any delimiter string: (index, delimiter length)
                val delimiters = receiver as List<*>
                val sequence = p1 as CharSequence
                val startIndex = p2 as Int
                // Example with several delimiters: ["ab", "b"] on "xab" from 0 finds nothing at
                // index 0, then "ab" matches first at index 1, giving (1, 2). At each position the
                // first listed delimiter that matches wins, not the longest one.
                var match: Pair<Int, String>? = null
                // A single delimiter goes straight to indexOf; this path does not clamp
                // startIndex.
                if (delimiters.size == 1) {
                    val delimiter = delimiters.single() as String
                    val index = sequence.indexOf(delimiter, startIndex)
                    if (index >= 0) {
                        match = Pair(index, delimiter)
                    }
                } else {
                    // Positions run from the start (a negative start is clamped to 0) through
                    // sequence.length inclusive. For a non-empty delimiter, regionMatches returns
                    // false wherever the delimiter would run past the end.
                    val indices = IntRange(startIndex.coerceAtLeast(0), sequence.length)
                    if (sequence is String) {
                        for (index in indices) {
                            val delimiter = delimiters.firstOrNull {
                                (it as String).regionMatches(0, sequence, index, it.length, false)
                            } as String?
                            if (delimiter != null) {
                                match = Pair(index, delimiter)
                                break
                            }
                        }
                    } else {
                        for (index in indices) {
                            val delimiter = delimiters.firstOrNull {
                                (it as String).regionMatches(0, sequence, index, it.length, false)
                            } as String?
                            if (delimiter != null) {
                                match = Pair(index, delimiter)
                                break
                            }
                        }
                    }
                }
                // Only the delimiter's length is returned, so callers get the same (index, length)
                // shape as branch 11.
                match?.let { Pair(it.first, it.second.length) }
            }
            13 -> {
                // Failure handler for the latest-domain request on MainActivity: it logs, shows a
                // network-error toast and falls back to local login.
                val activity = receiver as MainActivity
                val error = p2 as Throwable
                LogHelper.logDebug("xxx getLatestDomain ex:" + error.message)
                LogHelper.showToastRes(R.string.network_error)
                // The login fragment is built before the check but started only when no
                // LocalLoginFragment is already found in the activity, so repeated failures do not
                // open duplicates.
                val loginFragment = LocalLoginFactory.create()
                if (activity.findFragment(LocalLoginFragment::class.java) == null) {
                    activity.start(loginFragment)
                }
                Unit
            }
            14 -> {
                val fragment = receiver as TelriBexActionSheet
                val holder = p1 as BindingAdapter.BindingViewHolder
                val fragmentManager = fragment.parentFragmentManager
                // holder.u() must return a Pair whose second element is the label's string
                // resource id; that id chooses the action.
                val labelRes = ((holder.u() as Pair<*, *>).second as Number).toInt()
                // The first four labels each publish an "action" fragment result with one boolean
                // key, then reach the dismiss at the end.
                if (labelRes == R.string.cloud_phone_label_reboot) {
                    fragmentManager.setFragmentResult("action", bundleOf(Pair("reboot", true)))
                } else if (labelRes == R.string.cloud_phone_label_shutdown) {
                    fragmentManager.setFragmentResult("action", bundleOf(Pair("shutdown", true)))
                } else if (labelRes == R.string.cloud_phone_label_recover) {
                    fragmentManager.setFragmentResult("action", bundleOf(Pair("recovery", true)))
                } else if (labelRes == R.string.cloud_phone_label_delete) {
                    fragmentManager.setFragmentResult("action", bundleOf(Pair("delete", true)))
                } else {
                    // Check-update returns before the final dismiss, so the sheet stays open. With
                    // no card it returns without launching anything.
                    if (labelRes == R.string.cloud_phone_label_check_update) {
                        val menuViewModel = fragment.menuViewModel
                        val card = fragment.telriBexViewModel.card
                        val callback = ProviderSupplier(28)
                        if (card == null) {
                            return Unit
                        }
                        // The returned handle gets selector 24 of this class on the menu view
                        // model, which passes null to checkUpgradeInfo.j. It also gets a
                        // MultiLambda built from ProviderSupplier(28).
                        val scope = app.security.SpanUtils.launch(menuViewModel, UpgradeRequests(menuViewModel, card, null, 22))
                        scope.a_5 = LambdaDispatcher2(24, menuViewModel)
                        scope.b = MultiLambda(callback, 5, menuViewModel)
                        return Unit
                    }
                    // Downloading and upgrade-now skip to the else branch below, which publishes
                    // showUpgrade with the current UpgradeModel; that model may be null.
                    if (labelRes != R.string.cloud_phone_label_downloading &&
                        labelRes != R.string.cloud_phone_label_upgrade_now
                    ) {
                        if (labelRes == R.string.cloud_phone_label_restart_upgrade) {
                            val card = fragment.telriBexViewModel.card
                            // Restart-upgrade on a running card only asks for confirmation. Any
                            // reboot tip dialog still added is dismissed and replaced, and the
                            // method returns with the sheet still open.
                            if (card?.status == PhoneState.RUNNING) {
                                val shownDialog = fragment.rebootTipDialog
                                if (shownDialog != null && shownDialog.isAdded) {
                                    fragment.rebootTipDialog?.dismissAllowingStateLoss()
                                }
                                fragment.rebootTipDialog = null
                                val content = fragment.getString(R.string.cloud_phone_upgrade_sheet_title_restart)
                                val positive = fragment.getString(R.string.cloud_phone_upgrade_sheet_restart)
                                val negative = fragment.getString(R.string.btn_cancel)
                                val arguments = Bundle()
                                val dialog = UpgradeRebootTipDialog()
                                arguments.putString("content", content)
                                arguments.putString("positive", positive)
                                arguments.putString("negative", negative)
                                dialog.arguments = arguments
                                fragment.rebootTipDialog = dialog
                                dialog.show(fragment.childFragmentManager, "UpgradeRebootTip")
                                return Unit
                            }
                            // When the card is not running and an upgrade model exists, the
                            // upgrade task starts and the sheet stays open. With no model the code
                            // falls through to the dismiss.
                            val model = fragment.menuViewModel.checkUpgradeInfo.d() as UpgradeModel?
                            if (model != null) {
                                val upgradeViewModel = fragment.upgradeViewModel
                                val appId = model.appId
                                upgradeViewModel.startTask(model.id, appId)
                                return Unit
                            }
                        } else if (labelRes == R.string.cloud_phone_label_auth_manager) {
                            // app_id is null when there is no card. The activity is started, and
                            // the sheet is then dismissed.
                            val intent = Intent(fragment.requireContext(), AuthManageActivity::class.java)
                            val card = fragment.telriBexViewModel.card
                            intent.putExtra("app_id", card?.appId)
                            fragment.startActivity(intent)
                        }
                    } else {
                        val model = fragment.menuViewModel.checkUpgradeInfo.d() as UpgradeModel?
                        fragmentManager.setFragmentResult(
                            "action",
                            bundleOf(Pair("showUpgrade", true), Pair("upgradeModel", model)),
                        )
                    }
                }
                // Reached by the four fixed actions, by downloading and upgrade-now, by auth
                // manager, by restart-upgrade without a model, and by any unrecognised label.
                fragment.dismissAllowingStateLoss()
                Unit
            }
            15 -> {
                val fragment = receiver as AlbumDetailFragment2
                val adapter = p1 as BindingAdapter
                // Same setup as branch 10 for the album detail list, with resolver arguments 20
                // and 21, ClickActions selector 16 and CheckedCallbacks selector 9.
                if (Modifier.isInterface(SearchTypeModel::class.java.modifiers)) {
                    adapter.interfacePool.put(typeOf<SearchTypeModel>(), SearchTypeLayouts(2, 20))
                } else {
                    adapter.typePool.put(typeOf<SearchTypeModel>(), SearchTypeLayouts(2, 21))
                }
                adapter.G(true)
                adapter.onClick(*intArrayOf(R.id.item), block = ClickActions(fragment, 16, adapter))
                adapter.onChecked(CheckedCallbacks(adapter, 9))
                Unit
            }
            16 -> {
                val fragment = receiver as AlbumFolderFragment
                val adapter = p1 as BindingAdapter
                val layouts = FolderLayouts(2, 22)
                if (Modifier.isInterface(GalleyDirModel::class.java.modifiers)) {
                    adapter.interfacePool.put(typeOf<GalleyDirModel>(), layouts)
                } else {
                    adapter.typePool.put(typeOf<GalleyDirModel>(), layouts)
                }
                // The edit and checkbox views use AdapterClicks 14 and the row uses 15.
                // AlbumCheckedCallbacks takes selector 1 for onChecked and 0 for adapter.l, the
                // reverse of the order in branch 8.
                adapter.onClick(*intArrayOf(R.id.rl_edit, R.id.cb_file, R.id.rl_check), block = AdapterClicks(adapter, 14))
                adapter.onClick(*intArrayOf(R.id.item), block = AdapterClicks(adapter, 15))
                adapter.onChecked(AlbumCheckedCallbacks(adapter, fragment, 1))
                adapter.l = AlbumCheckedCallbacks(adapter, fragment, 0)
                Unit
            }
            17 -> {
                val fragment = receiver as BackupAlbumFragment
                val adapter = p1 as BindingAdapter
                if (Modifier.isInterface(BackupAlbumModel::class.java.modifiers)) {
                    adapter.interfacePool.put(typeOf<BackupAlbumModel>(), AlbumLayouts(2, 20))
                } else {
                    adapter.typePool.put(typeOf<BackupAlbumModel>(), AlbumLayouts(2, 21))
                }
                // The row and the checkbox share one AdapterClicks handler (selector 22), and no
                // long-click or checked handler is attached.
                adapter.onClick(*intArrayOf(R.id.item, R.id.cb_file), block = AdapterClicks(adapter, 22))
                adapter.k = AdapterCallbacks(adapter, 5, fragment)
                Unit
            }
            18 -> {
                val fragment = receiver as BindDeviceFragment
                // Only p2 is used, and it must be a Throwable.
                fragment.showRequestError(p2 as Throwable)
                Unit
            }
            19 -> {
                val dialog = receiver as LoadingDialog
                // Both arguments are ignored; the dialog is dismissed, then a BLE connection
                // failure toast is shown.
                dialog.dismiss()
                LogHelper.showToastRes(R.string.ble_connect_fail)
                Unit
            }
            20 -> {
                val fragment = receiver as SystemResetFragment
                // The failure flag is set before onBackPressed is called on the host activity.
                fragment.hasFailed = true
                LogHelper.showToastRes(R.string.task_fail)
                fragment.hostActivity.onBackPressed()
                Unit
            }
            21 -> {
                val fragment = receiver as DeviceUpdateFragment
                LogHelper.showToastRes(R.string.ota_fail)
                val hostActivity = fragment.hostActivity
                val arguments = Bundle()
                // After an OTA failure, the host activity opens a new ConnectFragment with empty
                // arguments through startAlone.
                val connectFragment = ConnectFragment()
                connectFragment.arguments = arguments
                hostActivity.startAlone(connectFragment)
                Unit
            }
            22 -> {
                val fragment = receiver as FwVersionFragment
                // Runs FwVersionLoader with false as its flag in a scope tied to the fragment;
                // both arguments are ignored.
                LogHelper.launchScope(fragment, FwVersionLoader(fragment, false, null))
                Unit
            }
            23 -> {
                val fragment = receiver as EfsLoginFragment
                val error = p2 as Throwable
                // Only ResponseException tag 230003 shows the EFS password toast and clears the
                // input. Every other error, including other tags, shows task_fail.
                if (error is ResponseException && error.tag == 230003) {
                    LogHelper.showToastRes(R.string.efs_pwd_error)
                    (fragment.binding!!.input as ClearableEditText).setText("")
                } else {
                    LogHelper.showToastRes(R.string.task_fail)
                }
                Unit
            }
            24 -> {
                (receiver as FileListPresenter).checkUpgradeInfo.j(null)
                Unit
            }
            25 -> {
                (receiver as TelriBexActionViewModel).checkUpgradeError.j(false)
                Unit
            }
            26 -> {
                (receiver as Function1<Boolean, Any?>).invoke(false)
                Unit
            }
            27 -> {
                val fragment = receiver as FolderSelectFragment3
                val adapter = p1 as BindingAdapter
                // Folder selection list: FileModel is registered with resolver 8 or 9, depending
                // on the pool.
                if (Modifier.isInterface(FileModel::class.java.modifiers)) {
                    adapter.interfacePool.put(typeOf<FileModel>(), FileLayouts(2, 8))
                } else {
                    adapter.typePool.put(typeOf<FileModel>(), FileLayouts(2, 9))
                }
                adapter.onLongClick(*intArrayOf(R.id.item), block = AdapterClicks(adapter, 27))
                adapter.onClick(*intArrayOf(R.id.rl_edit, R.id.cb_file, R.id.rl_check), block = AdapterClicks(adapter, 26))
                // The row click uses MultiLambda selector 7 bound to the fragment, while onChecked
                // and adapter.l get FolderSelectCallbacks selectors 0 and 1.
                adapter.onClick(*intArrayOf(R.id.item), block = MultiLambda(adapter, 7, fragment))
                adapter.onChecked(FolderSelectCallbacks(adapter, fragment, 0))
                adapter.l = FolderSelectCallbacks(adapter, fragment, 1)
                Unit
            }
            28 -> {
                val fragment = receiver as MyShareFragment
                val adapter = p1 as BindingAdapter
                if (Modifier.isInterface(ShareModel::class.java.modifiers)) {
                    adapter.interfacePool.put(typeOf<ShareModel>(), FileLayouts(2, 10))
                } else {
                    adapter.typePool.put(typeOf<ShareModel>(), FileLayouts(2, 11))
                }
                // The share list mirrors branch 27 with ShareModel and resolver 10 or 11. Its
                // ShareCallbacks selectors are swapped: 1 for onChecked and 0 for adapter.l.
                adapter.onLongClick(*intArrayOf(R.id.item), block = AdapterClicks(adapter, 28))
                adapter.onClick(*intArrayOf(R.id.rl_edit, R.id.cb_file, R.id.rl_check), block = AdapterClicks(adapter, 29))
                adapter.onClick(*intArrayOf(R.id.item), block = MultiLambda(adapter, 8, fragment))
                adapter.onChecked(ShareCallbacks(adapter, fragment, 1))
                adapter.l = ShareCallbacks(adapter, fragment, 0)
                Unit
            }
            else -> {
                // Default branch: every selector other than 0 through 28 lands here, and it
                // requires a SpaceFileFragment receiver and a BindingAdapter in p1.
                val fragment = receiver as SpaceFileFragment
                val adapter = p1 as BindingAdapter
                if (Modifier.isInterface(FileModel::class.java.modifiers)) {
                    adapter.interfacePool.put(typeOf<FileModel>(), FileLayouts(2, 12))
                } else {
                    adapter.typePool.put(typeOf<FileModel>(), FileLayouts(2, 13))
                }
                // One FileClicks handler (selector 26) covers the row as well as the edit and
                // checkbox views.
                adapter.onClick(*intArrayOf(R.id.item, R.id.rl_edit, R.id.cb_file, R.id.rl_check), block = FileClicks(adapter, 26))
                adapter.k = AdapterCallbacks(adapter, 7, fragment)
                Unit
            }
        }
    }
}
