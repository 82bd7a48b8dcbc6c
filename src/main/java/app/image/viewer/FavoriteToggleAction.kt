/*
 * Applies a favorite change to a FileModel and swaps the favorite icon in the pager's title. The
 * click handler passes type 0 to runFileTask when adding and type 1 to runFileTaskAlt when
 * removing.
 */
package app.image.viewer

import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.image.ImagePagerActivity

// Favorite toggle (0=add, 1=remove)
class FavoriteToggleAction(
    @JvmField val actionType: Int,
    @JvmField val model: FileModel,
    @JvmField val activity: ImagePagerActivity,
) : () -> Unit {
    override fun invoke() {
        val a = activity
        val m = model
        if (actionType == 0) {
            m.is_favorites = 1
            // notifyChange runs after the flag is written, so observers read the new value; the
            // title icon in the activity binding is updated separately.
            m.notifyChange()
            val binding = a.binding
            val iconView = binding.favoriteIcon
            iconView.setImageResource(R.drawable.ic_title_favorited)
        } else {
            m.is_favorites = 0
            m.notifyChange()
            val binding = a.binding
            val iconView = binding.favoriteIcon
            iconView.setImageResource(R.drawable.ic_title_favorite)
        }
    }
}
