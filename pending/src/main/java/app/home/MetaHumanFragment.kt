package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.binding.FragmentMetaHumanBinding
import app.device3.SuspendTask
import app.files2.FileActionsFragment
import app.mime.setOnClickAction
import app.ui.StatusBarUtils
import com.dalmerix.cloud.R
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import kotlinx.coroutines.launch

/**
 * The digital-human list (home menu "Digital human"): the device's digital humans, one row each; a row
 * sends the chosen human to the device after a confirmation, its more icon opens the human's
 * knowledge base. The first load waits for the device connection (SuspendTask 10).
 */
class MetaHumanFragment : FileActionsFragment() {
    var binding: FragmentMetaHumanBinding? = null

    /** The connection checks made before the first load (SuspendTask 10 gives up at 5). */
    var tabIndex = 0

    override fun initData() {
        lifecycleScope.launch(block = SuspendTask(this, null, 10))
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content)
        binding!!.titleBar.titleText.setText(R.string.home_meta_human)
        binding!!.titleBar.ivBack.setOnClickAction(HomeActionHandler3(this, 0))
        binding!!.recyclerView.run {
            linear()
            val space = SpaceItemDecoration(context)
            space.setSpace(12)
            addItemDecoration(space)
            setup(HumanListSetup(this@MetaHumanFragment, 0))
        }
    }

    /** Loads the list into [page] (the page's refresh block). */
    fun onPageRefresh(page: PageRefreshLayout) {
        HomeActionHandler3(this, 1).invoke(page)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflated = FragmentMetaHumanBinding.inflate(inflater, container)
        binding = inflated
        return inflated.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
