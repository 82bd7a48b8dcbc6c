/*
 * Lists the locally saved accounts and switches to one by logging in against its device.
 * onCreateView binds the views by id and throws if any is missing. initView wires the back and add
 * buttons and the list adapter. initData fills the list from local history. switchAccount runs a
 * SwitchAccountJob behind a loading dialog. loginWithFallbackPorts writes each port it tries into
 * P2pTunnel's shared port, so other code reading that port sees the last one tried.
 */
package app.login

import app.log.LogHelper.Companion.attachRefreshFragment
import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListPageBinding
import app.mime.P2pTunnel
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.log.LogHelper
import app.mime.LocalHistory
import app.mime.ViewUtils
import app.security.ViewFinder
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.widget.LoadingDialog
import com.drake.net.Post
import com.drake.net.exception.ResponseException
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.RemLocalModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.utils.models
import app.login.ToolbarClickHandler as AlbumClickListener
import app.login.LocalSwitchHandler as ActionHandler

class SwitchAccountFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the !! accesses below assume the view
     * exists.
     */
    var binding: ListPageBinding? = null

    // Tries each known port in turn; a response error from the server is not retried on another port.
    suspend fun loginWithFallbackPorts(
        scope: CoroutineScope,
        domain: String,
        account: String,
        password: String,
        param: String
    ): Pair<String, String> {
        var lastError: Throwable? = null
        for (port in listOf(8000, 18001)) {
            // The port is written before the request and is not restored, so after a total failure
            // it stays at 18001.
            P2pTunnel.instance.port = port
            val baseUrl = "http://$domain:$port"
            LogHelper.logDebug("xxx switch loginWithFallbackPorts domain: $baseUrl")
            try {
                return Pair(login(scope, baseUrl, account, password, param), baseUrl)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                lastError = e
                // A ResponseException means the server replied, so the error is thrown at once
                // instead of trying another port.
                if (e is ResponseException) throw e
                LogHelper.logDebug("xxx switchAccount port $port connect fail:" + e.message)
            }
        }
        // With the fixed two-port list, lastError is always set whenever this line is reached.
        throw lastError ?: RuntimeException("login fail")
    }

    /**
     * Returns the response body as a String; LoginRequestBlock receives the credentials, param and
     * kind 1.
     */
    suspend fun login(
        scope: CoroutineScope,
        baseUrl: String,
        account: String,
        password: String,
        param: String
    ): String {
        // In a scope of its own: a port that refuses fails this call only, not the switch job.
        return kotlinx.coroutines.coroutineScope { Post<String>(
            "$baseUrl/aircloud/v1/local/user/login",
            block = LoginRequestBlock(account, password, param, 1)
        ).await() }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.fragment_switch_account, container, false)
        // missingId tracks the id being looked up, so the exception names the first missing view.
        // For example, if btn_add exists but include_titlebar does not, the message names
        // include_titlebar.
        var missingId = R.id.btn_add
        val btnAdd = ViewFinder.findChildViewById(R.id.btn_add, view) as AppCompatButton?
        if (btnAdd != null) {
            val layout = view as ConstraintLayout
            missingId = R.id.include_titlebar
            val includeTitlebar = ViewFinder.findView(R.id.include_titlebar, view)
            if (includeTitlebar != null) {
                val titleBar = TitleBarBinding.bind(includeTitlebar)
                missingId = R.id.rv
                val rv = ViewFinder.findChildViewById(R.id.rv, view) as RecyclerView?
                if (rv != null) {
                    // The root layout is passed twice, filling both the root slot and the
                    // contentLayout slot.
                    this.binding = ListPageBinding(layout, btnAdd, layout, titleBar, rv)
                    return layout
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initData() {
        // The first entry is flagged as the current device and all others are cleared, so the
        // marker follows loadLocalHistory's order.
        val list = LocalHistory.loadLocalHistory()
        list.forEachIndexed { index, item ->
            (item as RemLocalModel).curDevice = index == 0
        }
        binding!!.listView.models = list
    }

    override fun initView() {
        val contentLayout = binding!!.contentLayout
        StatusBarUtils.fitStatusBar(contentLayout)

        // The back arrow uses handler kind 0 and the add button uses kind 1.
        ViewUtils.setOnClickAction(
            binding!!.emptyState.backButton as ImageView,
            AlbumClickListener(this, 0)
        )
        (binding!!.emptyState.titleText as TextView).setText(R.string.btn_switch_account)
        ViewUtils.setOnClickAction(binding!!.actionButton, AlbumClickListener(this, 1))

        with(binding!!.listView) {
            linear()

            // Divider size 12, with includeVisible set so the decoration also applies to the
            // list's edges.
            SpaceItemDecoration(context).apply {
                includeVisible = true
                setDivider(12)
            }.let { addItemDecoration(it) }

            // Row clicks are handled by LocalSwitchHandler kind 0.
            setup(ActionHandler(this@SwitchAccountFragment, 0))
        }
    }

    fun switchAccount(model: RemLocalModel, password: String?, dialog: CustomDialog?) {
        val ip = model.ip
        val account = model.account
        // A null password falls back to the saved one, while the job also receives the raw
        // argument, so it can tell which case applied.
        val pwd = password ?: model.pwd
        // Resets the shared port to 8000 before the job runs.
        P2pTunnel.instance.port = 8000
        val activity = requireActivity()
        val message = getString(R.string.page_switching)
        // Errors from the job go to LocalSwitchHandler kind 2.
        this.attachRefreshFragment(LoadingDialog(activity, message), SwitchAccountJob(ip, this, account, pwd, dialog, password, model, null)).onError = ActionHandler(this, 2)
    }
}
