package app.storage

import app.account.CloudApiCall
import app.backup.MainFragment
import app.mime.P2pTunnel
import com.dalmerix.cloud.bean.StatusInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import com.drake.net.internal.NetDeferred

class StorageLoadCoroutine(val fragment: StorageExceptionFragment, val mode: Int) : suspend (CoroutineScope) -> Unit {

  /** The form the click handlers launch: (fragment, no continuation, mode). */
  constructor(fragment: StorageExceptionFragment, continuation: Any?, mode: Int) : this(fragment, mode)

  override suspend fun invoke(scope: CoroutineScope) = load(scope)

  suspend fun load(scope: CoroutineScope) {
    // Mode 1 runs the confirm-selection request. Every other value, including 0, runs the remote
    // init request.
    when(mode) {
      1 -> handleConfirmSelection(scope)
      else -> executeRemoteStorageInit(scope)
    }
  }

  private suspend fun executeRemoteStorageInit(scope: CoroutineScope) {
    val request = scope.async(Dispatchers.IO + SupervisorJob(), block = CloudApiCall(StorageActionListener(this.fragment, 9), null, 28))
    NetDeferred(request).await()
    this.fragment.showLoading(null)
  }

  private suspend fun handleConfirmSelection(scope: CoroutineScope) {
    val request = scope.async(Dispatchers.IO + SupervisorJob(), block = CloudApiCall(StorageActionListener(this.fragment, 5), null, 27))
    // The result must be a StatusInt or the cast throws. Only status 0 clears the environment and
    // returns to the main screen beneath; any other status leaves this screen in place.
    if ((NetDeferred(request).await() as StatusInt).status == 0) {
      P2pTunnel.instance.stopTunnel()
      this.fragment.navigator.popTo(MainFragment::class.java, false)
    }
  }

}
