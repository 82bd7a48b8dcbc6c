/*
 * Bundles the me screen's views into a ViewBinding whose fields are fixed at construction; the
 * caller finds each view and passes it in. Nothing here inflates or looks up views, and no field
 * has a second name.
 */
package app.binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.hdodenhof.circleimageview.CircleImageView
import androidx.viewbinding.ViewBinding

/** View binding of fragment_me (MeFragment), its views under the names the screen reads. */
class FragmentMeBinding(
    private val rootView: RelativeLayout,
    @JvmField val civUser: CircleImageView,
    @JvmField val content: LinearLayout,
    @JvmField val ivAppDot: ImageView,
    @JvmField val ivQr: ImageView,
    @JvmField val rlAppUpdate: RelativeLayout,
    @JvmField val rvDevice: RecyclerView,
    @JvmField val rvService: RecyclerView,
    @JvmField val tvAbout: TextView,
    @JvmField val tvAppVersion: TextView,
    @JvmField val tvSettings: TextView,
    @JvmField val tvUserName: TextView,
    @JvmField val tvUserType: TextView,
) : ViewBinding {
    /**
     * Typed as RelativeLayout so callers reach the root without casting.
     */
    override fun getRoot(): RelativeLayout = rootView
}
