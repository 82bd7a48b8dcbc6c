/*
 * Runs the device's remote access screen. onCreateView inflates the layout and builds the binding,
 * and initView wires the title bar, the remote id input dialog, the switch and the event
 * subscription. initData reads the private auth, writes its token into the token line and hands
 * the answer to showRemoteAuth. A typed app id is sent with setDeviceAppId, then the auth is read
 * again, and only after both succeed is the id saved per device in RemoteDeviceState. A BindToken
 * event binds the token and turns the switch back off on any failure; the subscription made in
 * initView is undone in onDestroyView.
 */
package app.account

import app.ui.StatusBarUtils
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.LocalTransferDetailResult

import app.action.launchAppScope
import androidx.annotation.StringRes
import app.log.LogHelper
import com.dalmerix.cloud.ExtendedDialog
import app.binding.FragmentFwUpdateBinding
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.mime.setOnClickAction
import app.security.ViewFinder
import app.serializer.BindToken
import app.socket.CheckChangeDispatcher

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthFragment : BaseFragment() {
    /**
     * Assigned only in onCreateView, so any code that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentFwUpdateBinding
    /**
     * Read through info, which puts an empty result here on first access while it is null.
     */
    var transferDetail: LocalTransferDetailResult? = null
    /**
     * Holds the dialog from the latest showWaitDialog call; the app id request in initView
     * dismisses it when that request completes.
     */
    private var waitDialog: CustomDialog? = null

    /**
     * A failed request shows the unknown error text and returns before showRemoteAuth; on success
     * a null value or token writes an empty string.
     */
    override fun initData() {
        launchAppScope(job = launch@{
            // logHelper is null when the fragment has no view, so the safe calls then skip the
            // token line.
            logHelper?.clearItems()
            val result = myCloudManager.getPrivateAuth()
            if (result.isFailure) {
                logHelper?.setMessage(ContextHelper.mContext.getString(R.string.app_unknown_error))
                return@launch
            }
            result.onSuccess {
                logHelper?.setMessage(it?.token ?: "")
            }
            // Failure has already returned, so getOrNull here gives the successful value, which
            // may itself be null.
            showRemoteAuth(result.getOrNull())
        })
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        (binding.progressBar as TitleBarBinding).title.setText(R.string.device_net_detect_remote)
        (binding.progressBar as TitleBarBinding).back.setOnClickAction {
            hostActivity.onBackPressed()
        }
        (binding.progressBar as TitleBarBinding).helpLayout.visibility = View.VISIBLE
        (binding.progressBar as TitleBarBinding).helpIcon.setImageResource(R.drawable.ic_menu_help)
        (binding.progressBar as TitleBarBinding).helpLayout.setOnClickAction { toast(R.string.main_feature_coming) }
        (binding.titleBar as View).setOnClickAction { binput(getString(R.string.device_net_detect_input_app_id),
            hint = "",
            content = getDeviceState()?.appId ?: "",
            dialog = { binding, _ ->
                binding.inputEdit.inputType = InputType.TYPE_CLASS_NUMBER
                binding.inputEdit.maxLines = 1
            }) { input ->
            if (input.isNullOrBlank()) {
                // Null, empty or whitespace-only input stops here, before the wait dialog or any
                // request.
                toast(ContextHelper.mContext.getString(R.string.app_unknown_error))
                return@binput
            }
            // With true, tapping the wait dialog's content dismisses it; back and the mask cannot,
            // because it is not cancelable.
            showWaitDialog(true)
            launchAppScope(job = launch@{
                // On failure the error dialog shows and the job returns, but onComplete still
                // dismisses the wait dialog.
                val result = myCloudManager.setDeviceAppId(input)
                if (result.isFailure) {
                    com.dalmerix.cloud.ExtendedDialog(
                        this@AuthFragment, getString(R.string.app_unknown_error),
                        isButton = false,
                        bottomGravity = true,
                    ).show(this@AuthFragment)
                    return@launch
                }
                // Re-reads the auth so the screen shows what the device reports; the typed id is
                // saved only when this read also succeeds.
                myCloudManager.getPrivateAuth()
                    .onSuccess {
                        getDeviceState()?.appId = input
                        getDeviceState()?.save()
                        // Shows the returned app_id through toDeviceId and toSimpleString, or an
                        // empty string when any step yields null.
                        binding.tvRemoteId.text = it?.app_id?.toDeviceId()?.toSimpleString() ?: ""
                        binding.tvRemoteId2.text = it?.app_id?.toDeviceId()?.toSimpleString()?.let { id -> "https://$id.remote.example" } ?: ""
                    }
                    .onFailure {
                        com.dalmerix.cloud.ExtendedDialog(
                            this@AuthFragment, getString(R.string.app_unknown_error),
                            isButton = false,
                            bottomGravity = true,
                        ).show(this@AuthFragment)
                    }
            }).onComplete { waitDialog?.dismiss() }
        } }
        // The icon opens the close confirmation only while the switch is off.
        binding.icon.setOnClickAction {
            if (!binding.switchRemote.isChecked) {
                showConfirmDialog(getString(R.string.device_net_remote_close))
            }
        }

        // Every check change goes to CheckChangeDispatcher with kind 1 and this fragment.
        binding.switchRemote.setOnCheckedChangeListener(CheckChangeDispatcher(1, this))

        // EventBus rejects a second registration of the same subscriber, so this must stay
        // balanced with the unregister in onDestroyView.
        EventBus.getDefault().register(this)
    }

    /**
     * id always holds the last id looked up, so the exception names the first required view that
     * is missing. Example: if iv_copy is found but iv_edit is not, id is iv_edit and the message
     * names it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_remote_access, container, false)
        // The layout root must be a LinearLayout, or this cast throws.
        val rootView = root as LinearLayout
        var id = R.id.include_titlebar
        val find: View? = ViewFinder.find(R.id.include_titlebar, root)
        if (find != null) {
            val bindTitleBar = TitleBarBinding.bind(find)
            id = R.id.iv_copy
            val iv_copy = ViewFinder.find(id, root) as ImageView?
            if (iv_copy != null) {
                id = R.id.iv_edit
                val iv_edit = ViewFinder.find(id, root) as ImageView?
                if (iv_edit != null) {
                    id = R.id.ll_remote_id
                    val ll_remote_id = ViewFinder.find(id, root) as LinearLayout?
                    if (ll_remote_id != null) {
                        id = R.id.ll_remote_id2
                        val ll_remote_id2 = ViewFinder.find(id, root) as LinearLayout?
                        if (ll_remote_id2 != null) {
                            id = R.id.ll_remote_visit
                            val ll_remote_visit = ViewFinder.find(id, root) as LinearLayout?
                            if (ll_remote_visit != null) {
                                id = R.id.sb_remote
                                val sb_remote = ViewFinder.find(id, root) as SwitchButton?
                                if (sb_remote != null) {
                                    id = R.id.tv_remote_id
                                    val tv_remote_id = ViewFinder.find(id, root) as TextView?
                                    if (tv_remote_id != null) {
                                        id = R.id.tv_remote_id2
                                        val tv_remote_id2 = ViewFinder.find(id, root) as TextView?
                                        if (tv_remote_id2 != null) {
                                            binding = FragmentFwUpdateBinding(
                                                rootView,
                                                rootView,
                                                bindTitleBar,
                                                iv_copy,
                                                iv_edit,
                                                ll_remote_id,
                                                ll_remote_visit,
                                                sb_remote,
                                                tv_remote_id,
                                                tv_remote_id2
                                            )
                                            return rootView
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached when any view after the title bar is missing; id names that view.
            val resourceName = root.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        } else {
            // The title bar itself is missing, and id is still include_titlebar.
            val resourceName = root.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, where the switch and the dialogs are changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BindToken) {
        // Turns the switch on without firing its listener, so the dispatcher is not called again;
        // the bind result decides whether it stays on.
        binding.switchRemote.setCheckedNoEvent(true)
        val token = event.bindToken
        // Two failure paths end the same way: a failed Result inside the job, and an exception
        // that ends the job, whose message the second dialog shows.
        launchAppScope(job = {
            val result = myCloudManager.bindDeviceToken(token)
            if (result.isFailure) {
                binding.switchRemote.setCheckedNoEvent(false)
                com.dalmerix.cloud.ExtendedDialog(
                    this@AuthFragment, getString(R.string.app_unknown_error),
                    isButton = false,
                    bottomGravity = true,
                ).show(this@AuthFragment)
            }
        }).onComplete {
            it.onFailure { error ->
                binding.switchRemote.setCheckedNoEvent(false)
                com.dalmerix.cloud.ExtendedDialog(
                    this@AuthFragment, error.message,
                    isButton = false,
                    bottomGravity = true,
                ).show(this@AuthFragment)
            }
        }
    }

    /**
     * Each call replaces waitDialog with the new dialog.
     */
    fun showWaitDialog(cancel: Boolean) {
        waitDialog = CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_wait) {
            override fun onBind(dialog: CustomDialog, v: View) {
                if (cancel) {
                    v.setOnClickListener { dialog.dismiss() }
                }
            }
        }).setDialogLifecycleCallback(object : DialogLifecycleCallback<CustomDialog>() {
            override fun onDismiss(dialog: CustomDialog) {
            }
        })
            .setCancelable(false)
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
    }

    /**
     * Waits 200 ms in the app scope, then dismisses the given dialog, if any, and opens the
     * confirmation; showCancel defaults to false.
     */
    fun showConfirmDialog(
        text: String,
        dialog: CustomDialog? = null,
        showCancel: Boolean = false) {
        launchAppScope(job = {
            delay(200)
        }).onComplete {
            dialog?.dismiss()
            bconfirm(text, af = true, showCancel = showCancel)
        }
    }

    /** The device's remote access requests (RemoteAccessManager). */
    val myCloudManager = RemoteAccessManager(this)

    /** The access token line of the screen (tv_remote_token), once its view exists. */
    val logHelper: RemoteAuthLog?
        get() = view?.findViewById<TextView>(R.id.tv_remote_token)?.let { RemoteAuthLog(it) }

    /**
     * requireActivity throws while the fragment is not attached.
     */
    val mActivity get() = requireActivity()

    fun toast(@StringRes res: Int) = LogHelper.toast(res)

    fun toast(message: String) = LogHelper.showToast(message)

    /** The remote id stored for the current device; null without a device. */
    fun getDeviceState(): RemoteDeviceState? =
        mainViewModel.device?.let { RemoteDeviceState("remote_app_id_" + it.deviceId) }

    fun getAccount() = mainViewModel

    /** The shared view model under the name DeviceAliasCoroutine reads it by. */
    val viewModel get() = mainViewModel

    /** The remote access state shown (the last read, or an empty one the alias answer fills). */
    val info: LocalTransferDetailResult
        get() = transferDetail ?: LocalTransferDetailResult().also { transferDetail = it }

    fun deviceViewModel() = mainViewModel

    fun handleError(error: Throwable) = showRequestError(error)

    /** Reads the device's remote access state again (after the remote id dialog closes). */
    fun refreshDeviceSetting() = initData()

    /**
     * Any dismissed dialog re-runs initData, so the screen reads the device's state again.
     */
    override fun onDialogDismissed() = refreshDeviceSetting()

    /** A remote id typed in the edit dialog (TipDialogBinder 0): the device takes it, the screen shows it. */
    fun modifyGutToken(id: String) = applyAppId(id)

    /** The first remote id typed in the same dialog. */
    fun applyRemoteServiceCode(code: String) = applyAppId(code)

    /**
     * getOrThrow turns a failed request into an exception, which skips showRemoteAuth and the
     * save; onComplete then shows that exception's message.
     */
    private fun applyAppId(id: String) {
        launchAppScope(job = {
            showRemoteAuth(myCloudManager.setDeviceAppId(id).getOrThrow())
            getDeviceState()?.apply { appId = id; save() }
        }).onComplete { r ->
            r.onFailure { ExtendedDialog(this, it.message, isButton = false).show(this) }
        }
    }
}
