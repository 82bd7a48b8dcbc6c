/*
 * Holds one unit of queued work: its suspend action, its callbacks, and the status that the
 * scheduler and the timeout timer both read and write.
 */
package app.coroutines

import app.ble.exception.BleException
import kotlinx.coroutines.Job
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

// 任务状态
const val STATE_DEFAULT = 0
const val STATE_COMPLETED = 1
const val STATE_CANCELED = 2

class Task2(
    val taskId: String,
    val timeout: Long,
    val createTime: Long,
    val action: suspend (me: Task2) -> Any?,
    val onCancel: ((me: Task2, error: BleException) -> Unit)?,
    val onComplete: ((me: Task2, result: Any?) -> Unit)?,
) {
    /**
     * The scheduler sets this to the timeout timer; it stays null when the timeout is zero or
     * less.
     */
    var job: Job? = null
    val notifyNext = true
    val finished = AtomicBoolean(false)
    val state = AtomicInteger(STATE_DEFAULT)
    fun setState(value: Int) {
        // Terminal states stop the timer so it cannot report a timeout after the task has
        // finished.
        if (value == STATE_COMPLETED || value == STATE_CANCELED) {
            // 任务完成或取消时，停止超时计时
            job?.cancel()
        }
        state.set(value)
    }
}
