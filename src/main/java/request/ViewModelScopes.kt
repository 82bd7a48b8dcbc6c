package request

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drake.net.scope.AndroidScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Runs [block] as a request scope of the view model (its onError/onFinally handlers as on a
 * screen's scope); the scope is cancelled when the view model is cleared.
 */
fun ViewModel.launchRequest(block: suspend CoroutineScope.() -> Any?): AndroidScope {
    val scope = AndroidScope(Dispatchers.Main)
    viewModelScope.coroutineContext[Job]?.invokeOnCompletion { scope.cancel() }
    return scope.launch(block)
}

/** The name the screen-copy action panel uses for [launchRequest]. */
fun ViewModel.bindOnDestroyFragment(block: suspend CoroutineScope.() -> Any?): AndroidScope = launchRequest(block)
