/*
 * Holds the about-us screen's views as fields filled by its caller: the version text, four
 * RelativeLayout rows, the content layout and the nested title bar.
 */
package app.binding

import android.widget.TextView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.data.TitleBarBinding
import androidx.viewbinding.ViewBinding

/** View binding of fragment_about_us (AboutUsFragment), its views under the names the screen reads. */
class FragmentAboutUsBinding(
    private val rootView: ConstraintLayout,
    @JvmField val content: ConstraintLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val agreement: RelativeLayout,
    @JvmField val download: RelativeLayout,
    @JvmField val privacy: RelativeLayout,
    @JvmField val site: RelativeLayout,
    @JvmField val versionText: TextView,
) : ViewBinding {
    /**
     * The narrowed ConstraintLayout return type spares callers a cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
