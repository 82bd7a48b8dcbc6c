package app.binding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.MaterialToolbar

/**
 * Views of QrScanActivity (layout activity_qr_scan): the scan line, the frame the scanner view is
 * added to, the toolbar, and the album, flash and tip texts. QrScanActivity finds them itself.
 */
class ActivityQrScanBinding(
    private val rootView: RelativeLayout,
    @JvmField val ivScan: ImageView,
    @JvmField val rim: FrameLayout,
    @JvmField val toolbar: MaterialToolbar,
    @JvmField val tvAlbum: TextView,
    @JvmField val tvFlash: TextView,
    @JvmField val tvTip: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
