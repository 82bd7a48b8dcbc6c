/*
 * Shows a device found for binding: for fromType 0 or 3 it fills an info panel with the device's
 * icon, nickname, type and serial, and for any other value it shows an endless spinning search
 * state instead. onCreateView must first build `_binding` from the inflated layout, and every
 * other method reads views through it. initView creates the rotation that showSearching starts, so
 * initView has to run before showSearching. The bind button, the re-search button and the solution
 * text each get a BindDeviceClickAction with their own mode number (0, 1 and 2).
 */
package app.device3

import app.ui.StatusBarUtils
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
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.BindDeviceBinding
import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.mime.ViewUtils
import app.security.ViewFinder
import com.google.android.material.appbar.MaterialToolbar
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceModel
import app.mime.getDeviceIcon
import app.mime.getDeviceIconRes

class BindDeviceFragment : BaseFragment() {
    /**
     * Non-null only from a successful onCreateView until onDestroyView; it stays null if a
     * required view is missing, because onCreateView then throws.
     */
    var _binding: BindDeviceBinding? = null
    /**
     * Throws NullPointerException when read before onCreateView has set `_binding` or after
     * onDestroyView has cleared it.
     */
    private val binding get() = _binding!!
    lateinit var device: DeviceModel
    /**
     * Read from the arguments in initData. Values 0 and 3 show the device info panel, and 3 also
     * shows the cloud row. Any other value starts the search animation.
     */
    var fromType = 0
    /**
     * Assigned only in initView and started by showSearching, so showSearching fails with an
     * uninitialized-property error if it runs first.
     */
    lateinit var rotateAnimation: RotateAnimation

    override fun initData() {
        // requireArguments throws if the fragment has no arguments, and the non-null cast throws
        // if "device" is absent.
        device = requireArguments().getSerializable("device") as DeviceModel
        fromType = requireArguments().getInt("fromType", 0)
        if (fromType == 0 || fromType == 3) {
            binding.info.visibility = View.VISIBLE
            binding.ivDevice.setImageResource(getDeviceIcon(device))
            binding.tvDeviceName.text = device.deviceNickName
            binding.tvDeviceType.text = device.deviceType
            // An empty serial leaves the text the layout already gives tvDeviceSn.
            if (device.sn.isNotEmpty()) {
                binding.tvDeviceSn.text = device.sn
            }
            // Mode 3 swaps the tip for the cloud row and relabels the bind button. The profile
            // nickname may be null, and then the cloud text is empty.
            if (fromType == 3) {
                binding.tvTip.visibility = View.GONE
                binding.divider.visibility = View.VISIBLE
                binding.rlCloud.visibility = View.VISIBLE
                binding.tvCloud.text = getMainViewModel().profile?.nickName
                binding.btnBind.setText(R.string.login_local_btn_regist)
            }
        } else {
            showSearching()
        }
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        setupToolbar(binding.includeTitlebar.toolbar as MaterialToolbar)
        (binding.includeTitlebar.toolbar as MaterialToolbar).setTitle(R.string.login_local_find_device)
        ViewUtils.setOnClickAction(binding.btnBind, BindDeviceClickAction(this, 0))
        // Pivots at half the view's own width and height, so the icon spins around its centre. It
        // makes one full turn every 2000 ms at constant speed, so it is at 90° after 500 ms and
        // back at 0° after 2000 ms, and it repeats until cleared.
        rotateAnimation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 2000
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
            repeatMode = Animation.RESTART
        }
        ViewUtils.setOnClickAction(binding.btnResearch, BindDeviceClickAction(this, 1))
        ViewUtils.setOnClickAction(binding.tvSearchSolution, BindDeviceClickAction(this, 2))
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_bind_device, group, false)
        // Every child view must exist; the first missing one is reported by its id
        var id = R.id.btn_bind
        run {
            val btnBind = ViewFinder.findChildViewById(R.id.btn_bind, view) as AppCompatButton? ?: return@run
            id = R.id.btn_research
            val btnResearch = ViewFinder.findChildViewById(R.id.btn_research, view) as AppCompatButton? ?: return@run
            // The layout root must be a LinearLayout or this cast throws. The same object is
            // passed twice below, as both the root and the `content` view.
            val content = view as LinearLayout
            id = R.id.divider
            val divider = ViewFinder.findChildViewById<View>(R.id.divider, view) ?: return@run
            id = R.id.include_titlebar
            val titleBarView = ViewFinder.findChildViewById<View>(R.id.include_titlebar, view) ?: return@run
            val includeTitlebar = TitleBarBinding.bind(titleBarView)
            id = R.id.info
            val info = ViewFinder.findChildViewById(R.id.info, view) as ConstraintLayout? ?: return@run
            id = R.id.iv_device
            val ivDevice = ViewFinder.findChildViewById(R.id.iv_device, view) as ImageView? ?: return@run
            id = R.id.iv_search
            val ivSearch = ViewFinder.findChildViewById(R.id.iv_search, view) as ImageView? ?: return@run
            id = R.id.ll_search
            val llSearch = ViewFinder.findChildViewById(R.id.ll_search, view) as LinearLayout? ?: return@run
            id = R.id.rl_cloud
            val rlCloud = ViewFinder.findChildViewById(R.id.rl_cloud, view) as RelativeLayout? ?: return@run
            id = R.id.rl_research
            val rlResearch = ViewFinder.findChildViewById(R.id.rl_research, view) as RelativeLayout? ?: return@run
            id = R.id.tv_cloud
            val tvCloud = ViewFinder.findChildViewById(R.id.tv_cloud, view) as TextView? ?: return@run
            id = R.id.tv_device_name
            val tvDeviceName = ViewFinder.findChildViewById(R.id.tv_device_name, view) as TextView? ?: return@run
            id = R.id.tv_device_sn
            val tvDeviceSn = ViewFinder.findChildViewById(R.id.tv_device_sn, view) as TextView? ?: return@run
            id = R.id.tv_device_type
            val tvDeviceType = ViewFinder.findChildViewById(R.id.tv_device_type, view) as TextView? ?: return@run
            id = R.id.tv_search_message
            val tvSearchMessage = ViewFinder.findChildViewById(R.id.tv_search_message, view) as TextView? ?: return@run
            id = R.id.tv_search_solution
            val tvSearchSolution = ViewFinder.findChildViewById(R.id.tv_search_solution, view) as TextView? ?: return@run
            id = R.id.tv_search_tip
            val tvSearchTip = ViewFinder.findChildViewById(R.id.tv_search_tip, view) as TextView? ?: return@run
            id = R.id.tv_tip
            val tvTip = ViewFinder.findChildViewById(R.id.tv_tip, view) as TextView? ?: return@run
            _binding = BindDeviceBinding(
                content, btnBind, btnResearch, content, divider, includeTitlebar, info, ivDevice,
                ivSearch, llSearch, rlCloud, rlResearch, tvCloud, tvDeviceName, tvDeviceSn,
                tvDeviceType, tvSearchMessage, tvSearchSolution, tvSearchTip, tvTip
            )
            // Returning here skips the throw below, which runs only when some lookup in the block
            // returned null.
            return content
        }
        // getResourceName gives the full "package:id/name" form, so a missing iv_search would be
        // reported with an id name ending in "id/iv_search".
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view tree is not kept alive; any later `binding` access throws
        // until onCreateView runs again.
        _binding = null
    }

    /**
     * Puts the screen in its searching state: the spinning search icon, title and message are
     * shown, and the solution link and re-search row are hidden.
     */
    fun showSearching() {
        binding.ivSearch.setImageResource(R.drawable.ic_searching_device)
        binding.ivSearch.startAnimation(rotateAnimation)
        binding.tvSearchTip.setText(R.string.search_device_title)
        binding.tvSearchMessage.visibility = View.VISIBLE
        binding.tvSearchMessage.setText(R.string.search_device_tip)
        binding.llSearch.visibility = View.VISIBLE
        binding.tvSearchSolution.visibility = View.GONE
        binding.rlResearch.visibility = View.GONE
        bindOnDestroyFragment(DeviceSearchLambda(this, null, 3))
    }

}
