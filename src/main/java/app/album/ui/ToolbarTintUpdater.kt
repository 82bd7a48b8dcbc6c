/*
 * Applies the album detail toolbar's colours, with the alpha, title colour and icon tint supplied
 * by whoever creates it. The selection state and checked positions are read from the fragment's
 * adapter when run executes, so posting it later reflects the state at that moment. The back, add
 * and more icons are tinted in both branches.
 */
package app.album.ui

import com.drake.brv.utils.bindingAdapter

import android.graphics.Color
import android.graphics.PorterDuff
import com.dalmerix.cloud.R
import app.album.ui.BaseAlbumFragment as AbstractAlbumDetailFragment

// 更新相册详情页标题栏的背景、文字和图标颜色
class ToolbarTintUpdater(
    val fragment: AbstractAlbumDetailFragment,
    val alpha: Int,
    val textColor: Int,
    val tintColor: Int
) : Runnable {

    override fun run() {
        // When toggleMode is true, the bar is opaque with black text showing the count, and alpha and
        // textColor are ignored.
        if (fragment.binding!!.rv.bindingAdapter.toggleMode) {
            fragment.binding!!.toolbar.setBackgroundColor(fragment.resources.getColor(R.color.main_bg))
            fragment.binding!!.tvCancel.setTextColor(fragment.resources.getColor(R.color.black))
            fragment.binding!!.tvTitle.setTextColor(fragment.resources.getColor(R.color.black))
            fragment.binding!!.tvTitle.text = fragment.getString(
                R.string.file_selected_title,
                fragment.binding!!.rv.bindingAdapter.checkedPosition.size.toString()
            )
        } else {
            // The bar uses fixed RGB 247, 247, 249 with its opacity taken from alpha. An alpha of
            // 0 gives a transparent bar and an empty title; 255 gives an opaque bar showing
            // getDescriptionText.
            fragment.binding!!.toolbar.setBackgroundColor(Color.argb(alpha, 247, 247, 249))
            // In this branch tvCancel keeps whatever colour it last had; only the selection branch
            // sets it.
            fragment.binding!!.tvTitle.setTextColor(textColor)
            fragment.binding!!.tvTitle.text = if (alpha > 0) fragment.getDescriptionText() else ""
        }
        // SRC_ATOP colours only the drawable's opaque pixels, keeping the icon shapes.
        fragment.binding!!.btnBack.drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
        fragment.binding!!.ivAdd.drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
        fragment.binding!!.ivMore.drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
    }
}
