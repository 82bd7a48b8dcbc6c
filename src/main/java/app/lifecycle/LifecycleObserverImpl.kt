package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Watches a fragment's view lifecycle owners: each new owner cancels the scope when it reaches
 * the event.
 */
class LifecycleObserverImpl(private val event: Lifecycle.Event, private val scope: CoroutineScope) :
    Observer<LifecycleOwner?> {
    override fun onChanged(owner: LifecycleOwner?) {
        owner?.lifecycle?.addObserver(LifecycleEventObserver { _, e ->
            if (e == event) scope.cancel()
        })
    }
}
