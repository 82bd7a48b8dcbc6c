package com.dalmerix.cloud.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
    val recyclerView: RecyclerView get() = rv

    // The manage action (tv_right), which the shared title bar keeps gone and wordless
    init { includeTitlebar.manageText.apply { setText(R.string.gallery_dir_manage); visibility = View.VISIBLE } }

    /** The title bar's selection-mode views under the names the folder list's check callbacks use. */
    val loadingView = ManageViews(includeTitlebar)

    class ManageViews(bar: TitleBarBinding) {
        /** The back arrow: hidden while folders are selected. */
        val manageIcon: View = bar.ivBack
        /** The cancel text: shown while folders are selected. */
        val editHint: View = bar.cancelText
        /** The scan action: hidden while folders are selected. */
        val manageBar: View = bar.scanContainer
        /** The page has no select all: its word goes under the count of the ticked folders, not on the manage action. */
        val selectAllText: TextView = bar.titleText
        val selectedText: TextView = bar.titleText
    }

    /** The title bar's scan action under the names the folder scan (RemoveAlbumCoroutine) uses. */
    val bottomMenu = ScanViews(includeTitlebar)

    class ScanViews(bar: TitleBarBinding) {
        val scanIcon: ImageView = bar.scanIcon
        val scanItem: View = bar.menuView
    }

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
