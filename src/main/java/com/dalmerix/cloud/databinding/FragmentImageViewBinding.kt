package com.dalmerix.cloud.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import app.binding.LoadingBinding
import com.dalmerix.cloud.R
import com.github.chrisbanes.photoview.PhotoView
import org.videolan.libvlc.util.VLCVideoLayout

/**
 * Binding of fragment_image_view, one page of the image viewer (MediaPreviewFragment): the
 * zoomable photo, the video surface with its play button, the loading spinner and the failure
 * view.
 */
class FragmentImageViewBinding private constructor(private val rootView: RelativeLayout) : ViewBinding {
    val rootLayout: RelativeLayout = rootView
    val loading: LoadingBinding = LoadingBinding.bind(rootView.findViewById(R.id.include_loading))
    val iv: PhotoView = rootView.findViewById(R.id.iv)
    val ivStartPlay: ImageView = rootView.findViewById(R.id.iv_start_play)
    val llFail: LinearLayout = rootView.findViewById(R.id.ll_fail)
    // The names the image load listener uses for the photo and its failure layout.
    val photoView: PhotoView get() = iv
    val loadFailedLayout: LinearLayout get() = llFail
    val loadingLayout: View get() = loading.root
    val videoLayout: VLCVideoLayout = rootView.findViewById(R.id.video_layout)

    override fun getRoot(): RelativeLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentImageViewBinding = FragmentImageViewBinding(view as RelativeLayout)
    }
}
