package app.binding

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.viewbinding.ViewBinding

/** View binding of fragment_guide (GuideFragment): add device and log in. */
class FragmentGuideBinding(
    private val rootView: RelativeLayout,
    @JvmField val btnAdd: AppCompatButton,
    @JvmField val btnLogin: TextView,
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
