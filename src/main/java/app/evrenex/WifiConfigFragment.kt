/*
 * Shows the Wi-Fi networks offered for device setup and keeps them in a shared ScanViewModel,
 * which the password dialog also reaches through getWifiViewModel. onCreateView inflates the
 * layout and builds the binding, throwing at once if a required child view is missing. initView
 * styles the title bar and attaches the list adapter. onViewCreated wires the click handlers,
 * seeds the model's pendingState from the system's cached scan results when fine location is
 * granted, launches a coroutine tied to the view and starts a scan. The binding exists only
 * between onCreateView and onDestroyView, and the methods that use !! rely on that.
 */
package app.evrenex

import app.ui.StatusBarUtils
import app.security.ViewFinder
import android.Manifest.permission
import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListPageBinding
import app.data.TitleBarBinding
import app.device.ui.ScanState
import app.device.ui.ScanViewModel
import app.files2.BaseFragment
import app.files2.DeviceScanTask
import app.login.ClickDispatcher
import app.mime.ViewUtils
import app.repo.BleProvisioner
import app.socket.ItemDiffCallback
import app.socket.SocketListAdapter
import com.dalmerix.cloud.R
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

class WifiConfigFragment : BaseFragment() {
    /**
     * Non-null only while the view exists; it is cleared in onDestroyView so the fragment holds no
     * views after its view is gone.
     */
    var binding: ListPageBinding? = null
    /**
     * Created once per fragment instance, so it survives view recreation and is reattached to each
     * new RecyclerView in initView.
     */
    val adapter = SocketListAdapter(ItemDiffCallback(2), 1)
    var helper: ScanState? = null
    /**
     * Lazily created on first access; getWifiViewModel unwraps and casts the value.
     */
    val viewModelLazy = lazy(ViewModelLazyHolder(this, 0))

    @SuppressLint("MissingPermission")
    override fun onDestroyView() {
        super.onDestroyView()
        getWifiViewModel()
        // Launched in BleProvisioner.scope rather than the view's lifecycle scope, so this task is
        // not cancelled along with the view.
        BleProvisioner.scope.launch { DeviceScanTask(2, null, 3)(this) }
        binding = null
    }

    override fun initView() {
        // This local copy shadows the property and fails fast if initView runs before onCreateView
        // has set it.
        val binding = binding!!
        StatusBarUtils.fitStatusBar(binding.contentLayout)
        (binding.emptyState.titleText as TextView).setText(R.string.wifi_access)
        (binding.emptyState.ivTask.parent as RelativeLayout).visibility = View.VISIBLE
        (binding.emptyState.ivTask as ImageView).setImageResource(R.drawable.ic_menu_help)

        binding.listView.run {
            layoutManager = LinearLayoutManager(requireContext()).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            // The qualifier is needed because inside run a bare adapter would refer to the
            // RecyclerView's own property.
            adapter = this@WifiConfigFragment.adapter
        }
    }

    @SuppressLint("MissingPermission")
    override fun initData() {

    }

    @SuppressLint("MissingPermission")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_socket_wifi_config, container, false)
        // Lookups are nested: btn_connect first, then the title bar, then rv_wifi. The first
        // missing one throws a NullPointerException naming its resource, so no partial binding is
        // ever stored.
        val findViewById = ViewFinder.findChildViewById(R.id.btn_connect, rootView) as AppCompatButton?
        if (findViewById != null) {
            val layout = rootView as ConstraintLayout
            val findViewById3 = ViewFinder.findChildViewById(R.id.include_title_bar, rootView) as View?
            if (findViewById3 != null) {
                val titleBarBinding = TitleBarBinding.bind(findViewById3)
                val listView = ViewFinder.findChildViewById(R.id.rv_wifi, rootView) as RecyclerView?
                if (listView != null) {
                    // The root ConstraintLayout fills two binding slots, the root and the content
                    // layout used for status-bar fitting.
                    binding = ListPageBinding(
                        layout, findViewById, layout, titleBarBinding, listView
                    )
                    return layout
                } else {
                    val resourceId = rootView.resources.getResourceName(R.id.rv_wifi)
                    throw NullPointerException("Missing required view with ID: " + resourceId)
                }
            } else {
                val resourceId2 = rootView.resources.getResourceName(R.id.include_title_bar)
                throw NullPointerException("Missing required view with ID: " + resourceId2)
            }
        }
        val resourceId3 = rootView.resources.getResourceName(R.id.btn_connect)
        throw NullPointerException("Missing required view with ID: " + resourceId3)

    }

    /**
     * The cast throws if the lazy holder produces anything other than a ScanViewModel.
     */
    fun getWifiViewModel(): ScanViewModel = viewModelLazy.value as ScanViewModel

    @SuppressLint("MissingPermission")
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        ViewUtils.setOnClickAction(binding!!.emptyState.backButton as ImageView, DialogActionHandler(this, 0))
        ViewUtils.setOnClickAction(binding!!.emptyState.ivTask.parent as RelativeLayout, DialogActionHandler(this, 1))
        val viewModelLazy = ViewModelLazyHolder(this, 1)
        adapter.onFooterClick = viewModelLazy
        adapter.onItemClick = DialogActionHandler(this, 2)
        binding!!.actionButton.setOnClickListener(ClickDispatcher(16, this))

        val wifiManager =
            requireContext()
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
        // A result of 0 is PackageManager.PERMISSION_GRANTED; without the permission, pendingState
        // keeps its current value.
        if (ContextCompat.checkSelfPermission(this.requireContext(), permission.ACCESS_FINE_LOCATION) == 0)
         {
            val wifiViewModel = getWifiViewModel()
            // These are the results of the system's most recent scan; this call does not start a
            // new one.
            val results = wifiManager.getScanResults()
            val arrayList = ArrayList<String>()
            for (scanResult in results) {
                val i = scanResult.frequency
                // Results between 2400 and 2500 MHz are skipped, and so is every result below API
                // 33, which guards the wifiSsid access. For example, 2437 MHz is dropped and 5180
                // MHz is kept on API 33.
                if (2400 <= i && i < 2501 || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    continue
                }
                val charSequence = scanResult.wifiSsid.toString()
                // Removes every double quote, so a name reported as "Home" with quotes becomes
                // Home, and any quotes inside the name are removed too.
                val value2 = charSequence.replace("\"", "")
                arrayList.add(value2)
            }
            val scanResults = wifiViewModel.pendingState
            // Replace the published list, retrying until the compare-and-set succeeds
            do {
                // The list replaces the old value instead of being merged with it, so an empty
                // list still clears entries published earlier.
                val current = scanResults.value
            } while (!scanResults.compareAndSet(current, arrayList))
        }

        // Tied to the view's lifecycle owner, so this coroutine is cancelled when the view is
        // destroyed.
        this.getViewLifecycleOwner().lifecycleScope.launch {
            ExitCoroutine(1, this@WifiConfigFragment).run()
        }

        // Called last, after the cached SSIDs have been published and the adapter's click handlers
        // are in place.
        getWifiViewModel().startScan()
    }


}
