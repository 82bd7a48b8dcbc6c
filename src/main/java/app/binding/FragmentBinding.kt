package app.binding

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.dalmerix.cloud.cloud_phone.widget.TelriBexFloatingButton
import com.dalmerix.libs.screen_copy_client.widget.ScreenCopyGLSurfaceView

/**
 * One class (R8 merged) serving the cloud phone screen twice: built from views, the views of
 * activity_screen_copy (ScreenCopyActivity.binding); built empty, the screen's permission helper
 * (ScreenCopyActivity.locationPermissionHelper, read by PermissionResultCallback): the host, the
 * two permission launchers, the location permission names and the two result handlers.
 */
class FragmentBinding() : ViewBinding {

    lateinit var rootLayout: ConstraintLayout

    /** The action panel at the bottom (cl_cloud_phone_action). */
    lateinit var panel: ConstraintLayout
    lateinit var floatingButton: TelriBexFloatingButton

    /** The panel's back (iv_cloud_phone_action_back), whose tap hides it; in the helper, the location permission names. */
    var actionIcon: Any? = null

    /** The panel's action icon (iv_cloud_phone_action): reboot / shut down show theirs there, run on its tap. */
    lateinit var confirmIcon: AppCompatImageView
    lateinit var surfaceView: ScreenCopyGLSurfaceView
    lateinit var actionText: AppCompatTextView

    var host: Any? = null
    var permissionLauncher: Any? = null
    var secondLauncher: Any? = null

    /** The camera permission result handler. */
    var content: Any? = null

    /** The location permission result handler. */
    var secondaryView: Any? = null
    var titleBar by ::actionIcon

    /** The confirm panel's names in the action menu (reboot / shut down ask for a second tap there). */
    val confirmLayout: ConstraintLayout get() = panel
    val confirmTip: AppCompatTextView get() = actionText

    constructor(
        root: ConstraintLayout,
        panel: ConstraintLayout,
        floatingButton: TelriBexFloatingButton,
        confirmIcon: AppCompatImageView,
        backIcon: AppCompatImageView,
        surfaceView: ScreenCopyGLSurfaceView,
        actionText: AppCompatTextView,
    ) : this() {
        rootLayout = root
        this.panel = panel
        this.floatingButton = floatingButton
        this.confirmIcon = confirmIcon
        this.actionIcon = backIcon
        this.surfaceView = surfaceView
        this.actionText = actionText
    }

    override fun getRoot(): View = rootLayout
}
