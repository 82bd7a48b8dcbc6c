package app.files2

import app.valravan.ProvisionManager
import app.provision.ProvisionIdle
import app.provision.ProvisionResult
import app.startup.AppStartup
import com.dalmerix.cloud.App
import com.dalmerix.libs.valravan.bean.BleDeviceProfile

// Jobs 1, 2, 4, 5, 7 and 9 of the R8-merged DeviceScanTask, from another version of the app: they
// wait on the deferreds and the event flow of a provisioning manager (app.valravan.ProvisionManager,
// with ProvisionResult/ProvisionIdle and app.startup.AppStartup) that exists in no file; this tree's
// provisioner (app.repo.BleProvisioner) works with flows instead, and no caller starts these kinds.
// Left out of the build (stay_out.txt); the lines stand here as they stood in DeviceScanTask.kt.

suspend fun awaitConnectResult(): Boolean {
    val deferred = ProvisionManager.connectDeferred
    // With no pending connect deferred this returns false at once instead of suspending.
    return if (deferred != null) deferred.await() else false
}

suspend fun awaitProvisionResult(): ProvisionResult {
    val deferred = ProvisionManager.resultDeferred ?: return ProvisionIdle
    // A missing deferred and a null completion both count as ProvisionIdle.
    return deferred.await() ?: ProvisionIdle
}

suspend fun emitProvisionEvent() {
    ProvisionManager.eventFlow.emit(Unit)
}

suspend fun awaitDeviceProfile(): BleDeviceProfile? {
    // Returns null when no profile deferred is pending.
    return ProvisionManager.profileDeferred?.await()
}

suspend fun awaitConfigResult(): Boolean {
    val deferred = ProvisionManager.configDeferred
    return if (deferred != null) deferred.await() else false
}

suspend fun runAppStartup() {
    AppStartup.start(App.instance)
}
