package app.ble.callback

import kotlinx.coroutines.CoroutineScope

/**
 * 在协程中执行的命令
 *
 * @param kind 命令类型
 * @param block 具体命令
 */
internal class ScopedAction(private val kind: Int, val block: suspend CoroutineScope.() -> Unit) {
    /**
     * 提交给协程执行
     */
    suspend fun CoroutineScope.run() {
        // Runs block with the calling scope as its receiver.
        return block()
    }
}
