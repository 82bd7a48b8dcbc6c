/*
 * Mirrors the timer state into SocketActionSheet's icons. Action 1 shows ivOn and hides ivOff, and
 * any other value does the reverse. It reads the binding with !!, so the binding must be set.
 */
package app.repeat

import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.device.ui.TimerUiState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Socket操作底部选择框 - 开关状态收集器
 *
 */
internal class SheetStateCollector(private val owner: SocketActionSheet):FlowCollector<TimerUiState> {
    override suspend fun emit(value: TimerUiState) {
        owner.binding!!.run {
            ivOn.isVisible = value.action == 1
            ivOff.isGone = value.action == 1
        }


    }

}
