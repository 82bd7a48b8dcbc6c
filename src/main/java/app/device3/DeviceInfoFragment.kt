/*
 * Inflates the device information screen, looks up each required child view and wraps them in a
 * DeviceInfoBinding, throwing if any view is missing. The binding is then read by initView, which
 * sets up the title bar, status bar fitting and click actions, and by initData, which fills in the
 * icon, serial number and nickname from mainViewModel.device. refreshNickname reapplies the
 * nickname rule whenever it is called. Because binding is lateinit, onCreateView must succeed
 * before any other member touches it.
 */
package app.device3

import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.DeviceInfoBinding
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.mime.getDeviceIconRes
import app.mime.setOnClickAction
import app.security.ViewFinder
import com.dalmerix.cloud.R
import app.mime.getDeviceIcon
import app.mime.kvStore

/**
 * The class is open, but onCreateView and refreshNickname are final, so subclasses cannot replace
 * how the views are built or how the nickname is refreshed.
 */
open class DeviceInfoFragment : BaseFragment() {

    /**
     * Assigned only after every lookup succeeds; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DeviceInfoBinding
    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached to the container here because it is returned for the fragment
        // to attach.
        val view = inflater.inflate(R.layout.fragment_device_info, container, false)
        // Looks up every required child view; the id of the first missing one is reported
        var id = R.id.arrow
        // return@lookup leaves only this labeled block and falls through to the throw below; the
        // block's sole normal exit is the return of binding.root.
        run lookup@{
            // The arrow (and tv_nick_title further down) is only checked for presence and is not
            // kept in the binding.
            if (ViewFinder.findChildViewById(R.id.arrow, view) as ImageView? == null) return@lookup
            id = R.id.btn_unbind
            val btnUnbind =
                ViewFinder.findChildViewById(R.id.btn_unbind, view) as AppCompatButton? ?: return@lookup
            // The root needs no lookup, so id is not updated; if the root is not a
            // ConstraintLayout this cast throws ClassCastException instead of the missing-view
            // error.
            val content = view as ConstraintLayout
            id = R.id.include_title_bar
            val titleBarView = ViewFinder.findChildViewById<View>(R.id.include_title_bar, view) ?: return@lookup
            // The included title bar is wrapped in its own TitleBarBinding, reached later as
            // binding.titleBar.
            val titleBar = TitleBarBinding.bind(titleBarView)
            id = R.id.iv
            val icon = ViewFinder.findChildViewById(R.id.iv, view) as ImageView? ?: return@lookup
            id = R.id.ll_capacity_usage
            val llCapacityUsage =
                ViewFinder.findChildViewById(R.id.ll_capacity_usage, view) as LinearLayout? ?: return@lookup
            id = R.id.rl_ip
            val rlIp = ViewFinder.findChildViewById(R.id.rl_ip, view) as RelativeLayout? ?: return@lookup
            id = R.id.rl_mac
            val rlMac = ViewFinder.findChildViewById(R.id.rl_mac, view) as RelativeLayout? ?: return@lookup
            id = R.id.rl_model
            val rlModel = ViewFinder.findChildViewById(R.id.rl_model, view) as RelativeLayout? ?: return@lookup
            id = R.id.rl_nickname
            val nicknameRow =
                ViewFinder.findChildViewById(R.id.rl_nickname, view) as RelativeLayout? ?: return@lookup
            id = R.id.tv_capacity_usage
            val tvCapacityUsage =
                ViewFinder.findChildViewById(R.id.tv_capacity_usage, view) as TextView? ?: return@lookup
            id = R.id.tv_fw
            val tvFw = ViewFinder.findChildViewById(R.id.tv_fw, view) as TextView? ?: return@lookup
            id = R.id.tv_ip
            val tvIp = ViewFinder.findChildViewById(R.id.tv_ip, view) as TextView? ?: return@lookup
            id = R.id.tv_label_fw
            val tvLabelFw = ViewFinder.findChildViewById(R.id.tv_label_fw, view) as TextView? ?: return@lookup
            id = R.id.tv_left
            val tvLeft = ViewFinder.findChildViewById(R.id.tv_left, view) as TextView? ?: return@lookup
            id = R.id.tv_mac
            val tvMac = ViewFinder.findChildViewById(R.id.tv_mac, view) as TextView? ?: return@lookup
            id = R.id.tv_model
            val tvModel = ViewFinder.findChildViewById(R.id.tv_model, view) as TextView? ?: return@lookup
            id = R.id.tv_nick_title
            if (ViewFinder.findChildViewById(R.id.tv_nick_title, view) as TextView? == null) return@lookup
            id = R.id.tv_nickname
            val tvNickname = ViewFinder.findChildViewById(R.id.tv_nickname, view) as TextView? ?: return@lookup
            id = R.id.tv_sn
            val tvSn = ViewFinder.findChildViewById(R.id.tv_sn, view) as TextView? ?: return@lookup
            id = R.id.tv_total
            val tvTotal = ViewFinder.findChildViewById(R.id.tv_total, view) as TextView? ?: return@lookup
            id = R.id.tv_used
            val tvUsed = ViewFinder.findChildViewById(R.id.tv_used, view) as TextView? ?: return@lookup
            id = R.id.view_fw_ip_divider
            val viewFwIpDivider = ViewFinder.findChildViewById<View>(R.id.view_fw_ip_divider, view) ?: return@lookup
            id = R.id.view_ip_mac_divider
            val viewIpMacDivider = ViewFinder.findChildViewById<View>(R.id.view_ip_mac_divider, view) ?: return@lookup
            id = R.id.view_model_sn_divider
            val viewModelSnDivider =
                ViewFinder.findChildViewById<View>(R.id.view_model_sn_divider, view) ?: return@lookup
            // Arguments are positional and must follow the constructor's order; content is passed
            // both as the root and as the content field that initView hands to StatusBarUtils.
            binding = DeviceInfoBinding(
                content, btnUnbind, content, titleBar,
                icon, llCapacityUsage, rlIp, rlMac,
                rlModel, nicknameRow, tvCapacityUsage, tvFw, tvIp,
                tvLabelFw, tvLeft, tvMac, tvModel, tvNickname,
                tvSn, tvTotal, tvUsed, viewFwIpDivider, viewIpMacDivider,
                viewModelSnDivider
            )
            // binding.root is the inflated view itself, returned from the enclosing function.
            return binding.root
        }
        // getResourceName gives the full package:type/entry name of the missing id, making the
        // message more readable than the raw integer.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initData() {
        // device may be null; the safe calls then set null texts, and getDeviceIcon receives the
        // null device.
        binding.icon.setImageResource(getDeviceIcon(mainViewModel.device))
        binding.tvSn.text = mainViewModel.device?.sn
        // An empty or null nickname falls back to deviceName. For example, nickname "" with
        // deviceName "NAS-1" shows "NAS-1", while nickname "Den" shows "Den".
        binding.tvNickname.text =
            if (mainViewModel.device?.deviceNickName.isNullOrEmpty()) mainViewModel.device?.deviceName else mainViewModel.device?.deviceNickName
        // For a shared device the unbind button is hidden; otherwise its visibility is left as the
        // layout sets it.
        if (mainViewModel.isShared) {
            binding.btnUnbind.visibility = View.GONE
        }
        this.bindOnDestroyFragment(ActionHandler(this, null, 1))
    }

    override fun initView() {
        // Reports the event each time initView runs, with no extra parameters.
        trackEvent("event_device_information", null)
        StatusBarUtils.fitStatusBar(binding.content)

        binding.titleBar.title.setText(R.string.device_info)
        // Back and unbind both use ClickHandler and differ only in the second argument, 0 or 1.
        binding.titleBar.back.setOnClickAction(ClickHandler(this, 0))
        binding.nicknameRow.setOnClickAction(app.backup.ErrorDetailAction(27))
        binding.btnUnbind.setOnClickAction(ClickHandler(this,1))
    }

    /**
     * Shows deviceNickName, falling back to deviceName as in initData.
     */
    final override fun refreshNickname(requestCode: Int, resultCode: Int, data: Bundle?) {
        // requestCode, resultCode and data are not read; the text is always recomputed from the
        // current mainViewModel.device.
        binding.tvNickname.text =
            if (mainViewModel.device?.deviceNickName.isNullOrEmpty()) mainViewModel.device?.deviceName else mainViewModel.device?.deviceNickName
    }
}
