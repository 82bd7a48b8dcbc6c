package app.binding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.drake.statelayout.StateLayout

/**
 * Views of ProcessManagementActivity (layout activity_process_management): the title bar with back
 * and "close all", the state layout around the app list, and the frame [fl] that blocks touches
 * while the list is busy.
 */
class ActivityProcessManagementBinding(
    private val rootView: ConstraintLayout,
    @JvmField val fl: FrameLayout,
    @JvmField val flTitle: FrameLayout,
    @JvmField val icBack: AppCompatImageView,
    @JvmField val rvProcess: RecyclerView,
    @JvmField val state: StateLayout,
    @JvmField val toolbarTitle: TextView,
    @JvmField val tvCloseAll: AppCompatTextView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
