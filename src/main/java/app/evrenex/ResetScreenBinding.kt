package app.evrenex

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * fragment_lot_socket_reset's views as EvreNexResetFragment binds them: the "already reset"
 * button, the title bar frame and its back button ([kind] is the merged binding's slot tag the
 * fragment passes, 24).
 */
class ResetScreenBinding(
    private val rootView: ConstraintLayout,
    val button: AppCompatButton,
    val toolbar: FrameLayout,
    val backButton: AppCompatImageButton,
    val kind: Int,
) : ViewBinding {
    override fun getRoot() = rootView
}
