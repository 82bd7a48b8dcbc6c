/*
 * Binds the content view of a DialogX CustomDialog for one of several small dialogs: a password
 * check before switching accounts, a typed confirmation before deleting storage, task and backup
 * details, a Wi-Fi password prompt, an upload menu, tips and confirmations, and rename fields.
 * Each constructor pairs an integer kind with a layout resource and two untyped payloads. DialogX
 * inflates that layout and then calls onBind, which casts first and second to the types its kind
 * expects, fills the views and attaches listeners that receive the dialog, the host and the model.
 * The cast types and their order differ from kind to kind, so the constructor and the kind must
 * agree, or onBind throws a ClassCastException.
 */
package app.login

import androidx.lifecycle.lifecycleScope

import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.account.ActionLambda
import app.account.ButtonEnableWatcher
import app.account.InputMatchWatcher
import app.account.ToggleSelectListener
import app.album.ui.AlbumAiFragment
import app.album.ui.AlbumFolderFragment
import app.album.ui.AlbumFragment
import app.login.DialogDismissListener
import app.login.DialogDismissListener as CancelClickListener
import app.album.ui.FaceAlbumFragment
import app.album.ui.SortResetClickListener
import app.album.ui.SortSettingClick
import app.ble2.PendingAction
import app.device3.BranchedSuspendLambda as SwitchingCoroutine
import com.dalmerix.cloud.bean.AlbumAiModel as DeleteTarget
import app.device3.BranchedSuspendLambda
import app.files2.BaseFragment
import app.files2.DialogAction
import app.files2.DialogActionClickListener
import app.files2.FileActionsFragment
import app.files2.UploadMenuHandler
import app.filebrowser.LayoutTypeResolver
import app.filebrowser.RecycleBinFragment
import app.filebrowser.ShowKeyboardCoroutine
import app.filebrowser.SpaceFragment
import app.filebrowser.DialogDismissListener as TagDialogListener
import app.filebrowser.TagFragment
import app.home.ExternalFragment
import app.home.KnowledgeBaseFragment
import app.home.KnowledgeDialogListener
import app.device3.BranchedSuspendLambda as KnowledgeKeyboardCoroutine
import app.image.viewer.DeleteDialogAction
import app.evrenex.DialogClickListener
import app.evrenex.PasswordToggleListener
import app.evrenex.WifiConfigFragment
import app.log.LogHelper
import app.mime.formatSpeed
import app.mime.ViewUtils
import app.socket.ActionClickListener
import app.socket2.Device
import app.storage.StorageActionHandler
import app.storage.StorageInfoFragment
import app.task.CancelAllTaskFragment
import app.task.ClearTasksFragment
import app.security.SpanUtils
import telribex.cardlist.TelriBexCancelListener
import telribex.cardlist.TelriBexFragment
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.imageview.ShapeableImageView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumAiModel
import com.dalmerix.cloud.bean.AlbumModel
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.ImageNameModel
import com.dalmerix.cloud.bean.KnowledgeModel
import com.dalmerix.cloud.bean.McTaskModel
import com.dalmerix.cloud.bean.RemLocalModel
import com.dalmerix.cloud.bean.SdBackupTaskModel
import com.dalmerix.cloud.bean.SpaceModel
import com.dalmerix.cloud.bean.StorageModel
import com.dalmerix.cloud.bean.TagModel
import com.dalmerix.cloud.ui.image.ImagePagerActivity
import com.dalmerix.cloud.ui.widget.ClearableEditText
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import com.drake.brv.DefaultDecoration
import com.drake.brv.utils.setup
import com.drake.brv.utils.grid
import kotlinx.coroutines.launch
import app.mime.formatSize

/**
 * The kind and the two payloads are immutable fields that are read only in onBind. The private
 * primary constructor hands layoutId to OnBindView, and callers go through the secondary
 * constructors. Each of those fixes the layout, except the last one, and several also fix the
 * kind.
 */
class DialogBinder3 private constructor(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    layoutId: Int
) : OnBindView<CustomDialog>(layoutId) {

    /**
     * Used for rename-style dialogs, where the caller supplies the kind. The Boolean is never
     * read; it only gives this overload a signature distinct from the others.
     */
    constructor(kind: Int, first: Any?, second: Any?, unused: Boolean) :
            this(kind, first, second, R.layout.dialog_rename)

    /**
     * Here the kind sits between the two payloads. Kind 2 casts first to the task model and second
     * to the fragment, while kind 3 expects the fragment first and the backup stats second, so
     * callers must order the payloads to match the kind.
     */
    constructor(first: Any?, kind: Int, second: Any?) :
            this(kind, first, second, R.layout.dialog_task_detail)

    /**
     * DeleteTarget is an alias for AlbumAiModel, which is the type kind 8 casts second to.
     */
    constructor(host: BaseFragment?, target: DeleteTarget?, kind: Int) :
            this(kind, host, target, R.layout.dialog_delete)

    /**
     * Kind 7 casts the Serializable message to String?, so a message of any other type passed with
     * that kind fails at bind time.
     */
    constructor(host: BaseFragment?, message: Serializable?, kind: Int) :
            this(kind, host, message, R.layout.dialog_tip)

    /**
     * Kind 0: the saved local account comes first and the switching fragment second.
     */
    constructor(model: RemLocalModel?, host: SwitchAccountFragment?) :
            this(0, model, host, R.layout.dialog_verify)

    /**
     * Kind 4: the Wi-Fi fragment comes first and the target device second.
     */
    constructor(host: WifiConfigFragment?, device: Device?) :
            this(4, host, device, R.layout.dialog_input_password)

    /**
     * The current directory arrives as a Ref.ObjectRef, which is a mutable holder. Kind 5 and the
     * UploadMenuHandler it creates therefore share one box and see the same element, rather than a
     * FileModel captured once.
     */
    constructor(host: FileActionsFragment?, currentDir: kotlin.jvm.internal.Ref.ObjectRef<FileModel?>?) :
            this(5, host, currentDir, R.layout.dialog_upload)

    /**
     * Kind 1: the storage model may be null, and it is passed on unchanged to the OK action.
     */
    constructor(host: StorageInfoFragment?, model: StorageModel?) :
            this(1, host, model, R.layout.dialog_init_confirm)

    /**
     * Kind 18: the activity comes first and the file second, and the caller chooses the layout.
     */
    constructor(layoutId: Int, model: FileModel?, activity: ImagePagerActivity?) :
            this(18, activity, model, layoutId)

    // Only the rename dialog (kind 12) tolerates a missing view; every other kind requires both arguments.
    override fun onBind(dialog: CustomDialog?, v: View?) {
        // Kind 18 (the image viewer's details) stands in DialogBinder3Uncalled.kt; a kind without a
        // branch binds nothing.
        when (kind) {
            // Asks for the account password before switching to a saved local account.
            0 -> {
                val localModel = first as RemLocalModel
                val fragment = second as SwitchAccountFragment
                dialog!!
                val tvTitle = v!!.findViewById<TextView>(R.id.tv_title)
                tvTitle.setText(R.string.btn_switch_account)
                val tvMessage = v.findViewById<TextView>(R.id.tv_message)
                tvMessage.setText(R.string.login_local_switch_input_pwd_message)
                val tvAccount = v.findViewById<TextView>(R.id.tv_name)
                tvAccount.text = localModel.account
                val etPwd = v.findViewById<EditText>(R.id.et_pwd)
                val btnOk = v.findViewById<TextView>(R.id.btn_ok)
                // The watcher gets the OK view and the field, so the OK button's state follows
                // what is typed into the password field.
                etPwd.addTextChangedListener(MinLengthTextWatcher(btnOk, etPwd, 0))
                val ivEye = v.findViewById<ImageView>(R.id.iv_eye)
                ViewUtils.setOnClickAction(ivEye, PasswordToggleClick(ivEye, etPwd, 0))
                // The gravity adjustment is posted to run 60 ms later, after the message TextView
                // has had a chance to lay out its text.
                tvMessage.postDelayed(GravityAdjuster(tvMessage, 0), 60L)
                ViewUtils.setOnClickAction(v.findViewById<View>(R.id.btn_cancel), RequestAction(fragment, 1, dialog))
                ViewUtils.setOnClickAction(btnOk, ClickActionHandler(fragment, localModel, etPwd, dialog, 0))
                // The coroutine runs in the fragment's lifecycleScope, so it is cancelled if the
                // fragment is destroyed before it finishes. It is given the password field.
                fragment.lifecycleScope.launch(block = SwitchingCoroutine(etPwd, fragment, null, 3))
            }
            // Confirms deleting a storage. The user must type the confirmation word before the OK
            // action can proceed.
            1 -> {
                val fragment = first as StorageInfoFragment
                val storage = second as StorageModel? // null: no new system storage (DialogButtonHandler deletes directly)
                dialog!!
                val tvTitle = v!!.findViewById<TextView>(R.id.tv_title)
                tvTitle.setText(R.string.storage_delete_title_confirm)
                val tvMessage = v.findViewById<TextView>(R.id.tv_message)
                val m1 = fragment.getString(R.string.storage_delete_tips_confirm)
                val m2 = fragment.getString(R.string.storage_delete_tips_confirm_highlight_data)
                val m3 = SpanUtils.highlight(m1, m2, StorageActionHandler(fragment, 9))
                val m4 = fragment.getString(R.string.storage_delete_tips_confirm_highlight_disk)
                // The highlights are applied in two steps. The first call marks the data phrase
                // inside the base tip, and the second marks the disk phrase inside that result, so
                // both spans end up in one text. Each span gets its own StorageActionHandler code.
                tvMessage.text = SpanUtils.highlight(m3, m4, StorageActionHandler(fragment, 10))
                val tvInputTip = v.findViewById<TextView>(R.id.tv_input_tip)
                val tip = fragment.getString(R.string.storage_delete_tips_confirm_input_tip)
                val ok = fragment.getString(R.string.storage_delete_input_confirm)
                // The highlighted word in the input tip is the same string set as the field's
                // hint, so the user sees exactly what to type.
                tvInputTip.text = SpanUtils.highlight(tip, ok, StorageActionHandler(fragment, 11))
                val btnOk = v.findViewById<Button>(R.id.btn_ok)
                val etConfirm = v.findViewById<ClearableEditText>(R.id.et)
                etConfirm.setHint(R.string.storage_delete_input_confirm)
                // The watcher is given the OK button, the field and the fragment, and it decides
                // from the typed text whether OK is usable.
                etConfirm.addTextChangedListener(InputMatchWatcher(btnOk, etConfirm, fragment, 3))
                ViewUtils.setOnClickAction(v.findViewById<View>(R.id.btn_cancel), DismissDialogListener(dialog, 9))
                ViewUtils.setOnClickAction(btnOk, ActionLambda(dialog, fragment, storage, 5))
                fragment.lifecycleScope.launch(block = SwitchingCoroutine(etConfirm, fragment, null, 18))
            }
            // Shows the details of a copy, move or encrypt task. The task is in first and the
            // fragment in second.
            2 -> {
                val fragment = second as ClearTasksFragment
                dialog!!
                v!!.findViewById<ImageView>(R.id.btn_close).setOnClickListener(DialogDismissListener(dialog, 5))
                val ivIcon = v.findViewById<ShapeableImageView>(R.id.iv_icon)
                val tvName = v.findViewById<TextView>(R.id.tv_name)
                val tvType = v.findViewById<TextView>(R.id.tv_task_type)
                val tvSize = v.findViewById<TextView>(R.id.tv_file_size)
                val tvCount = v.findViewById<TextView>(R.id.tv_file_count)
                val tvTime = v.findViewById<TextView>(R.id.tv_task_time)
                val tvSpeed = v.findViewById<TextView>(R.id.tv_task_speed)
                val tvPath = v.findViewById<TextView>(R.id.tv_des_path)
                val task = first as McTaskModel
                tvName.text = task.title
                // The encrypt flag takes priority over the task type. Otherwise type 3 is shown as
                // copy, and any other type is shown as move. The icon, by contrast, depends only
                // on the type.
                if (task.isEfs) {
                    tvType.setText(R.string.file_action_encrypt)
                } else {
                    tvType.setText(if (task.type == 3) R.string.file_action_copy_to else R.string.file_action_move)
                }
                ivIcon.setImageResource(if (task.type == 3) R.drawable.ic_task_info_cp else R.drawable.ic_task_info_mv)
                tvCount.text = fragment.getString(R.string.task_detail_include, task.completedFiles, task.completed_dirs)
                val ts = task.consumeTime
                // The duration is shown as a clock time. Seconds are turned into milliseconds and
                // formatted as HH:mm:ss in GMT, so no local offset is added. For example, 3725 s
                // becomes 3,725,000 ms and displays as "01:02:05". A duration of 24 hours or more
                // shows only its part past whole days.
                val df = SimpleDateFormat("HH:mm:ss", Locale.ROOT)
                df.timeZone = TimeZone.getTimeZone("GMT+00:00")
                tvTime.text = df.format(ts * 1000)
                tvSpeed.text = formatSpeed(task.speed)
                tvSize.text = formatSize(task.completedBytes)
                val vm = fragment.fileViewModel()
                val ctx = fragment.requireContext()
                // The destination path is wrapped in a bare FileModel so the view model can turn
                // it into a display path for this context.
                tvPath.text = vm.getDisplayPath(ctx, FileModel(path = task.desPath))
            }
            // Reuses the task-detail views for an SD backup summary. The icon, time row and speed
            // row are hidden, and the title is centered in the space they leave.
            3 -> {
                val fragment = first as CancelAllTaskFragment
                dialog!!
                v!!.findViewById<ImageView>(R.id.btn_close).setOnClickListener(DialogDismissListener(dialog, 6))
                v.findViewById<ShapeableImageView>(R.id.iv_icon).visibility = View.GONE
                val tvName = v.findViewById<TextView>(R.id.tv_name)
                val tvType = v.findViewById<TextView>(R.id.tv_task_type)
                val tvSize = v.findViewById<TextView>(R.id.tv_file_size)
                val tvCount = v.findViewById<TextView>(R.id.tv_file_count)
                val tvPath = v.findViewById<TextView>(R.id.tv_des_path)
                v.findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE
                v.findViewById<LinearLayout>(R.id.ll_speed).visibility = View.GONE
                tvName.setText(R.string.home_sd_backup_detail)
                tvName.gravity = Gravity.CENTER
                tvType.setText(R.string.home_sd_backup_task_type)
                val stats = second as SdBackupTaskModel
                // Unlike kind 2, this uses the file_detail_include string with total counts
                // instead of completed counts.
                tvCount.text = fragment.getString(R.string.file_detail_include, stats.totalFiles, stats.totalFolders)
                tvSize.text = formatSize(stats.size)
                val vm = fragment.fileViewModel()
                val ctx = fragment.requireContext()
                val root = stats.destRoot
                tvPath.text = vm.getDisplayPath(ctx, FileModel(path = root))
            }
            // Wi-Fi password prompt. The error TextView is handed to the OK listener so that
            // listener can report a failure inside the dialog.
            4 -> {
                dialog!!
                v!!
                // This BooleanRef is a mutable flag shared with the eye toggle. It starts false
                // and lets the toggle remember whether the password is currently visible across
                // clicks.
                val flag = kotlin.jvm.internal.Ref.BooleanRef()
                val btnOk = v.findViewById<Button>(R.id.btn_ok)
                val etPwd = v.findViewById<ClearableEditText>(R.id.et)
                val ivEye = v.findViewById<AppCompatImageView>(R.id.iv_eye)
                val tvError = v.findViewById<TextView>(R.id.tv_error)
                etPwd.addTextChangedListener(ButtonEnableWatcher(btnOk, etPwd, 2))
                ivEye.setOnClickListener(PasswordToggleListener(flag, etPwd, ivEye, 0))
                val fragment = first as WifiConfigFragment
                v.findViewById<Button>(R.id.btn_cancel).setOnClickListener(ActionClickListener(dialog, 5, fragment))
                val device = second as Device
                btnOk.setOnClickListener(DialogClickListener(etPwd, tvError, dialog, fragment, device, 0))
                fragment.lifecycleScope.launch(block = SwitchingCoroutine(etPwd, fragment, null, 27))
            }
            // Upload menu shown as a 4-column grid. Five fixed entries come first, and up to two
            // conditional entries follow.
            5 -> {
                dialog!!
                v!!.findViewById<ImageView>(R.id.btn_close).setOnClickListener(DialogDismissListener(dialog, 14))
                val rvList = v.findViewById<RecyclerView>(R.id.rv)
                rvList.grid(4)
                val context = rvList.context
                val spaceItemDecoration = DefaultDecoration(context)
                // The decoration's members are set here before it is attached to the list, so the
                // settings apply from its first draw.
                spaceItemDecoration.d = 2
                spaceItemDecoration.j(20)
                rvList.addItemDecoration(spaceItemDecoration)
                val fragment = first as FileActionsFragment
                val currentDir = second as kotlin.jvm.internal.Ref.ObjectRef<FileModel?>
                // The setup handler receives the dialog, the fragment and the shared directory
                // holder. It therefore handles item taps with whatever directory the holder
                // contains at that moment.
                val adapter = rvList.setup(UploadMenuHandler(dialog, fragment, currentDir, 0))
                val items = arrayListOf(
                    ImageNameModel(fragment.getString(R.string.home_picture), R.drawable.ic_upload_pic),
                    ImageNameModel(fragment.getString(R.string.home_video), R.drawable.ic_upload_video),
                    ImageNameModel(fragment.getString(R.string.home_music), R.drawable.ic_upload_music),
                    ImageNameModel(fragment.getString(R.string.home_doc), R.drawable.ic_upload_doc),
                    ImageNameModel(fragment.getString(R.string.home_other), R.drawable.ic_upload_other)
                )
                val uc = currentDir.element as FileModel?
                val ucPath = uc?.path
                // At most one of these two entries is added, because the first condition that
                // matches wins. If the current directory's path ends in ".efs", the move-into-efs
                // entry is added. Otherwise, the WeChat entry is added only when not in local
                // mode.
                when {
                    uc != null && ucPath != null &&
                            ucPath.endsWith(".efs") ->
                        items.add(ImageNameModel(fragment.getString(R.string.home_move_efs), R.drawable.ic_move_efs))
                    !fragment.fileViewModel().localMode ->
                        items.add(ImageNameModel(fragment.getString(R.string.home_wechat), R.drawable.ic_upload_wechat))
                }
                // Create-folder needs a current directory. Some example totals: no directory in
                // remote mode gives 5 + WeChat = 6 entries; an ".efs" directory gives 5 + efs +
                // create = 7; a plain directory in local mode gives 5 + create = 6.
                if (currentDir.element != null) {
                    items.add(ImageNameModel(fragment.getString(R.string.home_create_dir), R.drawable.ic_create_dir))
                }
                // The list is handed to the adapter only after every conditional entry has been
                // added.
                adapter.F(items)
            }
            // Tip shown before a WeChat upload, with a "never show again" checkbox row.
            6 -> {
                dialog!!
                val tvMessage = v!!.findViewById<TextView>(R.id.tv_message)
                tvMessage.setText(R.string.home_wechat_upload_tip)
                val llCb = v.findViewById<LinearLayout>(R.id.ll_cb)
                llCb.visibility = View.VISIBLE
                // The checkbox row itself toggles its selected state. Both buttons receive the
                // row, so each one can consult that state when it is clicked.
                llCb.setOnClickListener(ToggleSelectListener(llCb, 2))
                v.findViewById<TextView>(R.id.tv_cb).setText(R.string.home_wechat_upload_tip_never_show)
                val btnCancel = v.findViewById<AppCompatButton>(R.id.btn_cancel)
                val fragment = first as FileActionsFragment
                btnCancel.setOnClickListener(DialogButtonClick(dialog, llCb, fragment, 4))
                val btnOk = v.findViewById<AppCompatButton>(R.id.btn_ok)
                val target = second as FileModel
                // Only the OK listener receives the target file. The cancel listener gets the
                // dialog, the row and the fragment.
                btnOk.setOnClickListener(DialogConfirmClick(dialog, llCb, fragment, target, 2))
            }
            // Authorization prompt. The optional message in second is passed to both buttons'
            // listeners, which differ only by their trailing code.
            7 -> {
                dialog!!
                val tvMessage = v!!.findViewById<TextView>(R.id.tv_message)
                tvMessage.setText(R.string.me_auth_message)
                tvMessage.postDelayed(GravityAdjuster(tvMessage, 7), 60L)
                val cancelView = v.findViewById<View>(R.id.btn_cancel)
                val fragment = first as BaseFragment
                val message = second as String?
                ViewUtils.setOnClickAction(cancelView, DialogActionClickListener(dialog, fragment, message, 0))
                ViewUtils.setOnClickAction(v.findViewById<View>(R.id.btn_ok), DialogActionClickListener(dialog, fragment, message, 1))
            }
            8 -> {
                // Confirms uninstalling an AI album model. The model's category appears in both
                // the warning text and the checkbox label.
                dialog!!
                val tvMessage = v!!.findViewById<TextView>(R.id.tv_message)
                val fragment = first as AlbumAiFragment
                tvMessage.text = fragment.getString(R.string.home_album_ai_model_uninstall_warn,
                    (second as AlbumAiModel).category)
                val llCb = v.findViewById<LinearLayout>(R.id.ll_cb)
                llCb.visibility = View.VISIBLE
                // The checkbox row decides whether the model's data is removed too. The row is
                // passed to the OK listener, which can read its state when the user confirms.
                llCb.setOnClickListener(ToggleSelectListener(llCb, 3))
                v.findViewById<TextView>(R.id.tv_cb).text =
                    fragment.getString(R.string.home_album_ai_model_uninstall_data, (second as AlbumAiModel).category)
                v.findViewById<AppCompatButton>(R.id.btn_cancel).setOnClickListener(DialogDismissListener(dialog, 18))
                v.findViewById<AppCompatButton>(R.id.btn_ok).run {
                    setText(R.string.home_album_ai_model_uninstall)
                    setOnClickListener(DialogConfirmClick(dialog, fragment, second as AlbumAiModel, llCb, 4))
                }
            }
            // Confirms removing album items. Second is cast to ArrayList<*>, so the element type
            // is not checked here.
            9 -> {
                dialog!!
                v!!.findViewById<TextView>(R.id.tv_message).setText(R.string.home_album_action_remove_confirm)
                ViewUtils.setOnClickAction(v.findViewById<View>(R.id.btn_cancel), DismissDialogListener(dialog, 16))
                ViewUtils.setOnClickAction(v.findViewById<View>(R.id.btn_ok),
                    ActionLambda(dialog, first as AlbumFolderFragment, second as ArrayList<*>, 15))
            }
            // Renames an album. The field is capped at 32 characters.
            10 -> {
                dialog!!
                val btnOk = v!!.findViewById<Button>(R.id.btn_ok)
                val tvError = v.findViewById<TextView>(R.id.tv_error)
                val etName = v.findViewById<ClearableEditText>(R.id.et)
                etName.filters = arrayOf(InputFilter.LengthFilter(32))
                etName.setText((first as AlbumModel).name)
                etName.setSelection((first as AlbumModel).name.length)
                // selectAll runs after setSelection, so the whole current name ends up selected
                // and typing replaces it.
                etName.selectAll()
                etName.setHint(R.string.home_album_create_hint)
                etName.addTextChangedListener(ButtonEnableWatcher(btnOk, etName, 7))
                val fragment = second as AlbumFragment
                // The fragment comes second here, so the album in first is cast again wherever it
                // is needed.
                v.findViewById<Button>(R.id.btn_cancel).setOnClickListener(SortSettingClick(dialog, fragment))
                btnOk.setOnClickListener(DialogClickListener(etName, tvError, fragment, first as AlbumModel, dialog, 2))
                fragment.lifecycleScope.launch(block = DialogAction(etName, fragment, null, 16))
            }
            // Adds or renames a recognized face. The title depends on whether a name exists yet:
            // an empty name gets the add title, and a name such as "Ann" gets the modify title.
            11 -> {
                val fragment = second as FaceAlbumFragment
                dialog!!
                val btnOk = v!!.findViewById<Button>(R.id.btn_ok)
                val tvTitle = v.findViewById<TextView>(R.id.tv_title)
                val tvError = v.findViewById<TextView>(R.id.tv_error)
                val etName = v.findViewById<ClearableEditText>(R.id.et)
                tvTitle.setText(if ((first as AlbumRecognizeModel).name.length > 0) R.string.home_album_face_modify_name else R.string.home_album_face_add_name)
                etName.filters = arrayOf(InputFilter.LengthFilter(32))
                etName.setText((first as AlbumRecognizeModel).name)
                etName.setSelection((first as AlbumRecognizeModel).name.length)
                etName.selectAll()
                etName.setHint(R.string.home_album_face_add_name_hint)
                etName.addTextChangedListener(ButtonEnableWatcher(btnOk, etName, 9))
                v.findViewById<Button>(R.id.btn_cancel).setOnClickListener(SortResetClickListener(dialog, fragment, 1))
                btnOk.setOnClickListener(DialogClickListener(etName, tvError, fragment, first as AlbumRecognizeModel, dialog, 3))
                fragment.lifecycleScope.launch(block = DialogAction(etName, fragment, null, 19))
            }
            // Rename field for a TelriBex item. The view and dialog are accessed null-safely here,
            // with the dialog passed on as is, but the launch still requires the field to be
            // present.
            12 -> {
                val fragment = first as TelriBexFragment
                val etName = v?.findViewById<ClearableEditText>(R.id.et)
                etName?.run {
                    // Second must be the current name as a String. It pre-fills the field, and the
                    // whole name is selected so typing replaces it.
                    val name = second as String
                    setText(name)
                    setSelection(name.length)
                    selectAll()
                    setHint(R.string.external_rename_title)
                }
                val tvError = v?.findViewById<TextView>(R.id.tv_error)
                v?.findViewById<Button>(R.id.btn_cancel)?.setOnClickListener(TelriBexCancelListener(dialog, fragment))
                v?.findViewById<Button>(R.id.btn_ok)?.setOnClickListener(
                    DialogConfirmClick(etName, tvError, dialog, fragment, 7))
                fragment.lifecycleScope.launch(block = DialogAction(etName!!, fragment, null, 21))
            }
            // Tip before restoring from the recycle bin. The OK button is relabelled as restore
            // and passed the file to act on.
            13 -> {
                dialog!!
                v!!.findViewById<TextView>(R.id.tv_message).setText(R.string.file_recycle_bin_consume_tip)
                val btnOk = v.findViewById<AppCompatButton>(R.id.btn_ok)
                btnOk.setText(R.string.file_action_restore)
                v.findViewById<AppCompatButton>(R.id.btn_cancel).setOnClickListener(CancelClickListener(dialog, 8))
                val fragment = first as RecycleBinFragment
                val model = second as FileModel
                btnOk.setOnClickListener(DialogButtonClick(dialog, fragment, model, 6))
            }
            // Renames a space inside SpaceFragment. The space in first pre-fills the field fully
            // selected.
            14 -> {
                dialog!!
                val tvTitle = v!!.findViewById<TextView>(R.id.tv_title)
                val tvError = v.findViewById<TextView>(R.id.tv_error)
                val etName = v.findViewById<ClearableEditText>(R.id.et)
                tvTitle.setText(R.string.external_rename_title)
                etName.setHint(R.string.external_rename_hint)
                etName.setText((first as SpaceModel).name)
                etName.setSelection((first as SpaceModel).name.length)
                etName.selectAll()
                val fragment = second as SpaceFragment
                v.findViewById<Button>(R.id.btn_cancel).setOnClickListener(
                    ActionClickListener(dialog, 18, fragment))
                v.findViewById<Button>(R.id.btn_ok).setOnClickListener(
                    DialogClickListener(etName, tvError, fragment, first as SpaceModel, dialog, 4))
                fragment.lifecycleScope.launch(block = BranchedSuspendLambda(etName, fragment, null, 19))
            }
            // Renames a tag. Its current tag_name is loaded and selected so typing replaces it.
            15 -> {
                dialog!!
                val tvError = v!!.findViewById<TextView>(R.id.tv_error)
                val etName = v.findViewById<ClearableEditText>(R.id.et)
                etName.setHint(R.string.file_tag_create_hint)
                val model = first as TagModel
                etName.setText(model.tag_name)
                etName.setSelection(model.tag_name.length)
                etName.selectAll()
                val fragment = second as TagFragment
                ViewUtils.setOnClickAction(v.findViewById<View>(R.id.btn_cancel), TagDialogListener(dialog, fragment, 1))
                // The OK action gets the field, the error view, the tag, the fragment and the
                // dialog. With these it can read the new name and show errors without closing the
                // dialog.
                ViewUtils.setOnClickAction(v.findViewById<View>(R.id.btn_ok), PendingAction(etName, tvError, model, fragment, dialog, 1))
                fragment.lifecycleScope.launch(block = ShowKeyboardCoroutine(etName, fragment))
            }
            // Same rename flow as kind 14, but hosted by ExternalFragment. It uses different
            // listener and coroutine codes.
            16 -> {
                dialog!!
                val tvTitle = v!!.findViewById<TextView>(R.id.tv_title)
                val tvError = v.findViewById<TextView>(R.id.tv_error)
                val etName = v.findViewById<ClearableEditText>(R.id.et)
                tvTitle.setText(R.string.external_rename_title)
                etName.setHint(R.string.external_rename_hint)
                etName.setText((first as SpaceModel).name)
                etName.setSelection((first as SpaceModel).name.length)
                etName.selectAll()
                val fragment = second as ExternalFragment
                v.findViewById<Button>(R.id.btn_cancel).setOnClickListener(
                    ActionClickListener(dialog, 19, fragment))
                v.findViewById<Button>(R.id.btn_ok).setOnClickListener(
                    DialogClickListener(etName, tvError, fragment, first as SpaceModel, dialog, 5))
                fragment.lifecycleScope.launch(block = BranchedSuspendLambda(etName, fragment, null, 23))
            }
            // Renames a knowledge base. No hint is set here, so the field keeps the one from the
            // layout.
            17 -> {
                dialog!!
                val tvError = v!!.findViewById<TextView>(R.id.tv_error)
                val etName = v.findViewById<ClearableEditText>(R.id.et)
                etName.setText((first as KnowledgeModel).name)
                etName.setSelection((first as KnowledgeModel).name.length)
                etName.selectAll()
                val fragment = second as KnowledgeBaseFragment
                v.findViewById<Button>(R.id.btn_cancel).setOnClickListener(KnowledgeDialogListener(dialog, fragment, 1))
                v.findViewById<Button>(R.id.btn_ok).setOnClickListener(
                    DialogClickListener(etName, tvError, first as KnowledgeModel, dialog, fragment))
                // The coroutine is bound to the fragment's lifecycle and is given the name field,
                // like the other rename dialogs.
                fragment.lifecycleScope.launch(block = KnowledgeKeyboardCoroutine(etName, fragment, null, 1))
            }
        }
    }
}
