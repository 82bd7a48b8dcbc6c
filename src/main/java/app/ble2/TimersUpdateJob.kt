/*
 * Coroutine body that writes the timers array from a status reply, as a JSON string, into the
 * owner's state flow.
 */
package app.ble2

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class TimersUpdateJob(
    val expectedSeq: Long,
    val owner: WebSocketClient,
    val json: String,
) : suspend (CoroutineScope) -> Unit {
    // 仅当序号仍为最新时，用返回的 timers 更新状态
    override suspend fun invoke(scope: CoroutineScope) {
        if (this.expectedSeq != this.owner.statusSeq.get()) return
        val json = JSONObject(this.json)
        // Needs error equal to 0 and a params object; otherwise nothing changes, while malformed
        // text makes the JSONObject constructor throw.
        if (!json.has("error") || json.getInt("error") != 0 || !json.has("params")) return
        val parameters = json.getJSONObject("params")
        if (!parameters.has("timers")) return
        val timersJsonString = parameters.getJSONArray("timers").toString()
        // Retries compareAndSet until the string replaces the current value.
        while (true) {
            val stateFlow = this.owner.stateFlow
            val expectedValue = stateFlow.value
            val updatedValue = timersJsonString
            if (stateFlow.compareAndSet(expectedValue, updatedValue)) break
        }
    }
}
