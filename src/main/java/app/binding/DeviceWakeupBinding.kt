/*
 * Holds the wake-up screen's four views and its nested title-bar binding as fields filled by the
 * caller.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding

/** Views of DeviceWakeupFragment (layout fragment_device_wakeup), looked up by the screen itself. */
class DeviceWakeupBinding(
    private val rootView: LinearLayout,
    @JvmField val layout: LinearLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val sb: ImageView,
    @JvmField val tvNote: TextView,
) : ViewBinding {
    /**
     * content is a second name for layout, the same LinearLayout.
     */
    @JvmField val content: LinearLayout = layout
    override fun getRoot(): View = rootView
}
