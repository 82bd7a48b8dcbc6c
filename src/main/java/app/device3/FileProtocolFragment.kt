package app.device3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentFileProtocolBinding as ListBinding
import app.data.TitleBarBinding
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.files2.BaseFragment
import app.mime.setOnClickAction
import app.security.ViewFinder
import app.ui.StatusBarUtils
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter

class FileProtocolFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. Every !! access outside that window
     * throws.
     */
    var binding: ListBinding? = null

    override fun initData() {

    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content)

        binding!!.includeTitleBar.titleText.setText(R.string.home_file_protocol)

        // One action class serves the back button (0), the menu (1) and the page listener (2),
        // chosen by the int.
        binding!!.includeTitleBar.backImage.setOnClickAction(ActionClickHandler(this, 0))
        // 本地账号
        binding!!.includeTitleBar.menuLayout.setOnClickAction(ActionClickHandler(this, 1))
        binding!!.includeTitleBar.menuLayout.visibility = View.VISIBLE
        binding!!.includeTitleBar.menuImage.setImageResource(R.drawable.ic_menu_local_account)
        binding!!.rv.linear()
        binding!!.rv.addItemDecoration(SpaceItemDecoration(binding!!.rv.context).apply {
            setDivider(16)
            setDrawable(R.drawable.divider_line)
        })
        binding!!.rv.setupBindingAdapter(FileProtocolSetup(this, 0))
        binding!!.page.C(false)
        binding!!.page.k1 = ActionClickHandler(this, 2)
        binding!!.page.showLoading()
    }

    override fun reload() {
        binding!!.page.A()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_file_protocol, container, false)
        // The root must be a LinearLayout. It is passed twice to ListBinding, as root and as
        // content.
        val content = view as LinearLayout
        // id always holds the view being looked up, so the exception names the first missing one.
        var id = R.id.include_title_bar
        val titleBarView = ViewFinder.find(R.id.include_title_bar, view)
        if (titleBarView != null) {
            val titleBar = TitleBarBinding.bind(titleBarView)
            id = R.id.page
            val refreshLayout = ViewFinder.find(R.id.page, view) as PageRefreshLayout?
            if (refreshLayout != null) {
                id = R.id.rv
                val rv = ViewFinder.find(R.id.rv, view) as RecyclerView?
                if (rv != null) {
                    binding = ListBinding(content, content, titleBar, refreshLayout, rv)
                    return content
                }
            }
        }
        // For example, if only rv is absent, the message names R.id.rv.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}

/** The protocols' list under [this] page loads again: its rows, which the pages opened from them read, take what the device keeps. */
fun Fragment.reloadProtocols() = parentFragmentManager.fragments.filterIsInstance<FileProtocolFragment>().forEach { it.reload() }
