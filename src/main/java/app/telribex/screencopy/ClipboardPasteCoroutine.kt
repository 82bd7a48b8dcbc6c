/*
 * Runs one of three suspend blocks for ScreenCopyActivity, chosen by kind. Kind 0 resumes the
 * session if the phone is still running. Otherwise it stops the service, cancels the settings jobs
 * and ends the activity with error code 1. Kind 1 waits 200 ms and then runs a
 * BackgroundWorkLambda on the main dispatcher. Any other kind waits 200 ms and sends the
 * clipboard's first item to the phone as a PasteEvent.
 */
package app.telribex.screencopy

import android.content.ClipboardManager
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity
import app.input.PasteEvent
import app.account.BackgroundWorkLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ClipboardPasteCoroutine(
    private val activity: ScreenCopyActivity,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    /** The form the disconnect callback uses: the activity, an unused continuation slot, the kind. */
    constructor(activity: ScreenCopyActivity, continuation: Any?, kind: Int) : this(activity, kind)

    override suspend fun invoke(p1: CoroutineScope) {
        when (kind) {
            0 -> {
                // Reconnect while the phone is running, otherwise stop and leave
                val dialog = activity.settings.isPhoneRunning()
                // Both branches reach screenCopyService through a null check, so a missing service
                // is skipped and the rest of the branch still runs.
                if (dialog) {
                    val telriBexService = activity.screenCopyService
                    telriBexService?.start()

                    activity.settings.startConnection()
                } else {
                    activity.apply {
                        keepConnection = true
                        val telriBexService = screenCopyService
                        telriBexService?.stop()

                        settings.cancelJobs()

                        finishWithError(1)
                    }
                }
            }
            1 -> {
                delay(200L)
                // The cast lets withContext take the lambda as its block. This coroutine stays
                // suspended until the main-thread work returns.
                withContext(Dispatchers.Main, BackgroundWorkLambda(activity, null, 4) as suspend CoroutineScope.() -> Any?)
            }
            else -> {
                // Send the first clipboard item to the phone as text
                delay(200L)
                val clipboard = activity.getSystemService("clipboard") as ClipboardManager
                val primaryClip = clipboard.primaryClip
                var text: String? = null
                if (primaryClip != null && primaryClip.itemCount > 0) {
                    // coerceToText also turns non-text items, such as URIs, into text. An empty or
                    // absent clip leaves text null, so nothing is sent.
                    text = primaryClip.getItemAt(0).coerceToText(activity).toString()
                }
                if (text != null) {
                    // trySend never suspends. If the channel cannot take the event, or the
                    // service, controller or channel is null, the paste is dropped silently.
                    activity.screenCopyService?.controller?.eventChannel?.trySend(PasteEvent(text))
                }
            }
        }
    }
}
