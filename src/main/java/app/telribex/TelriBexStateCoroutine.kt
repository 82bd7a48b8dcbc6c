/*
 * Sends a restart or power-off request through the lazily created client, then polls progress.
 * Polling ends by setting the matching result flag via setOperationFlag.
 */
package app.telribex

import app.constant.OpType
import app.coroutine.TelriBexClient
import kotlinx.coroutines.CoroutineScope

suspend fun TelriBexProgressViewModel.restartPhone(scope: CoroutineScope, phoneId: String, opType: OpType) {
    (repository.value as TelriBexClient).sendPhoneFile(scope, phoneId, RestartMode.RESTART)
    pollProgress(phoneId, opType, scope)
}

suspend fun TelriBexProgressViewModel.shutdownPhone(scope: CoroutineScope, phoneId: String) {
    (repository.value as TelriBexClient).sendPhoneFile(scope, phoneId, RestartMode.OFF)
    pollProgress(phoneId, OpType.SHUTDOWN, scope)
}
