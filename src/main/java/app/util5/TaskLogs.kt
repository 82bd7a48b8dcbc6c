package app.util5

import androidx.fragment.app.Fragment
import app.log.LogHelper
import app.log.LogHelper.Companion.attachRefreshFragment
import app.logging.LogWriter
import app.widget.LoadingDialog
import kotlinx.coroutines.CoroutineScope

// The log and task helpers under the names the app center's launch steps call them by.

fun ensureLogger() = LogHelper.checkInitialized()

val logger: LogWriter get() = LogHelper.logger

fun logError(message: String?) = LogHelper.logError(message)

/** [block] in [fragment]'s scope while [dialog] shows. */
fun runTask(fragment: Fragment, dialog: LoadingDialog?, block: suspend CoroutineScope.() -> Any?) =
    fragment.attachRefreshFragment(dialog, block)
