/*
 * Bundles the web screen's root, its bound title bar, the content layout and the WebView; inflate
 * builds them from a new activity_web tree that has no parent.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R

/** Views of WebActivity (layout activity_web): title bar, content layout and the WebView. */
class ActivityWebBinding(
    private val rootView: View,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val contentLayout: ViewGroup,
    @JvmField val webView: WebView,
) : ViewBinding {
    /** The WebView under the name the callers use. */
    @JvmField val e: View = webView

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityWebBinding {
            val root = inflater.inflate(R.layout.activity_web, null, false)
            // The lookups all run on the new root, and a null from any of them is refused by the
            // non-null constructor parameters with an exception.
            return ActivityWebBinding(
                root,
                TitleBarBinding.bind(root.findViewById(R.id.title_bar)),
                root.findViewById(R.id.content_layout),
                root.findViewById(R.id.web_view),
            )
        }
    }
}
