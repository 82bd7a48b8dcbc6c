package app.ext

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.global.AppGlobals
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs [block] on the IO dispatcher in this fragment's lifecycle scope (cancelled when it is destroyed). A failure
 * goes to the app's Net error handler (AppGlobals.logQueue shows its message), as the request scopes end theirs.
 */
fun Fragment.launchIO(block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> AppGlobals.logQueue?.onError(e) ?: e.printStackTrace() }, block = block)
