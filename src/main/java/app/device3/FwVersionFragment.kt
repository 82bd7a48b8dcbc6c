/*
 * Builds the firmware version screen from the fragment_fw_version layout, wrapping its required
 * child views in a nullable FragmentFwVersionBinding that is cleared again in onDestroyView.
 * initView sets up the toolbar, device icon, auto-update switch and update button. initData
 * registers an FwUpdateCheck, and bindVersionInfo writes an FwVersionModel's version, publish date
 * and description into the OTA text views. Every member dereferences binding with !!, so each call
 * must come between onCreateView and onDestroyView.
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
import app.files2.BaseFragment
import app.binding.FragmentFwVersionBinding
import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.mime.formatDate as formatTimestamp
import app.mime.setOnClickAction
import app.security.ViewFinder
import app.socket.CheckChangeDispatcher
import app.data.TitleBarBinding
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FwVersionModel
import app.mime.getDeviceIcon

class FwVersionFragment : BaseFragment() {
    /**
     * Non-null only while the view exists; it is set at the end of onCreateView and reset to null
     * in onDestroyView.
     */
    var binding: FragmentFwVersionBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_fw_version, container, false)
        // Looks up every required child view; the id of the first missing one is reported
        var id = R.id.btn_update
        // return@lookup exits this block only, leading to the throw; a full lookup returns from
        // onCreateView directly.
        run lookup@{
            val btnUpdate =
                ViewFinder.findChildViewById(R.id.btn_update, view) as AppCompatButton? ?: return@lookup
            // The root is cast, not looked up, so a wrong root type throws ClassCastException
            // rather than the missing-view error.
            val content = view as ConstraintLayout
            id = R.id.divider
            val divider = ViewFinder.findChildViewById<View>(R.id.divider, view) ?: return@lookup
            id = R.id.include_titlebar
            val titleBarView = ViewFinder.findChildViewById<View>(R.id.include_titlebar, view) ?: return@lookup
            val titleBar = TitleBarBinding.bind(titleBarView)
            id = R.id.iv
            val icon = ViewFinder.findChildViewById(R.id.iv, view) as ImageView? ?: return@lookup
            id = R.id.rl_auto
            val autoRow = ViewFinder.findChildViewById(R.id.rl_auto, view) as LinearLayout? ?: return@lookup
            id = R.id.rl_device
            // rl_device and tv_update_title are required to exist but are not stored in the
            // binding.
            if (ViewFinder.findChildViewById(R.id.rl_device, view) as RelativeLayout? == null) return@lookup
            id = R.id.sb
            val switchAuto = ViewFinder.findChildViewById(R.id.sb, view) as SwitchButton? ?: return@lookup
            id = R.id.tv_ota_content
            val tvOtaContent =
                ViewFinder.findChildViewById(R.id.tv_ota_content, view) as TextView? ?: return@lookup
            id = R.id.tv_ota_time
            val tvOtaTime = ViewFinder.findChildViewById(R.id.tv_ota_time, view) as TextView? ?: return@lookup
            id = R.id.tv_ota_version
            val tvOtaVersion =
                ViewFinder.findChildViewById(R.id.tv_ota_version, view) as TextView? ?: return@lookup
            id = R.id.tv_update_title
            if (ViewFinder.findChildViewById(R.id.tv_update_title, view) as TextView? == null) return@lookup
            id = R.id.tv_version
            val tvVersion = ViewFinder.findChildViewById(R.id.tv_version, view) as TextView? ?: return@lookup
            id = R.id.tv_version_tip
            val tvVersionTip =
                ViewFinder.findChildViewById(R.id.tv_version_tip, view) as TextView? ?: return@lookup
            // content fills both the root slot and the content slot; the argument order must match
            // the binding's constructor.
            binding = FragmentFwVersionBinding(
                content, btnUpdate, content, divider, titleBar, icon,
                autoRow, switchAuto, tvOtaContent, tvOtaTime, tvOtaVersion, tvVersion, tvVersionTip
            )
            // content is the inflated view, so this returns the same object the inflater produced.
            return content
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initData() {
        // The OTA status: an available update shows its version details, else the latest-version tip.
        this.bindOnDestroyFragment(FwUpdateCheck(this, 0))
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content)
        // The title is set on the toolbar before setToolbar receives it.
        binding!!.titleBar.toolbar.setTitle(R.string.device_update_title)
        setToolbar(binding!!.titleBar.toolbar)
        binding!!.icon.setImageResource(getDeviceIcon(mainViewModel.device))
        // The auto-update row is hidden unconditionally here, whatever the device or model state.
        binding!!.autoRow.visibility = View.GONE
        binding!!.switchAuto.setOnCheckedChangeListener(CheckChangeDispatcher(8, this))

        binding!!.btnUpdate.setOnClickAction(DeviceRequestAction(this, 0))
    }

    /**
     * Must run while the view exists, since each line dereferences binding with !!.
     */
    fun bindVersionInfo(model: FwVersionModel) {
        binding!!.tvOtaVersion.text = getString(R.string.ota_version, model.version)
        // publish_date is multiplied by 1000 before formatting, so it is treated as seconds; for
        // example, 90 becomes 90000 milliseconds. A value of 0 or less leaves the time text empty.
        binding!!.tvOtaTime.text =
            if (model.publish_date > 0) getString(
                R.string.ota_time,
                formatTimestamp(model.publish_date * 1000,
                    "yyyy-MM-dd"
                )
            ) else ""

        // The description is shown as given, with no fallback text when it is null.
        binding!!.tvOtaContent.text = model.description
    }


    override fun onDestroyView() {
        // super runs first, then the binding is dropped so the destroyed views are no longer held.
        super.onDestroyView()
        binding = null
    }
}
