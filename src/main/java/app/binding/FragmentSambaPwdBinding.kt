package app.binding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.maning.pswedittextlibrary.MNPasswordEditText

/**
 * Views of SambaPasswordFragment (layout fragment_samba_pwd), looked up by the screen itself and
 * read by position: a content root, b password field, c title bar, d tip, e title.
 */
class FragmentSambaPwdBinding(
    private val rootView: ConstraintLayout,
    @JvmField val a: ConstraintLayout,
    @JvmField val b: MNPasswordEditText,
    @JvmField val c: TitleBarBinding,
    @JvmField val d: TextView,
    @JvmField val e: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
