/*
 * Turns events for an upgrade sheet into changes on that sheet's views, and the action number
 * fixed at construction decides how invoke reads each value. Action 0 shows download or unzip
 * progress, action 1 closes the sheet, and action 2 restarts the task or swaps panels. Any other
 * action either reports completion or returns to the progress panel. Most branches use
 * owner.binding with !!, so invoke must only run while the sheet's view exists.
 */
package app.dialog.listener

import android.view.View
import com.dalmerix.cloud.R

/**
 * 升级对话框 监听器
 */
class UpgradeSheetListener(val owner: UpgradeSheetFragment, val action: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                // The pair holds the stage first and the percent second, both read as Number; a
                // Float percent such as 42.7 becomes 42 through toInt.
                val state = value as Pair<*, *>
                val progress = (state.second as Number).toInt()
                val stage = (state.first as Number).toInt()
                val progressText = "$progress" + "%"
                val binding = owner.binding!!

                binding.tvProgress.text = progressText
                binding.pb.progress = progress

                // Stages other than 1 and 2 keep the title and go-back texts as they were, and
                // only the percent changes.
                when (stage) {
                    1 -> {
                        binding.tvTitle.setText(R.string.cloud_phone_upgrade_sheet_title_downloading)
                        binding.tvGoBack.setText(R.string.cloud_phone_upgrade_sheet_background)
                    }

                    2 -> {
                        binding.tvTitle.setText(R.string.cloud_phone_upgrade_sheet_title_unzip)
                        binding.tvGoBack.setText(R.string.cloud_phone_upgrade_sheet_background_unzip)
                    }
                }

                binding.llFail.visibility = View.GONE
                binding.clProgress.visibility = View.VISIBLE
            }

            1 -> {
                // The cast only checks the type; the sheet closes whether the value is true or
                // false.
                value as Boolean
                owner.dismissAllowingStateLoss()
            }

            2 -> {
                val retry = value as Boolean
                if (retry) {
                    // With no model, the task starts with id 0 and an empty appId.
                    owner.viewModel.startTask(owner.model?.id ?: 0, owner.model?.appId ?: "")
                } else {
                    val binding = owner.binding!!
                    if (owner.viewModel.isRunning) {
                        // 提示后台下载
                        binding.llFail.visibility = View.GONE
                        binding.clProgress.visibility = View.GONE
                        binding.tvDownload.visibility = View.VISIBLE
                    } else {
                        // 进入失败界面
                        binding.llFail.visibility = View.VISIBLE
                        binding.clProgress.visibility = View.GONE
                        binding.tvDownload.visibility = View.GONE
                    }
                }
            }

            else -> {
                val completed = value as Boolean
                if (completed) {
                    owner.notifyUpgradeComplete()
                    owner.dismissAllowingStateLoss()
                } else {
                    val binding = owner.binding!!
                    binding.llFail.visibility = View.GONE
                    binding.clProgress.visibility = View.VISIBLE
                }
            }
        }
    }
}
