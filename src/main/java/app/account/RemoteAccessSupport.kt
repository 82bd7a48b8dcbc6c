package app.account

import android.content.Context
import android.view.View
import android.widget.TextView
import app.binding.FragmentFwUpdateBinding
import app.fade.RequestBuilder
import app.files2.BaseFragment
import app.global.AppGlobals
import app.log.LogHelper
import com.dalmerix.cloud.bean.LocalTransferDetailResult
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

/** The remote access screen's names for the device's remote access state: the address and the remote id. */
val LocalTransferDetailResult.token: String get() = domain
val LocalTransferDetailResult.app_id: String get() = alias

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
 * The device's remote access ("transfer") requests for [fragment]'s device (its kid), sent by the
 * tree's CloudApiCall: 15 the state (open or not, remote id, address), 16 open it under a remote id,
 * 12 bind the token a scan brought (TokenRequestAction 0). Each ends in a Result.
 */
class RemoteAccessManager(private val fragment: AuthFragment) {
    private fun kidBody(vararg extra: Pair<String, Any?>) = { b: RequestBuilder ->
        ViewUtils.setJsonBody(b, Pair("kid", fragment.mainViewModel.kid), *extra)
    }

    private suspend fun <T> call(block: Function1<*, *>, index: Int): Result<T> = try {
        @Suppress("UNCHECKED_CAST")
        Result.success(withContext(Dispatchers.IO, CloudApiCall(block, null, index)) as T)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result.failure(e)
    }

    suspend fun getPrivateAuth(): Result<LocalTransferDetailResult?> = call(kidBody(), 15)

    /** Opens remote access under the remote id [appId]. */
    suspend fun setDeviceAppId(appId: String): Result<LocalTransferDetailResult?> = call(kidBody(Pair("alias", appId)), 16)

    /** The same with the device password the remote id dialog asks for. */
    suspend fun setDeviceAppId(appId: String, password: String): Result<LocalTransferDetailResult?> =
        call(kidBody(Pair("alias", appId), Pair("password", password)), 16)

    /** Turns the device's remote access on under the remote id it has. */
    suspend fun openRemoteAccess(): Result<LocalTransferDetailResult?> =
        call(kidBody(Pair("alias", fragment.mainViewModel.device?.alias.orEmpty())), 16)

    suspend fun bindDeviceToken(token: String): Result<Unit> = call(TokenRequestAction(fragment, token, 0), 12)
}

/**
 * Turns the device's remote access off ([fragment]'s switch, SettingsActionHandler 0; the password
 * dialog, PasswordDialogCallback): DeviceAliasCoroutine 0 (CloudApiCall 14 with TokenRequestAction 1).
 */
typealias AuthSwitchTask = DeviceAliasCoroutine

/** The forward service's request for a remote id's latest address (DeviceAliasCoroutine 1): the alias as the body. */
class AliasParams(private val alias: String, private val kind: Int) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        ViewUtils.setJsonBody(builder, Pair("alias", alias))
    }
}

/**
 * Shows the device's remote access state [auth]: open (status 1) with its remote id and address, or
 * closed; the device the phone keeps takes the same id and address.
 */
fun AuthFragment.showRemoteAuth(auth: LocalTransferDetailResult?) {
    transferDetail = auth
    val open = auth?.status == 1
    binding.switchRemote.setCheckedNoEvent(open)
    binding.layout.visibility = if (open) View.VISIBLE else View.GONE
    binding.stepText.visibility = if (open) View.VISIBLE else View.GONE
    binding.tvRemoteId.text = auth?.alias.orEmpty()
    binding.tvRemoteId2.text = if (open) "https://" + auth?.domain else ""
    deviceViewModel().device?.alias = auth?.alias.orEmpty()
    deviceViewModel().device?.domain = auth?.domain.orEmpty()
    saveLoginDevice(deviceViewModel().device)
}

/**
 * The remote access screen's failure handlers (the switch could not turn remote access on):
 * SwitchErrorHandler2 resets the switch and shows the error.
 */
typealias ActionHandler2 = SwitchErrorHandler2

/**
 * The remote id dialog's failure handler (SelectionAction 1): SwitchErrorHandler, which asks the
 * device's latest address when the device's alias address answers 404.
 */
typealias DialogCatchHandler = SwitchErrorHandler

/** The remote access switch (a SwitchButton in the binding's View slot), set without its listener. */
fun View.setCheckedNoEvent(checked: Boolean) = (this as SwitchButton).setCheckedNoEvent(checked)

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
