package app.image.viewer

import android.view.View
import b4.f_2
import c4.d_2
import l3.a0_2

/**
 * Success shows the photo and hides the failure layout; failure does the reverse. Both need
 * binding to be set when called.
 */
class PhotoLoadListener(private val fragment: MediaPreviewFragment) : f_2 {
    override fun e(
        resource: Any?,
        dataSource: Int,
        model: Any,
    ) {
        fragment.binding!!.photoView.visibility = View.VISIBLE
        fragment.binding!!.loadFailedLayout.visibility = View.GONE
    }

    override fun k(
        exception: a0_2?,
        target: d_2,
    ) {
        fragment.binding!!.photoView.visibility = View.GONE
        fragment.binding!!.loadFailedLayout.visibility = View.VISIBLE
    }
}
