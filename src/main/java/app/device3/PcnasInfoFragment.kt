/*
 * Shows details of the current device. onCreateView inflates the layout, requires 23 child views
 * to be present and builds FragmentPcnasInfoBinding from 21 arguments. initView then sets up the
 * title bar and click handlers, and initData fills the icon and nickname, may hide the unbind
 * button and starts status coroutines. refreshNickname recomputes the nickname with the same rule
 * as initData. All data comes from the shared main view model, read through both
 * getMainViewModel() and mainViewModel.
 */
package app.device3

import app.log.LogHelper.Companion.bindOnDestroyFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.FragmentPcnasInfoBinding
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.log.LogHelper
import app.mime.ViewUtils
import app.security.ViewFinder
import kotlin.collections.setOf as toSetOf
import app.ui.StatusBarUtils
import com.dalmerix.cloud.R
import app.mime.getDeviceIcon
import app.mime.getDeviceIconRes

class PcnasInfoFragment : BaseFragment() {
    /**
     * Assigned only in onCreateView, and every other method reads it, so they must run after view
     * creation or throw UninitializedPropertyAccessException. Unlike in AddDeviceGuideFragment, it
     * is never cleared when the view is destroyed.
     */
    lateinit var binding: FragmentPcnasInfoBinding
    override fun initData() {
        // The icon resource comes from the view model's device field, not from currentDevice,
        // which the text below uses.
        val iconRes =  getDeviceIcon(mainViewModel.device)
        binding.ivDevice.setImageResource(iconRes)
        val localTextView = binding.tvNickname
        val deviceNickName =  getMainViewModel().currentDevice?.deviceNickName
        // Takes the nickname if it is non-empty and otherwise deviceName; for example, nickname ""
        // with name "D1" shows "D1". With no currentDevice, both reads are null and the text is
        // set to null.
        val s: String?
        if (deviceNickName.isNullOrEmpty()) {
            s = getMainViewModel().currentDevice?.deviceName
        } else {
            s =  getMainViewModel().currentDevice?.deviceNickName
        }
        localTextView.text = s
        // Only hides the button: nothing here makes it visible again, so when hideUnbind is false
        // the layout's own visibility stays.
        if (getMainViewModel().hideUnbind) {
            binding.btnUnbind.visibility = View.GONE
        }
        // A status task with mode 1 is started for every device and handed to
        // LogHelper.bindOnDestroyFragment together with this fragment.
        var statusTask = DeviceStatusCoroutine(this, null, 1)
        LogHelper.bindOnDestroyFragment(this, statusTask)
        // Exact, case-sensitive match on deviceType. Only X3 or P2 reveal the eye icon and note
        // layout and start a second status task. A null currentDevice gives null, which is not in
        // the set.
        val localSet = toSetOf("X3", "P2")
        if(localSet.contains(getMainViewModel().currentDevice?.deviceType)) {
            binding.eyeIcon.visibility = View.VISIBLE
            binding.noteDetailLayout.visibility = View.VISIBLE
           // Mode 2 task, bound the same way as the first; for other device types only the mode 1
           // task is started.
           var extraStatusTask =  DeviceStatusCoroutine(this, null, 2)
            LogHelper.bindOnDestroyFragment(this, extraStatusTask)
        }
    }

    override fun initView() {
        // The event is recorded with no extra data each time the view is set up.
        trackEvent("event_device_information", null)
        StatusBarUtils.fitStatusBar(binding.layoutContainer)
        binding.titleBar.tvTitle.setText(R.string.device_info)
        // The back arrow and the unbind button share PageActionHandler, with modes 0 and 1. The
        // info row's action is built without a reference to this fragment.
        ViewUtils.setOnClickAction(binding.titleBar.ivBack, PageActionHandler(this, 0))
        ViewUtils.setOnClickAction(binding.infoRow, MultiActionLambda(1))
        ViewUtils.setOnClickAction(binding.btnUnbind, PageActionHandler(this, 1))
    }

    /**
     * This shows deviceNickName and falls back to deviceName when it is null or empty, as in
     * initData.
     */
    override fun refreshNickname(requestCode: Int, resultCode: Int, data: Bundle?) {
        // takeUnless turns an empty nickname into null, so the elvis operator falls through to
        // deviceName.
        binding.tvNickname.text = getMainViewModel().currentDevice?.deviceNickName.takeUnless { it.isNullOrEmpty() }
            ?: getMainViewModel().currentDevice?.deviceName

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With attachToRoot false, inflate returns the layout's own root, unattached. That root is
        // later cast to ConstraintLayout and returned as the fragment view.
        val root = inflater.inflate(R.layout.fragment_pcnas_info, container, false)
        // id of the view being looked up, reported when it is missing
        var id = R.id.arrow
        // The arrow only has to exist and is not kept in the binding, like tv_cpu_title,
        // tv_nick_title and tv_system_title.
        if ((ViewFinder.findChildView(R.id.arrow, root) as ImageView?) != null) {
            id = R.id.btn_unbind
            // Each level stores the id it is about to look up before the lookup, so id always
            // names the first view that came back null.
            val unbind = ViewFinder.findChildView(R.id.btn_unbind, root) as AppCompatButton?
            if (unbind != null) {
                // The cast happens only after two lookups succeed. A root of another type throws
                // ClassCastException, which is not caught here and gives no view name.
                val layoutContainer = root as ConstraintLayout
                id = R.id.diver_fw_version
                // Plain View lookups with no cast, so these two dividers accept any view type.
                val fwDivider: View? = ViewFinder.findChildView(R.id.diver_fw_version, root)
                if (fwDivider != null) {
                    id = R.id.divider_os_version
                    val osDivider: View? = ViewFinder.findChildView(R.id.divider_os_version, root)
                    if (osDivider != null) {
                        id = R.id.include_title_bar
                        val includeTitle: View? = ViewFinder.findChildView(R.id.include_title_bar, root)
                        if (includeTitle != null) {
                            // The included title bar's root view is wrapped in its own
                            // TitleBarBinding and passed into the page binding.
                            val titleBarBind = TitleBarBinding.bind(includeTitle)
                            id = R.id.iv
                            // A typed lookup throws ClassCastException instead of reaching the
                            // error below when the view exists with another type, for example a
                            // TextView where an ImageView is expected.
                            val ivIcon = ViewFinder.findChildView(R.id.iv, root) as ImageView?
                            if (ivIcon != null) {
                                id = R.id.rl_fw_version
                                val rlFw = ViewFinder.findChildView(R.id.rl_fw_version, root) as RelativeLayout?
                                if (rlFw != null) {
                                    id = R.id.rl_nickname
                                    val rlNick = ViewFinder.findChildView(R.id.rl_nickname, root) as RelativeLayout?
                                    if (rlNick != null) {
                                        id = R.id.rl_os_version
                                        val rlOs = ViewFinder.findChildView(R.id.rl_os_version, root) as RelativeLayout?
                                        if (rlOs != null) {
                                            id = R.id.tv_cpu
                                            val tvCpu = ViewFinder.findChildView(R.id.tv_cpu, root) as TextView?
                                            if (tvCpu != null) {
                                                id = R.id.tv_cpu_title
                                                // Presence check only; the found title view is
                                                // discarded.
                                                if ((ViewFinder.findChildView(R.id.tv_cpu_title, root) as TextView?) != null) {
                                                    id = R.id.tv_fw_version
                                                    val tvFwV = ViewFinder.findChildView(R.id.tv_fw_version, root) as TextView?
                                                    if (tvFwV != null) {
                                                        id = R.id.tv_ip
                                                        val tvIp = ViewFinder.findChildView(R.id.tv_ip, root) as TextView?
                                                        if (tvIp != null) {
                                                            id = R.id.tv_memory
                                                            val tvMemory =
                                                                ViewFinder.findChildView(R.id.tv_memory, root) as TextView?
                                                            if (tvMemory != null) {
                                                                id = R.id.tv_model
                                                                val tvModel =
                                                                    ViewFinder.findChildView(R.id.tv_model, root) as TextView?
                                                                if (tvModel != null) {
                                                                    id = R.id.tv_name
                                                                    val tvName =
                                                                        ViewFinder.findChildView(R.id.tv_name, root) as TextView?
                                                                    if (tvName != null) {
                                                                        id = R.id.tv_nick_title
                                                                        if ((ViewFinder.findChildView(R.id.tv_nick_title, root) as TextView?) != null) {
                                                                            id = R.id.tv_nickname
                                                                            val tvNickV =
                                                                                ViewFinder.findChildView(R.id.tv_nickname, root) as TextView?
                                                                            if (tvNickV != null) {
                                                                                id = R.id.tv_os_version
                                                                                val tvOsV =
                                                                                    ViewFinder.findChildView(R.id.tv_os_version, root) as TextView?
                                                                                if (tvOsV != null) {
                                                                                    id = R.id.tv_sn
                                                                                    val tvSn =
                                                                                        ViewFinder.findChildView(R.id.tv_sn, root) as TextView?
                                                                                    if (tvSn != null) {
                                                                                        id = R.id.tv_storage
                                                                                        val tvStorage =
                                                                                            ViewFinder.findChildView(R.id.tv_storage, root) as TextView?
                                                                                        if (tvStorage != null) {
                                                                                            id = R.id.tv_system
                                                                                            val tvSystem =
                                                                                                ViewFinder.findChildView(R.id.tv_system, root) as TextView?
                                                                                            if (tvSystem != null) {
                                                                                                id = R.id.tv_system_title
                                                                                                // Last lookup; if tv_system_title is missing, id
                                                                                                // holds R.id.tv_system_title when the exception is
                                                                                                // built.
                                                                                                if ((ViewFinder.findChildView(R.id.tv_system_title, root) as TextView?) != null) {
                                                                                                    // Reached only when all 23 lookups succeed. The root
                                                                                                    // container is passed twice, in first and third
                                                                                                    // position, and the arrow and the three checked-only
                                                                                                    // titles are left out.
                                                                                                    this.binding =
                                                                                                        FragmentPcnasInfoBinding(
                                                                                                            layoutContainer,
                                                                                                            unbind,
                                                                                                            layoutContainer,
                                                                                                            fwDivider,
                                                                                                            osDivider,
                                                                                                            titleBarBind,
                                                                                                            ivIcon,
                                                                                                            rlFw,
                                                                                                            rlNick,
                                                                                                            rlOs,
                                                                                                            tvCpu,
                                                                                                            tvFwV,
                                                                                                            tvIp,
                                                                                                            tvMemory,
                                                                                                            tvModel,
                                                                                                            tvName,
                                                                                                            tvNickV,
                                                                                                            tvOsV,
                                                                                                            tvSn,
                                                                                                            tvStorage,
                                                                                                            tvSystem
                                                                                                        )
                                                                                                    // The same root that was inflated becomes the
                                                                                                    // fragment's view.
                                                                                                    return layoutContainer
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
        }

        // Reached when any lookup returned null. getResourceName gives the package:type/entry
        // form, so a missing tv_sn yields a message ending in id/tv_sn.
        val missingId = root.resources.getResourceName(id)

        // The exception escapes onCreateView, so the fragment gets no view when the layout lacks
        // any required child.
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
}
