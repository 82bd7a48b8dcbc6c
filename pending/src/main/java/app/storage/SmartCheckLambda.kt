/*
 * A suspend function object that the disk health fragment runs in a coroutine to drive its SMART
 * check screen. With kind 0 it fetches the latest check result once on the IO dispatcher and sets
 * the panels, status text and colour, button style and attribute list from its checkStatus. With
 * any other kind it polls check progress every second. When the one-shot path sees a running check
 * (status 3), it swaps owner.checkJob for a new polling instance. Polling stops its own loop and
 * then calls owner.queryCheckStatus(). Both paths share the owner's binding and checkJob.
 */
package app.storage

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.SmartProgressResult
import com.dalmerix.cloud.bean.SmartResult
import app.binding.FragmentSmartCheckBinding as DiskHealthBinding
import deferred.ResultDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import request.AsyncRequestLambda
import scope.FragmentScopes
import util.UiUtils

// kind: 0 = checkSmartInfo, any other value = pollSmartCheck
class SmartCheckLambda(
    private val owner: DiskHealthCheckFragment,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    /**
     * The branch is fixed at construction, so each instance performs only one of the two jobs.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> checkSmartInfo(scope)
            else -> pollSmartCheck(scope)
        }
    }

    private suspend fun checkSmartInfo(scope: CoroutineScope) {
        val deferred = scope.async(Dispatchers.IO, block = AsyncRequestLambda(HomeCoroutineLambda(owner, 2), null, 21))
        // The cast throws ClassCastException if the awaited value is not a SmartResult.
        val res = ResultDeferred(deferred).await() as SmartResult
        // The !! throws NullPointerException if the fragment's binding is null when the request
        // returns.
        val binding = owner.binding!!
        // Statuses 0, 1, 2 and 4 show the result panel with a start button, and 3 shows the
        // checking panel with a stop button. Any other value leaves every view unchanged.
        when (res.checkStatus) {
            0 -> {
                binding.resultLayout.setVisibility(LinearLayout.VISIBLE)
                binding.checkingLayout.setVisibility(LinearLayout.GONE)
                binding.checkButtonText.setText(R.string.storage_disk_btn_check_start)
                    binding.checkButtonText.setTextColor(owner.getResources().getColor(R.color.white))
                        binding.checkButton.setBackgroundResource(R.drawable.bg_blue_16)
                        binding.statusText.setTextColor(owner.getResources().getColor(R.color.blue))
                        binding.statusText.setText(R.string.storage_disk_smart_ok)
                        // checkTime is scaled by 1000 before formatting, so a value of 90 is
                        // passed as 90000.
                        binding.checkTimeText.setText(UiUtils.formatDateTime(res.checkTime * 1000))
                        binding.emptyLayout.setVisibility(LinearLayout.GONE)
                        binding.attributeList.setVisibility(RecyclerView.VISIBLE)
                        // Unlike statuses 1 and 2, this branch shows the attribute list without
                        // checking whether either attribute list has entries.
                        owner.showSmartAttributes(res)
            }
            1 -> {
                binding.resultLayout.setVisibility(LinearLayout.VISIBLE)
                binding.checkingLayout.setVisibility(LinearLayout.GONE)
                binding.checkButtonText.setText(R.string.storage_disk_btn_check_start)
                    binding.checkButtonText.setTextColor(owner.getResources().getColor(R.color.white))
                        binding.checkButton.setBackgroundResource(R.drawable.bg_blue_16)
                        binding.statusText.setTextColor(owner.getResources().getColor(R.color.orange))
                        binding.statusText.setText(R.string.storage_disk_label_abnormal)
                        binding.checkTimeText.setText(UiUtils.formatDateTime(res.checkTime * 1000))
                        // An abnormal result shows attributes only when either list has entries,
                        // otherwise the empty layout.
                        showSmartIfPresent(res, binding)
            }
            2 -> {
                binding.resultLayout.setVisibility(LinearLayout.VISIBLE)
                binding.checkingLayout.setVisibility(LinearLayout.GONE)
                binding.checkButtonText.setText(R.string.storage_disk_btn_check_start)
                    binding.checkButtonText.setTextColor(owner.getResources().getColor(R.color.white))
                        binding.checkButton.setBackgroundResource(R.drawable.bg_blue_16)
                        binding.statusText.setTextColor(owner.getResources().getColor(R.color.orange))
                        binding.statusText.setText(R.string.storage_disk_label_abort)
                        binding.checkTimeText.setText(UiUtils.formatDateTime(res.checkTime * 1000))
                        // An aborted check uses the same orange styling as an abnormal one and
                        // differs only in its label.
                        showSmartIfPresent(res, binding)
            }
            3 -> {
                binding.resultLayout.setVisibility(LinearLayout.GONE)
                binding.checkingLayout.setVisibility(LinearLayout.VISIBLE)
                binding.checkTimeText.setText("")
                binding.checkButtonText.setText(R.string.storage_disk_btn_check_stop)
                    binding.checkButtonText.setTextColor(owner.getResources().getColor(R.color.blue))
                        binding.checkButton.setBackgroundResource(R.drawable.bg_grey_16)
                        // The spinner started here keeps turning until the polling loop ends and
                        // stops it.
                        UiUtils.setSpinning(binding.loadingIcon, true)
                        // The previous job is cancelled first, so at most one polling loop tracked
                        // by checkJob updates the progress views.
                        owner.checkJob?.cancel()
                        // Kind 1 makes the new instance poll, and binding it to the fragment's
                        // destroy event ties its lifetime to the fragment.
                        owner.checkJob = FragmentScopes.bindOnDestroyFragment(owner, SmartCheckLambda(owner, 1))
            }
            4 -> {
                binding.resultLayout.setVisibility(LinearLayout.VISIBLE)
                binding.checkingLayout.setVisibility(LinearLayout.GONE)
                binding.checkButtonText.setText(R.string.storage_disk_btn_check_start)
                    binding.checkButtonText.setTextColor(owner.getResources().getColor(R.color.white))
                        binding.checkButton.setBackgroundResource(R.drawable.bg_blue_16)
                        binding.statusText.setTextColor(owner.getResources().getColor(R.color.blue))
                        binding.statusText.setText(R.string.storage_disk_label_no)
                        binding.checkTimeText.setText("")
                        // Status 4 clears the check time and shows the empty layout instead of the
                        // list.
                        binding.emptyLayout.setVisibility(LinearLayout.VISIBLE)
                        binding.attributeList.setVisibility(RecyclerView.GONE)
            }
        }
    }

    private suspend fun pollSmartCheck(scope: CoroutineScope) {
        // Returning here skips both stopping the spinner and re-querying the status.
        if (!owner.isVisible()) return
        val deferred = scope.async(Dispatchers.IO, block = AsyncRequestLambda(HomeCoroutineLambda(owner, 3), null, 22))
        var result = ResultDeferred(deferred).await() as SmartProgressResult
        // loop while the check is still running (status == 1), then stop
        while (result.status == 1) {
            owner.binding!!.progressText.setText(owner.getString(R.string.storage_disk_smart_progress, result.progress))
            // Integer division floors the value: 150 gives 2, and 30 gives 0, which maxOf below
            // raises to 1.
            val remaining = result.remaining / 60
            owner.binding!!.timeLeftText.setText(owner.getString(R.string.storage_disk_smart_time_left, maxOf(remaining, 1)))

            // delay 1000ms
            delay(1000)

            // check isVisible
            if (!owner.isVisible()) return

            // re-fetch async
            val deferred2 = scope.async(Dispatchers.IO, block = AsyncRequestLambda(HomeCoroutineLambda(owner, 3), null, 22))
            // Each round issues a fresh request and suspends until it completes, so one round
            // lasts at least one second.
            result = ResultDeferred(deferred2).await() as SmartProgressResult
        }
        // status != 1
        UiUtils.setSpinning(owner.binding!!.loadingIcon, false)
        // Any status other than 1 ends the loop and hands control to the owner.
        owner.queryCheckStatus()
    }

    /**
     * Called for statuses 1 and 2.
     */
    private fun showSmartIfPresent(res: SmartResult, binding: DiskHealthBinding) {
        val smartAttrs = res.smartAttrbutes
        // The attribute list shows when either the SMART or NVMe list is non-null and
        // non-empty. If both are missing or empty, the empty layout shows instead.
        val nvmeAttrs = res.nvmeAttrbutes
        // For example, a null SMART list together with an NVMe list of three entries still shows
        // the list, because either list alone is enough.
        if ((smartAttrs != null && !smartAttrs.isEmpty()) || (nvmeAttrs != null && !nvmeAttrs.isEmpty())) {
            binding.emptyLayout.setVisibility(LinearLayout.GONE)
            binding.attributeList.setVisibility(RecyclerView.VISIBLE)
            owner.showSmartAttributes(res)
            return
        }
        binding.emptyLayout.setVisibility(LinearLayout.VISIBLE)
        binding.attributeList.setVisibility(RecyclerView.GONE)
    }
}
