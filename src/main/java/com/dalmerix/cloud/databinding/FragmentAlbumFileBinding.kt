/*
 * Holds the views of fragment_album_file, found once by findViewById when the private constructor
 * runs. Both factories end in bind, which casts the root to ConstraintLayout. Because inflate only
 * inflates the layout and optionally attaches it first, a wrong root type fails the same way
 * through either path.
 */
package com.dalmerix.cloud.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R
import com.drake.brv.PageRefreshLayout

/**
 * Binding of fragment_album_file, the gallery timeline (AlbumFileFragment): title bar, the
 * day/month/year/folder segment, the photo list and the add-to-album button of picking mode.
 */
class FragmentAlbumFileBinding private constructor(private val rootView: ConstraintLayout) : ViewBinding {
    /**
     * The title bar comes from include_title_bar here, while the other album bindings use
     * include_titlebar.
     */
    val titleBar: TitleBarBinding = TitleBarBinding.bind(rootView.findViewById(R.id.include_title_bar))
    val segmentRoot: FrameLayout = rootView.findViewById(R.id.segmentRoot)
    val rgSegment: RadioGroup = rootView.findViewById(R.id.rgSegment)
    val indicator: View = rootView.findViewById(R.id.indicator)
    val page: PageRefreshLayout = rootView.findViewById(R.id.page)
    val rv: RecyclerView = rootView.findViewById(R.id.rv)
    val btnAdd: AppCompatButton = rootView.findViewById(R.id.btn_add)
    /** The add button under the name the selection flow shows it by. */
    val actionButton get() = btnAdd

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentAlbumFileBinding = FragmentAlbumFileBinding(view as ConstraintLayout)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAlbumFileBinding {
            // Inflating with the parent but without attaching gives the root the parent's layout
            // params; the add below then uses them.
            val root = inflater.inflate(R.layout.fragment_album_file, parent, false)
            // With a null parent nothing is added, whatever attachToParent says.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
    }
}
