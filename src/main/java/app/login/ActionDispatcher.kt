/*
 * Routes one two-argument callback to many unrelated handlers, chosen by the integer kind fixed at
 * construction. Each branch casts the captured context and payload, and the call arguments p1 and
 * p2, to the types that branch expects, so a kind paired with the wrong captured objects fails
 * with ClassCastException. The branches take a few shapes. Item click branches get a
 * BindingViewHolder and an Int and read the row's model. List setup branches get a BindingAdapter
 * and a RecyclerView and register layouts, click and checked listeners. Request error branches get
 * an AndroidScope and a Throwable, and cover update branches get two URL strings. Every branch
 * returns Unit.
 */
package app.login




import com.drake.brv.utils.bindingAdapter
import app.account.layout
import kotlin.reflect.typeOf
import ui.getValueChecked
import ui.isInterfaceClass
import com.drake.brv.utils.bindingAdapter
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.AlbumModel
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.McTaskModel
import com.dalmerix.cloud.bean.NameArrowCheckModel
import com.dalmerix.cloud.bean.RemLocalModel
import com.dalmerix.cloud.bean.SdBackupTaskModel
import com.dalmerix.cloud.bean.SearchTypeModel
import com.dalmerix.cloud.bean.StorageModel
import com.dalmerix.cloud.bean.UdTaskModel
import java.io.File
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.models
import com.drake.brv.utils.mutable
import app.login.CheckedStateSetter as SetupCallback
import app.login.ItemLayoutSelector as ListItemLambda
import app.login.DialogBinder3 as AuthFragment
import kotlinx.coroutines.cancel
import app.log.LogHelper.Companion.attachRefreshFragment

/**
 * Two-argument callback that dispatches on [kind] to one of several click, list setup
 * and request error handlers, using [context] and [payload] as captured values.
 */
class ActionDispatcher(
    val context: Any?,
    val kind: Int,
    val payload: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * Builds a kind 2 dispatcher, the request error handler for AuthFragment. The argument order
     * is reversed against the stored fields: the fragment becomes context and the dialog becomes
     * payload.
     */
    constructor(dlg: com.kongzue.dialogx.dialogs.CustomDialog?, fragment: app.account.AuthFragment) : this(fragment, 2, dlg)

    /**
     * Nothing checks kind or types before the casts. Kind 14, and any kind below 0 or above 28,
     * has no branch of its own and falls into the final else branch, which expects a
     * SmartAlbumFragment and a PopupWindow.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                // Kind 0 fills the login form from a remembered RemLocalModel entry picked in a
                // dialog.
                val self = context as LocalLoginFragment
                val dlg = payload as com.kongzue.dialogx.dialogs.CustomDialog
                // The value from getValueChecked is cast to RemLocalModel, so a row bound to any
                // other model type throws here.
                val m = (p2 as Int?).getValueChecked(p1 as BindingAdapter.BindingViewHolder, "\$this\$onClick") as RemLocalModel
                // The address field is overwritten from m.ip only while self.device is null. The
                // account and password fields are filled in every case, and the encrypt toggle is
                // selected only when the stored password is non-empty.
                if (self.device == null) {
                    (self.binding.nameInput as com.dalmerix.cloud.ui.widget.ClearableEditText).setText(m.ip)
                }
                (self.binding.phoneInput as com.dalmerix.cloud.ui.widget.ClearableEditText).setText(m.account)

                (self.binding.emailInput as com.dalmerix.cloud.ui.widget.ClearableEditText).setText(m.pwd)
                (self.binding.switchEncrypt as androidx.appcompat.widget.AppCompatImageView).setSelected(m.pwd.isNotEmpty())
                // The dialog captured as payload is dismissed only after all fields are written.
                dlg.dismiss()
                return Unit
            }
            1 -> {
                // Kind 1 deletes one history row from the on-screen list and from stored history,
                // and swaps to the empty view when nothing is left.
                val rvLocalHist = context as androidx.recyclerview.widget.RecyclerView
                val tvEmpty = payload as android.widget.TextView
                val vh = p1 as BindingAdapter.BindingViewHolder
                val m = (p2 as Int?).getValueChecked(vh, "\$this\$onClick") as RemLocalModel
                // The row is removed from the mutable model list first, and the same modelPosition
                // is then passed to bindingAdapter.d.
                rvLocalHist.mutable.removeAt(vh.modelPosition)
                rvLocalHist.bindingAdapter.d(vh.modelPosition)
                val models = rvLocalHist.models
                // A null model list leaves both views as they are. Only a non-null empty list
                // hides the RecyclerView and shows tvEmpty.
                if (models != null && models.isEmpty()) {
                    tvEmpty.visibility = android.view.View.VISIBLE
                    rvLocalHist.visibility = android.view.View.GONE
                }
                val ip = m.ip
                val account = m.account
                // Drop the entry from the stored history and write the rest back as JSON
                val history = app.mime.LocalHistory.loadLocalHistory().toMutableList()
                // An entry is removed only when both ip and account match, so every duplicate of
                // that pair goes. For example, removing (a, u1) from [(a, u1), (a, u2), (a, u1)]
                // leaves [(a, u2)].
                history.removeAll { it.ip == ip && it.account == account }
                val json = kotlinx.serialization.json.Json.encodeToString(kotlinx.serialization.builtins.ListSerializer(RemLocalModel.serializer()), history)
                // The remaining list is stored as a JSON array of RemLocalModel under the key
                // "local_history", replacing the previous value.
                app.mime.LocalHistory.store.encode("local_history", json)
                return Unit
            }
            2 -> {
                val dlg = payload as com.kongzue.dialogx.dialogs.CustomDialog?
                val self = context as app.account.AuthFragment
                val e = p1 as com.drake.net.scope.AndroidScope
                val t = p2 as Throwable
                // Kind 2 handles a failed request from AuthFragment. Only a RequestParamsException
                // whose message is exactly "404" takes the first path: it shows the close_success
                // toast and clears the related UI and device fields. Every other throwable takes
                // the else path.
                if (t is com.drake.net.exception.RequestParamsException && t.message == "404") {
                    dlg?.dismiss()
                    // setCheckedNoEvent changes the switch without firing its change listener, so
                    // resetting the UI does not start another request.
                    app.log.LogHelper.showToastRes(com.dalmerix.cloud.R.string.close_success)
                    (self.binding.tipText as com.kyleduo.switchbutton.SwitchButton).setCheckedNoEvent(false)
                    self.binding.layout.visibility = android.view.View.GONE
                    (self.binding.stepText as android.widget.LinearLayout).visibility = android.view.View.GONE
                    self.binding.progressText.setText("")
                    (self.binding.titleText as android.widget.TextView).setText("")
                    // The safe calls skip the assignments when the device is null, but
                    // saveLoginDevice is still called with whatever the view model returns.
                    self.deviceViewModel().device?.alias = ""
                    self.deviceViewModel().device?.domain = ""
                    app.mime.saveLoginDevice(self.deviceViewModel().device)
                } else {
                    (self.binding.tipText as com.kyleduo.switchbutton.SwitchButton).setCheckedNoEvent(true)
                    // On any other error, the switch is put back to checked without an event
                    // before the fragment's own error handling runs.
                    self.handleError(t)
                }
                return Unit
            }
            3 -> {
                val self = context as app.storage.StorageConfirmFragment
                val disks = payload as java.util.ArrayList<String>
                val e = p1 as com.drake.net.scope.AndroidScope
                val t = p2 as Throwable
                // Kind 3 handles a failed storage request. A ResponseException opens
                // StorageFailFragment with arguments; any other throwable only shows the
                // network_error toast.
                if (t is com.drake.net.exception.ResponseException) {
                    val raid = self.raid
                    val args = android.os.Bundle()
                    args.putInt("type", 0)
                    args.putBoolean("raid", raid)
                    // The captured disk list is copied into a new ArrayList before being put in
                    // the bundle.
                    args.putStringArrayList("disk_list", java.util.ArrayList<String>(disks))
                    // stage, code and failDisk are always the fixed values 0, -1 and "", whatever
                    // the response held.
                    args.putInt("stage", 0)
                    args.putInt("code", -1)
                    args.putString("failDisk", "")
                    val fragment = app.storage.StorageFailFragment()
                    fragment.setArguments(args)
                    self.navigateTo(fragment)
                } else {
                    app.log.LogHelper.showToastRes(com.dalmerix.cloud.R.string.network_error)
                }
                return Unit
            }
            4 -> {
                val self = context as app.storage.StorageManagerFragment
                val setup = payload as BindingAdapter
                // Kind 4 opens StorageInfoFragment for the clicked StorageModel.
                val m = (p2 as Int?).getValueChecked(p1 as BindingAdapter.BindingViewHolder, "\$this\$onClick") as StorageModel
                val host = self.hostActivity
                // setup.w is cast without a check to List<StorageModel> and copied into the bundle
                // next to the clicked item.
                val list = setup.w as List<StorageModel>
                val args = android.os.Bundle()
                args.putParcelable("storage", m)
                args.putParcelableArrayList("storages", java.util.ArrayList<StorageModel>(list))
                val fragment = app.storage.StorageInfoFragment()
                fragment.setArguments(args)
                // The new fragment is started through the host activity rather than through the
                // fragment itself.
                host.start(fragment)
                return Unit
            }
            5 -> {
                val self = context as app.storage.StorageReplaceFragment
                val setup = payload as BindingAdapter
                val vh = p1 as BindingAdapter.BindingViewHolder
                val m = (p2 as Int?).getValueChecked(vh, "\$this\$onClick") as DiskModel
                // Kind 5 handles the click on a replacement disk. The debug line prints both sizes
                // that the next check compares.
                println("xxx disksize:" + m.total_capacity + ",storage:" + self.storage.fssize)
                // A disk smaller than the storage's fssize is refused with a warning toast, for
                // example 500 against 1000. Equal sizes pass, and then setup.D gets vh.d() and the
                // negated checked flag.
                if (m.total_capacity < self.storage.fssize) {
                    app.log.LogHelper.showToastRes(com.dalmerix.cloud.R.string.storage_replace_capacity_warn)
                } else {
                    setup.D(vh.d(), !m.checked)
                }
                return Unit
            }
            6 -> {
                val setup = context as BindingAdapter
                val self = payload as app.task.ClearTasksFragment
                val vh = p1 as BindingAdapter.BindingViewHolder
                // Kind 6 handles clicks on McTaskModel rows in ClearTasksFragment.
                val m = (p2 as Int?).getValueChecked(vh, "\$this\$onClick") as McTaskModel
                // The confirmation dialog appears only when setup.toggleMode is false and finishMode is on.
                // In every other case the click just flips the item's checked state.
                if (!setup.toggleMode && self.finishMode) {
                    // The dialog view is built as AuthFragment(m, 2, self) and the dialog is
                    // aligned to the bottom with the dialog_mask color.
                    com.kongzue.dialogx.dialogs.CustomDialog.build()
                        .setCustomView(AuthFragment(m, 2, self))
                        .setMaskColor(self.requireContext().getColor(com.dalmerix.cloud.R.color.dialog_mask))
                        .setAutoUnsafePlacePadding(false)
                        .setAlign(com.kongzue.dialogx.dialogs.CustomDialog.ALIGN.BOTTOM)
                        .show()
                } else {
                    setup.D(vh.d(), !m.checked)
                }
                return Unit
            }
            7 -> {
                val setup = context as BindingAdapter
                val self = payload as app.task.CancelAllTaskFragment
                val vh = p1 as BindingAdapter.BindingViewHolder
                // Kind 7 handles clicks on SdBackupTaskModel rows in CancelAllTaskFragment.
                val m = (p2 as Int?).getValueChecked(vh, "\$this\$onClick") as SdBackupTaskModel
                // Unlike kind 6, there is no finishMode condition here: whenever setup.toggleMode is false,
                // the click opens the dialog.
                if (!setup.toggleMode) {
                    // The dialog view takes its arguments in the order (self, 3, m), not the (m,
                    // 2, self) order used in kind 6.
                    com.kongzue.dialogx.dialogs.CustomDialog.build()
                        .setCustomView(AuthFragment(self, 3, m))
                        .setMaskColor(self.requireContext().getColor(com.dalmerix.cloud.R.color.dialog_mask))
                        .setAutoUnsafePlacePadding(false)
                        .setAlign(com.kongzue.dialogx.dialogs.CustomDialog.ALIGN.BOTTOM)
                        .show()
                } else {
                    setup.D(vh.d(), !m.checked)
                }
                return Unit
            }
            8 -> {
                val setup = context as BindingAdapter
                val self = payload as app.task.TaskListFragment
                val vh = p1 as BindingAdapter.BindingViewHolder
                // Kind 8 handles clicks on UdTaskModel rows in TaskListFragment.
                val m = (p2 as Int?).getValueChecked(vh, "\$this\$onClick") as UdTaskModel
                // A task is opened only when setup.toggleMode is false, status is 3 and is_dir is 0. Every
                // other click flips the checked state.
                if (!setup.toggleMode && m.status == 3 && m.is_dir == 0) {
                    // A FileModel is rebuilt from the task's name, total size and completion date
                    // so the normal file openers can handle it.
                    val fileModel = FileModel(
                        name = m.task_name, size = m.total_size, mtime = m.completed_date
                    )
                    fileModel.file_type = app.mime.FileTypes.getMediaType(m.task_name)
                    // The path is the des folder joined with the name. For example, des
                    // "/sdcard/Download" and name "a.mp4" give "/sdcard/Download/a.mp4".
                    fileModel.path = m.des + File.separator + fileModel.name
                    // When m.type is 0, the file is looked up on the device filesystem. Any other
                    // type uses consume_path as pubUrl and hands the model to an AsyncActionJob
                    // with kind 20.
                    if (m.type == 0) {
                        // The file is opened only if it exists at the built path. Otherwise the
                        // file-not-exist toast is shown and nothing is opened.
                        if (java.io.File(fileModel.path).exists()) {
                            fileModel.isLocal = true
                            self.openFile2(fileModel)
                        } else {
                            app.log.LogHelper.showToastRes(com.dalmerix.cloud.R.string.task_error_file_not_exist)
                        }
                    } else {
                        fileModel.pubUrl = m.consume_path
                        self.attachRefreshFragment(null, app.action.AsyncActionJob(self, fileModel, null, 20))
                    }
                } else {
                    setup.D(vh.d(), !m.checked)
                }
                return Unit
            }
            9 -> {
                val self = context as app.player.VideoPlayerFragment
                val url = payload as String
                val e = p1 as com.drake.net.scope.AndroidScope
                val t = p2 as Throwable
                // Kind 9 handles a failed video request. The stack trace is printed and
                // onRequestFailed runs for every error.
                t.printStackTrace()
                self.onRequestFailed()
                // handleResponseError gets the captured url only when the throwable is a
                // ResponseException whose tag is 60011.
                if (t is com.drake.net.exception.ResponseException && t.tag == 60011) {
                    self.handleResponseError(url)
                }
                return Unit
            }
            10 -> {
                val cb = context as Function3<Int, Int, String, Any?>
                val self = payload as app.files2.FileActionsFragment
                val e = p1 as com.drake.net.scope.AndroidScope
                val t = p2 as Throwable
                // Kind 10 handles a failed cache request. It logs the exception, then reports to
                // the captured three-argument callback with (2, 0, "").
                app.log.LogHelper.logDebug("xxx cacheFile ex:" + t)
                cb.invoke(2, 0, "")
                // The transfer job is cancelled and the field set to null, and the pending dialog
                // is dismissed and cleared, so later code sees no job and no dialog.
                self.transferJob?.let { it.cancel() }
                self.transferJob = null
                self.pendingDialog?.dismiss()
                self.pendingDialog = null
                return Unit
            }
            11 -> {
                val buttonCompare = context as android.widget.Button
                val self = payload as app.files2.FileActionsFragment
                val setup = p1 as BindingAdapter
                val rv = p2 as androidx.recyclerview.widget.RecyclerView
                // Kind 11 sets up the album list. The ItemSetupFunction(2) binder goes into
                // interfacePool when AlbumModel is an interface and into typePool otherwise.
                val selectionBinder = app.player.ItemSetupFunction(2)
                if (java.lang.reflect.Modifier.isInterface(AlbumModel::class.java.modifiers)) {
                    setup.interfacePool[typeOf<AlbumModel>()] = selectionBinder
                } else {
                    setup.typePool[typeOf<AlbumModel>()] = selectionBinder
                }
                // Clicks on the item, the check area and the checkbox all go to
                // SelectionClickHandler with kind 11.
                setup.onClick(*intArrayOf(com.dalmerix.cloud.R.id.item, com.dalmerix.cloud.R.id.rl_check, com.dalmerix.cloud.R.id.cb_file), block = app.account.SelectionClickHandler(setup, 11))
                // Checked state changes are passed to AlbumSelectionUpdater, which also receives
                // the compare button.
                setup.onChecked(app.files2.AlbumSelectionUpdater(setup, buttonCompare, self))
                return Unit
            }
            12 -> {
                val longClickHandler = context as kotlin.jvm.internal.Ref.IntRef
                val self = payload as app.files2.SortableFileFragment
                val setup = p1 as BindingAdapter
                val rv = p2 as androidx.recyclerview.widget.RecyclerView
                // Kind 12 sets up the sort list of SortableFileFragment. isInterfaceClass chooses
                // the pool, and each pool gets a different ListItemLambda kind, 12 or 13.
                if (isInterfaceClass(setup, "\$this\$setup", rv, "it", NameArrowCheckModel::class.java)) {
                    setup.interfacePool[typeOf<NameArrowCheckModel>()] = ListItemLambda(2, 12)
                } else {
                    setup.typePool[typeOf<NameArrowCheckModel>()] = ListItemLambda(2, 13)
                }
                // The shared IntRef from context is passed into ItemClickHandler with kind 1.
                setup.onClick(*intArrayOf(com.dalmerix.cloud.R.id.item), block = app.player.ItemClickHandler(setup, longClickHandler, self, 1))
                setup.onChecked(SetupCallback(setup, 7))
                return Unit
            }
            13 -> {
                val self = context as app.files2.SortableFileFragment
                val setup = payload as BindingAdapter
                val vh = p1 as BindingAdapter.BindingViewHolder
                // Kind 13 switches between two view modes. Position 0 turns gridType off and
                // position 1 turns it on, each only when the mode is not already set. For example,
                // clicking position 0 while gridType is false does nothing.
                if (vh.d() == 0 && self.gridType) {
                    self.gridType = false
                    setup.D(vh.d(), true)
                } else if (vh.d() == 1 && !self.gridType) {
                    self.gridType = true
                    setup.D(vh.d(), true)
                }
                return Unit
            }
            15 -> {
                val self = context as app.album.ui.AlbumDetailFragment2
                val coverUrl = payload as app.serializer.TextHolder
                val newPublicUrl = p1 as String
                val newCoverUrl = p2 as String?
                self.album.pubUrl = newPublicUrl
                self.album.coverUrl = coverUrl.text
                self.album.notifyChange()
                // The cover is reloaded from the new pubUrl. binding!! throws if the view binding
                // is null at this point.
                self.loadCover(self.binding!!.ivCover as android.widget.ImageView, self.album.pubUrl)
                return Unit
            }
            16 -> {
                val self = context as app.album.ui.AlbumDetailFragment2
                val setup = payload as BindingAdapter
                val vh = p1 as BindingAdapter.BindingViewHolder
                // Kind 16 changes showType and calls setup.D only when the clicked position
                // differs from the current showType, so repeated clicks on the same row do
                // nothing.
                if (self.showType != vh.d()) {
                    self.showType = vh.d()
                    setup.D(vh.d(), true)
                }
                return Unit
            }
            17 -> {
                val longClickHandler = context as kotlin.jvm.internal.Ref.IntRef
                val self = payload as app.album.ui.AlbumFileFragment
                val setup = p1 as BindingAdapter
                val rv = p2 as androidx.recyclerview.widget.RecyclerView
                if (isInterfaceClass(setup, "\$this\$setup", rv, "it", NameArrowCheckModel::class.java)) {
                    setup.interfacePool[typeOf<NameArrowCheckModel>()] = ListItemLambda(2, 26)
                } else {
                    setup.typePool[typeOf<NameArrowCheckModel>()] = ListItemLambda(2, 27)
                }
                setup.onClick(*intArrayOf(com.dalmerix.cloud.R.id.item), block = app.player.ItemClickHandler(setup, longClickHandler, self, 3))
                setup.onChecked(SetupCallback(setup, 11))
                return Unit
            }
            18 -> {
                val setup = context as BindingAdapter
                val self = payload as app.album.ui.AlbumFragment
                val vh = p1 as BindingAdapter.BindingViewHolder
                // Kind 18 handles clicks on AlbumFragment's sort rows. sortField is one-based, the
                // row position plus 1, and sortType is 1 for descending-arrow state and 2 when
                // m.up is true.
                val m = (p2 as Int?).getValueChecked(vh, "\$this\$onClick") as NameArrowCheckModel
                // Clicking a new row calls setup.D for the old row (sortField - 1) with false,
                // then for the clicked row with true. For example, with sortField 2, clicking row
                // 0 gives D(1, false), D(0, true), sortType 1 and sortField 1.
                if (!m.checked) {
                    setup.D(self.sortField - 1, false)
                    m.up = false
                    setup.D(vh.d(), true)
                    self.sortType = 1
                    self.sortField = vh.d() + 1
                } else {
                    // Clicking the row that is already checked only flips its arrow. up goes from
                    // false to true with sortType 2, then back with sortType 1, and notifyChange
                    // refreshes the binding.
                    m.up = !m.up
                    m.notifyChange()
                    self.sortType = if (m.up) 2 else 1
                }
                return Unit
            }
            19 -> {
                val setup = context as BindingAdapter
                val self = payload as app.album.ui.TagListFragment
                val vh = p1 as BindingAdapter.BindingViewHolder
                // Kind 19 follows the same sort rules as kind 18, but for TagListFragment's
                // sortField and sortType.
                val m = (p2 as Int?).getValueChecked(vh, "\$this\$onClick") as NameArrowCheckModel
                if (!m.checked) {
                    setup.D(self.sortField - 1, false)
                    m.up = false
                    setup.D(vh.d(), true)
                    self.sortType = 1
                    self.sortField = vh.d() + 1
                } else {
                    m.up = !m.up
                    m.notifyChange()
                    self.sortType = if (m.up) 2 else 1
                }
                return Unit
            }
            20 -> {
                val longClickHandler = context as kotlin.jvm.internal.Ref.IntRef
                val self = payload as app.album.ui.BaseAlbumFragment
                val setup = p1 as BindingAdapter
                val rv = p2 as androidx.recyclerview.widget.RecyclerView
                // Kind 20 sets up BaseAlbumFragment's sort list with resolver kinds 6 and 7 and
                // click handler kind 4.
                if (isInterfaceClass(setup, "\$this\$setup", rv, "it", NameArrowCheckModel::class.java)) {
                    setup.interfacePool[typeOf<NameArrowCheckModel>()] = app.album.ui.ItemLayoutResolver(2, 6)
                } else {
                    setup.typePool[typeOf<NameArrowCheckModel>()] = app.album.ui.ItemLayoutResolver(2, 7)
                }
                setup.onClick(*intArrayOf(com.dalmerix.cloud.R.id.item), block = app.player.ItemClickHandler(setup, longClickHandler, self, 4))
                setup.onChecked(SetupCallback(setup, 14))
                return Unit
            }
            21 -> {
                val setup = context as BindingAdapter
                val fragment = payload as app.album.ui.FileBrowserFragment
                val vh = p1 as BindingAdapter.BindingViewHolder
                // Kind 21 handles clicks in FileBrowserFragment. The bound model from vh.u() is
                // cast to FileModel.
                val m = vh.u() as FileModel
                if (!setup.toggleMode) {
                    // Folders are entered, not previewed. In this branch the checked state is only
                    // toggled when setup.toggleMode is true.
                    if (m.is_dir == 1) {
                        fragment.enterFolder(m)
                    } else {
                        // Only FileModel rows with file_type 3 or 1 are collected for the viewer.
                        // map runs just for this side effect, and its result is dropped.
                        val items = ArrayList<FileModel>()
                        (fragment.binding.rv as androidx.recyclerview.widget.RecyclerView).models?.map { item ->
                            if (item is FileModel) {
                                if (item.file_type == 3 || item.file_type == 1) {
                                    items.add(item)
                                }
                            }
                            Unit
                        }
                        // The viewer gets the clicked model and the collected list. The clicked
                        // model is passed even if its own file_type would not pass that filter.
                        fragment.openImageViewer(m, items)
                    }
                } else {
                    setup.D(vh.d(), !m.checked)
                }
                return Unit
            }
            22 -> {
                val self = context as app.album.ui.AlbumPersonFragment
                val coverUrl = payload as app.serializer.PostCover
                val newPublicUrl = p1 as String
                val newCoverUrl = p2 as String?
                self.person.postPath = coverUrl.postPath
                self.person.pubUrl = newPublicUrl
                self.person.coverUrl = coverUrl.coverUrl
                self.person.pubCoverUrl = newCoverUrl ?: ""
                self.person.notifyChange()
                // The image is loaded from pubCoverUrl, so a null p2 loads from an empty string.
                self.loadImage(self.binding!!.ivCover as android.widget.ImageView, self.person.pubCoverUrl)
                return Unit
            }
            23 -> {
                val self = context as app.album.ui.AlbumPersonFragment
                val recognizeModel = payload as AlbumRecognizeModel
                val newPublicUrl = p1 as String
                val newCoverUrl = p2 as String?
                self.person.pubUrl = newPublicUrl
                self.person.postPath = recognizeModel.postPath
                self.person.pubCoverUrl = newCoverUrl ?: ""
                self.person.coverUrl = recognizeModel.coverUrl
                self.person.notifyChange()
                self.loadImage(self.binding!!.ivCover as android.widget.ImageView, self.person.pubCoverUrl)
                // It then enables the app bar and expands it. The false argument turns off the
                // expand animation.
                self.binding!!.appBar.setEnabled(true)
                self.binding!!.appBar.setExpanded(true, false)
                return Unit
            }
            24 -> {
                val self = context as app.album.ui.FaceAlbumFragment
                val popup = payload as android.widget.PopupWindow
                val setup = p1 as BindingAdapter
                val rv = p2 as androidx.recyclerview.widget.RecyclerView
                // Kind 24 sets up FaceAlbumFragment's popup search type list with resolver kinds
                // 14 and 15.
                if (isInterfaceClass(setup, "\$this\$setup", rv, "it", SearchTypeModel::class.java)) {
                    setup.interfacePool[typeOf<SearchTypeModel>()] = app.album.ui.ItemLayoutResolver(2, 14)
                } else {
                    setup.typePool[typeOf<SearchTypeModel>()] = app.album.ui.ItemLayoutResolver(2, 15)
                }
                // setup.G(true) runs before the listeners are added.
                setup.G(true)
                // This click handler gets the fragment and the popup instead of the IntRef used by
                // the sort list setups.
                setup.onClick(*intArrayOf(com.dalmerix.cloud.R.id.item), block = app.player.ItemClickHandler(setup, self, popup, 5))
                setup.onChecked(SetupCallback(setup, 15))
                return Unit
            }
            25 -> {
                val longClickHandler = context as kotlin.jvm.internal.Ref.IntRef
                val self = payload as app.album.ui.FaceAlbumFragment
                val setup = p1 as BindingAdapter
                val rv = p2 as androidx.recyclerview.widget.RecyclerView
                // Kind 25 sets up FaceAlbumFragment's sort list with resolver kinds 10 and 11 and
                // click handler kind 6.
                if (isInterfaceClass(setup, "\$this\$setup", rv, "it", NameArrowCheckModel::class.java)) {
                    setup.interfacePool[typeOf<NameArrowCheckModel>()] = app.album.ui.ItemLayoutResolver(2, 10)
                } else {
                    setup.typePool[typeOf<NameArrowCheckModel>()] = app.album.ui.ItemLayoutResolver(2, 11)
                }
                setup.onClick(*intArrayOf(com.dalmerix.cloud.R.id.item), block = app.player.ItemClickHandler(setup, longClickHandler, self, 6))
                setup.onChecked(SetupCallback(setup, 17))
                return Unit
            }
            26 -> {
                val setup = context as BindingAdapter
                val self = payload as app.album.ui.SearchFilesFragment
                val vh = p1 as BindingAdapter.BindingViewHolder
                // Kind 26 opens the image viewer from search results, or passes the negated
                // checked flag to setup.D while setup.toggleMode is true.
                val m = vh.u() as AlbumFileModel
                if (!setup.toggleMode) {
                    val oldList = (self.binding.rv as androidx.recyclerview.widget.RecyclerView).bindingAdapter.w
                    // Only AlbumFileModel entries are converted to FileModel; others become null
                    // and are dropped. For example, [A, header, B] gives [A', B'], and a null list
                    // gives an empty one.
                    val list = oldList?.map { item ->
                        if (item is AlbumFileModel) {
                            item.toFileModel()
                        } else null
                    }?.filterNotNull()?.toMutableList() ?: mutableListOf()
                    self.openImageViewer(m.toFileModel(), ArrayList(list))
                } else {
                    setup.D(vh.d(), !m.checked)
                }
                return Unit
            }
            27 -> {
                val self = context as app.album.ui.AlbumDetailFragment
                val coverUrl = payload as app.serializer.PostCover
                val newPublicUrl = p1 as String
                val newCoverUrl = p2 as String?
                self.model.pubUrl = newPublicUrl
                self.model.postPath = coverUrl.postPath
                self.model.notifyChange()
                app.mime.loadAvatar(self.binding!!.ivCover as android.widget.ImageView, self.model.pubUrl)
                return Unit
            }
            28 -> {
                val longClickHandler = context as kotlin.jvm.internal.Ref.IntRef
                val self = payload as app.album.ui.SmartAlbumFragment
                val setup = p1 as BindingAdapter
                val rv = p2 as androidx.recyclerview.widget.RecyclerView
                // Kind 28 sets up SmartAlbumFragment's sort list with resolver kinds 16 and 17 and
                // click handler kind 8.
                if (isInterfaceClass(setup, "\$this\$setup", rv, "it", NameArrowCheckModel::class.java)) {
                    setup.interfacePool[typeOf<NameArrowCheckModel>()] = app.album.ui.ItemLayoutResolver(2, 16)
                } else {
                    setup.typePool[typeOf<NameArrowCheckModel>()] = app.album.ui.ItemLayoutResolver(2, 17)
                }
                setup.onClick(*intArrayOf(com.dalmerix.cloud.R.id.item), block = app.player.ItemClickHandler(setup, longClickHandler, self, 8))
                setup.onChecked(SetupCallback(setup, 20))
                return Unit
            }
            else -> {
                // The fallback sets up SmartAlbumFragment's popup search type list. It mirrors
                // kind 24, with resolver kinds 18 and 19, click handler kind 7 and checked
                // callback kind 19.
                val self = context as app.album.ui.SmartAlbumFragment
                val popup = payload as android.widget.PopupWindow
                val setup = p1 as BindingAdapter
                val rv = p2 as androidx.recyclerview.widget.RecyclerView
                if (isInterfaceClass(setup, "\$this\$setup", rv, "it", SearchTypeModel::class.java)) {
                    setup.interfacePool[typeOf<SearchTypeModel>()] = app.album.ui.ItemLayoutResolver(2, 18)
                } else {
                    setup.typePool[typeOf<SearchTypeModel>()] = app.album.ui.ItemLayoutResolver(2, 19)
                }
                setup.G(true)
                setup.onClick(*intArrayOf(com.dalmerix.cloud.R.id.item), block = app.player.ItemClickHandler(setup, self, popup, 7))
                setup.onChecked(SetupCallback(setup, 19))
                return Unit
            }
        }
    }
}
