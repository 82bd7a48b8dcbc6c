/*
 * Queries the server for each device's wake-up status one at a time, stores the result on the
 * model and notifies its observers.
 */
package app.device3

import app.backup.ApiRequestCoroutine
import app.net.http.ServerConfig
import com.drake.net.internal.NetDeferred as DeferredResponse
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.WakeupStatusResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

suspend fun CoroutineScope.checkWakeupStatus(
    items: ArrayList<DeviceModel>, callback: BindListFragment
) {
    items.forEach {
        it.wakeUpStatus = try {
            val url = ServerConfig.baseUrl + "/app/api/cloud/v4/getWakeUpStatus"
            val request = DeviceCallback(callback, it)
            val response = DeferredResponse(
                async(Dispatchers.IO + Job(), block = ApiRequestCoroutine(url, request, null, 28))
            ).await()
            (response as WakeupStatusResult).wakeUpStatus
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the caller stops; any other error, including a failed
            // cast, records false.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        // Runs after both success and failure, so each device is notified exactly once.
        it.notifyChange()
    }
}
