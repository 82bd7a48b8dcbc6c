/*
 * Holds the home tab's views exactly as they are passed to the constructor, which does no lookups
 * of its own, so the caller must supply every view in parameter order. Many parameters share a
 * type (ImageView, TextView, LinearLayout, RelativeLayout), so swapping two of the same type still
 * compiles but binds the wrong view. Some fields are library classes, such as PageRefreshLayout,
 * SwitchButton, CircleImageView and ShapeableImageView, and callers reach them through those
 * classes' own APIs. warnText is a computed property that returns the same TextView as
 * warnTitleText.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.drake.brv.PageRefreshLayout
import com.google.android.material.imageview.ShapeableImageView
import com.kyleduo.switchbutton.SwitchButton
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Views of the home tab (layout fragment_home), built by HomeFragment.onCreateView in this
 * constructor's order.
 */
class HomeBinding(
    private val rootView: ConstraintLayout,
    @JvmField val civUser: CircleImageView,
    @JvmField val content: ConstraintLayout,
    @JvmField val dividerLocal: View,
    @JvmField val fab: ImageView,
    @JvmField val connectTypeIcon: ImageView,
    @JvmField val deviceIcon: ImageView,
    @JvmField val recentHideIcon: ImageView,
    @JvmField val eyeIcon: AppCompatImageView,
    @JvmField val flagVideoIcon: ImageView,
    @JvmField val notificationIcon: ImageView,
    @JvmField val backupIcon: ShapeableImageView,
    @JvmField val searchIcon: ImageView,
    @JvmField val scanIcon: ImageView,
    @JvmField val taskIcon: ImageView,
    @JvmField val tipCloseIcon: ImageView,
    @JvmField val feedbackIcon: ImageView,
    @JvmField val helpIcon: ImageView,
    @JvmField val managerIcon: ImageView,
    @JvmField val onlineServiceIcon: ImageView,
    @JvmField val rightLayout: LinearLayout,
    @JvmField val backupLayout: LinearLayout,
    @JvmField val page: PageRefreshLayout,
    @JvmField val scanProgress: ProgressBar,
    @JvmField val progressBar: ProgressBar,
    @JvmField val backupCard: RelativeLayout,
    @JvmField val deviceCard: RelativeLayout,
    @JvmField val emptyLayout: LinearLayout,
    @JvmField val enableLayout: LinearLayout,
    @JvmField val tipLayout: RelativeLayout,
    @JvmField val warnLayout: RelativeLayout,
    @JvmField val recentList: RecyclerView,
    @JvmField val funcList: RecyclerView,
    @JvmField val backupSwitch: SwitchButton,
    @JvmField val backupFinishText: TextView,
    @JvmField val backupSettingText: TextView,
    @JvmField val deviceName: TextView,
    @JvmField val connectTypeText: TextView,
    @JvmField val docText: TextView,
    @JvmField val recentHideText: TextView,
    @JvmField val musicText: TextView,
    @JvmField val nameText: TextView,
    @JvmField val picText: TextView,
    @JvmField val recentText: TextView,
    @JvmField val progressText: TextView,
    @JvmField val scanText: TextView,
    @JvmField val storageText: TextView,
    @JvmField val tipDetailText: TextView,
    @JvmField val marqueeText: TextView,
    @JvmField val tipRepairText: TextView,
    @JvmField val userTypeText: TextView,
    @JvmField val videoText: TextView,
    @JvmField val warnTitleText: TextView,
    @JvmField val warnMessageText: TextView,
) : ViewBinding {
    // The return type widens the ConstraintLayout root to View, so callers see only View members
    // through getRoot.
    override fun getRoot(): View = rootView

    /** The warning banner's title (its text tells which action a tap starts: CloudApiRequestBlock 2). */
    val warnText: TextView get() = warnTitleText
}
