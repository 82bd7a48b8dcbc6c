/*
 * Shows the health check of one disk passed in the arguments under "disk". On load it polls the
 * device's SMART endpoint every ten seconds while the fragment is visible, and once SMART or NVMe
 * attributes come back it fills the list and ends the loop. The start button and startCheck both
 * go through toggleCheck, which calls the start or stop endpoint and stores the new state in
 * disk.health.isCheck, the flag that the poll loop and the button read to decide what to do next.
 */
package app.storage

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.drake.net.scope.AndroidScope as CatchScope
import app.files2.BaseFragment
import app.log.LogHelper
import app.login.ErrorHandlerLambda
import app.login.ItemLayoutResolver
import app.mime.setOnClickAction
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.SmartResult
import app.binding.FragmentSmartCheckBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import app.log.LogHelper.Companion.bindOnDestroyFragment
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.utils.models

class DiskHealthCheckFragment : BaseFragment() {

    var binding: FragmentSmartCheckBinding? = null

    var disk: DiskModel? = null

    private var checkJob: CatchScope? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentSmartCheckBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun initData() {
        // Stays null if the argument is absent, and every later use of disk allows for null.
        disk = requireArguments().getParcelable("disk")
    }

    override fun initView() {
        binding!!.apply {
            StatusBarUtils.fitStatusBar(content)
            includeTitlebar.apply {
                ivBack.setOnClickAction {
                    navigateBack()
                }
                titleText.setText(R.string.storage_disk_health_check)
            }

            rlStart.setOnClickAction {
                // A missing disk or health record counts as not checking, so the first tap starts
                // a check.
                val isCheck = disk?.health?.isCheck ?: false
                toggleCheck(!isCheck)
            }
        }
    }

    override fun onLoad() {
        queryCheckStatus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        checkJob?.cancel()
        binding = null
    }

    private fun queryCheckStatus() {
        // 每个10秒调用一次, 直到完成为止
        this.bindOnDestroyFragment() {
            // The condition is tested once per round, so leaving the screen ends polling only
            // after the current request and delay finish.
            while (isVisible) {
                val result = DeferredAwaiter(async(Dispatchers.IO) {
                    HttpHelpers.http<SmartResult>(
                        HttpHelpers.authGet("/aircloud/v1/device/smart")
                    )
                }).await()
                val disk = this@DiskHealthCheckFragment.disk
                if (disk != null) {
                    val isCheck = disk.health?.isCheck ?: false
                    // 如果开始检测了, 但是还没有结果
                    if (result.isBusy && !isCheck) {
                        // This calls the start endpoint, which on an empty reply begins another
                        // polling loop.
                        toggleCheck(true)
                    }
                }
                result.smartAttrbutes?.apply {
                    if (isNotEmpty()) {
                        // 已有检测结果, 那么显示检测结果
                        showSmartAttributes(result)
                        // Returning from the lambda ends polling; SMART is tested before NVMe, so
                        // a reply with both lists shows SMART.
                        return@bindOnDestroyFragment Unit
                    }
                }
                result.nvmeAttrbutes?.apply {
                    if (isNotEmpty()) {
                        // 已有检测结果, 那么显示检测结果
                        showSmartAttributes(result)
                        return@bindOnDestroyFragment Unit
                    }
                }
                // 10 * 1000 = 10000 ms between rounds while no attributes have arrived.
                delay(10 * 1000)
            }
        }
    }

    /** The name DiskCheckHandler calls: start (true) or stop the disk check. */
    fun startCheck(start: Boolean) = toggleCheck(start)

    private fun toggleCheck(start: Boolean) {
        var path = "/aircloud/v1/device/disk/startCheck"
        if (!start) {
            path = "/aircloud/v1/device/disk/stopCheck"
        }
        this.bindOnDestroyFragment {
            val result = DeferredAwaiter(async(Dispatchers.IO) {
                HttpHelpers.http<String>(
                    HttpHelpers.authGet(path)
                )
            }).await()
            val disk = this@DiskHealthCheckFragment.disk
            if (disk != null) {
                // Only an empty reply to a start request restarts polling; a stop request or a
                // non-empty reply does not.
                if (result.isEmpty() && start) {
                    queryCheckStatus()
                }
            }
            // Reached after any reply that await returns, empty or not, so the local flag follows
            // the request sent rather than what the server reports; if the request throws, this
            // line is skipped and the error handler set below takes over.
            disk?.health?.isCheck = start
        }.errorHandler = ErrorHandlerLambda(start, this, 1)
    }

    companion object {
        /**
         * Tries SMART attributes first and NVMe only when SMART is null or empty; the list gets a
         * linear layout, a divider and a binder from ItemLayoutResolver, 8 for SMART rows and 9
         * for NVMe rows, and nothing happens when both lists are empty.
         */
        private fun DiskHealthCheckFragment.showSmartAttributes(result: SmartResult) {
            val smartAttrbutes = result.smartAttrbutes
            if (!smartAttrbutes.isNullOrEmpty()) {
                binding!!.rv.apply {
                    linear()
                    addItemDecoration(SpaceItemDecoration(context).apply {
                        setDrawable(R.drawable.divider_line)
                    })
                    setup(ItemLayoutResolver(8)).models = result.smartAttrbutes
                }
                return
            }
            val nvmeAttrbutes = result.nvmeAttrbutes
            if (!nvmeAttrbutes.isNullOrEmpty()) {
                binding!!.rv.apply {
                    linear()
                    addItemDecoration(SpaceItemDecoration(context).apply {
                        setDrawable(R.drawable.divider_line)
                    })
                    setup(ItemLayoutResolver(9)).models = result.nvmeAttrbutes
                }
            }
        }
    }
}
