package media

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Base of the BLE callback holders: [callbackId] names the holder, and [launchTask] runs a
 * callback on the main thread, in the order the tasks were posted.
 */
open class MediaDecoder(val callbackId: Int) {
    @JvmField val scope = MainScope()

    fun launchTask(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
}
