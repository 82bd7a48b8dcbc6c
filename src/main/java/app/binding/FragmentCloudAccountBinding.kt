/*
 * Holds the account screen's views: the avatar image, the nickname and phone labels, and the rows
 * for avatar, nickname, password and cancellation. The caller supplies every view, and getRoot
 * returns rootView typed as LinearLayout.
 */
package app.binding

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView
import androidx.viewbinding.ViewBinding

/** View binding of fragment_cloud_account (CloudAccountFragment), its views under the names the screen reads. */
class FragmentCloudAccountBinding(
    private val rootView: LinearLayout,
    @JvmField val civUser: CircleImageView,
    @JvmField val rlAvatar: RelativeLayout,
    @JvmField val rlCancellation: RelativeLayout,
    @JvmField val rlNickname: RelativeLayout,
    @JvmField val rlPassword: RelativeLayout,
    @JvmField val tvNickname: TextView,
    @JvmField val tvPhone: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
