package com.dalmerix.cloud.ui.album

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import app.mime.loadCover
import app.socket.ActionDispatcher
import com.dalmerix.cloud.bean.AlbumFileModel

/**
 * The favorites row of the category tab: up to five thumbnails side by side; a tap on one hands
 * its position and file to onItemClick.
 */
class FavoriteCollageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    @JvmField var onItemClick: ((Int, AlbumFileModel) -> Any?)? = null

    var items: List<AlbumFileModel> = emptyList()
        set(value) {
            field = value
            removeAllViews()
            value.take(5).forEachIndexed { index, file ->
                val image = ImageView(context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                addView(image, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f).apply { marginEnd = 4 })
                loadCover(image, file.pubUrl)
                image.setOnClickListener(ActionDispatcher(index, this)::invoke)
            }
        }

    init {
        orientation = HORIZONTAL
    }

    fun setOnItemClick(block: (Int, AlbumFileModel) -> Any?) {
        onItemClick = block
    }
}
