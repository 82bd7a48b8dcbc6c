/*
 * Keeps the socket screen's views as fields fixed at construction; the caller hands them in
 * already found. No inflation or lookup happens here, and the role-named fields are filled from
 * the constructor values in one pass.
 */
package app.binding

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of SocketFragment (layout fragment_lot_socket), looked up by the screen itself. The state
 * collector names some of them by their role; each alias holds the same view.
 */
class FragmentLotSocketBinding(
    private val rootView: ConstraintLayout,
    @JvmField val flNetSetting: FrameLayout,
    @JvmField val flSystemUpgrade: FrameLayout,
    @JvmField val flToolbar: FrameLayout,
    @JvmField val flUsed: FrameLayout,
    @JvmField val ibBack: FrameLayout,
    @JvmField val ibDelay: AppCompatImageButton,
    @JvmField val ibInfo: AppCompatImageButton,
    @JvmField val ibOnOff: AppCompatImageButton,
    @JvmField val ibTiming: AppCompatImageButton,
    @JvmField val ivDot: AppCompatImageView,
    @JvmField val llFunction: LinearLayout,
    @JvmField val tvName: AppCompatTextView,
    @JvmField val tvStatus: AppCompatTextView,
    @JvmField val tvUpdate: AppCompatTextView,
) : ViewBinding {
    /**
     * root exposes the same ConstraintLayout that getRoot returns.
     */
    @JvmField val root: ConstraintLayout = rootView
    @JvmField val nameText: AppCompatTextView = tvName
    /**
     * onOffIcon is the dot image ivDot, not the on/off button; that button is switchButton
     * (ibOnOff).
     */
    @JvmField val onOffIcon: AppCompatImageView = ivDot
    /**
     * timeText points at tvUpdate and stateText points at tvStatus.
     */
    @JvmField val timeText: AppCompatTextView = tvUpdate
    @JvmField val stateText: AppCompatTextView = tvStatus
    @JvmField val switchButton: AppCompatImageButton = ibOnOff
    @JvmField val functionLayout: LinearLayout = llFunction
    @JvmField val timingButton: AppCompatImageButton = ibTiming
    @JvmField val delayButton: AppCompatImageButton = ibDelay

    /**
     * Returns the same object as the root field, typed as View.
     */
    override fun getRoot(): View = rootView
}
