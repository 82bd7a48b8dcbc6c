/*
 * Shows the disks passed in under "disk_list" as a spaced list, and each item's status view leads
 * to a health check. The view binding is built by hand in onCreateView, used by initView and
 * initData, and cleared in onDestroyView.
 */
package app.storage

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DiskModel

import app.binding.FragmentDiskInfoBinding
import app.ext.Extensions
import app.files2.BaseFragment
import app.listext.RecyclerUtils
import app.login.LambdaDispatcher as ClickHandler
import com.drake.brv.DefaultDecoration as SpacingDecoration
import app.security.ViewFinder
import app.data.TitleBarBinding as TitlebarBinding
import com.drake.brv.utils.models

class DiskInfoFragment : BaseFragment() {
    private var _binding: FragmentDiskInfoBinding? = null
    private val binding get() = _binding

    /**
     * Held as Any and cast back to a list when handed to the adapter.
     */
    private var disks: Any = emptyList<Any?>()
    override fun initData() {
        // Requires the "disk_list" argument; a missing list throws.
        disks =
            requireArguments().getParcelableArrayList<DiskModel>("disk_list")!!

        binding!!.rv.models = disks as List<Any?>
    }

    override fun initView() {
        with(binding!!) {
            // 顶部标题栏
            StatusBarUtils.fitStatusBar(content)
            // The back icon's click goes to the shared click dispatcher with kind 6.
            Extensions.onClick(includeTitlebar.ivBack as ImageView, ClickHandler(6, this@DiskInfoFragment))
            (includeTitlebar.tvTitle as TextView).setText(R.string.storage_available_disk_title)

            // 列表
            with(rv) {
                RecyclerUtils.linear(this, 11)
                val decoration = SpacingDecoration(context)
                decoration.orientation = 2
                decoration.setDivider(8)
                addItemDecoration(decoration)
                // Registers the DiskModel item layout and the status view click.
                RecyclerUtils.setup(this, DiskListSetup(this@DiskInfoFragment, 0))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_disk_info, container, false)
        val root = view as LinearLayout
        // Tracks which required view was not found, so the error names it; with the title bar
        // present but the list missing, it names the list.
        var missingId = R.id.include_titlebar
        val titlebarView = ViewFinder.findChild(R.id.include_titlebar, view)
        if (titlebarView != null) {
            val titlebar = TitlebarBinding.bind(titlebarView)
            val rv = ViewFinder.findChild(R.id.rv, view) as RecyclerView?
            if (rv != null) {
                _binding = FragmentDiskInfoBinding(root, root, titlebar, rv)
                return root
            }
            missingId = R.id.rv
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views along with the destroyed view; any binding!! access after this throws.
        _binding = null
    }
}
