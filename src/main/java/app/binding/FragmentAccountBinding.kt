/*
 * Holds the account screen's views as fields filled by its caller: the CircleImageView avatar,
 * nickname and phone texts, the logout button, four RelativeLayout rows and the nested title bar,
 * whose own views are reached through it.
 */
package app.binding

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.data.TitleBarBinding
import de.hdodenhof.circleimageview.CircleImageView
import androidx.viewbinding.ViewBinding

/** View binding of fragment_account (AccountFragment), its views under the names the screen reads. */
class FragmentAccountBinding(
    private val rootView: LinearLayout,
    @JvmField val btnLogout: AppCompatButton,
    @JvmField val civUser: CircleImageView,
    @JvmField val content: LinearLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val rlAvatar: RelativeLayout,
    @JvmField val rlCancellation: RelativeLayout,
    @JvmField val rlNickname: RelativeLayout,
    @JvmField val rlPassword: RelativeLayout,
    @JvmField val tvNickname: TextView,
    @JvmField val tvPhone: TextView,
) : ViewBinding {
    /**
     * Returns the LinearLayout passed first, typed as such so the owner needs no cast.
     */
    override fun getRoot(): LinearLayout = rootView
}
