/*
 * Scrolls the horizontal view held in the binding's actionBar.deviceCallback with fullScroll(66);
 * every mode value does exactly the same thing.
 */
package app.filebrowser

import android.widget.HorizontalScrollView
import app.binding.FragmentUploadFileBinding as TitleBarBinding
import app.virtualcamera.CameraSession

class HorizontalScrollTask(val owner: UploadFileFragment, val mode: Int) : Runnable {
  override fun run() {
    when (mode) {
      0 -> {
        // binding!! throws when the binding is null, so this must run only while the fragment's
        // binding is set.
        val binding: TitleBarBinding = owner.binding!!
        val hsvUpload =
          binding.actionBar.deviceCallback as HorizontalScrollView
        hsvUpload.fullScroll(66)
      }

      1 -> {
        val binding2: TitleBarBinding = owner.binding!!
        val scrollHForce =
          binding2.actionBar.deviceCallback as HorizontalScrollView
        scrollHForce.fullScroll(66)
      }

      else -> {
        val binding3: TitleBarBinding = owner.binding!!
        val scrollH = binding3.actionBar.deviceCallback as HorizontalScrollView
        scrollH.fullScroll(66)
      }
    }
  }
}
