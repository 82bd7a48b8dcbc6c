package app.repo

import app.device2.Timer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * The smart socket's timer list as ValraVanSocket sends it ([kind] 11): [replaceTimer] puts a timer
 * in place of the one with its id, or appends it, and [serialize] gives the JSON array text that
 * the socket's "update" message carries as its timers. TimerTaskMapper reads the same [format].
 */
class TimerCodec(@JvmField val kind: Int) {
    val format: Json = Json { ignoreUnknownKeys = true; explicitNulls = false }

    fun replaceTimer(timer: Timer, timers: List<Timer>): List<Timer> =
        if (timers.any { it.timerId == timer.timerId }) timers.map { if (it.timerId == timer.timerId) timer else it }
        else timers + timer

    fun serialize(timers: List<Timer>): String = format.encodeToString(ListSerializer(Timer.serializer()), timers)
}

/**
 * The device's timers as they change: each timers JSON text that [deviceState] carries, decoded by
 * TimerTaskMapper [kind] 0 (empty on a parse failure).
 */
@Suppress("UNCHECKED_CAST")
fun timersFlow(kind: Int, deviceState: Flow<String?>): Flow<List<Timer>> = flow {
    deviceState.collect(TimerTaskMapper(kind, this as FlowCollector<Any?>))
}
