/*
 * Adapts a flow collector: each incoming value is converted according to kind, and the resulting
 * list is passed to upstream, one emission per input.
 */
package app.repo

import app.device2.Timer
import app.log.LogHelper
import app.socket2.SocketTimer
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

internal class TimerTaskMapper(

    private val kind: Int,

    private val upstream: FlowCollector<Any?>,

    ) : FlowCollector<Any?> {

    // kind 0 parses a timer JSON string, any other kind maps timers without a period to SocketTimer
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val cc = value as String?
                var timers: List<Timer>
                // A null string, a format that is not Json, or malformed JSON each yield an empty
                // list, the last two after logging, so kind 0 always emits a list.
                try {
                    timers = if (cc != null) {
                        val codec = ValraVanSocket.serializer.format as Json
                        codec.decodeFromString(ListSerializer(Timer.serializer()), cc)
                    } else {
                        emptyList()
                    }
                } catch (e: Exception) {
                    LogHelper.withTag("TimerMappers").e("定时任务JSON解析失败", e)
                    timers = emptyList()
                }

                upstream.emit(timers)
            }

            else -> {
                // The value must be a List<Timer>. Timers with a period are dropped, a missing id
                // or at becomes an empty string, and enable is 1 only when enabled equals 1, so
                // enabled 2 maps to 0.
                val mapped = (value as List<Timer>)
                    .filter { timer -> timer.period == null }
                    .map { timer ->
                        SocketTimer(
                            id = timer.timerId.orEmpty(),
                            isDelay = false,
                            hour = timer.parseTime().first.toInt(),
                            minute = timer.parseTime().second.toInt(),
                            action = if (timer.action?.isOn() == true) 1 else 0,
                            dayOfWeek = timer.getWeekdays().toMutableList<Any>(),
                            enable = if (timer.enabled == 1) 1 else 0,
                            at = timer.at.orEmpty(),
                        )
                    }
                upstream.emit(mapped)
            }
        }
    }
}
