/*
 * Inflates the disk check screen and binds, by id from the inflated tree, its title bar, start
 * row, checking section, result section, empty section and attribute list. Three fields are extra
 * names for constructor views: checkButton for the start row, attributeList for rv, and tvCheck
 * for the start text.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R

/**
 * Views of DiskHealthCheckFragment (layout fragment_smart_check): the check button, the running
 * check, and the result with the SMART attribute list.
 */
class FragmentSmartCheckBinding(
    @JvmField val content: LinearLayout,
    @JvmField val includeTitlebar: TitleBarBinding,
    @JvmField val rlStart: FrameLayout,
    @JvmField val checkButtonText: TextView,
    @JvmField val checkingLayout: LinearLayout,
    @JvmField val loadingIcon: ImageView,
    @JvmField val progressText: TextView,
    @JvmField val timeLeftText: TextView,
    @JvmField val resultLayout: LinearLayout,
    @JvmField val statusText: TextView,
    @JvmField val checkTimeText: TextView,
    @JvmField val emptyLayout: LinearLayout,
    @JvmField val rv: RecyclerView,
) : ViewBinding {
    /** The start/stop button is the whole start row. */
    @JvmField val checkButton: FrameLayout = rlStart
    /**
     * This is the same RecyclerView as rv, and tvCheck below is the same TextView as
     * checkButtonText.
     */
    @JvmField val attributeList: RecyclerView = rv
    @JvmField val tvCheck: TextView = checkButtonText

    override fun getRoot(): LinearLayout = content

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSmartCheckBinding {
            val root = inflater.inflate(R.layout.fragment_smart_check, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return FragmentSmartCheckBinding(
                root,
                TitleBarBinding.bind(root.findViewById(R.id.include_titlebar)),
                root.findViewById(R.id.rl_start),
                root.findViewById(R.id.tv_start),
                root.findViewById(R.id.ll_checking),
                root.findViewById(R.id.iv_loading),
                root.findViewById(R.id.tv_progress),
                root.findViewById(R.id.tv_time_left),
                root.findViewById(R.id.ll_result),
                root.findViewById(R.id.tv_status),
                root.findViewById(R.id.tv_check_time),
                root.findViewById(R.id.ll_empty),
                root.findViewById(R.id.rv),
            )
        }
    }
}
