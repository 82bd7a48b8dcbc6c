/*
 * Zero-argument function object whose behaviour is chosen by type. With 0, owner must be a
 * MediaPreviewFragment and the result is LibVlcProvider's instance for the fragment's root
 * context; any other type treats owner as ImagePagerActivity, handles its current file and returns
 * Unit. A mismatched owner fails the cast with ClassCastException.
 */
package app.image.viewer

import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.image.ImagePagerActivity
import app.player.LibVlcProvider

class ViewerLazyAction(private val type: Int, private val owner: Any) :
    () -> Any {
    override fun invoke(): Any {
        return when (type) {
            0 -> {
                val fragment = owner as MediaPreviewFragment
                return LibVlcProvider.getLibVlc(fragment.binding!!.rootLayout.context)
            }

            else -> {
                val activity = owner as ImagePagerActivity
                activity.handleFiles(
                    listOf(
                        activity.files[activity
                            .currentIndex] as FileModel,
                    ),
                )
                Unit
            }
        }
    }
}
