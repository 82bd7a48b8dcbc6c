/*
 * Holds the device-binding screen's views as plain fields: buttons, device and search texts, the
 * cloud and research rows, and the title bar as its own nested binding. The class finds nothing by
 * itself. Its caller passes every view in constructor order, and only rootView stays private,
 * reached through getRoot.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding

/** Views of BindDeviceFragment (layout fragment_bind_device), looked up by the screen itself. */
class BindDeviceBinding(
    private val rootView: LinearLayout,
    @JvmField val btnBind: AppCompatButton,
    @JvmField val btnResearch: AppCompatButton,
    @JvmField val content: LinearLayout,
    @JvmField val divider: View,
    @JvmField val includeTitlebar: TitleBarBinding,
    @JvmField val info: ConstraintLayout,
    @JvmField val ivDevice: ImageView,
    @JvmField val ivSearch: ImageView,
    @JvmField val llSearch: LinearLayout,
    @JvmField val rlCloud: RelativeLayout,
    @JvmField val rlResearch: RelativeLayout,
    @JvmField val tvCloud: TextView,
    @JvmField val tvDeviceName: TextView,
    @JvmField val tvDeviceSn: TextView,
    @JvmField val tvDeviceType: TextView,
    @JvmField val tvSearchMessage: TextView,
    @JvmField val tvSearchSolution: TextView,
    @JvmField val tvSearchTip: TextView,
    @JvmField val tvTip: TextView,
) : ViewBinding {
    /**
     * Returns the LinearLayout passed first, which is the view the owner attaches; every other
     * view is read from the public fields.
     */
    override fun getRoot(): View = rootView
}
