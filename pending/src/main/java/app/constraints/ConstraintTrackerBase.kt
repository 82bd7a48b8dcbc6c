package app.constraints

import android.content.Context
import app.data.CameraSession
import app.scheduling.TaskExecutor

/**
 * Caches one state value. setState hands a snapshot of the listeners to taskExecutor's executor,
 * and it reads and writes state and listeners under lock.
 */
abstract class ConstraintTrackerBase(
    context: Context,
    val taskExecutor: CameraSession
) {
    val appContext: Context = context.applicationContext
    val lock = Object()
    val listeners = LinkedHashSet<Any>()
    var state: Any? = null
        private set

    abstract fun startTracking()
    abstract fun stopTracking()
    abstract fun readState(): Any?

    fun setState(value: Any?) {
        synchronized(lock) {
            val current = state
            // While the state is null, every call notifies, even a repeated null.
            if (current != null && current == value) {
                // There is no change in state. No need to notify (again).
                return
            }
            // Update the cached value.
            state = value

            // Make a copy to avoid concurrency issues.
            val listenersList: List<Any?> = listeners.toList()
            (taskExecutor.executor as TaskExecutor).execute(androidx.core.content.res.a(listenersList, 2, this))
        }
    }
}
