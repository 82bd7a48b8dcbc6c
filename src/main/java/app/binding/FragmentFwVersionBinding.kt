/*
 * Holds the firmware version screen's views in fields that are fixed once it is built. It does no
 * inflating or lookup of its own: whoever creates it passes in every view, and getRoot hands back
 * the ConstraintLayout given first.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.kyleduo.switchbutton.SwitchButton

/** Views of FwVersionFragment (layout fragment_fw_version), looked up by the screen itself. */
class FragmentFwVersionBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnUpdate: AppCompatButton,
    @JvmField val content: ConstraintLayout,
    @JvmField val divider: View,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val icon: ImageView,
    @JvmField val autoRow: LinearLayout,
    @JvmField val switchAuto: SwitchButton,
    @JvmField val tvOtaContent: TextView,
    @JvmField val tvOtaTime: TextView,
    @JvmField val tvOtaVersion: TextView,
    @JvmField val tvVersion: TextView,
    @JvmField val tvVersionTip: TextView,
) : ViewBinding {
    /**
     * These three fields are second names for tvVersion, btnUpdate and tvVersionTip, copied from
     * the constructor values once, so either name reaches the same view.
     */
    @JvmField val versionText: TextView = tvVersion
    @JvmField val actionButton: AppCompatButton = btnUpdate
    @JvmField val tipText: TextView = tvVersionTip
    /**
     * Returns the private root; no public field refers to it.
     */
    override fun getRoot(): View = rootView
}
