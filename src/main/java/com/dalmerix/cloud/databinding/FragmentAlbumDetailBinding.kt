/*
 * Keeps the views of fragment_album_detail, whose root is a CoordinatorLayout, as fields found
 * once by findViewById when the private constructor runs; inflate is the only factory. Beyond one
 * field per id, it adds getter-only aliases so that two groups of callers reach the same views
 * under their own names. An alias stores nothing and returns its field on every read, so several
 * names can lead to one view: tvName, tvCount, ivCover and tvAll each have two.
 */
package com.dalmerix.cloud.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dalmerix.cloud.R
import com.drake.brv.PageRefreshLayout
import com.google.android.material.appbar.AppBarLayout

/**
 * Binding of fragment_album_detail, the screen of one album (BaseAlbumFragment): a collapsing
 * cover header, the day/month/year segment, the photo list and the title bar over it.
 */
class FragmentAlbumDetailBinding private constructor(private val rootView: CoordinatorLayout) : ViewBinding {
    /**
     * There is no field for the root; getRoot returns it.
     */
    val appBar: AppBarLayout = rootView.findViewById(R.id.appBar)
    val ivCover: ImageView = rootView.findViewById(R.id.ivCover)
    val llHeader: LinearLayout = rootView.findViewById(R.id.llHeader)
    val tvName: TextView = rootView.findViewById(R.id.tvName)
    val tvCount: TextView = rootView.findViewById(R.id.tvCount)
    val tvVideoCount: TextView = rootView.findViewById(R.id.tvVideoCount)
    val segmentRoot: LinearLayout = rootView.findViewById(R.id.segmentRoot)
    val rgSegment: RadioGroup = rootView.findViewById(R.id.rgSegment)
    val indicator: View = rootView.findViewById(R.id.indicator)
    val page: PageRefreshLayout = rootView.findViewById(R.id.page)
    val rv: RecyclerView = rootView.findViewById(R.id.rv)
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val topBar: RelativeLayout = rootView.findViewById(R.id.topBar)
    val btnBack: ImageView = rootView.findViewById(R.id.btnBack)
    val tvCancel: TextView = rootView.findViewById(R.id.tvCancel)
    val tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
    val tvAll: TextView = rootView.findViewById(R.id.tvAll)
    val ivAdd: ImageView = rootView.findViewById(R.id.ivAdd)
    val ivFilter: ImageView = rootView.findViewById(R.id.ivFilter)
    val ivMore: ImageView = rootView.findViewById(R.id.ivMore)
    val contentLayout: RelativeLayout = rootView.findViewById(R.id.contentLayout)
    val emptyTitle: TextView = rootView.findViewById(R.id.emptyTitle)
    val bottomBar: FrameLayout = rootView.findViewById(R.id.bottomBar)

    // The names the page loads (AlbumLoadCoroutine) use for the header and list views
    val albumName get() = tvName
    val imageCount get() = tvCount
    val videoCount get() = tvVideoCount
    val cover get() = ivCover
    val recyclerView get() = rv
    val selectAll get() = tvAll
    /**
     * spinnerView is the filter icon, an ImageView, not a Spinner.
     */
    val spinnerView get() = ivFilter
    // ... and CloudTaskCoroutine's face and tag pages
    val nameText get() = tvName
    val countText get() = tvCount
    val coverImage get() = ivCover
    /**
     * Resolves to emptyTitle, not tvTitle, just as headerLayout resolves to contentLayout rather
     * than llHeader.
     */
    val titleText get() = emptyTitle
    val headerLayout get() = contentLayout
    val selectAllText get() = tvAll

    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAlbumDetailBinding {
            // Passing the parent with attach false lets it build layout params for the root
            // without adding the root yet.
            val root = inflater.inflate(R.layout.fragment_album_detail, parent, false) as CoordinatorLayout
            // The add is skipped when parent is null, even if attachToParent is true, and the
            // binding is still returned.
            if (attachToParent) parent?.addView(root)
            return FragmentAlbumDetailBinding(root)
        }
    }
}
