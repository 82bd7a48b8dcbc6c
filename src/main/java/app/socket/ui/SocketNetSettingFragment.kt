/*
 * Shows the socket's network settings screen: the Wi-Fi name it reports, a title bar with back and
 * refresh, a Wi-Fi row, and a change button that goes to code scanning. onCreateView inflates the
 * layout, checks each required child and builds the binding, and onViewCreated then wires it up.
 * onDestroyView clears the binding. The SSID text comes from the activity-shared ShareViewModel's
 * deviceWiFi flow, which is collected while the fragment is started.
 */
package app.socket.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import nav.BaseNavFragment as NavController
import app.mime.onClick
import app.binding.FragmentSocketNetSettingBinding as CameraSession
import app.data.TitleBarBinding
import app.device.ui.ShareViewModel
import app.permission2.disableTouch
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import app.ui.StatusBarUtils
import com.dalmerix.cloud.R
import kotlinx.coroutines.launch

class SocketNetSettingFragment : NavController() {
    /**
     * Set only in onCreateView once every required view is found, and reset to null in
     * onDestroyView, so it is non-null only while the view exists.
     */
    var binding: CameraSession? = null
    /**
     * Scoped to the host activity, so other fragments of that activity that ask for ShareViewModel
     * the same way get this same instance.
     */
    val viewModel by activityViewModels<ShareViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        state: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_socket_net_setting, parent, false)
        // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
        // ClassCastException rather than with the missing-view error.
        val layout = view as ConstraintLayout
        // id of the view being looked up, reported if it is missing
        var id = R.id.fl_wifi
        // fl_wifi is only checked for presence and is not kept in the binding; onViewCreated looks
        // it up again through findViewById.
        if (ViewBindings.findChildViewById<FrameLayout>(view, R.id.fl_wifi) != null) {
            id = R.id.include_title_bar
            val titleBarView = ViewBindings.findChildViewById<View>(view, R.id.include_title_bar)
            if (titleBarView != null) {
                val titleBar = TitleBarBinding.bind(titleBarView)
                id = R.id.tv_change
                val tvChange = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_change)
                if (tvChange != null) {
                    id = R.id.tv_wifi_ssid
                    val tvWifiSsid = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_wifi_ssid)
                    if (tvWifiSsid != null) {
                        // The root layout fills two constructor slots; binding.content is what
                        // onViewCreated fits to the status bar.
                        binding = CameraSession(layout, layout, titleBar, tvChange, tvWifiSsid)
                        return layout
                    }
                }
            }
        }
        // id holds the last view tried, so the message names the first missing one: if tv_change
        // is absent, id was set to R.id.tv_change just before its lookup returned null.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(v: View, state: Bundle?) {
        super.onViewCreated(v, state)
        // !! throws if binding is null; onCreateView sets it before returning the view that this
        // method receives.
        binding!!.let { binding ->
            StatusBarUtils.fitStatusBar(binding.content)
            binding.titleBar.title.setText(R.string.device_net_setting)
            binding.titleBar.back.onClick {
                onBackKeyPressed()
            }
            // Refresh starts with touch disabled and the loading indicator shown, before any Wi-Fi
            // name has arrived.
            binding.titleBar.refresh.disableTouch()
            binding.titleBar.loading.visibility = View.VISIBLE
            val drawable = Glide.with(this@SocketNetSettingFragment)
                .load(R.drawable.ic_menu_refresh)
            drawable.into(binding.titleBar.refresh)
            // Each tap shows loading again, then passes the click to SettingsClickListener with
            // kind 0.
            binding.titleBar.refresh.setOnClickListener {
                binding.titleBar.loading.visibility = View.VISIBLE
                SettingsClickListener(this@SocketNetSettingFragment, 0).onClick(it)
            }
            // The Wi-Fi row: the socket moves to the phone's Wi-Fi over its link (WifiSetupFragment).
            v.findViewById<View>(R.id.fl_wifi).setOnClickListener(SettingsClickListener(this@SocketNetSettingFragment, 1))
            binding.tvChange.setOnClickListener {
                navigate(SocketNetSettingFragmentDirections.actionScanCode())
            }

            // Collection starts only after binding is wired, since the collector writes into
            // binding.tvWifiSsid.
            requestDetail()
        }
    }

    private fun requestDetail() {
        // The launch is tied to the view lifecycle, so it is cancelled when the view is destroyed.
        // repeatOnLifecycle restarts the collect each time the fragment reaches STARTED and
        // cancels it when the fragment drops below that state.
        viewLifecycleOwner.lifecycleScope.launch {
            this@SocketNetSettingFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Safe calls keep a late emission from writing after onDestroyView has nulled
                // binding.
                viewModel.deviceWiFi.collect { ssid ->
                    binding?.tvWifiSsid?.text = ssid
                }
            }
        }
    }
}
