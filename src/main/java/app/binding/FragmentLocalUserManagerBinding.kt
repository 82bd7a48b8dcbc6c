package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding

/**
 * Views of LocalUserManagerFragment (layout fragment_local_user_manager), looked up by the screen
 * itself. The screen reads them by slot (a..g); each slot is the same view.
 */
class FragmentLocalUserManagerBinding(
    private val rootView: LinearLayout,
    @JvmField val btnInvite: AppCompatButton,
    @JvmField val content: LinearLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val llEmpty: LinearLayout,
    @JvmField val rvAdmin: RecyclerView,
    @JvmField val rvGuest: RecyclerView,
    @JvmField val tvEmptyMessage: TextView,
) : ViewBinding {
    @JvmField val a: AppCompatButton = btnInvite
    @JvmField val b: LinearLayout = content
    @JvmField val c: TitleBarBinding = titleBar
    @JvmField val d: LinearLayout = llEmpty
    @JvmField val e: RecyclerView = rvAdmin
    @JvmField val f: RecyclerView = rvGuest
    @JvmField val g: TextView = tvEmptyMessage

    override fun getRoot(): View = rootView
}
