package app.socket.ui

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import app.data.TitleBarBinding
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.device.ui.ShareViewModel
import app.device3.DeviceUpdateFragment
import app.log.LogHelper
import com.dalmerix.cloud.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * OTA升级 Fragment
 */
class OtaUpdateFragment : DeviceUpdateFragment() {

    /**
     * Shared with the activity, so the version written at 100% is seen by the screen this one
     * returns to.
     */
    val viewModel3 by activityViewModels<ShareViewModel>()

    var updateJob: Job? = null
    private var progress = 0

    override fun initView() {
        with(binding!!) {
            content.applyInsetsPadding()
            (titleBar as TitleBarBinding).root.setTitle(R.string.device_update_title)
            icon.background = null
            (icon as ImageView).setImageResource(R.drawable.icon_socket)
        }
    }

    override fun initData() {
        lifecycleScope.launch {
            checkOtaUpdate(this@OtaUpdateFragment)
        }
        progress = 0
        // Tied to the view lifecycle so the loop stops touching the binding once the view is gone.
        // The upgrade request above uses the fragment scope instead.
        updateJob = viewLifecycleOwner.lifecycleScope.launch {
            // 进度
            while (progress < 99) {
                // Each tick adds 1 or 2 and is capped at 99, so the loop ends at 99 and the
                // upgrade's result alone reaches 100. That is 50 to 99 ticks of 45 ms, about 2.3 to 4.5 s.
                progress = (progress + 1 + Random.nextInt(2)).coerceAtMost(99)
                showProgress(progress)
                delay(45)
            }
        }
    }

    fun showProgress(value: Int) {
        with(binding!!) {
            progressText.text = "$value%"
            (progressBar as ProgressBar).progress = value
            // 3个阶段
            when {
                value < 50 -> (stepText as TextView).setText(R.string.ota_step_get_package)

                value < 100 -> (stepText as TextView).setText(R.string.ota_step_upgrade)

                else -> {
                    // 更新设备信息
                    with(viewModel3) {
                        val detail = selectedDetail.value
                        if (detail != null) {
                            // Only the version changes. It is taken from pendingDetail, and a null
                            // params stays null.
                            val updated = detail.copy(
                                params = detail.params?.copy(fwVersion = pendingDetail.value?.version)
                            )
                            selectedDetail.update { updated }

                            // Runs in the ViewModel scope so the sync outlives the navigation back
                            // below.
                            viewModelScope.launch {
                                syncDetail()
                            }
                        }
                    }
                    // Reached 100 %: the Back below leaves the page (it is consumed only while upgrading).
                    progress = value
                    navigator.onBackPressed()
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // 重写返回
        if (progress >= 100) return false
        LogHelper.showToastRes(R.string.ota_exit_tip)
        // Back is consumed while upgrading. The screen only leaves by reaching 100% or by a failed upgrade.
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 取消升级
        updateJob?.cancel()
        updateJob = null
    }
}

/** The update page's root (fragment_fw_update), which takes the status bar's inset. */
private val app.binding.FragmentFwUpdateBinding.content: android.view.View get() = rootView

private fun android.view.View.applyInsetsPadding() = app.ui.StatusBarUtils.fitStatusBar(this)
