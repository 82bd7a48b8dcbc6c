package app.ktx

import androidx.fragment.app.Fragment
import app.log.LogHelper
import kotlinx.coroutines.CoroutineScope

/** Runs a device request job in the fragment's scope (ends with the view), as the file dialogs start their lookups. */
fun Fragment.launchCoroutineTaskDevice(block: suspend CoroutineScope.() -> Any?) = LogHelper.launchScope(this, block)
