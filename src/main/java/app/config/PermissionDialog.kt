/*
 * Builds the body of a DialogX CustomDialog in one of three layouts, each reached through its own
 * public constructor. Each constructor packs its arguments into the private constructor's untyped
 * first, second and third slots, plus a mode and an integer code. onBind switches on mode and
 * casts the slots back to the types that constructor stored, so a slot's meaning depends on the
 * mode. Button clicks go to small listener objects: DialogButtonClick for the permission OK and
 * the progress cancel, and ItemActionListener for the password OK. The progress branch also
 * launches a job and stores it on the fragment so that cancel can stop it.
 */
package app.config

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.account.ActionLambda as ActionClickListener
import app.files2.BaseFragment
import app.files2.DeleteProgressJob
import app.files2.DialogAction
import app.files2.FileActionsFragment
import app.files2.TaskCancelHandler
import app.log.LogHelper
import app.login.PasswordToggleClick as AppBarOffsetListener
import app.login.GravityAdjuster as ClickActionHandler
import app.login.MinLengthTextWatcher
import app.mime.ViewUtils
import app.socket.ActionClickListener as ActionLambda
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.TaskProgressResult
import com.qiyukf.unicorn.api.event.EventCallback
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry
import kotlinx.coroutines.launch
import kotlinx.coroutines.cancel
import androidx.lifecycle.lifecycleScope

/** The password check's answer (password, dialog, confirmed) and the file task's progress callback. */
private typealias q_2 = (String, CustomDialog, Boolean) -> Unit
private typealias l_2 = (Any?) -> Unit

/**
 * Binds one of three dialog layouts, selected by [mode]:
 * 0 = permission request tip, 1 = file task progress, 2 = password verification.
 */
class PermissionDialog private constructor(
    layoutRes: Int,
    val mode: Int,
    val code: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?
) : OnBindView<CustomDialog>(layoutRes) {

    /**
     * Permission-tip form: code holds the request type, which picks the feature wording; first is
     * the permission name, second the SDK callback and third the event entry.
     */
    constructor(
        permissionName: String,
        requestType: Int,
        callback: EventCallback<RequestPermissionEventEntry>,
        entry: RequestPermissionEventEntry
    ) : this(R.layout.dialog_tip, 0, requestType, permissionName, callback, entry)

    /**
     * Password form: code is the message string resource, first the title resource, second the
     * fragment and third the listener that receives the password.
     */
    constructor(
        titleRes: Int?,
        messageRes: Int,
        fragment: BaseFragment,
        listener: q_2
    ) : this(R.layout.dialog_verify, 2, messageRes, titleRes, fragment, listener)

    /**
     * Progress form: code is the action, where 1, 2 and 3 choose the delete, clear or restore
     * title in onBind; first is the fragment, second the task result and third the progress
     * callback.
     */
    constructor(
        action: Int,
        fragment: FileActionsFragment,
        result: TaskProgressResult,
        onProgress: l_2
    ) : this(R.layout.dialog_progress, 1, action, fragment, result, onProgress)

    @Suppress("UNCHECKED_CAST")
    override fun onBind(dialog: CustomDialog, v: View) {
        // The casts in each branch must match the slot order of the constructor that set mode; any
        // other combination throws ClassCastException when the dialog binds.
        when (mode) {
            0 -> {
                val callback = second as EventCallback<RequestPermissionEventEntry>
                val titleView = v.findViewById<TextView>(R.id.tv_title)
                titleView.visibility = View.VISIBLE
                val permissionName = first as String
                titleView.text = "\u7533\u8bf7\u83b7\u53d6" + permissionName + "\u6743\u9650"
                val messageView = v.findViewById<TextView>(R.id.tv_message)
                // feature that needs the permission, by request type
                val feature = when (code) {
                    1 -> "\u62cd\u6444"
                    // Request types 2 and 3 share one wording; any type not listed here, for
                    // example 0, falls to the default wording.
                    2, 3 -> "\u4fdd\u5b58\u6587\u4ef6"
                    7 -> "\u62cd\u7167"
                    8 -> "\u5f55\u97f3"
                    else -> "\u9009\u62e9\u6587\u4ef6"
                }
                // The permission name is repeated inside the message, or a fixed placeholder word
                // is used when the name is empty.
                messageView.text = (
                    "\u4e3a\u4fdd\u8bc1\u60a8" + feature +
                        "\u529f\u80fd\u7684\u6b63\u5e38\u4f7f\u7528\uff0c\u9700\u8981\u4f7f\u7528\u60a8\u7684\uff1a" +
                        (if (TextUtils.isEmpty(permissionName)) "\u76f8\u5173" else permissionName) +
                        "\u6743\u9650\uff0c\u62d2\u7edd\u6216\u53d6\u6d88\u4e0d\u5f71\u54cd\u4f7f\u7528\u5176\u4ed6\u670d\u52a1"
                ).trimIndent()
                v.findViewById<AppCompatButton>(R.id.btn_cancel)
                    .setOnClickListener(ActionLambda(dialog, 7, callback))
                val okButton = v.findViewById<AppCompatButton>(R.id.btn_ok)
                okButton.setText(R.string.btn_get_permission)
                val entry = third as RequestPermissionEventEntry
                // Kind 1 makes OK dismiss the dialog first and then report success for this entry
                // to the SDK callback.
                okButton.setOnClickListener(DialogButtonClick(dialog, callback, entry, 1))
            }
            1 -> {
                val result = second as TaskProgressResult
                val fragment = first as FileActionsFragment
                val messageView = v.findViewById<TextView>(R.id.tv_message)
                // Any code other than 1 to 3 leaves the layout's own message text in place.
                when (code) {
                    1 -> messageView.setText(R.string.file_delete_title)
                    2 -> messageView.setText(R.string.file_clear_title)
                    3 -> messageView.setText(R.string.file_restore_title)
                }
                // This cancel button stops whatever job is stored on fragment.job, so it depends
                // on the job being stored on the fragment further down in this branch.
                v.findViewById<Button>(R.id.btn_cancel)
                    .setOnClickListener(DialogButtonClick(fragment, result, dialog, 3))
                fragment.bindProgress(result, v)
                val taskId = result.taskId
                val onProgress = third as l_2
                // DeleteProgressJob receives this dialog, the action code, the progress callback,
                // the view and the task id. The returned object gets an error handler and is kept
                // as fragment.job, which the cancel button later cancels and clears.
                val scope = LogHelper.launchTask(
                    fragment, null,
                    { DeleteProgressJob(dialog, fragment, code, onProgress, v, taskId).execute(this) }, 0
                )
                scope.onError = TaskCancelHandler(0, fragment, dialog)
                fragment.job = scope
            }
            else -> {
                val listener = third as q_2
                val fragment = second as BaseFragment
                // A title resource is required here, because the cast to Int does not accept null.
                v.findViewById<TextView>(R.id.tv_title).setText(first as Int)
                val messageView = v.findViewById<TextView>(R.id.tv_message)
                messageView.setText(code)
                v.findViewById<TextView>(R.id.tv_name).also {
                    // Shows the local account name, or no text when there is no local user.
                    it.text = fragment.mainViewModel.localUser?.local_account
                }
                val editText = v.findViewById<EditText>(R.id.et_pwd)
                val btnOk = v.findViewById<TextView>(R.id.btn_ok)
                editText.addTextChangedListener(MinLengthTextWatcher(btnOk, editText, 1))
                val eye = v.findViewById<ImageView>(R.id.iv_eye)
                ViewUtils.onClick(eye, AppBarOffsetListener(eye, editText, 1))
                messageView.postDelayed(ClickActionHandler(messageView, 11), 60L)
                val btnCancel = v.findViewById<View>(R.id.btn_cancel)
                ViewUtils.onClick(btnCancel, ActionClickListener(fragment, dialog, listener))
                // OK hands the typed text on with confirmed set to true; cancel goes through
                // ActionClickListener with the same listener and dialog.
                ViewUtils.onClick(btnOk, ItemActionListener(fragment, listener, editText, dialog, 3))
                // The lifecycleScope launch is cancelled automatically when the fragment's
                // lifecycle is destroyed.
                fragment.lifecycleScope.launch(block = DialogAction(editText, fragment, null, 0))
            }
        }
    }
}

/**
 * The password check's OK button (mode 2, [kind] 3): hides the keyboard and hands the typed password
 * on as confirmed; the listener gets the dialog and closes it when the check is done.
 */
private class ItemActionListener(
    val fragment: BaseFragment,
    val listener: q_2?,
    val input: EditText,
    val dialog: CustomDialog,
    val kind: Int,
) : (View) -> Unit {
    /**
     * The text is passed as typed, even when empty. When listener is null, only the keyboard is
     * hidden.
     */
    override fun invoke(view: View) {
        fragment.hideKeyboard()
        listener?.invoke(input.text.toString(), dialog, true)
    }
}

/**
 * The other two buttons: [kind] 1 is the permission tip's OK (the dialog closes and the SDK goes on
 * with the request), 3 the task progress's cancel (the progress job stops, as TaskCancelHandler's
 * cancel branch does).
 */
private class DialogButtonClick(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        // Any kind other than 1 takes the progress-cancel path. For kind 1 the slots must hold
        // (dialog, callback, entry); for the other path they must hold (fragment, unused, dialog).
        when (kind) {
            1 -> {
                (first as CustomDialog).dismiss()
                (second as EventCallback<RequestPermissionEventEntry>).onProcessEventSuccess(third as RequestPermissionEventEntry)
            }
            else -> {
                val fragment = first as FileActionsFragment
                // Because the job is cancelled and then nulled, a second tap finds no job and only
                // dismisses the dialog and shows the toast again.
                fragment.job?.cancel(null)
                fragment.job = null
                (third as CustomDialog).dismiss()
                LogHelper.showToastRes(R.string.task_cancel_success)
            }
        }
    }
}
