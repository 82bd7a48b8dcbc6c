/*
 * Bundles the web app screen's root, its bound title bar and three child views; inflate builds
 * them from a freshly inflated activity_web_app tree.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R

/**
 * Views of WebAppActivity (layout activity_web_app): title bar, the WebView (the callers name it
 * webView and titleText) and the loading layout with its text.
 */
class ActivityWebAppBinding(
    private val rootView: View,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val webView: WebView,
    @JvmField val layout: LinearLayout,
    @JvmField val loadingText: TextView,
) : ViewBinding {
    /**
     * A second reference to the same WebView object, typed as View.
     */
    @JvmField val titleText: View = webView

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityWebAppBinding {
            // With a null parent, the root gets no layout params from a container and is attached
            // to nothing.
            val root = inflater.inflate(R.layout.activity_web_app, null, false)
            // Each findViewById result goes into a non-null Kotlin parameter, so a missing id ends
            // in an exception here rather than leaving a null field.
            return ActivityWebAppBinding(
                root,
                TitleBarBinding.bind(root.findViewById(R.id.title_bar)),
                root.findViewById(R.id.web_view),
                root.findViewById(R.id.layout),
                root.findViewById(R.id.tv_loading),
            )
        }
    }
}
