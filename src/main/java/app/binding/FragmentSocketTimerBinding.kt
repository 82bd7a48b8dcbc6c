/*
 * Inflates the timer editor layout and gathers its views into one object. The inflate factory is
 * the only way to build it from here: it finds each view by id in the new tree and wraps the title
 * bar with TitleBarBinding.bind.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R
import com.google.android.material.button.MaterialButton
import top.defaults.view.PickerView

/** Views of the socket timer editor (layout fragment_socket_timer): hour and minute wheels, repeat and action rows. */
class FragmentSocketTimerBinding(
    private val rootView: LinearLayout,
    @JvmField val includeTitleBar: TitleBarBinding,
    @JvmField val pvHour: PickerView,
    @JvmField val pvMinute: PickerView,
    @JvmField val llRepeat: LinearLayout,
    @JvmField val tvRepeat: TextView,
    @JvmField val viewDivider: View,
    @JvmField val llAction: LinearLayout,
    @JvmField val tvAction: TextView,
    @JvmField val mbDelete: MaterialButton,
) : ViewBinding {
    /**
     * This is the same object as the root, exposed as content so that callers can read the layout
     * under that name, as they can on FragmentSpaceBinding.
     */
    @JvmField val content: LinearLayout = rootView

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSocketTimerBinding {
            // Inflating with attachToRoot false still lets a non-null parent supply layout params,
            // and leaves the attach decision to the next line.
            val root = inflater.inflate(R.layout.fragment_socket_timer, parent, false)
            // When parent is null, a request to attach is ignored and the root stays detached.
            if (attachToParent) parent?.addView(root)
            return FragmentSocketTimerBinding(
                root as LinearLayout,
                TitleBarBinding.bind(root.findViewById(R.id.include_title_bar)),
                root.findViewById(R.id.pv_hour),
                root.findViewById(R.id.pv_minute),
                root.findViewById(R.id.ll_repeat),
                root.findViewById(R.id.tv_repeat),
                root.findViewById(R.id.view_divider),
                root.findViewById(R.id.ll_action),
                root.findViewById(R.id.tv_action),
                root.findViewById(R.id.mb_delete),
            )
        }
    }
}
