/*
 * Groups three cloud requests that follow one pattern. A request object built from the arguments
 * is wrapped in CloudApiCoroutine, started with scope.async on the IO context, awaited through
 * NetDeferred, and cast to the expected result. One call reads upgrade progress, one fetches a
 * list for an id string, and one sends a command for an app id and network state without using the
 * reply.
 */
package app.coroutine

import android.support.v4.media.session.i
import app.album.ui.AlbumRecognizeTask
import app.album.ui.CloudApiCoroutine
import app.album.ui.CloudRequestBuilder as PhoneDeviceRequest
import app.socket.ActionDispatcher as UpgradeRouteRequest
import com.drake.net.internal.NetDeferred
import com.dalmerix.cloud.cloud_phone.bean.vo.UpgradeProgressVO
import kotlinx.coroutines.CoroutineScope
import app.coroutines.ContextDispatchers as Dispatchers
import kotlinx.coroutines.async

class UpgradeClient(kind: Int) : i(kind) {

    suspend fun fetchUpgradeProgress(scope: CoroutineScope, type: Int): UpgradeProgressVO {
        val routeRequest = UpgradeRouteRequest(type, 2, this)
        val method = Dispatchers.IO + Dispatchers.IO
        val result = scope.async(method, block = CloudApiCoroutine(routeRequest, null, 23))
        return NetDeferred(result).await() as UpgradeProgressVO
    }


    suspend fun fetchPhoneListByAppId(coroutineScope: CoroutineScope, str1: String): List<*> {
        val recognizeTask = AlbumRecognizeTask(this, 24, str1)
        val method = Dispatchers.IO + Dispatchers.IO
        val result = coroutineScope.async(method, block = CloudApiCoroutine(recognizeTask, null, 13))
        // A null response becomes an empty list, while a response that is not a list makes the
        // cast throw ClassCastException.
        return (NetDeferred(result).await() as List<*>?) ?: emptyList<Any?>()
    }

    suspend fun sendDeviceCommand(coroutineScope: CoroutineScope, appId: Int, netState: Int) {
        val phoneDeviceRequest = PhoneDeviceRequest(this, appId, netState, 3)
        val method = Dispatchers.IO + Dispatchers.IO
        val result = coroutineScope.async(method, block = CloudApiCoroutine(phoneDeviceRequest, null, 24))
        NetDeferred(result).await()
    }
}
