package app.data

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * The views of a cloud phone card that shows a state (item_cloud_phone_card_loading: spinner and
 * label; item_cloud_phone_card_upgrade: progress bar and percentage). [kind] tells the two apart.
 */
class ConfirmTwiceBinding(
    @JvmField val root: View,
    @JvmField val indicatorView: View,
    @JvmField val labelView: View,
    @JvmField val kind: Int,
) : ViewBinding {
    /** The loading card's spinner (the indicator of a loading card). */
    val ivLoading: View get() = indicatorView

    override fun getRoot(): View = root
}
