/*
 * Runs a network diagnostics screen made of three text and icon pairs. Each pair starts as a
 * spinning "processing" state, then turns to success, unreachable or failure. runDetection resets
 * the pairs and then takes one of two paths: when ServerConfig.host is not loopback it hands a LAN
 * check to LanCheckTask; otherwise it checks the phone's active network, sets the tipText pair
 * from the P2P peer type and calls checkPhoneNetwork. checkPhoneNetwork fills the progressText
 * pair and always launches DetectTask. The binding is built by hand in onCreateView, and every
 * other method reads it.
 */
package app.device3

import app.ui.StatusBarUtils
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.binding.FragmentFwUpdateBinding
import app.mime.P2pTunnel
import app.data.TitleBarBinding
import app.log.LogHelper.Companion.logDebug
import app.log.LogHelper.Companion.bindOnDestroyFragment as startCoroutine
import app.files2.BaseFragment
import app.global.AppGlobals
import app.mime.setOnClickAction
import app.mime.setSpinning
import app.net.http.ServerConfig
import app.util2.getWifiIpAddress
import app.security.ViewFinder
import com.dalmerix.cloud.R

class NetworkDetectFragment : BaseFragment() {

    /**
     * Assigned only in onCreateView, so any method that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentFwUpdateBinding

    /**
     * Detection starts as soon as the screen's data is initialised, with no user action.
     */
    override fun initData() {
        runDetection()
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.rootView)
        (binding.root as TitleBarBinding).titleText.setText(R.string.device_net_detect)
        (binding.root as TitleBarBinding).backButton.setOnClickAction {
            hostActivity.onBackPressed()
        }
        // Tapping stepText reruns the full detection; runDetection hides it again first.
        binding.stepText.setOnClickAction {
            runDetection()
        }
    }

    /**
     * Counts the phone as online only when an active network exists and its capabilities report
     * both INTERNET and VALIDATED. A network with INTERNET that has not passed validation, such as
     * a captive portal, is shown as unreachable (status 1).
     */
    fun checkPhoneNetwork() {
        val manager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val n = manager.activeNetwork
        val c = n?.let {  nn ->
            manager.getNetworkCapabilities(nn)
        }
        if (n == null || c == null
            || !c.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            || !c.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            updateStatus(1, binding.progressText, binding.icon)
        } else {
            // The text is set before status 0 because that branch changes only the colour and
            // icon, never the text.
            binding.progressText.setText(R.string.device_net_detect_reachable)
            updateStatus(0, binding.progressText, binding.icon)
        }

        // DetectTask always runs, whatever the phone network result. Its errors go to
        // LanConnectionErrorHandler kind 0.
        startCoroutine(DetectTask(this, null, 2)).onError = LanConnectionErrorHandler(this, 0)
    }

    /**
     * Looks up each required child in a fixed order and stores the ID being sought in id before
     * each lookup. The first missing view skips the rest and falls through to the throw. tv_app,
     * tv_device and tv_mode are only checked for presence and are not kept in the binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_network_detect, container, false)
        var id = R.id.btn_redetect
        val button = ViewFinder.findChildViewById(R.id.btn_redetect, view) as AppCompatButton?
        if (button != null) {
            // The inflated root is assumed to be a ConstraintLayout; it fills two slots of the
            // binding.
            val layout = view as ConstraintLayout
            id = R.id.include_title_bar
            val titleBarView = ViewFinder.findChildViewById<View>(R.id.include_title_bar, view)
            if (titleBarView != null) {
                val titleBar = TitleBarBinding.bind(titleBarView)
                id = R.id.iv_app_internet
                val appInternetIcon = ViewFinder.findChildViewById(R.id.iv_app_internet, view) as ImageView?
                if (appInternetIcon != null) {
                    id = R.id.iv_connect_mode
                    val connectModeIcon = ViewFinder.findChildViewById(R.id.iv_connect_mode, view) as ImageView?
                    if (connectModeIcon != null) {
                        id = R.id.iv_device_internet
                        val deviceInternetIcon = ViewFinder.findChildViewById(R.id.iv_device_internet, view) as ImageView?
                        if (deviceInternetIcon != null) {
                            id = R.id.tv_app
                            if ((ViewFinder.findChildViewById(R.id.tv_app, view) as TextView?) != null) {
                                id = R.id.tv_app_internet
                                val appInternetText = ViewFinder.findChildViewById(R.id.tv_app_internet, view) as TextView?
                                if (appInternetText != null) {
                                    id = R.id.tv_connect_mode
                                    val connectModeText = ViewFinder.findChildViewById(R.id.tv_connect_mode, view) as TextView?
                                    if (connectModeText != null) {
                                        id = R.id.tv_device
                                        if ((ViewFinder.findChildViewById(R.id.tv_device, view) as TextView?) != null) {
                                            id = R.id.tv_device_internet
                                            val deviceInternetText = ViewFinder.findChildViewById(R.id.tv_device_internet, view) as TextView?
                                            if (deviceInternetText != null) {
                                                id = R.id.tv_mode
                                                if ((ViewFinder.findChildViewById(R.id.tv_mode, view) as TextView?) != null) {
                                                    binding = FragmentFwUpdateBinding(layout, button, layout, titleBar,
                                                        appInternetIcon, connectModeIcon, deviceInternetIcon,
                                                        appInternetText, connectModeText, deviceInternetText)
                                                    return layout
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Because id was updated before each lookup, a missing iv_connect_mode, for example,
        // leaves id at R.id.iv_connect_mode, and the message names that resource.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /** The merged binding's slots are typed loosely; they hold this screen's text and icon views. */
    fun updateStatus(status: Int, m: Any, i: Any) = updateStatus(status, m as TextView, i as ImageView)

    /**
     * Status 0 means success (green), 1 unreachable, 2 failure (red), and any other value means
     * processing (blue, spinning). Only the last case starts the spin animation. Cases 0 to 2 call
     * clearAnimation so a row that was spinning stops.
     */
    fun updateStatus(status: Int, m: TextView, i: ImageView) {
        when (status) {
            0 -> {
                i.clearAnimation()
                m.setTextColor(resources.getColor(R.color.green))
                i.setImageResource(R.drawable.ic_detect_success)
            }
            1 -> {
                i.clearAnimation()
                m.setText(R.string.device_net_detect_unreachable)
                m.setTextColor(resources.getColor(R.color.sub_text))
                i.setImageResource(R.drawable.ic_detect_not_connet)
            }
            2 -> {
                i.clearAnimation()
                m.setText(R.string.device_net_detect_fail)
                m.setTextColor(resources.getColor(R.color.red))
                i.setImageResource(R.drawable.ic_detect_error)
            }
            else -> {
                m.setText(R.string.device_net_detect_processing)
                m.setTextColor(resources.getColor(R.color.blue))
                i.setSpinning(true)
                i.setImageResource(R.drawable.ic_storage_sync)
            }
        }
    }

    /**
     * All three pairs are put into processing (-1) first, so a rerun never shows stale results
     * while the checks run.
     */
    fun runDetection() {
        binding.stepText.isVisible = false
        updateStatus(-1, binding.tipText, binding.titleBar)
        updateStatus(-1, binding.progressText, binding.icon)
        updateStatus(-1, binding.titleText, binding.progressBar)

        val host = ServerConfig.host
        // When the host is not loopback, only the LAN check runs, and the return skips the
        // phone-network checks below.
        if (host != "127.0.0.1") {
            val ip = if (mainViewModel.isBaseUrl) {
                AppGlobals.baseUrl.replace("http://", "")
            } else {
                mainViewModel.deviceModel?.ip
            }
            logDebug("xxx checkLanConnection ip:$ip" + ",phone ip:" + requireContext().getWifiIpAddress())
            // LAN check errors go to LanConnectionErrorHandler kind 1, while checkPhoneNetwork's
            // DetectTask uses kind 0.
            startCoroutine(LanCheckTask(ip, this, null)).onError = LanConnectionErrorHandler(this, 1)
            return
        }

        val manager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val n = manager.activeNetwork
        val c = n?.let { nn ->
            manager.getNetworkCapabilities(nn)
        }
        // The same INTERNET plus VALIDATED test as in checkPhoneNetwork. On failure, the tipText
        // pair is marked unreachable and checkPhoneNetwork still runs to fill the remaining rows.
        if (n == null || c == null
            || !c.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            || !c.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            updateStatus(1, binding.tipText, binding.titleBar)
            checkPhoneNetwork()
            return
        }
        val p = P2pTunnel.instance
        // Connection type codes: 128/130 P2P, 129 LAN, 131 relay
        when (P2pTunnel.getPeerType(mainViewModel.device!!.uuid)) {
            128, 130 -> binding.tipText.setText(R.string.connect_net_p2p)
            129 -> binding.tipText.setText(R.string.connect_net_lan)
            131 -> binding.tipText.setText(R.string.connect_net_relay)
            else -> binding.tipText.setText(R.string.ble_wifi_4)
        }
        // The tipText pair is marked success for every peer type, including unknown codes that
        // fall back to the ble_wifi_4 text.
        updateStatus(0, binding.tipText, binding.titleBar)
        checkPhoneNetwork()
    }

}

/** The result rows' texts sit in loosely typed binding slots. */
private fun View.setText(resId: Int) = (this as TextView).setText(resId)
