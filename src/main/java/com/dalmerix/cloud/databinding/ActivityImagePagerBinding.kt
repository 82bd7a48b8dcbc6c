/*
 * Keeps the views of activity_image_pager as fields, each looked up once by findViewById while the
 * constructor runs, so callers never search the tree again. The constructor is private and inflate
 * is the only factory: it inflates the layout, casts the root to FrameLayout and builds the
 * binding around it.
 */
package com.dalmerix.cloud.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.dalmerix.cloud.R

/**
 * Binding of activity_image_pager, the photo and video viewer (ImagePagerActivity): the pager,
 * the top bar (back, title, favorite, more), the video controls and the bottom actions.
 */
class ActivityImagePagerBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    /**
     * The root itself under its own type; getRoot returns the same object typed as a View.
     */
    val layoutRoot: FrameLayout = rootView
    val viewPager: ViewPager = rootView.findViewById(R.id.viewPager)
    val topBar: LinearLayout = rootView.findViewById(R.id.topBar)
    val ivBack: ImageView = rootView.findViewById(R.id.ivBack)
    val tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
    /**
     * The property name differs from the id ivFavorite, just as originalText differs from
     * tvOriginal.
     */
    val favoriteIcon: ImageView = rootView.findViewById(R.id.ivFavorite)
    val ivMore: ImageView = rootView.findViewById(R.id.ivMore)
    val bottomBar: LinearLayout = rootView.findViewById(R.id.bottomBar)
    val videoBar: LinearLayout = rootView.findViewById(R.id.videoBar)
    val ivPlay: ImageView = rootView.findViewById(R.id.ivPlay)
    val tvProgressStart: TextView = rootView.findViewById(R.id.tvProgressStart)
    val sbVideoLength: SeekBar = rootView.findViewById(R.id.sbVideoLength)
    val tvProgressEnd: TextView = rootView.findViewById(R.id.tvProgressEnd)
    val ivVolume: ImageView = rootView.findViewById(R.id.ivVolume)
    val originalText: TextView = rootView.findViewById(R.id.tvOriginal)
    val tvShare: TextView = rootView.findViewById(R.id.tvShare)
    val tvAddAlbum: TextView = rootView.findViewById(R.id.tvAddAlbum)
    val tvDelete: TextView = rootView.findViewById(R.id.tvDelete)
    val tvEfs: TextView = rootView.findViewById(R.id.tvEfs)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * With no parent given, the root's layout_ attributes are not applied at inflation; a root
         * that is not a FrameLayout throws ClassCastException.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityImagePagerBinding =
            ActivityImagePagerBinding(inflater.inflate(R.layout.activity_image_pager, null, false) as FrameLayout)
    }
}
