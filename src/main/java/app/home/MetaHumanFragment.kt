package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.binding.FragmentMetaHumanBinding
import app.device3.SuspendTask
import app.files2.BaseFragment
import app.log.LogHelper.Companion.attachRefreshFragment
import app.mime.setOnClickAction
import app.ui.StatusBarUtils
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.HumanModel
import com.drake.brv.DefaultDecoration
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import kotlinx.coroutines.launch

/**
 * The digital humans of the device (the home menu's tile): a paged list; a row asks to send to that
 * human, its more button opens the knowledge bases bound to it. The list loads once the device is
 * reachable (SuspendTask 10 waits for the tunnel, counting its tries in [tabIndex]).
 */
class MetaHumanFragment : BaseFragment() {
    var binding: FragmentMetaHumanBinding? = null

    var tabIndex = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMetaHumanBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content)
        binding!!.titleBar.titleText.setText(R.string.home_meta_human)
        binding!!.titleBar.backButton.setOnClickAction(HomeActionHandler3(this, 0))
        val recyclerView = binding!!.recyclerView
        recyclerView.linear()
        val space = DefaultDecoration(recyclerView.context)
        space.setSpace(12)
        recyclerView.addItemDecoration(space)
        recyclerView.setup(HumanListSetup(this, 0))
    }

    override fun initData() {
        lifecycleScope.launch(block = SuspendTask(this, null, 10))
    }

    /** The list's refresh: one page of the humans (HomeActionHandler3 1). */
    fun onPageRefresh(layout: PageRefreshLayout) = HomeActionHandler3(this, 1).invoke(layout)

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}

/** The answer to "send to this human?": yes starts the human on the device (KnowledgeJobs 18). */
class MetaHumanSendAction(
    private val fragment: MetaHumanFragment,
    private val model: HumanModel,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) fragment.attachRefreshFragment(null, KnowledgeJobs(fragment, model, null, 18))
    }
}
