package app.task

import app.fade.RequestBuilder
import kotlinx.coroutines.CoroutineScope
import app.storage.CloudApiContinuation as StorageApiCall

/**
 * The task pages' form of the storage API call: the request [handler] fills the builder, and
 * [loadingType] is the storage call's kind (its path); the block runs the request on the scope it
 * is started in.
 */
@Suppress("UNCHECKED_CAST", "FunctionName")
fun <T> CloudApiContinuation(handler: (RequestBuilder) -> Unit, loadingType: Int): suspend CoroutineScope.() -> T =
    { StorageApiCall(this, handler, loadingType).invokeSuspend(Unit) as T }
