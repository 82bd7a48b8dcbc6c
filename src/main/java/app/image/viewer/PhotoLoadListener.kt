/*
 * Glide request listener for a preview fragment's photo that swaps between the photo view and the
 * load-failed layout depending on the outcome. Both callbacks return false, so Glide still
 * performs its normal handling (setting the image or error drawable on the target). Each callback
 * dereferences the fragment's binding with !! and throws if the binding is null when Glide reports
 * back.
 */
package app.image.viewer

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class PhotoLoadListener(private val fragment: MediaPreviewFragment) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        fragment.binding!!.photoView.visibility = View.VISIBLE
        fragment.binding!!.loadFailedLayout.visibility = View.GONE
        return false
    }

    override fun onLoadFailed(
        exception: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean,
    ): Boolean {
        fragment.binding!!.photoView.visibility = View.GONE
        fragment.binding!!.loadFailedLayout.visibility = View.VISIBLE
        return false
    }
}
