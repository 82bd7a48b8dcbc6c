/*
 * Wraps an already inflated fragment_album_guide view: bind casts the root to ConstraintLayout,
 * and the private constructor finds the title, path row, bottom bar and confirm button once. There
 * is no inflate, so the fragment must inflate the layout and then call bind.
 */
package com.dalmerix.cloud.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.dalmerix.cloud.R

/**
 * Binding of fragment_album_guide, the album's first-time guide: choose the folder the photos come
 * from (rl_path), see the chosen path and its tip, confirm.
 */
class FragmentAlbumGuideBinding private constructor(private val rootView: ConstraintLayout) : ViewBinding {
    /**
     * The root again, under the layout's own type; getRoot returns the same object.
     */
    val content: ConstraintLayout = rootView
    val rlTitle: RelativeLayout = rootView.findViewById(R.id.rl_title)
    val icBack: ImageView = rootView.findViewById(R.id.ic_back)
    val rlPath: RelativeLayout = rootView.findViewById(R.id.rl_path)
    val tvAlbumPath: TextView = rootView.findViewById(R.id.tv_album_path)
    val arrow: ImageView = rootView.findViewById(R.id.arrow)
    val bottomBar: LinearLayout = rootView.findViewById(R.id.bottom_bar)
    val tvReset: TextView = rootView.findViewById(R.id.tv_reset)
    val btnOk: AppCompatButton = rootView.findViewById(R.id.btn_ok)

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        /**
         * A view whose root is not a ConstraintLayout throws ClassCastException before any lookup
         * runs.
         */
        @JvmStatic
        fun bind(view: View): FragmentAlbumGuideBinding = FragmentAlbumGuideBinding(view as ConstraintLayout)
    }
}
