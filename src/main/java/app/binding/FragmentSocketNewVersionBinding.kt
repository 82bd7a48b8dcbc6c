/*
 * Holds views that the caller has already found and passes in through the constructor. It does no
 * inflating and no lookups itself, so each field is whatever view the caller supplied, in
 * constructor order.
 */
package app.binding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of the socket's new-firmware screen (app.socket.ui.SocketNewVersionFragment, layout
 * fragment_socket_new_version), looked up by the screen itself.
 */
class FragmentSocketNewVersionBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnUpdate: AppCompatButton,
    @JvmField val flToolbar: FrameLayout,
    @JvmField val ibBack: AppCompatImageButton,
    @JvmField val tvContent: TextView,
    @JvmField val tvCurrentVersion: AppCompatTextView,
    @JvmField val tvVersion: TextView,
    @JvmField val viewIconBg: View,
) : ViewBinding {
    /**
     * Returns the first constructor argument, a ConstraintLayout, under the wider View type.
     */
    override fun getRoot(): View = rootView
}
