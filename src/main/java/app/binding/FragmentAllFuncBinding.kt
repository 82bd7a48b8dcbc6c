package app.binding

import com.dalmerix.cloud.R

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.drake.brv.PageRefreshLayout

/** Views of AllFuncFragment (layout fragment_all_func), built by the fragment in this order. */
class FragmentAllFuncBinding(
    private val rootView: LinearLayout,
    @JvmField val content: LinearLayout,
    @JvmField val divider: View,
    @JvmField val flAppTitle: FrameLayout,
    @JvmField val icBack: ImageView,
    @JvmField val ivRunningIndicator: AppCompatImageView,
    @JvmField val llApp: LinearLayout,
    @JvmField val page: PageRefreshLayout,
    @JvmField val rv: RecyclerView,
    @JvmField val rvAppCenterFirst: RecyclerView,
    @JvmField val rvAppCenterSecond: RecyclerView,
    @JvmField val toolbarTitle: TextView,
    @JvmField val tvAppCenterFirst: TextView,
    @JvmField val tvAppCenterSecond: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    // Names the screen's handlers read: the page, and the third grid (rv, under tv_title_app)
    @JvmField val refreshLayout: PageRefreshLayout = page
    @JvmField val rvAppCenterThird: RecyclerView = rv

    // Names HomeLoadCoroutine's app-center kinds read: the page, the title frame, the app panel,
    // the installed and uninstalled lists and their titles (the first grid holds the function
    // tiles; the app lists are the second grid and the third under tv_title_app, whose adapters
    // take AppModel rows: HomeMenuLambda 6 / 7)
    @JvmField val pageList: PageRefreshLayout = page
    @JvmField val headerBar: FrameLayout = flAppTitle
    @JvmField val emptyLayout: LinearLayout = llApp
    @JvmField val rightList: RecyclerView = rvAppCenterSecond
    @JvmField val uninstalledList: RecyclerView = rv
    @JvmField val statusView: TextView = tvAppCenterSecond
    @JvmField val statusTextView: TextView = rootView.findViewById(R.id.tv_title_app)

    // Names initView reads: the app-center title frame and panel (hidden until apps load), and the
    // bar's back (ivOpenedApp, which initView gives the back action; ivRunningIndicator opens the running apps)
    @JvmField val flPage: FrameLayout = flAppTitle
    @JvmField val statusPage: LinearLayout = llApp
    @JvmField val ivOpenedApp: ImageView = icBack
}
