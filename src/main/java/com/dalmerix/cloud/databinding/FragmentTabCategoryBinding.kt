/*
 * Holds the views of fragment_tab_category, found once by findViewById when the private
 * constructor runs: the people section with its count, list and empty state, the smart album list,
 * the tag section and the favorites block. Both factories end in bind, which casts the root to
 * LinearLayout. inflate adds the root to the parent only when a parent is given and attachToParent
 * is true.
 */
package com.dalmerix.cloud.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R
import com.drake.brv.PageRefreshLayout

/**
 * Binding of fragment_tab_category, the album categories tab (CategoryTabFragment): people, smart
 * albums, tags and the favorites collage (a FavoriteCollageView), under one refresh layout.
 */
class FragmentTabCategoryBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val content: LinearLayout = rootView
    val titleBar: TitleBarBinding = TitleBarBinding.bind(rootView.findViewById(R.id.include_titlebar))
    val page: PageRefreshLayout = rootView.findViewById(R.id.page)
    val llFace: LinearLayout = rootView.findViewById(R.id.ll_face)
    val tvFaceCount: TextView = rootView.findViewById(R.id.tv_face_count)
    val rvFace: RecyclerView = rootView.findViewById(R.id.rv_face)
    /**
     * The empty state of the people section, with its own icon and text, found alongside the face
     * list rvFace.
     */
    val llFaceEmpty: LinearLayout = rootView.findViewById(R.id.ll_face_empty)
    val ivFaceEmpty: ImageView = rootView.findViewById(R.id.iv_face_empty)
    val tvFaceEmpty: TextView = rootView.findViewById(R.id.tv_face_empty)
    val rvSmart: RecyclerView = rootView.findViewById(R.id.rv_smart)
    val llTag: LinearLayout = rootView.findViewById(R.id.ll_tag)
    val rlTagTitle: RelativeLayout = rootView.findViewById(R.id.rl_tag_title)
    val tvTagCount: TextView = rootView.findViewById(R.id.tv_tag_count)
    val rvTag: RecyclerView = rootView.findViewById(R.id.rv_tag)
    val llFavorite: LinearLayout = rootView.findViewById(R.id.ll_favorite)
    /**
     * Typed as a plain View, so code that needs the collage's own methods has to cast it first.
     */
    val favoriteCollage: View = rootView.findViewById(R.id.favorite_collage)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentTabCategoryBinding = FragmentTabCategoryBinding(view as LinearLayout)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTabCategoryBinding {
            // The parent supplies layout params for the root without the root being added yet.
            val root = inflater.inflate(R.layout.fragment_tab_category, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
    }
}
