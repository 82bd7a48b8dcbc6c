package app.filebrowser

import android.widget.HorizontalScrollView
import app.data.TitleBarBinding
import app.virtualcamera.CameraSession

/**
 * All three modes do the same thing: scroll the title bar's horizontal view to its end.
 */
class HorizontalScrollTask(val owner: UploadFileFragment, val mode: Int) : Runnable {
  override fun run() {
    when (mode) {
      0 -> {
        // binding!! throws if this runs after the binding is cleared.
        val binding: TitleBarBinding = owner.binding!!
        val hsvUpload =
          (binding.content as CameraSession).deviceCallback as HorizontalScrollView
        // 66 is View.FOCUS_RIGHT, so fullScroll moves to the right-most end.
        hsvUpload.fullScroll(66)
      }

      1 -> {
        val binding2: TitleBarBinding = owner.binding!!
        val scrollHForce =
          (binding2.content as CameraSession).deviceCallback as HorizontalScrollView
        scrollHForce.fullScroll(66)
      }

      else -> {
        val binding3: TitleBarBinding = owner.binding!!
        val scrollH = (binding3.content as CameraSession).deviceCallback as HorizontalScrollView
        scrollH.fullScroll(66)
      }
    }
  }
}
