/*
 * Holds the root ConstraintLayout of the authorisation list and six of its views, all passed in by
 * the caller; the class finds no views itself and only hands back the root.
 */
package app.binding

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Views of the cloud phone's authorisation list (AuthManageActivity, layout activity_auth_manage). */
class ActivityAuthManageBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnInvite: AppCompatButton,
    @JvmField val flTitle: FrameLayout,
    @JvmField val ivBack: AppCompatImageView,
    @JvmField val llEmpty: LinearLayoutCompat,
    @JvmField val rvAuthManage: RecyclerView,
    @JvmField val tvInvite: AppCompatTextView,
) : ViewBinding {
    /**
     * The root is returned typed as View, so callers that need the ConstraintLayout must cast.
     */
    override fun getRoot(): View = rootView
}
