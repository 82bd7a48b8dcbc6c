/*
 * Holds the connect screen's views as plain fields and gives eight of them a second name, so code
 * using either naming reaches the same view. Each alias is copied once from its constructor
 * parameter at construction, so the two names cannot point at different views.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of ConnectFragment (layout fragment_connect), looked up by the fragment itself. Its click
 * handler names some of them by their role; each alias holds the same view.
 */
class ConnectBinding(
    private val rootView: ConstraintLayout,
    @JvmField val bottom: LinearLayout,
    @JvmField val btnLogout: AppCompatButton,
    @JvmField val btnRetry: AppCompatButton,
    @JvmField val content: ConstraintLayout,
    @JvmField val ivConnect: ImageView,
    @JvmField val ivDevice: ImageView,
    @JvmField val ivRemoteHelp: ImageView,
    @JvmField val ivSupport: ImageView,
    @JvmField val rlTitle: RelativeLayout,
    @JvmField val tvDevice: TextView,
    @JvmField val tvExit: TextView,
    @JvmField val tvSolution: TextView,
    @JvmField val tvTip: TextView,
    @JvmField val tvTipSub: TextView,
    @JvmField val tvTitle: TextView,
    @JvmField val tvWakeup: TextView,
) : ViewBinding {
    /**
     * mainLayout is the title row rlTitle, not the root; getRoot returns the ConstraintLayout.
     */
    @JvmField val mainLayout: RelativeLayout = rlTitle
    @JvmField val titleView: TextView = tvTitle
    @JvmField val subtitleView: TextView = tvTipSub
    @JvmField val helpView: TextView = tvSolution
    @JvmField val buttonsLayout: LinearLayout = bottom
    @JvmField val footerView: TextView = tvWakeup
    /**
     * actionButton is the retry button; the logout button has no alias.
     */
    @JvmField val actionButton: AppCompatButton = btnRetry
    @JvmField val tipText: TextView = tvTip

    /**
     * Returns the ConstraintLayout passed first, the view the owner attaches.
     */
    override fun getRoot(): View = rootView
}
