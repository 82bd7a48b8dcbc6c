package binding

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * The views of a started cloud phone card (item_cloud_phone_card_started): the three stacked card
 * images (back, middle, front), the touch area that slides them, and the date and time labels.
 */
class BackupBinding(
    @JvmField val root: View,
    @JvmField val hintFirst: View,
    @JvmField val hintSecond: View,
    @JvmField val hintThird: View,
    @JvmField val touchArea: View,
    @JvmField val tvTelriBexDate: View,
    @JvmField val tvTelriBexTime: View,
) : ViewBinding {
    val ivCardBack: View get() = hintFirst
    val ivCardMiddle: View get() = hintSecond
    val ivCardFront: View get() = hintThird

    override fun getRoot(): View = root
}
