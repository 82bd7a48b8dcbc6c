/*
 * Shows the socket device screen, built from fragment_lot_socket by binding its child views by
 * hand into a page binding. onCreateView inflates and checks the layout. onViewCreated then wires
 * eight controls to DeviceMenuClickListener with indices 0 to 7, copies the shared view model's
 * enabled flag into the socket view model, registers a network callback and starts three
 * SocketObserveCoroutine observers in the view's lifecycle scope. onDestroyView undoes this: it
 * drops the binding, unregisters the callback and resets the socket view model's selection. Back
 * presses open a fresh bind list when the arguments ask for it.
 */
package app.socket.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.binding.FragmentLotSocketBinding as PageBinding
import app.constraints.ConstraintNetworkCallback
import app.device.ui.OtaViewModel
import app.login.ActionExtensions
import app.device.ui.ShareViewModel
import app.device3.BindListFragment
import app.ui.StatusBarUtils
import com.google.android.material.card.MaterialCardView
import com.dalmerix.cloud.R
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.security.ViewFinder
import nav.BaseNavFragment

class SocketFragment : BaseNavFragment() {

    /**
     * Set in onViewCreated and used again in onDestroyView to unregister networkCallback, so it
     * must not be read before the view is created.
     */
    lateinit var connectivityManager: ConnectivityManager
    var deviceOn = false
    /**
     * Read from the backToBindList argument; when true, back opens the bind list instead of the
     * normal back handling.
     */
    var backToBindList = false
    /**
     * Non-null only between onCreateView and onDestroyView; the !! reads in onViewCreated depend
     * on that.
     */
    var binding: PageBinding? = null
    /**
     * Scoped to the activity, so it is shared with other fragments of the same activity.
     */
    val deviceViewModel: ShareViewModel by activityViewModels()

    val socketViewModel: OtaViewModel by lazy(ActionExtensions(11, this))

    /**
     * Created with the fragment, so the same callback object is registered in onViewCreated and
     * unregistered in onDestroyView.
     */
    val networkCallback = ConstraintNetworkCallback(1, this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_lot_socket, container, false)
        // Binds every required child; yields the id of the first one that is missing
        val missingId = run {
            val flNetSetting = ViewFinder.find(R.id.fl_net_setting, view) as FrameLayout?
                ?: return@run R.id.fl_net_setting
            val flSystemUpgrade = ViewFinder.find(R.id.fl_system_upgrade, view) as FrameLayout?
                ?: return@run R.id.fl_system_upgrade
            val flToolbar = ViewFinder.find(R.id.fl_toolbar, view) as FrameLayout?
                ?: return@run R.id.fl_toolbar
            val flUsed = ViewFinder.find(R.id.fl_used, view) as FrameLayout?
                ?: return@run R.id.fl_used
            val ibBack = ViewFinder.find(R.id.ib_back, view) as FrameLayout?
                ?: return@run R.id.ib_back
            val ibDelay = ViewFinder.find(R.id.ib_delay, view) as AppCompatImageButton?
                ?: return@run R.id.ib_delay
            val ibInfo = ViewFinder.find(R.id.ib_info, view) as AppCompatImageButton?
                ?: return@run R.id.ib_info
            val ibOnOff = ViewFinder.find(R.id.ib_on_off, view) as AppCompatImageButton?
                ?: return@run R.id.ib_on_off
            val ibTiming = ViewFinder.find(R.id.ib_timing, view) as AppCompatImageButton?
                ?: return@run R.id.ib_timing
            // iv_device, ll_update and mcv are only checked for presence; they are not passed to
            // the binding.
            ViewFinder.find(R.id.iv_device, view) as AppCompatImageView?
                ?: return@run R.id.iv_device
            val ivDot = ViewFinder.find(R.id.iv_dot, view) as AppCompatImageView?
                ?: return@run R.id.iv_dot
            val llFunction = ViewFinder.find(R.id.ll_function, view) as LinearLayout?
                ?: return@run R.id.ll_function
            ViewFinder.find(R.id.ll_update, view) as LinearLayoutCompat?
                ?: return@run R.id.ll_update
            ViewFinder.find(R.id.mcv, view) as MaterialCardView?
                ?: return@run R.id.mcv
            val tvName = ViewFinder.find(R.id.tv_name, view) as AppCompatTextView?
                ?: return@run R.id.tv_name
            val tvStatus = ViewFinder.find(R.id.tv_status, view) as AppCompatTextView?
                ?: return@run R.id.tv_status
            val tvUpdate = ViewFinder.find(R.id.tv_update, view) as AppCompatTextView?
                ?: return@run R.id.tv_update
            // The layout's root must be a ConstraintLayout, or this cast throws.
            val root = view as ConstraintLayout
            binding = PageBinding(
                root, flNetSetting, flSystemUpgrade, flToolbar, flUsed,
                ibBack, ibDelay, ibInfo, ibOnOff,
                ibTiming, ivDot, llFunction, tvName, tvStatus,
                tvUpdate
            )
            // Leaves onCreateView directly, so the throw below runs only when a lookup failed.
            return root
        }
        // getResourceName turns the missing id into its resource name for the message.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Must receive the same callback instance that onViewCreated registered.
        connectivityManager.unregisterNetworkCallback(networkCallback)
        socketViewModel.resetSelection()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarUtils.fitStatusBar(binding!!.flToolbar)
        val viewModel = socketViewModel
        val enabled = deviceViewModel.enabled
        // Copies the activity-level enabled flag into the socket view model's state once per view
        // creation.
        viewModel.enabledState.update { enabled }
        // A missing argument bundle means false.
        backToBindList = arguments?.getBoolean("backToBindList") ?: false
        connectivityManager = requireContext().getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        // Each index tells DeviceMenuClickListener which of the eight controls was tapped.
        binding!!.ibOnOff.setOnClickListener(DeviceMenuClickListener(this,0))
        binding!!.ibBack.setOnClickListener(DeviceMenuClickListener(this,1))
        binding!!.flSystemUpgrade.setOnClickListener(DeviceMenuClickListener(this,2))
        binding!!.ibInfo.setOnClickListener(DeviceMenuClickListener(this,3))
        binding!!.flNetSetting.setOnClickListener(DeviceMenuClickListener(this,4))
        binding!!.flUsed.setOnClickListener(DeviceMenuClickListener(this,5))
        binding!!.ibDelay.setOnClickListener(DeviceMenuClickListener(this,6))
        binding!!.ibTiming.setOnClickListener(DeviceMenuClickListener(this,7))
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().build(), networkCallback
        )

        // Each observer runs until the view's lifecycle is destroyed, since it is launched in
        // viewLifecycleOwner's scope.
        viewLifecycleOwner.lifecycleScope.launch { SocketObserveCoroutine(this@SocketFragment, 1).run() }
        viewLifecycleOwner.lifecycleScope.launch { SocketObserveCoroutine(this@SocketFragment, 3).run() }
        viewLifecycleOwner.lifecycleScope.launch { SocketObserveCoroutine(this@SocketFragment, 5).run() }

    }

    /**
     * True means the press was handled here by opening a fresh bind list; otherwise the base
     * handling runs and false is returned whatever it did.
     */
    override fun onBackPressed(): Boolean {
        if (backToBindList) {
            navigator.startAlone(BindListFragment().apply { arguments = Bundle() })
            return true
        }
        super.onBackPressed()
        return false
    }

    /** Closes the socket screen (after its firmware update, when it was not opened from the bind list). */
    fun finishSocket() = navigateBack()



}
