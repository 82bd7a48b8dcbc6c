package app.account

import android.content.Context
import android.view.View
import android.widget.TextView
import app.binding.FragmentFwUpdateBinding
import app.fade.RequestBuilder
import app.files2.BaseFragment
import app.global.AppGlobals
import app.log.LogHelper
import app.login.cloudTaskRequest
import app.mime.ViewUtils
import app.mime.saveLoginDevice
import app.mime.setOnClickAction
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kyleduo.switchbutton.SwitchButton
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlin.coroutines.cancellation.CancellationException

/*
 * What the remote access screen (AuthFragment, fragment_remote_access) and its handlers use: the
 * device's remote access requests, its stored remote id, the screen's dialogs and the names its
 * code gives the views of the shared binding.
 */

/** The app context under the name the remote access screen reads it by. */
object ContextHelper {
    val mContext: Context get() = AppGlobals.appContext
}

/** The device's remote access credentials: the access [token] and the remote id [app_id]. */
@Serializable
data class PrivateAuth(val token: String? = null, val app_id: String? = null)

/** A remote id as the screen writes it into addresses. */
class RemoteDeviceId(private val id: String) {
    fun toSimpleString(): String = id
}

/** The remote id of [this] app id: the letters, digits and hyphens it holds, in lower case. */
fun String.toDeviceId(): RemoteDeviceId = RemoteDeviceId(filter { it.isLetterOrDigit() || it == '-' }.lowercase())

/** The remote id kept on the phone for one device ([key]); [save] stores a new one. */
class RemoteDeviceState(private val key: String) {
    var appId: String? = MMKV.defaultMMKV().decodeString(key)

    fun save() {
        MMKV.defaultMMKV().encode(key, appId)
    }
}

/** The line of the remote access screen that shows the device's access token or why it is missing. */
class RemoteAuthLog(private val view: TextView) {
    fun clearItems() {
        view.text = ""
    }

    fun setMessage(message: String) {
        view.text = message
    }
}

/**
 * The device's remote access requests for [fragment]'s device (its kid): read the credentials, set
 * the remote id, bind the token a scan brought (TokenRequestAction 0). Each ends in a Result.
 */
class RemoteAccessManager(private val fragment: AuthFragment) {
    private fun kidBody(vararg extra: Pair<String, Any?>) = { b: RequestBuilder ->
        ViewUtils.setJsonBody(b, Pair("kid", fragment.mainViewModel.kid), *extra)
    }

    private suspend inline fun <reified T> call(path: String, block: Any?): Result<T> = try {
        Result.success(withContext(Dispatchers.IO) { cloudTaskRequest<T>(this, path, block) })
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result.failure(e)
    }

    suspend fun getPrivateAuth(): Result<PrivateAuth?> = call<PrivateAuth>("/aircloud/v1/remote/auth", kidBody())

    suspend fun setDeviceAppId(appId: String): Result<Unit> = call("/aircloud/v1/remote/setAppId", kidBody(Pair("app_id", appId)))

    /** The same with the device password the remote id dialog asks for. */
    suspend fun setDeviceAppId(appId: String, password: String): Result<Unit> =
        call("/aircloud/v1/remote/setAppId", kidBody(Pair("app_id", appId), Pair("password", password)))

    /** Turns the device's remote access on: its credentials come back. */
    suspend fun openRemoteAccess(): Result<PrivateAuth?> = call<PrivateAuth>("/aircloud/v1/remote/open", kidBody())

    suspend fun bindDeviceToken(token: String): Result<Unit> = call("/aircloud/v1/remote/bind", TokenRequestAction(fragment, token, 0))
}

/**
 * Turns the device's remote access off ([fragment]'s switch, SettingsActionHandler 0), with the
 * password typed in [dialog] (TokenRequestAction 1) unless the device needs none (quickLinkV2):
 * then the screen shows it closed, as ActionDispatcher 2 does for a device where it was already off.
 */
class AuthSwitchTask(
    private val dialog: CustomDialog?,
    private val fragment: AuthFragment,
    private val pwd: String?,
    continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val block: Any = if (pwd == null) {
            { b: RequestBuilder -> ViewUtils.setJsonBody(b, Pair("kid", fragment.getAccount().kid)) }
        } else {
            TokenRequestAction(fragment, pwd, 1)
        }
        withContext(Dispatchers.IO) { cloudTaskRequest<Unit>(this, "/aircloud/v1/remote/close", block) }
        dialog?.dismiss()
        LogHelper.toast(R.string.close_success)
        fragment.binding.authSwitch.setCheckedNoEvent(false)
        fragment.binding.layout.visibility = View.GONE
        fragment.binding.stepText.visibility = View.GONE
        fragment.binding.tvRemoteId.text = ""
        fragment.binding.tvRemoteId2.text = ""
        fragment.deviceViewModel().device?.alias = ""
        fragment.deviceViewModel().device?.domain = ""
        saveLoginDevice(fragment.deviceViewModel().device)
    }
}

/** Shows remote access as open with [auth]: the switch on, the remote id, its address and the token. */
fun AuthFragment.showRemoteAuth(auth: PrivateAuth?) {
    val id = auth?.app_id?.toDeviceId()?.toSimpleString() ?: ""
    binding.switchRemote.setCheckedNoEvent(true)
    binding.layout.visibility = View.VISIBLE
    binding.stepText.visibility = View.VISIBLE
    binding.tvRemoteId.text = id
    binding.tvRemoteId2.text = "https://$id.remote.example"
    logHelper?.setMessage(auth?.token ?: "")
}

/** The remote access screen's failure handlers: 1 the switch could not turn remote access on. */
class ActionHandler2(private val fragment: AuthFragment, private val kind: Int) : (Any?, Throwable) -> Any? {
    override fun invoke(scope: Any?, error: Throwable): Any? {
        fragment.binding.switchRemote.setCheckedNoEvent(false)
        fragment.handleError(error)
        return Unit
    }
}

/**
 * The remote id dialog's failure handler: the dialog stays open for another try ([id] as typed),
 * the error shows; [keepInput] is always true in the tree.
 */
class DialogCatchHandler(
    private val fragment: AuthFragment,
    id: String,
    dialog: CustomDialog,
    keepInput: Boolean,
) : (Any?, Throwable) -> Any? {
    override fun invoke(scope: Any?, error: Throwable): Any? {
        fragment.handleError(error)
        return Unit
    }
}

// fragment_remote_access's views under the names the screen and its handlers give them (the shared
// binding holds them in the firmware page's slots; ll_remote_id2 it does not keep).
val FragmentFwUpdateBinding.content: View get() = rootView
val FragmentFwUpdateBinding.tvRemoteId: TextView get() = progressText
val FragmentFwUpdateBinding.tvRemoteId2: TextView get() = titleText as TextView
val FragmentFwUpdateBinding.layout: View get() = rootView.findViewById(R.id.ll_remote_id2)
val FragmentFwUpdateBinding.toggle: SwitchButton get() = tipText as SwitchButton
val FragmentFwUpdateBinding.authSwitch: SwitchButton get() = tipText as SwitchButton
val FragmentFwUpdateBinding.switchRemote: SwitchButton get() = tipText as SwitchButton

/** The input dialog's field, as [binput]'s setup block sees it. */
class InputDialogViews(val inputEdit: ClearableEditText)

/**
 * Asks for one line of text: [title], the field prefilled with [content] and hinted with [hint],
 * [dialog] may set the field up; OK closes the dialog and hands the text to [onInput].
 */
fun BaseFragment.binput(
    title: String,
    hint: String = "",
    content: String = "",
    dialog: ((InputDialogViews, CustomDialog) -> Unit)? = null,
    onInput: (String?) -> Unit,
) {
    CustomDialog.build()
        .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_set_remote_id) {
            override fun onBind(d: CustomDialog, v: View) {
                v.findViewById<TextView>(R.id.tv_title).text = title
                v.findViewById<View>(R.id.tv_message).visibility = View.GONE
                val et = v.findViewById<ClearableEditText>(R.id.et)
                et.hint = hint
                et.setText(content)
                dialog?.invoke(InputDialogViews(et), d)
                v.findViewById<View>(R.id.btn_cancel).setOnClickAction { d.dismiss() }
                v.findViewById<View>(R.id.btn_ok).setOnClickAction {
                    d.dismiss()
                    onInput(et.text?.toString())
                }
            }
        })
        .setCancelable(false)
        .setMaskColor(requireContext().getColor(R.color.dialog_mask))
        .show()
}

/** Shows [text] for the user to acknowledge with OK (and a Cancel with [showCancel]). */
fun BaseFragment.bconfirm(text: String, af: Boolean = false, showCancel: Boolean = false) {
    if (showCancel) {
        MessageDialog.show(null, text, getString(R.string.btn_ok), getString(R.string.btn_cancel))
    } else {
        MessageDialog.show(null, text, getString(R.string.btn_ok))
    }
}
