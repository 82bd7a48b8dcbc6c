package ui

import android.view.ViewTreeObserver
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity
import com.dalmerix.cloud.cloud_phone.widget.TelriBexFloatingButton

/** Global layout listener whose action on [target] is chosen by [kind]. */
class ErrorTextCallback(@JvmField val kind: Int, @JvmField val target: Any) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * kind fixes the type target is cast to; a mismatched pair throws ClassCastException.
     */
    override fun onGlobalLayout() {
        when (kind) {
            else -> {
                // The app's one kind (4; kinds 0 to 3 are ErrorTextCallbackLibraryCallbacks). This
                // listener also removes itself before aligning the button, so it fires once.
                val activity = (target as ScreenCopyActivity)
                with(activity) {
                    (binding.floatingButton as TelriBexFloatingButton).viewTreeObserver
                        .removeOnGlobalLayoutListener(this@ErrorTextCallback)
                    (binding.floatingButton as TelriBexFloatingButton).alignToParent()
                }
            }
        }
    }
}
