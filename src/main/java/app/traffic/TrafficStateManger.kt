package app.traffic

import kotlinx.coroutines.Job

/**
 * The app's running traffic task, if any (the floating music control's close, ClickDispatcher 23,
 * cancels it while it runs, before the service stops).
 */
object TrafficStateManger {
    @JvmStatic
    var trafficState: TrafficState? = null
}

/** A traffic task: whether it runs, and its job. */
class TrafficState(var running: Boolean, var task: Job?)
