package app.media.jobs

import android.os.SystemClock
import kotlinx.coroutines.Job

/**
 * One screen-copy server run: its [job] (the accept loop) and the byte count of the streams it
 * receives. Once a second [count] hands [callback] the rate of the last window in KB/s.
 */
class SessionJobs {
    @JvmField
    var job: Job? = null

    @JvmField
    var callback: ((Any?) -> Any?)? = null

    private var windowStart = 0L
    private var windowBytes = 0L

    @Synchronized
    fun count(bytes: Int) {
        val now = SystemClock.elapsedRealtime()
        if (windowStart == 0L) {
            windowStart = now
        }
        windowBytes += bytes
        val elapsed = now - windowStart
        if (elapsed >= 1000) {
            val rate = (windowBytes * 1000 / elapsed / 1024).toInt()
            windowStart = now
            windowBytes = 0
            callback?.invoke(rate)
        }
    }

    @Synchronized
    fun reset() {
        windowStart = 0
        windowBytes = 0
    }
}
