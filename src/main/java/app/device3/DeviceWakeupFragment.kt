/*
 * Shows the device wakeup screen. onCreateView inflates the layout and builds DeviceWakeupBinding
 * from the title bar, the switch image and the note text. initView and initData read binding, so
 * they rely on onCreateView having run first. The switch image only shows the "enable" argument
 * with a disabled-style drawable. Taps on it, on back and on the highlighted note text all go to
 * WakeOnLanClickHandler.
 */
package app.device3

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.files2.BaseFragment
import com.dalmerix.cloud.R
import app.binding.DeviceWakeupBinding
import app.data.TitleBarBinding
import app.mime.ViewUtils
import android.text.method.LinkMovementMethod as LinkMovementHelper
import app.security.SpanUtils
import app.security.ViewFinder

class DeviceWakeupFragment : BaseFragment() {
    /**
     * Assigned only in onCreateView, and only when every required view was found.
     */
    lateinit var binding: DeviceWakeupBinding

    override fun initData() {
        // requireArguments throws if the fragment has no arguments. A missing "enable" key reads
        // as false and shows the closed image.
        if (requireArguments().getBoolean("enable")) {
            (binding.sb as ImageView).setImageResource(R.drawable.ic_sb_open_disable)
        } else {
            (binding.sb as ImageView).setImageResource(R.drawable.ic_sb_close_disable)
        }
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content as LinearLayout)
        ((binding.titleBar as TitleBarBinding).tvTitle as TextView).setText(R.string.device_wakeup)
        // The number given to WakeOnLanClickHandler selects the action: 0 for back, 1 for the switch,
        // 2 for the highlighted link.
        ViewUtils.setOnClickAction((binding.titleBar as TitleBarBinding).ivBack as ImageView, WakeOnLanClickHandler(this, 0))
        ViewUtils.setOnClickAction(binding.sb as ImageView, WakeOnLanClickHandler(this, 1))
        (binding.tvNote as TextView).setMovementMethod(LinkMovementHelper.getInstance())
        (binding.tvNote as TextView).setText(
            SpanUtils.highlight(
                getString(R.string.device_wakeup_guide_message),
                getString(R.string.device_wakeup_guide_message_highlight),
                WakeOnLanClickHandler(
                    this,
                    2
                )
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_device_wakeup, container, false)
        val layout = view as LinearLayout
        // Tracks the view looked up last, so a missing one can be reported by name
        var missingId = R.id.include_title_bar
        // Each lookup runs only if the one before it succeeded, so missingId names the first
        // absent view. For example, a present title bar with no sb leaves missingId at R.id.sb.
        val titleBarView = ViewFinder.findChildViewById<View>(R.id.include_title_bar, view)
        if (titleBarView != null) {
            val titleBar = TitleBarBinding.bind(titleBarView)
            missingId = R.id.sb
            val sb = ViewFinder.findChildViewById(R.id.sb, view) as ImageView?
            if (sb != null) {
                missingId = R.id.tv_note
                val tvNote = ViewFinder.findChildViewById(R.id.tv_note, view) as TextView?
                if (tvNote != null) {
                    binding = DeviceWakeupBinding(layout, layout, titleBar, sb, tvNote)
                    return layout
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Any missing view fails inflation at once with the resource name in the message, rather
        // than leaving binding unset.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
