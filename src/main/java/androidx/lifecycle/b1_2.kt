package androidx.lifecycle

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * View binding of a screen with five bound views, a to e, in the order each screen passes them
 * (the root may also be one of them).
 */
class b1_2(
    private val rootView: View,
    @JvmField var a: Any?,
    @JvmField var b: Any?,
    @JvmField var c: Any?,
    @JvmField var d: Any?,
    @JvmField var e: Any?,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
