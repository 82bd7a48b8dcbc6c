package app.repo

import app.device2.Timer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * A count over the socket's timers as DeviceCountViewModel derives it (SpaceQuery(1, timers)):
 * kind 1 counts the one-off timers (a delay, or no repeat period), as countDevices() does.
 */
@Suppress("FunctionName")
fun SpaceQuery(kind: Int, timers: Flow<List<Timer>>): Flow<Int> = timers.map { list ->
    if (kind == 1) list.count { it.isDelayedOnce() || it.period == null } else list.size
}
