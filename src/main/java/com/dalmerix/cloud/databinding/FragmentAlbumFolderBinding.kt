package com.dalmerix.cloud.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R

/**
 * Binding of fragment_album_folder, the album's source folders (AlbumFolderFragment): title bar
 * with its scan, add and manage actions, and the folder list.
 */
class FragmentAlbumFolderBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val content: LinearLayout = rootView
    val includeTitlebar: TitleBarBinding = TitleBarBinding.bind(rootView.findViewById(R.id.include_titlebar))
    val rv: RecyclerView = rootView.findViewById(R.id.rv)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAlbumFolderBinding {
            val root = inflater.inflate(R.layout.fragment_album_folder, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return FragmentAlbumFolderBinding(root)
        }
    }
}
