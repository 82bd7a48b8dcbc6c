/*
 * Binds the views of DialogX custom dialogs for many screens of the app. Each constructor picks
 * the layout that the dialog inflates and stores a target and an integer kind. onBind then
 * switches on that kind to set texts, wire buttons and lists, and start helper coroutines for that
 * screen. The typed constructors fix the kind themselves, but the BaseFragment overloads take any
 * kind, so the caller must pair it with a target of the type that branch casts to. Kinds 25 and 27
 * go to the two private helpers, and every kind without its own branch, including 28, falls into
 * the share-action branch.
 */
package app.account

import android.view.View
import app.account.CloudAccountFragment as DownloadRequestConfig
import app.account.PermissionDialogAction as CreateAlbumTask
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.LanguageModel
import com.dalmerix.cloud.bean.NameArrowCheckModel
import com.dalmerix.cloud.ui.activity.WebAppActivity
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.tencent.mmkv.MMKV
import kotlin.jvm.internal.Ref
import app.files2.BaseFragment
import app.files2.FileActionsFragment
import app.files2.FileOperationClickListener
import app.device3.BranchedSuspendLambda as InputSuspendBlock
import app.storage.StorageConfirmFragment
import app.storage.StorageReplaceFragment
import app.storage.ClickHandler as StorageActions
import app.storage.StorageActions as StorageReplaceActions
import app.album.ui.AlbumFragment
import app.album.ui.AlbumFolderFragment
import app.album.ui.AlbumDetailFragment
import app.album.ui.SmartAlbumFragment
import app.album.ui.AlbumTagFragment
import app.album.ui.AlbumSetup as AlbumSortHandler
import app.album.ui.GallerySortClick
import app.album.ui.SortDialogClickListener
import app.album.ui.GalleryDirActions
import app.album.ui.TagListFragment
import app.album.ui.TagListHandler
import app.album.ui.SortSettingClick
import app.coroutines.SwitchingCoroutine
import app.device3.WifiAccessFragment
import app.device3.BranchedSuspendLambda
import app.device3.LocalLoginClickAction
import app.device3.LocalSmsLoginFragment
import app.device3.DeviceDialogActions
import app.device3.DialogButtonActions
import app.device3.DeviceDialogActions as DeviceUserActions
import app.device3.UserInfoFragment as DeviceUserFragment
import app.device3.DeviceDialogActions as UserInfoActions
import app.device3.UserInfoFragment
import app.device3.BleDeviceFragment
import app.device3.DeviceConfigHandler as WifiSetupActions
import app.account.AppSettingFragment as SettingsFragment
import app.account.UserActionHandler as LocalUserActions
import app.device3.WifiSetupFragment
import app.device3.ClickHandler as DeviceInfoActions
import app.device3.DeviceInfoFragment
import app.device3.DeviceSettingFragment
import app.security.SpanUtils
import app.filebrowser.ShareActionHandler
import app.filebrowser.MyShareFragment
import app.filebrowser.FileTagFragment
import app.socket.ActionClickListener
import app.evrenex.DialogActionHandler
import app.evrenex.WifiConfigFragment
import app.login.RequestAction
import app.filebrowser.TagCreateAction as ClickActionHandler
import app.login.ClickDispatcher
import app.login.ActionDispatcher
import app.login.GravityAdjuster
import app.web.DialogClickListener
import app.backup.AlbumLoadCoroutine
import app.coroutines.CoroutineLauncher
import app.device3.BranchedSuspendLambda as EditTextCoroutine
import android.text.method.LinkMovementMethod as LinkMovementHelper
import app.mime.setOnClickAction
import com.drake.brv.utils.grid
import com.drake.brv.utils.setModels as init
import com.drake.brv.utils.linear as linearLayout
import com.drake.brv.utils.setup as setupSingleChoice
import com.drake.brv.utils.bindingAdapter as singleChoice
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.mime.setOnClickAction as clickNoRepeat

class DialogBinder : OnBindView<CustomDialog> {

    /**
     * Holds the fragment, activity or message string. It is typed Any because each onBind branch
     * casts it to the one type it expects, and a mismatched kind and target throws
     * ClassCastException when the dialog binds.
     */
    val target: Any
    /**
     * Selects the onBind branch. The typed constructors fix it, and the BaseFragment overloads
     * take it from the caller.
     */
    val kind: Int

    /**
     * The caller picks the kind while the layout stays dialog_avatar. The chosen branch still
     * looks up its own ids, so this layout must contain them, or a call on the missing view fails.
     */
    constructor(target: BaseFragment, kind: Int) : super(R.layout.dialog_avatar) {
        this.kind = kind
        this.target = target
    }

    // The unused marker parameters only select the layout of the overload.
    constructor(target: BaseFragment, kind: Int, variant: Byte) : super(R.layout.dialog_init_confirm) {
        this.kind = kind
        this.target = target
    }

    constructor(target: BaseFragment, kind: Int, variant: Char) : super(R.layout.dialog_guide) {
        this.kind = kind
        this.target = target
    }

    constructor(target: BaseFragment, kind: Int, variant: Int) : super(R.layout.dialog_file_filter) {
        this.kind = kind
        this.target = target
    }

    constructor(target: BaseFragment, kind: Int, variant: Short) : super(R.layout.dialog_tip) {
        this.kind = kind
        this.target = target
    }

    /**
     * Unlike the other BaseFragment overloads, this one takes the Boolean before kind, and that
     * argument order is how a call reaches the dialog_unbind_confirm layout.
     */
    constructor(target: BaseFragment, variant: Boolean, kind: Int) : super(R.layout.dialog_unbind_confirm) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 6 shows a reset confirmation; its Next button is wired through ClickDispatcher to this
     * fragment.
     */
    constructor(target: AboutFragment) : super(R.layout.dialog_tip_sub) {
        this.kind = 6
        this.target = target
    }

    /**
     * Kind 1 binds a confirmation where the user types into a field before OK acts.
     */
    constructor(target: CancellationFragment) : super(R.layout.dialog_canclellation_confirm) {
        this.kind = 1
        this.target = target
    }

    /**
     * Kind 3 reuses the dialog_delete layout for the cloud-account switch prompt and overwrites
     * its title, message, checkbox text and button labels.
     */
    constructor(target: LocalAccountFragment) : super(R.layout.dialog_delete) {
        this.kind = 3
        this.target = target
    }

    /**
     * Kind 5 shows the app language list and preselects the stored language.
     */
    constructor(target: SettingsFragment) : super(R.layout.dialog_select_language) {
        this.kind = 5
        this.target = target
    }

    /**
     * No branch matches 28, so this dialog is bound by the else branch.
     */
    constructor(target: MyShareFragment) : super(R.layout.dialog_share_action) {
        this.kind = 28
        this.target = target
    }

    /**
     * Kind 22 wires only the logout button of this layout.
     */
    constructor(target: DeviceSettingFragment) : super(R.layout.dialog_reboot_progress) {
        this.kind = 22
        this.target = target
    }

    /**
     * Kind 27 goes to bindCreateTagDialog.
     */
    constructor(target: FileTagFragment) : super(R.layout.dialog_create_dir) {
        this.kind = 27
        this.target = target
    }

    /**
     * Kind 13 binds the scan, rename and remove rows of an album folder.
     */
    constructor(target: AlbumFolderFragment) : super(R.layout.dialog_album_dir) {
        this.kind = 13
        this.target = target
    }

    /**
     * This is the only constructor that takes an activity; kind 12 binds its reload and close
     * menu.
     */
    constructor(target: WebAppActivity) : super(R.layout.dialog_web_app_menu) {
        this.kind = 12
        this.target = target
    }

    /**
     * The message text itself is the target; kind 11 shows it and closes the dialog on OK.
     */
    constructor(target: String) : super(R.layout.dialog_known) {
        this.kind = 11
        this.target = target
    }

    /**
     * Kind 10 wires only the cancel button of the cache-progress layout.
     */
    constructor(target: FileActionsFragment) : super(R.layout.dialog_cache_progress) {
        this.kind = 10
        this.target = target
    }

    /**
     * DialogX calls this with the dialog and the view inflated from the constructor's layout. Each
     * branch finds its widgets by id, casts target, and hands widgets, dialog and target to
     * handler objects that do the real work.
     */
    override fun onBind(dialog: CustomDialog, v: View) {
        when (kind) {
            0 -> {
                // clickNoRepeat and setOnClickAction are the same imported function under two
                // names, so the branches that use one or the other wire clicks the same way.
                v.findViewById<View>(R.id.tv_cancel).clickNoRepeat {
                    dialog.dismiss()
                }
                // Only the BaseFragment constructors reach kind 0, so the caller must pass an
                // AccountFragment here.
                val target = target as AccountFragment

                // The camera and gallery rows share one listener class; the trailing 0 or 1 is the
                // only thing that tells them apart.
                v.findViewById<View>(R.id.tv_camera).clickNoRepeat(PermissionDialogClickListener(dialog, target, 0))
                v.findViewById<View>(R.id.tv_galley).clickNoRepeat(PermissionDialogClickListener(dialog, target, 1))
            }

            1 -> {
                val btnOk = v.findViewById<Button>(R.id.btn_ok)
                val editText = v.findViewById<ClearableEditText>(R.id.et)
                // The watcher is given both the OK button and the field, so it has both at hand on
                // every edit; the 1 or 0 passed in other branches is the only thing that differs.
                editText.addTextChangedListener(ButtonEnableWatcher(btnOk, editText, 0))
                v.findViewById<View>(R.id.btn_cancel).clickNoRepeat {
                    dialog.dismiss()
                }
                val target = target as CancellationFragment

                // ActionLambda gets the field, fragment and dialog, so the typed text is read when
                // OK is clicked, not when the dialog binds.
                btnOk.clickNoRepeat(ActionLambda(editText, target, dialog, 0))

                // The coroutine gets the field and is launched in the fragment's lifecycleScope.
                // EditTextCoroutine, InputSuspendBlock and BranchedSuspendLambda are import
                // aliases of one class, told apart here only by the trailing number.
                CoroutineLauncher.launch(target.lifecycleScope, null, EditTextCoroutine(editText, target, null, 7), 3)
            }

            // Kind 2 uses the same camera and gallery rows as kind 0, but with CreateAlbumTask
            // handlers and a different target type.
            2 -> {
                v.findViewById<View>(R.id.tv_cancel).clickNoRepeat {
                    dialog.dismiss()
                }
                // DownloadRequestConfig is an import alias of CloudAccountFragment.
                val target = target as DownloadRequestConfig
                v.findViewById<View>(R.id.tv_camera).setOnClickAction(CreateAlbumTask(dialog, target, 0))
                v.findViewById<View>(R.id.tv_galley).setOnClickAction(CreateAlbumTask(dialog, target, 1))
            }

            3 -> {
                v.findViewById<TextView>(R.id.tv_title).apply {
                    visibility = View.VISIBLE
                    // The title starts hidden in this layout, so it is made visible before its
                    // text is set.
                    setText(R.string.switch_cloud_account_title)
                }
                v.findViewById<TextView>(R.id.tv_message).setText(R.string.switch_cloud_account_message)

                val llCb = v.findViewById<LinearLayout>(R.id.ll_cb).apply {
                    visibility = View.VISIBLE
                }

                // The row toggles itself. Both buttons below receive llCb, so their handlers can
                // read the row's state at the moment they are clicked.
                llCb.setOnClickListener(ToggleSelectListener(llCb, 0))

                v.findViewById<TextView>(R.id.tv_cb).setText(R.string.login_wakeup_cloud_never_tip)

                val target = target as LocalAccountFragment
                v.findViewById<AppCompatButton>(R.id.btn_cancel).apply {
                    setText(R.string.btn_cancel)

                    // Cancel does not just dismiss: it goes through CloudSwitchClickListener with
                    // 0, and login uses the same class with 1.
                    setOnClickListener(CloudSwitchClickListener(target, llCb, dialog, 0))
                }
                val btnOk = v.findViewById<AppCompatButton>(R.id.btn_ok)

                btnOk.apply {
                    setText(R.string.btn_login)

                    setOnClickListener(CloudSwitchClickListener(target, llCb, dialog, 1))
                }
            }

            // Kind 4 turns the typed-confirmation layout into a prompt to delete a local user.
            4 -> {
                val title = v.findViewById<TextView>(R.id.tv_title)
                title.setText(R.string.device_user_delete_title)
                v.findViewById<TextView>(R.id.tv_input_tip).setText(R.string.device_user_delete_tip)

                val btnOk = v.findViewById<Button>(R.id.btn_ok)
                btnOk.setText(R.string.file_action_delete)
                val editText = v.findViewById<ClearableEditText>(R.id.et)
                editText.setHint(R.string.device_user_delete_input_hint)

                val target = target as LocalUserFragment

                v.findViewById<TextView>(R.id.tv_message).apply {
                    val text = target.getString(R.string.device_user_delete_message)
                    val firstText = target.getString(R.string.device_user_delete_message_high_light)

                    // The highlighted phrase must occur inside the message string for SpanUtils to
                    // have anything to mark; LocalUserActions with 3 handles that span.
                    this.text = SpanUtils.highlight(text, firstText, LocalUserActions(target, 3))

                }

                // This reads back the text set to device_user_delete_tip a few lines earlier. That
                // order matters: without it, the highlight would apply to whatever text the layout
                // provides.
                v.findViewById<TextView>(R.id.tv_input_tip).apply {
                    val text1 = text.toString()
                    val text2 = target.getString(R.string.device_user_delete_input_hint)
                    this.text = SpanUtils.highlight(text1, text2, LocalUserActions(target, 4))
                }
                editText.addTextChangedListener(ButtonEnableWatcher(btnOk, editText, 1))
                v.findViewById<View>(R.id.btn_cancel).clickNoRepeat {
                    dialog.dismiss()
                }

                btnOk.clickNoRepeat(ActionLambda(editText, target, dialog, 1))

                // Launched in the fragment's lifecycleScope with the field; the 9 sets this call
                // apart from the other uses of the same class.
                CoroutineLauncher.launch(target.lifecycleScope, null, EditTextCoroutine(editText, target, null, 9), 3)
            }


            5 -> {
                v.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
                    dialog.dismiss()
                }

                val rv = v.findViewById<RecyclerView>(R.id.rv)
                // linearLayout is BRV's linear under an import alias.
                rv.linearLayout()
                val rvContext = rv.context
                val mDividerItemDecoration =
                    SpaceItemDecoration(rvContext)
                mDividerItemDecoration.setDrawable(R.drawable.divider_line)
                // The divider gets a spacing of 8 and the drawable set above, and is added before
                // the adapter is set up.
                mDividerItemDecoration.setDivider(8, true)
                rv.addItemDecoration(mDividerItemDecoration)
                val target = target as SettingsFragment
                // setupSingleChoice is BRV's setup under an alias. LanguageSelectAction gets the
                // dialog, so its selection handling can close it.
                rv.setupSingleChoice(LanguageSelectAction(target, dialog))
                val data = arrayListOf<LanguageModel>()
                val stringArray = target.resources.getStringArray(R.array.app_language)
                val stringArrayTag = target.resources.getStringArray(R.array.app_language_tag)

                // Label i is paired with tag i, so the tag array must be at least as long as the
                // label array, or the indexing throws.
                stringArray.forEachIndexed { index, s ->

                    data.add(LanguageModel(s, stringArrayTag[index], false))
                }
                // The models are set before checkSelected so that the position being selected
                // exists in the adapter.
                rv.init(data)
                // The stored tag defaults to "en" when nothing is saved. For example, with tags
                // ["en", "zh"], a stored "zh" gives index 1, while a stored tag missing from the
                // array falls back to the index of "en", which is 0 here.
                val k = "app_language"
                val newValue =
                    MMKV.defaultMMKV().decodeString(k, "en")
                val indexOf = stringArrayTag.indexOf(newValue).takeIf { it >= 0 }
                    ?: stringArrayTag.indexOf("en")
                println("xxx selectedIndex:$indexOf")
                // singleChoice is BRV's bindingAdapter under an alias. If "en" is also missing
                // from the tags, indexOf is -1 and that value is passed on as it is.
                rv.singleChoice.checkSelected(indexOf, true)


            }

            6 -> {
                val title = v.findViewById<TextView>(R.id.tv_title)
                title.visibility = View.VISIBLE
                title.setText(R.string.me_system_service_reset)
                v.findViewById<TextView>(R.id.tv_message).setText(R.string.me_system_service_reset_tip)
                v.findViewById<TextView>(R.id.tv_sub).setText(R.string.me_system_service_reset_tip_sub)
                val btnCancel = v.findViewById<Button>(R.id.btn_cancel)
                btnCancel.setOnClickListener {
                    dialog.dismiss()
                }
                v.findViewById<Button>(R.id.btn_ok).apply {
                    setText(R.string.btn_next)

                    val target = target as AboutFragment

                    // ClickDispatcher receives only the fragment, not the dialog, so closing the
                    // dialog is up to the fragment's code.
                    setOnClickListener(ClickDispatcher(3, target))
                }
            }

            7 -> {
                val tvMessage = v.findViewById<TextView>(R.id.tv_message)
                val target = target as StorageConfirmFragment


                // The message text comes from the layout, and only the
                // storage_create_confirm_format_highlight phrase within it is marked.
                tvMessage.apply {
                    val text1 = text.toString()

                    val textFormat = target.getString(R.string.storage_create_confirm_format_highlight)
                    this.text = SpanUtils.highlight(text1, textFormat, StorageActions(target, 4))
                }

                v.findViewById<TextView>(R.id.tv_input_tip).apply {
                    val text1 = text.toString()
                    val textFormat = target.getString(R.string.storage_create_confirm_format_input)

                    this.text = SpanUtils.highlight(text1, textFormat, StorageActions(target, 5))
                }

                val btnOk = v.findViewById<Button>(R.id.btn_ok)
                val editText = v.findViewById<ClearableEditText>(R.id.et)
                // Unlike ButtonEnableWatcher, this watcher also receives the fragment, so its
                // check can draw on fragment state.
                editText.addTextChangedListener(
                    InputMatchWatcher(
                        btnOk, editText, target, 1
                    )
                )
                v.findViewById<View>(R.id.btn_cancel).clickNoRepeat {
                    dialog.dismiss()
                }
                // OK hands the dialog and fragment to RequestAction with 10; the dismissal is left
                // to that handler.
                btnOk.clickNoRepeat(RequestAction(dialog, 10, target))

                CoroutineLauncher.launch(target.lifecycleScope, null, EditTextCoroutine(editText, target, null, 14), 3)


            }

            // Kind 8 follows kind 7, but for a storage replace and with the message built from
            // string resources.
            8 -> {
                v.findViewById<TextView>(R.id.tv_title).apply {
                    setText(R.string.storage_replace_dialog_confirm)
                }


                val tvMessage = v.findViewById<TextView>(R.id.tv_message)
                val target = target as StorageReplaceFragment
                tvMessage.apply {
                    val text = target.getString(R.string.storage_replace_confirm_tip)
                    val textFormat = target.getString(R.string.storage_replace_confirm_format_highlight)
                    // The result of the first highlight is fed into the second, so the final text
                    // carries both the format phrase and the irreversible phrase, each with its
                    // own action (5 and 6).
                    this.text = SpanUtils.highlight(text, textFormat, StorageReplaceActions(target, 5)).run {
                        SpanUtils.highlight(
                            this,
                            target.getString(R.string.storage_replace_confirm_irreversible_highlight),
                            StorageReplaceActions(target, 6)
                        )
                    }
                }

                v.findViewById<TextView>(R.id.tv_input_tip).apply {
                    val text = target.getString(R.string.storage_replace_confirm_input_tip)
                    val textFormat = target.getString(R.string.storage_replace_confirm_input)

                    // The input tip uses its own string resource rather than the layout text,
                    // unlike kind 7.
                    this.text = SpanUtils.highlight(text, textFormat, StorageReplaceActions(target, 7))
                }

                val btnOk = v.findViewById<Button>(R.id.btn_ok)
                val editText = v.findViewById<ClearableEditText>(R.id.et)
                editText.addTextChangedListener(
                    InputMatchWatcher(
                        btnOk, editText, target, 4
                    )
                )
                v.findViewById<View>(R.id.btn_cancel).clickNoRepeat {
                    dialog.dismiss()
                }

                btnOk.clickNoRepeat(RequestAction(dialog, 16, target))

                // Same launch as kind 7, with 20 and the replace fragment.
                CoroutineLauncher.launch(target.lifecycleScope, null, EditTextCoroutine(editText, target, null, 20), 3)


            }

            // Kind 9 shows Wi-Fi help text with one highlighted phrase, handled by
            // DialogActionHandler with 3.
            9 -> {

                v.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
                    dialog.dismiss()
                }
                v.findViewById<TextView>(R.id.tv_title).setText(R.string.ble_wifi_help_title)
                val message = v.findViewById<TextView>(R.id.tv_message)

                val target = target as WifiConfigFragment
                val text = target.getString(R.string.ble_wifi_help_message)
                val text2 = target.getString(R.string.ble_wifi_help_high_light)
                val s = SpanUtils.highlight(text, text2, DialogActionHandler(target, 3))
                message.text = s

            }

            // Only cancel is wired; the progress in this layout is left to
            // FileOperationClickListener and the fragment.
            10 -> {
                v.findViewById<Button>(R.id.btn_cancel).setOnClickListener(
                    FileOperationClickListener(0, target as FileActionsFragment, dialog)
                )

            }

            11 -> {
                // Unlike the other branches, this one makes the dialog cancelable, so it can be
                // closed without OK.
                dialog.setCancelable(true)
                val tvMessage = v.findViewById<TextView>(R.id.tv_message)
                // A target that is not a String throws here, since this branch casts it directly.
                tvMessage.text = target as String
                // GravityAdjuster runs 60 ms after the text is set, which gives the TextView time
                // to lay out the new message first.
                tvMessage.postDelayed(GravityAdjuster(tvMessage, 9), 60L)

                val btnOk = v.findViewById<Button>(R.id.btn_ok)
                btnOk.setOnClickListener {
                    dialog.dismiss()
                }
            }

            12 -> {
                val activity = target as WebAppActivity

                // The close entry is hidden when app is null or its appid is null or empty. For
                // example, an app with appid "" hides the close entry, but the entry still gets
                // its listener below.
                if (activity.app?.appid.isNullOrEmpty()) {
                    v.findViewById<TextView>(R.id.tv_close).visibility = View.GONE
                }
                v.findViewById<View>(R.id.tv_reload).clickNoRepeat(
                    DialogClickListener(dialog, activity, 0)
                )


                v.findViewById<View>(R.id.tv_close).clickNoRepeat(
                    DialogClickListener(dialog, activity, 1)
                )
            }

            13 -> {
                // Declared before the views are looked up and assigned once below, which Kotlin
                // allows for a val.
                val target: AlbumFolderFragment

                val llScan = v.findViewById<LinearLayout>(R.id.ll_scan)
                val ivScan = v.findViewById<ImageView>(R.id.iv_scan)

                val llRename = v.findViewById<LinearLayout>(R.id.ll_rename)
                val ivRename = v.findViewById<ImageView>(R.id.iv_rename)
                val llRemove = v.findViewById<LinearLayout>(R.id.ll_remove)
                val ivRemove = v.findViewById<ImageView>(R.id.iv_remove)

                target = this.target as AlbumFolderFragment
                llScan.clickNoRepeat(GalleryDirActions(target, 6))
                llRename.clickNoRepeat(GalleryDirActions(target, 7))
                llRemove.clickNoRepeat(GalleryDirActions(target, 8))

                // The coroutine gets the folder fragment and all six row and icon views, so it can
                // update them while the dialog is shown.
                CoroutineLauncher.launch(
                    target.lifecycleScope, null,
                    AlbumLoadCoroutine(target, llRemove, llScan, llRename, ivScan, ivRename, ivRemove, null, 3), 3
                )

            }

            // Kind 14 builds a three-column sort picker for albums from the fragment's current
            // sortField and sortType.
            14 -> {
                val title = v.findViewById<TextView>(R.id.tv_title)
                title.setText(R.string.home_album_filter_title)
                v.findViewById<TextView>(R.id.tv_view_title).visibility = View.GONE
                v.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
                    dialog.dismiss()
                }

                val btnOk = v.findViewById<Button>(R.id.btn_ok)
                val target = target as AlbumFragment
                // SortSettingClick gets the fragment and dialog, so OK can apply the selection the
                // handler recorded.
                btnOk.setOnClickListener(SortSettingClick(target, dialog))
                val rvFileView = v.findViewById<View>(R.id.rv_file_view)
                rvFileView.visibility = View.GONE
                val rvFileSort = v.findViewById<RecyclerView>(R.id.rv_file_sort)


                val sortDataList = arrayListOf<NameArrowCheckModel>()
                // An option is marked checked only when sortField matches its 1-based position and
                // sortType is 2. For example, sortField 2 with sortType 2 checks the name option,
                // while sortType 1 checks none.
                sortDataList.add(
                    NameArrowCheckModel(
                        target.getString(R.string.album_sort_type_create), isCheck = target.sortField == 1 && target.sortType == 2
                    )
                )
                sortDataList.add(
                    NameArrowCheckModel(
                        target.getString(R.string.album_sort_type_name), isCheck = target.sortField == 2 && target.sortType == 2
                    )
                )

                sortDataList.add(
                    NameArrowCheckModel(
                        target.getString(R.string.album_sort_type_count), isCheck = target.sortField == 3 && target.sortType == 2
                    )
                )

                val spanCount = 3
                rvFileSort.grid(spanCount)
                val mDividerItemDecoration = SpaceItemDecoration(rvFileSort.context)
                // Two decorations, one with orientation 2 and one with orientation 1, each with
                // margin 8, are attached to the same grid.
                mDividerItemDecoration.orientation = 2
                mDividerItemDecoration.setMargin(8)
                rvFileSort.addItemDecoration(mDividerItemDecoration)

                val dividerItemDecoration = SpaceItemDecoration(rvFileSort.context)
                dividerItemDecoration.orientation = 1
                dividerItemDecoration.setMargin(8)
                rvFileSort.addItemDecoration(dividerItemDecoration)
                // AlbumSortHandler is set up before the models are assigned, and the models are
                // assigned before a position is selected.
                rvFileSort.setupSingleChoice(AlbumSortHandler(target, 0)).models = sortDataList


                // sortField is 1-based and positions are 0-based. For example, sortField 3 selects
                // position 2, and this happens even when no option has isCheck set.
                rvFileSort.singleChoice.checkSelected(target.sortField - 1, true)

            }

            // Kind 15 mirrors kind 14 for TagListFragment, with tag labels, TagListHandler and
            // ActionClickListener with 14 for OK.
            15 -> {
                val title = v.findViewById<TextView>(R.id.tv_title)
                title.setText(R.string.home_album_filter_title)
                v.findViewById<TextView>(R.id.tv_view_title).visibility = View.GONE
                v.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
                    dialog.dismiss()
                }

                val btnOk = v.findViewById<Button>(R.id.btn_ok)
                val target = target as TagListFragment
                btnOk.setOnClickListener(ActionClickListener(target, 14, dialog))
                val rvFileView = v.findViewById<View>(R.id.rv_file_view)
                rvFileView.visibility = View.GONE
                val rvFileSort = v.findViewById<RecyclerView>(R.id.rv_file_sort)


                val sortDataList = arrayListOf<NameArrowCheckModel>()
                sortDataList.add(
                    NameArrowCheckModel(
                        target.getString(R.string.home_album_face_sort_latest), isCheck = target.sortField == 1 && target.sortType == 2
                    )
                )
                sortDataList.add(
                    NameArrowCheckModel(
                        target.getString(R.string.album_tag_sort_type_name), isCheck = target.sortField == 2 && target.sortType == 2
                    )
                )

                sortDataList.add(
                    NameArrowCheckModel(
                        target.getString(R.string.album_sort_type_count), isCheck = target.sortField == 3 && target.sortType == 2
                    )
                )

                val spanCount = 3
                rvFileSort.grid(spanCount)
                val mDividerItemDecoration = SpaceItemDecoration(rvFileSort.context)
                mDividerItemDecoration.orientation = 2
                mDividerItemDecoration.setMargin(8)
                rvFileSort.addItemDecoration(mDividerItemDecoration)

                val dividerItemDecoration = SpaceItemDecoration(rvFileSort.context)
                dividerItemDecoration.orientation = 1
                dividerItemDecoration.setMargin(8)
                rvFileSort.addItemDecoration(dividerItemDecoration)
                // TagListHandler takes its number first and the fragment second, the reverse of
                // AlbumSortHandler.
                rvFileSort.setupSingleChoice(TagListHandler(2, target)).models = sortDataList


                rvFileSort.singleChoice.checkSelected(target.sortField - 1, true)

            }

            // Kind 16 leaves filling the sort list to the fragment's showSortMenu instead of
            // building models here.
            16 -> {
                val title = v.findViewById<TextView>(R.id.tv_title)
                title.setText(R.string.home_album_gallery_filter_title)
                v.findViewById<TextView>(R.id.tv_view_title).visibility = View.GONE
                v.findViewById<RecyclerView>(R.id.rv_file_view).visibility = View.GONE

                v.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
                    dialog.dismiss()
                }

                val btnOk = v.findViewById<Button>(R.id.btn_ok)
                val target = target as AlbumDetailFragment
                // SortDialogClickListener with 0 is given the dialog and fragment for OK.
                btnOk.setOnClickListener(SortDialogClickListener(dialog, target, 0))

                val recyclerView = v.findViewById<View>(R.id.rv_file_sort)
                // The view is found as a plain View and then cast, so rv_file_sort must be a
                // RecyclerView in this layout.
                target.showSortMenu(recyclerView as RecyclerView)
            }

            // Kind 17 is the smart-album sort picker; it tracks the selected position in a shared
            // IntRef rather than in the fragment.
            17 -> {
                val title = v.findViewById<TextView>(R.id.tv_title)
                title.setText(R.string.filter_sort_type)
                v.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
                    dialog.dismiss()
                }


                val btnOk = v.findViewById<Button>(R.id.btn_ok)
                val target = target as SmartAlbumFragment
                btnOk.setOnClickListener(ActionClickListener(dialog, 15, target))
                v.findViewById<TextView>(R.id.tv_view_title).visibility = View.GONE
                v.findViewById<RecyclerView>(R.id.rv_file_view).visibility = View.GONE
                val rvFileSort = v.findViewById<RecyclerView>(R.id.rv_file_sort)

                // Shared with the selection handler, which updates the checked position.
                val checkPosition = Ref.IntRef()
                // For example, sortField 1 starts the shared position at 0.
                checkPosition.element = target.sortField - 1

                // hasArrow is computed once and reused for all three options, with the same rule
                // as kinds 14 and 15.
                val hasArrow = target.sortType == 2
                val item1 = NameArrowCheckModel(
                    target.getString(R.string.home_album_face_sort_latest),
                    isCheck = target.sortField == 1 && hasArrow
                )
                val item2 = NameArrowCheckModel(
                    target.getString(R.string.home_album_smart_sort_name),
                    isCheck = target.sortField == 2 && hasArrow
                )
                val item3 = NameArrowCheckModel(
                    target.getString(R.string.home_album_face_sort_count),
                    isCheck = target.sortField == 3 && hasArrow
                )
                val list = arrayListOf(item1, item2, item3)

                val spanCount = 3
                rvFileSort.grid(spanCount)
                val mDividerItemDecoration = SpaceItemDecoration(rvFileSort.context)
                mDividerItemDecoration.orientation = 2
                mDividerItemDecoration.setMargin(8)
                rvFileSort.addItemDecoration(mDividerItemDecoration)

                val dividerItemDecoration = SpaceItemDecoration(rvFileSort.context)
                dividerItemDecoration.orientation = 1
                dividerItemDecoration.setMargin(8)
                rvFileSort.addItemDecoration(dividerItemDecoration)
                // ActionDispatcher receives the IntRef, 28 and the fragment, so it reads and
                // updates the same position used by checkSelected below.
                rvFileSort.setupSingleChoice(ActionDispatcher(checkPosition, 28, target)).models = list


                rvFileSort.singleChoice.checkSelected(checkPosition.element, true)


            }

            // Kind 18 is kind 16 for AlbumTagFragment, with GallerySortClick for OK.
            18 -> {
                val title = v.findViewById<TextView>(R.id.tv_title)
                title.setText(R.string.filter_sort_type)
                v.findViewById<TextView>(R.id.tv_view_title).visibility = View.GONE
                v.findViewById<RecyclerView>(R.id.rv_file_view).visibility = View.GONE

                v.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
                    dialog.dismiss()
                }

                val btnOk = v.findViewById<Button>(R.id.btn_ok)
                val target = target as AlbumTagFragment
                btnOk.setOnClickListener(GallerySortClick(dialog, target, 0))

                val recyclerView = v.findViewById<View>(R.id.rv_file_sort)
                target.showSortMenu(recyclerView as RecyclerView)
            }


            // Kind 19 asks to turn on Bluetooth; "later" just dismisses.
            19 -> {
                v.findViewById<TextView>(R.id.tv_message).setText(R.string.wifi_access_enable_ble_message)
                val btnCancel = v.findViewById<AppCompatButton>(R.id.btn_cancel)
                btnCancel.setText(R.string.btn_later)
                val btnOk = v.findViewById<AppCompatButton>(R.id.btn_ok)
                btnOk.setText(R.string.btn_open)

                btnCancel.clickNoRepeat {
                    dialog.dismiss()
                }

                val target = target as BleDeviceFragment
                // DialogButtonActions with 27 gets the dialog and BleDeviceFragment, so it can act
                // and close.
                btnOk.setOnClickAction(DialogButtonActions(dialog, 27, target))
            }

            // Kind 20 shows the same help strings as kind 9, but builds the span with
            // SpanUtils.linkSpans and WifiSetupActions.
            20 -> {
                v.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
                    dialog.dismiss()
                }
                v.findViewById<TextView>(R.id.tv_title).setText(R.string.ble_wifi_help_title)

                val target = target as WifiSetupFragment
                val text = target.getString(R.string.ble_wifi_help_message)
                val text2 = target.getString(R.string.ble_wifi_help_high_light)
                val s = SpanUtils.linkSpans(text, text2, WifiSetupActions(target, 12))
                v.findViewById<TextView>(R.id.tv_message).text = s
            }

            // Kind 21 confirms unbinding a device and picks admin or user wording.
            21 -> {
                val btnOk = v.findViewById<Button>(R.id.btn_ok)
                val editText = v.findViewById<ClearableEditText>(R.id.et)

                val target = target as DeviceInfoFragment

                v.findViewById<TextView>(R.id.tv_message).apply {

                    // Admin wording is used when localUser has role 1 or loginUser has is_admin
                    // true. A null localUser gives a null role, so the check moves on to
                    // loginUser. For example, localUser null and is_admin false gives the user
                    // message.
                    val text = if (target.mainViewModel.localUser?.role == 1) {
                        target.getString(R.string.device_unbind_dialog_message_admin)
                    } else if (target.mainViewModel.loginUser?.is_admin == true) {
                        target.getString(R.string.device_unbind_dialog_message_admin)
                    } else {
                        target.getString(R.string.device_unbind_dialog_message_user)
                    }
                    // The highlight repeats the same test as the message, so the marked phrase
                    // always comes from the same admin or user pair as the text.
                    val s1 = if (target.mainViewModel.localUser?.role == 1) {
                        target.getString(R.string.device_unbind_dialog_highlight_admin)
                    } else if (target.mainViewModel.loginUser?.is_admin == true) {
                        target.getString(R.string.device_unbind_dialog_highlight_admin)
                    } else {
                        target.getString(R.string.device_unbind_dialog_highlight_user)
                    }
                    val s = SpanUtils.highlight(text, s1, DeviceInfoActions(target, 5))


                    this.text = s
                }

                v.findViewById<TextView>(R.id.tv_input_tip).apply {
                    // The tip's text from the layout is the base, and the device_unbind_input_hint
                    // phrase within it is marked with action 6.
                    val text1 = text.toString()
                    val text2 = target.getString(R.string.device_unbind_input_hint)
                    this.text = SpanUtils.highlight(text1, text2, DeviceInfoActions(target, 6))
                }
                editText.addTextChangedListener(ButtonEnableWatcher(btnOk, editText, 11))
                v.findViewById<View>(R.id.btn_cancel).clickNoRepeat {
                    dialog.dismiss()
                }

                // ActionLambda with 24 reads the typed text when OK is clicked; the watcher above
                // uses 11 for the same field.
                btnOk.clickNoRepeat(ActionLambda(editText, target, dialog, 24))

                // InputSuspendBlock is the same class as EditTextCoroutine, launched here with 27.
                CoroutineLauncher.launch(target.lifecycleScope, null, InputSuspendBlock(editText, target, null, 27), 3)
            }

            22 -> {
                val target = target as DeviceSettingFragment
                // DialogButtonActions with 4 gets the fragment first and the dialog last, the
                // reverse of its other uses here.
                v.findViewById<View>(R.id.btn_logout).setOnClickAction(DialogButtonActions(target, 4, dialog))
            }

            // Kind 23 asks for agreement to the user and privacy policies before an SMS login.
            23 -> {
                val btnOk = v.findViewById<AppCompatButton>(R.id.btn_ok)
                val btnCancel = v.findViewById<AppCompatButton>(R.id.btn_cancel)
                val target = target as LocalSmsLoginFragment
                v.findViewById<TextView>(R.id.tv_message).apply {
                    // LinkMovementMethod lets the TextView pass clicks to clickable spans in its
                    // text; it is set before the policy spans are applied.
                    movementMethod = LinkMovementHelper.getInstance()
                    val text = target.getString(R.string.login_policy_ask)

                    // The two highlights are chained, so both the user policy phrase (action 3)
                    // and the private policy phrase (action 4) end up in one text.
                    this.text = SpanUtils.highlight(text, target.getString(R.string.login_user_policy), LocalLoginClickAction(target, 3)).run {
                        SpanUtils.highlight(this, target.getString(R.string.login_private_policy), LocalLoginClickAction(target, 4))
                    }
                }
                btnCancel.apply {
                    setText(R.string.btn_disagree)

                    clickNoRepeat {
                        dialog.dismiss()
                    }
                }
                btnOk.apply {
                    setText(R.string.btn_agree)

                    // Agree goes to DialogButtonActions with 6; disagree only dismisses.
                    setOnClickAction(DialogButtonActions(dialog, 6, target))
                }
            }

            // Kind 24 repeats kind 21 for UserInfoFragment. UserInfoActions is another alias of
            // DeviceDialogActions, here with 6 and 7.
            24 -> {
                val btnOk = v.findViewById<Button>(R.id.btn_ok)
                val editText = v.findViewById<ClearableEditText>(R.id.et)

                val target = target as UserInfoFragment

                v.findViewById<TextView>(R.id.tv_message).apply {

                    val text = if (target.mainViewModel.localUser?.role == 1) {
                        target.getString(R.string.device_unbind_dialog_message_admin)
                    } else if (target.mainViewModel.loginUser?.is_admin == true) {
                        target.getString(R.string.device_unbind_dialog_message_admin)
                    } else {
                        target.getString(R.string.device_unbind_dialog_message_user)
                    }
                    val s1 = if (target.mainViewModel.localUser?.role == 1) {
                        target.getString(R.string.device_unbind_dialog_highlight_admin)
                    } else if (target.mainViewModel.loginUser?.is_admin == true) {
                        target.getString(R.string.device_unbind_dialog_highlight_admin)
                    } else {
                        target.getString(R.string.device_unbind_dialog_highlight_user)
                    }
                    val s = SpanUtils.highlight(text, s1, UserInfoActions(target, 6))


                    this.text = s
                }

                v.findViewById<TextView>(R.id.tv_input_tip).apply {
                    val text1 = text.toString()
                    val text2 = target.getString(R.string.device_unbind_input_hint)
                    this.text = SpanUtils.highlight(text1, text2, UserInfoActions(target, 7))
                }
                editText.addTextChangedListener(ButtonEnableWatcher(btnOk, editText, 12))
                v.findViewById<View>(R.id.btn_cancel).clickNoRepeat {
                    dialog.dismiss()
                }

                btnOk.clickNoRepeat(ActionLambda(editText, target, dialog, 25))

                // Launched in lifecycleScope with the field and 3.
                CoroutineLauncher.launch(target.lifecycleScope, null, BranchedSuspendLambda(editText, target, null, 3), 3)
            }

            25 -> {
                bindDeleteUserDialog(v, dialog)
            }

            // Kind 26 is the Bluetooth prompt of kind 19 for WifiAccessFragment, with a plain
            // dismiss for cancel and ActionClickListener with 17 for OK.
            26 -> {
                v.findViewById<TextView>(R.id.tv_message).setText(R.string.wifi_access_enable_ble_message)
                val btnOk = v.findViewById<AppCompatButton>(R.id.btn_ok)
                btnOk.setText(R.string.btn_open)
                v.findViewById<AppCompatButton>(R.id.btn_cancel).setOnClickListener {
                    dialog.dismiss()
                }

                val target = target as WifiAccessFragment
                btnOk.setOnClickListener(ActionClickListener(dialog, 17, target))
            }

            27 -> {
                bindCreateTagDialog(v, dialog)
            }

            else -> {
                // Catches kind 28 and any kind without a branch, so an unmatched kind also needs a
                // MyShareFragment target, or the cast throws.
                val llCancel = v.findViewById<LinearLayout>(R.id.ll_cancel)
                val llCopy = v.findViewById<LinearLayout>(R.id.ll_copy)
                val target = target as MyShareFragment
                llCancel.clickNoRepeat(ShareActionHandler(target, 6))

                llCopy.clickNoRepeat(ShareActionHandler(target, 7))

                // The coroutine gets the fragment and the copy row, so it can update that row
                // while the dialog is open.
                CoroutineLauncher.launch(target.lifecycleScope, null, BranchedSuspendLambda(target, llCopy, null, 17), 3)
            }
        }
    }

    /**
     * Takes the dialog as Any and casts it back to CustomDialog, so a different dialog type throws
     * here. onBind calls it for kind 27.
     */
    private fun bindCreateTagDialog(v: View, dialog: Any) {
        val customDialog = dialog as CustomDialog
        v.findViewById<TextView>(R.id.tv_title).setText(R.string.btn_create_tag)

        val btnOk = v.findViewById<Button>(R.id.btn_ok)
        val tvError = v.findViewById<TextView>(R.id.tv_error)
        val editText = v.findViewById<ClearableEditText>(R.id.et)


        editText.setHint(R.string.file_tag_create_hint)
        // The watcher uses 14, separate from the number given to the OK handler.
        editText.addTextChangedListener(ButtonEnableWatcher(btnOk, editText, 14))
        val target = target as FileTagFragment
        // Cancel goes through DialogButtonActions with 16 rather than a plain dismiss, so the
        // fragment's handler decides what closing does.
        v.findViewById<View>(R.id.btn_cancel).setOnClickAction(DialogButtonActions(customDialog, 16, target))

        // The handler gets tv_error along with the field, so it can show a message in the dialog
        // instead of closing it.
        btnOk.setOnClickAction(ClickActionHandler(editText, tvError, target, customDialog, 12))


        // Launched in the fragment's lifecycleScope with the field and 16.
        CoroutineLauncher.launch(target.lifecycleScope, null, BranchedSuspendLambda(editText, target, null, 16), 3)
    }

    /**
     * Kind 25: the device-user delete prompt of kind 4, for UserInfoFragment (aliased
     * DeviceUserFragment) with spans built by linkSpans.
     */
    private fun bindDeleteUserDialog(v: View, dialog: Any) {
        val customDialog = dialog as CustomDialog
        val title = v.findViewById<TextView>(R.id.tv_title)
        title.setText(R.string.device_user_delete_title)
        // Setting the tip here is required: the tip block below reads this text back as the base
        // for its highlight.
        v.findViewById<TextView>(R.id.tv_input_tip).setText(R.string.device_user_delete_tip)

        val btnOk = v.findViewById<Button>(R.id.btn_ok)
        val editText = v.findViewById<ClearableEditText>(R.id.et)

        val tvDeleteTip = v.findViewById<TextView>(R.id.tv_message)

        val target = target as DeviceUserFragment

        tvDeleteTip.apply {
            val text = target.getString(R.string.device_user_delete_message)
            val string = target.getString(R.string.device_user_delete_message_high_light)
            // DeviceUserActions with 3 handles the message span, and with 4 the tip span below.
            val s = SpanUtils.linkSpans(text, string, DeviceUserActions(target, 3))
            this.text = s
        }
        v.findViewById<TextView>(R.id.tv_input_tip).apply {
            val text1 = text.toString()
            val text2 = target.getString(R.string.device_user_delete_input_hint)
            this.text = SpanUtils.linkSpans(text1, text2, DeviceUserActions(target, 4))
        }
        editText.addTextChangedListener(ButtonEnableWatcher(btnOk, editText, 13))
        v.findViewById<View>(R.id.btn_cancel).clickNoRepeat {
            customDialog.dismiss()
        }

        // ActionLambda with 27 gets the field, fragment and dialog and reads the typed text at
        // click time.
        btnOk.clickNoRepeat(ActionLambda(editText, target, customDialog, 27))

        // Launched in lifecycleScope with the field and 6.
        CoroutineLauncher.launch(target.lifecycleScope, null, BranchedSuspendLambda(editText, target, null, 6), 3)
    }


}
