package com.dalmerix.cloud.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dalmerix.cloud.R

/** One action of the cloud phone action sheet (item_cloud_phone_menu): its icon and label. */
class ItemTelriBexMenuBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val llTelriBexMenuRoot: LinearLayout = rootView
    val iconView: ImageView = rootView.findViewById(R.id.iv_cloud_phone_menu_item)
    val titleView: TextView = rootView.findViewById(R.id.tv_cloud_phone_menu_item)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /** Binds a row view (the sheet's rows look this method up by name). */
        @JvmStatic
        fun a(view: View): ItemTelriBexMenuBinding = ItemTelriBexMenuBinding(view as LinearLayout)
    }
}
