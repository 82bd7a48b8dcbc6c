package app.device3

import android.widget.EditText
import app.files2.focusAndShowKeyboard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/**
 * Coroutine jobs launched when an input dialog opens (kinds 3 and 6 the unbind / delete-user
 * confirmations, 16 the device input, 19 and 23 the space renames; 7, 9, 14, 20 and 27 the
 * cancellation, delete-user, storage-confirm, storage-replace and unbind inputs of
 * app.account.DialogBinder): once the dialog is laid out
 * (100 ms), [input] takes the focus and the soft keyboard opens for it. [owner] is the screen
 * whose scope runs the job.
 */
class BranchedSuspendLambda(
    private val input: EditText,
    private val owner: Any?,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            3, 6, 7, 9, 14, 16, 19, 20, 23, 27 -> {
                delay(100L)
                focusAndShowKeyboard(input)
            }
            else -> throw IllegalArgumentException("BranchedSuspendLambda kind $kind for $owner")
        }
    }
}
