/*
 * Holds the views of sheet_socket_action, found once by findViewById when the private constructor
 * runs: the on and off rows, their check marks and the close icon.
 */
package com.dalmerix.cloud.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import com.dalmerix.cloud.R

/** Binding of sheet_socket_action (SocketActionSheet): the on and off rows with their check marks, and the close icon. */
class SheetSocketActionBinding private constructor(private val rootView: View) : ViewBinding {
    val flOn: FrameLayout = rootView.findViewById(R.id.fl_on)
    val flOff: FrameLayout = rootView.findViewById(R.id.fl_off)
    val ivOn: ImageView = rootView.findViewById(R.id.iv_on)
    val ivOff: ImageView = rootView.findViewById(R.id.iv_off)
    val ivTelriBexMenuClose: AppCompatImageView = rootView.findViewById(R.id.iv_telri_bex_menu_close)

    /**
     * The root is kept as a plain View, so no cast happens and any root type is accepted.
     */
    override fun getRoot(): View = rootView

    companion object {
        /**
         * The parent only lends layout params at inflation; also adds the root afterwards when
         * attachToParent is true and parent is non-null.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SheetSocketActionBinding =
            SheetSocketActionBinding(inflater.inflate(R.layout.sheet_socket_action, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
