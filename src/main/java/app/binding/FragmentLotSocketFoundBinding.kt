package app.binding

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of EvreNexFoundFragment (layout fragment_lot_socket_found): the found socket's model, name
 * and serial, the toolbar with its back button, and the button that goes on.
 */
class FragmentLotSocketFoundBinding(
    private val rootView: ConstraintLayout,
    @JvmField val button: AppCompatButton,
    @JvmField val toolbar: FrameLayout,
    @JvmField val backButton: AppCompatImageButton,
    @JvmField val modelText: AppCompatTextView,
    @JvmField val nameText: AppCompatTextView,
    @JvmField val snText: AppCompatTextView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
