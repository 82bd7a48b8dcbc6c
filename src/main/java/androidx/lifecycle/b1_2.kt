package androidx.lifecycle

import android.view.LayoutInflater
import android.view.View
import com.drake.brv.PageRefreshLayout
import android.view.ViewGroup
import android.widget.LinearLayout
import app.data.TitleBarBinding
import com.dalmerix.cloud.R
import androidx.viewbinding.ViewBinding

/**
 * View binding of a screen with five bound views, a to e, in the order each screen passes them
 * (the root may also be one of them).
 */
class b1_2(
    private val rootView: View,
    @JvmField var a: Any?,
    @JvmField var b: Any?,
    @JvmField var c: Any?,
    @JvmField var d: Any?,
    @JvmField var e: Any?,
) : ViewBinding {
    override fun getRoot(): View = rootView

    /** The album lists' title bar (c) and PageRefreshLayout (d), under the names their handlers read. */
    val titleBar get() = c as TitleBarBinding
    val refreshLayout get() = d as PageRefreshLayout
    val recyclerView get() = e as androidx.recyclerview.widget.RecyclerView

    /** fragment_wlan_pwd (WlanPasswordFragment: a = OK button, c = password field) as InputWatcher reads it. */
    val button get() = a as android.widget.Button
    val input get() = c as android.widget.EditText

    companion object {
        /**
         * The album lists (albums, people, smart albums): a = root, b = the root as the part fitted
         * under the status bar, c = title bar, d = PageRefreshLayout, e = RecyclerView.
         */
        @JvmStatic
        fun c(inflater: LayoutInflater, container: ViewGroup?): b1_2 {
            val root = inflater.inflate(R.layout.fragment_album_list, container, false) as LinearLayout
            return b1_2(
                root, root, root,
                TitleBarBinding.bind(root.findViewById(R.id.include_title_bar)),
                root.findViewById(R.id.page), root.findViewById(R.id.rv),
            )
        }

        /**
         * The tab pagers (account login tabs, tasks): a = b = root, c = title bar, d = TabLayout,
         * e = ViewPager2.
         */
        @JvmStatic
        fun d(inflater: LayoutInflater, container: ViewGroup?): b1_2 {
            val root = inflater.inflate(R.layout.fragment_tab_pager, container, false) as LinearLayout
            return b1_2(
                root, root, root,
                TitleBarBinding.bind(root.findViewById(R.id.include_title_bar)),
                root.findViewById(R.id.tabLayout), root.findViewById(R.id.viewPager),
            )
        }
    }
}
