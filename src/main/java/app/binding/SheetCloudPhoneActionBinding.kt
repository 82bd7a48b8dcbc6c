package app.binding

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * The cloud phone action sheet (sheet_cloud_phone_action): close and rename buttons, the phone's
 * name, and the grids of system and extended actions.
 */
class SheetCloudPhoneActionBinding(
    val rootView: ConstraintLayout,
    val ivClose: AppCompatImageView,
    val ivRename: AppCompatImageView,
    val rvTelriBexMenuExtended: RecyclerView,
    val rvTelriBexMenuSystem: RecyclerView,
    val tvName: AppCompatTextView,
    val vDivider: View,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
