package app.files2

import android.widget.EditText
import app.net.http.ServerConfig
import app.web.WebAppClickListener
import com.dalmerix.cloud.ui.activity.WebAppActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/**
 * Coroutine jobs launched when a dialog with a text field opens (kinds 0 password, 16 album name,
 * 19 person name, 21 new name): once the dialog is laid out (100 ms), [input] takes the focus and
 * the soft keyboard opens for it. [owner] is the screen whose scope runs the job. Kind 10: the web
 * app screen's "close" (its menu sheet): the device stops the app (app manage, action 0), then the
 * screen closes.
 */
class DialogAction(
    private val input: EditText?,
    private val owner: Any?,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /** The form of the screens' jobs with no text field: DialogAction(screen, null, kind). */
    constructor(owner: Any?, continuation: Continuation<*>?, kind: Int) : this(null, owner, continuation, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0, 16, 19, 21 -> {
                delay(100L)
                focusAndShowKeyboard(input!!)
            }
            10 -> {
                val activity = owner as WebAppActivity
                withContext(Dispatchers.IO) { deviceCall<Unit>(ServerConfig.appManageUrl(), WebAppClickListener(activity, 3)) }
                activity.finish()
            }
            else -> throw IllegalArgumentException("DialogAction kind $kind for $owner")
        }
    }
}
