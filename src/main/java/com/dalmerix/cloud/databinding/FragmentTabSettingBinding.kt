/*
 * Holds the views of fragment_tab_setting, found once by findViewById when the private constructor
 * runs: the title bar and the three setting rows. Both factories end in bind, which casts the root
 * to LinearLayout. inflate attaches the root only when parent is non-null and attachToParent is
 * true.
 */
package com.dalmerix.cloud.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R

/** Binding of fragment_tab_setting, the album settings tab: preferences, source folders and AI settings rows. */
class FragmentTabSettingBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val includeTitlebar: TitleBarBinding = TitleBarBinding.bind(rootView.findViewById(R.id.include_titlebar))
    val rlPreference: RelativeLayout = rootView.findViewById(R.id.rl_preference)
    val rlManager: RelativeLayout = rootView.findViewById(R.id.rl_manager)
    val divider: View = rootView.findViewById(R.id.divider)
    val rlAi: RelativeLayout = rootView.findViewById(R.id.rl_ai)
    /**
     * findViewById returns the first match in the tree, so if several rows use the arrow id, this
     * is the first one.
     */
    val arrow: ImageView = rootView.findViewById(R.id.arrow)
    /**
     * Declared last, but it is only the constructor's root and needs no lookup.
     */
    val content: LinearLayout = rootView

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentTabSettingBinding = FragmentTabSettingBinding(view as LinearLayout)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTabSettingBinding {
            val root = inflater.inflate(R.layout.fragment_tab_setting, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
    }
}
