/*
 * Reacts to a change of an AI-model row's switch. When the new checked state differs from
 * model.enable, it starts a TaskSuspendLambda through launchScope and attaches an
 * UpgradeFailureHandler that holds the switch view and the requested state.
 */
package app.album.ui

import android.widget.CompoundButton
import app.backup.UpgradeFailureHandler
import app.binding.AlbumAiItemBinding
import app.album.ui.AiModelSwitchTask as TaskSuspendLambda
import app.log.LogHelper.Companion.launchScope
import com.dalmerix.cloud.bean.AlbumAiModel

/**
 * AI 识别功能开关的变更监听。
 * 开关状态与模型不一致时发起请求，并设置结束回调。
 */
internal class AiSwitchListener(
    private val model: AlbumAiModel,
    private val owner: AlbumAiFragment,
    private val binding: AlbumAiItemBinding,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        // Equal states start no request, so setting the switch to the model's current value does
        // nothing.
        if (model.enable == checked) {
            return
        }
        val switchView = binding.sb
        val target = owner
        launchScope(target, null, TaskSuspendLambda(model, checked, target, null, 5), 7).a_5 =
            UpgradeFailureHandler(target, switchView, checked)
    }
}
