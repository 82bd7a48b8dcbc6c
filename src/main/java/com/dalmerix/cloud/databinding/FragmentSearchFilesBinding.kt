package com.dalmerix.cloud.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R
import com.drake.brv.PageRefreshLayout

/**
 * Binding of fragment_search_files, the photos found for one album search (SearchFilesFragment):
 * title bar, the keyword with its count, and the paged photo list.
 */
class FragmentSearchFilesBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val content: LinearLayout = rootView
    val titleBar: TitleBarBinding = TitleBarBinding.bind(rootView.findViewById(R.id.include_titlebar))
    val llResult: LinearLayout = rootView.findViewById(R.id.ll_result)
    val tvName: TextView = rootView.findViewById(R.id.tv_name)
    val tvCount: TextView = rootView.findViewById(R.id.tv_count)
    val page: PageRefreshLayout = rootView.findViewById(R.id.page)
    val rv: RecyclerView = rootView.findViewById(R.id.rv)

    // The names the selection handlers (AlbumSelectLambda) use: the page (refresh and load-more),
    // the keyword and count lines, and the photo list
    val container get() = page
    val tvSubtitle get() = tvName
    val tvSpacePercent get() = tvCount
    val iconView get() = rv

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentSearchFilesBinding = FragmentSearchFilesBinding(view as LinearLayout)
    }
}
