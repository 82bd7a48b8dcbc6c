/*
 * Shows the device search screen: it inflates and binds the layout, wires the title bar, buttons
 * and device list, and starts a search. onCreateView builds the binding from views looked up by id
 * and throws if any one is missing. initView and initData then read that binding, so they must run
 * while the view exists. The search runs as a coroutine in the view lifecycle scope, and
 * onDestroyView clears the binding.
 */
package app.device3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.activity.result.ActivityResultLauncher
import app.device3.LanSearch as AppEnvironment
import app.data.TitleBarBinding
import app.binding.FragmentSearchDeviceBinding
import app.files2.BaseFragment
import app.device3.DeviceSearchTask as TaskCoroutine
import app.login.CallbackDispatcher
import app.device3.LanSearch as P2pTunnel
import app.mime.ViewUtils
import app.security.ViewFinder
import app.ui.StatusBarUtils
import com.dalmerix.cloud.R
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import kotlinx.coroutines.launch
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter

class SearchDeviceFragment : BaseFragment() {

    /**
     * The binding is null before onCreateView and after onDestroyView. Code that uses it with !!
     * outside that window throws.
     */
    var binding: FragmentSearchDeviceBinding? = null
    /**
     * The launcher is set in initView. Reading it before then throws an
     * UninitializedPropertyAccessException.
     */
    lateinit var activityResultLauncher: ActivityResultLauncher<android.content.Intent>
    var loadingAnimation: RotateAnimation? = null

    override fun initData() {
        // The add_device argument is read and its value is not kept. requireArguments throws if
        // the fragment has no arguments.
        requireArguments().getBoolean("add_device")
        val b = binding!!
        val icon: ImageView = b.titleBar.ivRight
        icon.setImageResource(R.drawable.ic_menu_support)

        val rlDevices = b.titleBar.rightAction
        // The right action is hidden here, while initView makes it visible. Which setting is shown
        // depends on the order in which the base class calls the two methods.
        rlDevices.visibility = View.GONE
        ViewUtils.setOnClickAction(rlDevices, SearchClickHandler(this, 6))
        // The first search starts automatically once the data is set up. It does not wait for the
        // rescan button.
        startSearch()
    }

    override fun initView() {

        val b = binding!!
        val v: ViewGroup = b.content
        // The status bar fit is applied to the content container, so its top edge sits clear of
        // the status bar.
        StatusBarUtils.fitStatusBar(v)

        b.titleBar.tvTitle.setText(R.string.search_device)
        val arrCircle: ImageView = b.titleBar.ivBack
        ViewUtils.setOnClickAction(arrCircle, SearchClickHandler(this, 0))
        val rlDevices = b.titleBar.rightAction
        rlDevices.visibility = View.VISIBLE
        ViewUtils.setOnClickAction(b.llQr, SearchClickHandler(this, 1))
        ViewUtils.setOnClickAction(b.llNet, SearchClickHandler(this, 2))
        ViewUtils.setOnClickAction(b.tvSolution, SearchClickHandler(this, 3))
        val rv: RecyclerView = b.rv
        rv.linear()
        val itemDecoration = SpaceItemDecoration(rv.context).apply {
            setDivider(R.drawable.divider_linear_12dp)
            endVisible = true
        }

        rv.addItemDecoration(itemDecoration)
        // Each device row's binding and clicks are handled by DeviceListClickHandler with kind 0.
        rv.setupBindingAdapter(DeviceListClickHandler(this, 0))
        ViewUtils.setOnClickAction(b.btnRescan, SearchClickHandler(this, 4))
        ViewUtils.setOnClickAction(b.btnOk, SearchClickHandler(this, 5))
        // The AndroidX result API requires the launcher to be registered before the fragment
        // reaches the started state. That is why it is registered here during view setup rather
        // than when a scan is requested.
        activityResultLauncher = registerForActivityResult(
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            SearchScanResultCallback(this)
        )
        // The pivots are 0.5 relative to the view itself, so the icon turns about its own centre
        // from 0 to 360 degrees.
        loadingAnimation = RotateAnimation(
            0f,
            360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            // With infinite repeats, the RESTART mode and a linear interpolator, the icon turns at
            // a constant speed with no easing, one full turn every 2000 milliseconds, until the
            // animation is cancelled.
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
            duration = 2000
            interpolator = LinearInterpolator()
        }
    }


    fun startSearch() {
        val environment = AppEnvironment.current
        val opt = P2pTunnel.getDefaultConfig()
        // The wait limit is set on the object returned by getDefaultConfig before the task starts.
        opt.maxWaitTime = 8000
        // Launching in the view lifecycle scope cancels the search when the view is destroyed, so
        // it cannot touch a cleared binding.
        viewLifecycleOwner.lifecycleScope.launch(block = TaskCoroutine(this, null, 2))

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        // attachToRoot is false because the fragment system attaches the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_search_device, group, false)
        // Each lookup below throws a NullPointerException carrying the resource name of the
        // missing id. A layout lacking any one of these views fails here and not later.
        val btnOk = ViewFinder.find(R.id.btn_ok, rootView) as AppCompatButton?
        btnOk ?: throw NullPointerException("Missing required view with ID: ".plus(
            rootView.resources.getResourceName(
                R.id.btn_ok
            )
        ))
        val btnRescan = ViewFinder.find(R.id.btn_rescan, rootView) as AppCompatButton?
        btnRescan ?: throw NullPointerException("Missing required view with ID: ".plus(
            rootView.resources.getResourceName(
                R.id.btn_rescan
            )
        ))
        // The layout's root must be a LinearLayout, or this cast throws.
        val root = rootView as LinearLayout
        val includeTitlebar = ViewFinder.find(R.id.include_titlebar, rootView)
        includeTitlebar ?: throw NullPointerException("Missing required view with ID: ".plus(
            rootView.resources.getResourceName(
                R.id.include_titlebar
            )
        ))
        // The included title bar gets its own binding, and initView reaches the back icon, title
        // and right action through it.
        val titleBar = TitleBarBinding.bind(includeTitlebar)
        val iv = ViewFinder.find(R.id.iv, rootView) as ImageView?
        iv ?: throw NullPointerException("Missing required view with ID: ".plus(
            rootView.resources.getResourceName(
                R.id.iv
            )
        ))
        val llHelp = ViewFinder.find(R.id.ll_help, rootView) as LinearLayout?
        llHelp ?: throw NullPointerException("Missing required view with ID: ".plus(
            rootView.resources.getResourceName(
                R.id.ll_help
            )
        ))
        val llNet = ViewFinder.find(R.id.ll_net, rootView) as LinearLayout?
        llNet ?: throw NullPointerException("Missing required view with ID: ".plus(
            rootView.resources.getResourceName(
                R.id.ll_net
            )
        ))
        val llQr = ViewFinder.find(R.id.ll_qr, rootView) as LinearLayout?
        llQr ?: throw NullPointerException("Missing required view with ID: ".plus(
            rootView.resources.getResourceName(
                R.id.ll_qr
            )
        ))
        val rlDevices = ViewFinder.find(R.id.rl_devices, rootView) as RelativeLayout?
        rlDevices ?: throw NullPointerException("Missing required view with ID: ".plus(
            rootView.resources.getResourceName(
                R.id.rl_devices
            )
        ))
        val rv = ViewFinder.find(R.id.rv, rootView) as RecyclerView?
        rv ?: throw NullPointerException("Missing required view with ID: ".plus(
            rootView.resources.getResourceName(
                R.id.rv
            )
        ))
        val sv = ViewFinder.find(R.id.sv, rootView) as NestedScrollView?
        sv ?: throw NullPointerException("Missing required view with ID: ".plus(
            rootView.resources.getResourceName(
                R.id.sv
            )
        ))
        val tvSolution = ViewFinder.find(R.id.tv_solution, rootView) as TextView?
        tvSolution ?: throw NullPointerException("Missing required view with ID: ".plus(
            rootView.resources.getResourceName(
                R.id.tv_solution
            )
        ))
        val tvTip = ViewFinder.find(R.id.tv_tip, rootView) as TextView?
        tvTip ?: throw NullPointerException("Missing required view with ID: ".plus(
            rootView.resources.getResourceName(
                R.id.tv_tip
            )
        ))
        val tvTitle = ViewFinder.find(R.id.tv_title, rootView) as TextView?
        tvTitle ?: throw NullPointerException("Missing required view with ID: ".plus(
            rootView.resources.getResourceName(
                R.id.tv_title
            )
        ))
        // The root view is passed twice, and initView uses that second slot, named content, for
        // the status bar fit.
        binding = FragmentSearchDeviceBinding(
            root, btnOk, btnRescan, root, titleBar, iv, llHelp, llNet, llQr, rlDevices, rv, sv, tvSolution, tvTip, tvTitle
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the destroyed view hierarchy be collected while the fragment
        // instance lives on.
        binding = null
    }
}
