/*
 * Wraps an already inflated fragment_album_preference view: bind casts it to LinearLayout, and the
 * private constructor finds the display-mode rows, their check marks and the storage path row
 * once. The binding sets no view state, so which check mark shows is left to the caller.
 */
package com.dalmerix.cloud.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R

/**
 * Binding of fragment_album_preference, the album preferences: how photos are shown (original
 * ratio or square, one check mark each) and the default upload folder.
 */
class FragmentAlbumPreferenceBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val content: LinearLayout = rootView
    val includeTitlebar: TitleBarBinding = TitleBarBinding.bind(rootView.findViewById(R.id.include_titlebar))
    val rlOriginal: RelativeLayout = rootView.findViewById(R.id.rl_original)
    val tvOriginal: TextView = rootView.findViewById(R.id.tv_original)
    /**
     * ivOriginalSelect and ivSquareSelect are the two check marks, paired with the rows rlOriginal
     * and rlSquare.
     */
    val ivOriginalSelect: ImageView = rootView.findViewById(R.id.iv_original_select)
    val rlSquare: RelativeLayout = rootView.findViewById(R.id.rl_square)
    val tvSquare: TextView = rootView.findViewById(R.id.tv_square)
    val ivSquareSelect: ImageView = rootView.findViewById(R.id.iv_square_select)
    /**
     * Typed LinearLayout, although the rl_ prefix matches the RelativeLayout rows.
     */
    val rlStorage: LinearLayout = rootView.findViewById(R.id.rl_storage)
    val rlPath: RelativeLayout = rootView.findViewById(R.id.rl_path)
    val tvPath: TextView = rootView.findViewById(R.id.tv_path)
    val arrow: ImageView = rootView.findViewById(R.id.arrow)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentAlbumPreferenceBinding = FragmentAlbumPreferenceBinding(view as LinearLayout)
    }
}
