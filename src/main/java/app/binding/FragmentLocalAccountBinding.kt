/*
 * Carries the local account screen's views, which the caller finds and passes in, as fields that
 * never change; nothing here inflates a layout. The only extra field is a second name for the
 * account text, and getRoot returns the root as a ConstraintLayout rather than a plain View.
 */
package app.binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.data.TitleBarBinding
import de.hdodenhof.circleimageview.CircleImageView
import androidx.viewbinding.ViewBinding

/** View binding of fragment_local_account (LocalAccountFragment), its views under the names the screen reads. */
class FragmentLocalAccountBinding(
    private val rootView: ConstraintLayout,
    @JvmField val arrowCloud: ImageView,
    @JvmField val btnBindList: AppCompatButton,
    @JvmField val btnLogout: AppCompatButton,
    @JvmField val btnSwitch: AppCompatButton,
    @JvmField val civUser: CircleImageView,
    @JvmField val content: ConstraintLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val llAccount: LinearLayout,
    @JvmField val llEdit: LinearLayout,
    @JvmField val rlTwoFa: RelativeLayout,
    @JvmField val rlPassword: RelativeLayout,
    @JvmField val tvTwoFa: TextView,
    @JvmField val tvAccount: TextView,
    @JvmField val tvCloud: TextView,
) : ViewBinding {
    /** The account name row as DeviceSettingsClickHandler reads it. */
    @JvmField val accountView: TextView = tvAccount

    /**
     * The return type is narrower than ViewBinding's View, so callers get the ConstraintLayout
     * without a cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
