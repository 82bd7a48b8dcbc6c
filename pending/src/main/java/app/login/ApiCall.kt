@file:OptIn(ExperimentalStdlibApi::class)
package app.login

import android.content.Context
import ble.BleWifiCallbackB
import com.bumptech.glide.c_2
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.dalmerix.cloud.bean.CancellationResult
import com.dalmerix.cloud.bean.CheckInitResult
import com.dalmerix.cloud.bean.DeviceTokenResult
import com.dalmerix.cloud.bean.EmailRkResult
import com.dalmerix.cloud.bean.LatestDomainResult
import com.dalmerix.cloud.bean.ProgressResult
import com.dalmerix.cloud.bean.SessionIdResult
import com.dalmerix.cloud.bean.UploadLogResult
import com.dalmerix.cloud.bean.VideoBitrateResult
import app.security.ResponseConverter as ConverterLookup
import kotlinx.coroutines.CoroutineExceptionHandler
import app.global.AppGlobals
import app.log.LogHelper
import ui.Helpers as NetRequests
import app.fade.RequestBuilder as Builder
import app.fade.FadeTransition as FadeBuilder
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.IOException
import java.net.Socket
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf
import kotlin.reflect.javaType
import kotlinx.coroutines.CoroutineScope
import okhttp3.Request
import okhttp3.Response

// Coroutine body shared by the network calls; id selects the request and its result type,
// id 16 reads packets from a socket instead.
class ApiCall private constructor(
    private val id: Int,
    private val pathOrReader: Any,
    private val blockOrCounter: Any,
    private val socket: Socket?
) : suspend (CoroutineScope) -> Any {

    /**
     * id must not be 16 here, since that branch casts its arguments to the socket reader types.
     */
    constructor(path: String, block: Function1<*, *>, id: Int) : this(id, path, block, null)

    /** The same call with the R8 continuation slot (always null) before the id. */
    constructor(path: String, block: Function1<*, *>, continuation: kotlin.coroutines.Continuation<*>?, id: Int) : this(id, path, block, null)

    /**
     * Always uses id 16, so invoke routes this object to readSocketPackets.
     */
    constructor(socket: Socket, reader: c_2, counter: BleWifiCallbackB) : this(16, reader, counter, socket)

    /**
     * Any id outside 0 to 28 falls through to a fade request returning Unit.
     */
    override suspend fun invoke(scope: CoroutineScope): Any = when (id) {
        0 -> checkInit(scope)
        1 -> sendRequest<LatestDomainResult>(scope)
        2 -> cancellation(scope)
        3 -> sendRequest<Unit>(scope)
        4 -> sendUnitRequestWithString(scope)
        5 -> sendRequest<Unit>(scope)
        6 -> sendRequest<Unit>(scope)
        7 -> sendRequest<Unit>(scope)
        8 -> emailRk(scope)
        9 -> sendRequest<Unit>(scope)
        10 -> sendRequest<LatestDomainResult>(scope)
        11 -> deviceToken(scope)
        12 -> sendRequest<LatestDomainResult>(scope)
        13 -> sendUnitRequest(scope)
        14 -> sendUnitRequestAlt(scope)
        15 -> sendUnitRequestBeta(scope)
        16 -> readSocketPackets()
        17 -> uploadLog(scope)
        18 -> sendUnitRequestWithRetry(scope)
        19 -> fetchLatestDomain(scope)
        20 -> sendUnitRequestWithK(scope)
        21 -> sendUnitRequestWithA(scope)
        22 -> sendUnitRequestWithY(scope)
        23 -> sendUnitRequestWithYAlt(scope)
        24 -> fetchVideoBitrate(scope)
        25 -> sendUnitRequestWithBuilder(scope)
        26 -> fetchProgress(scope)
        27 -> fetchSessionId(scope)
        28 -> fetchSessionIdAlt(scope)
        else -> sendFadeRequest<Unit>(scope)
    }

    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T : Any> sendRequest(scope: CoroutineScope): T {
        val builder = NetRequests.newPrimaryBuilder(scope)
        val path = pathOrReader as String
        val content = blockOrCounter as Builder.() -> Unit
        builder.setPath(path)
        builder.method = 5
        // Runs before builder.content(), so whatever the caller's block sets is applied after
        // these defaults.
        NetRequests.writeBodyB(scope.coroutineContext, CoroutineExceptionHandler, builder, null)
        builder.content()
        val appContext: Context = AppGlobals.appContext
        val request: Request = NetRequests.buildRequest(T::class.java, builder.requestBuilder, builder)
        // execute() blocks the current thread until the response arrives; the coroutine does not
        // suspend here.
        val response: Response = builder.client.newCall(request).execute()
        try {
            // The converter is chosen from the request as actually sent, taken from the response.
            return ConverterLookup.converterOf(response.request).convert(typeOf<T>().javaType, response) as T
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T : Any> sendFadeRequest(scope: CoroutineScope): T {
        val fadeBuilder = NetRequests.newSecondaryBuilder(scope)
        val path = pathOrReader as String
        val content = blockOrCounter as FadeBuilder.() -> Unit
        fadeBuilder.setPath(path)
        fadeBuilder.method = 1
        NetRequests.writeBodyD(scope.coroutineContext, CoroutineExceptionHandler, fadeBuilder, null)
        fadeBuilder.content()
        val appContext: Context = AppGlobals.appContext
        val request: Request = NetRequests.buildRequestOther(T::class.java, fadeBuilder.requestBuilder, fadeBuilder)
        val response: Response = fadeBuilder.client.newCall(request).execute()
        try {
            return ConverterLookup.converterOf(response.request).convert(typeOf<T>().javaType, response) as T
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    private fun sendUnitRequest(scope: CoroutineScope) {
        sendRequest<Unit>(scope)
    }

    private fun sendUnitRequestAlt(scope: CoroutineScope) {
        sendRequest<Unit>(scope)
    }

    private fun sendUnitRequestBeta(scope: CoroutineScope) {
        sendRequest<Unit>(scope)
    }

    private fun uploadLog(scope: CoroutineScope): UploadLogResult = sendRequest(scope)

    private fun sendUnitRequestWithRetry(scope: CoroutineScope) {
        sendRequest<Unit>(scope)
    }

    private fun fetchLatestDomain(scope: CoroutineScope): LatestDomainResult = sendRequest(scope)

    private fun sendUnitRequestWithK(scope: CoroutineScope) {
        sendRequest<Unit>(scope)
    }

    private fun sendUnitRequestWithA(scope: CoroutineScope) {
        sendRequest<Unit>(scope)
    }

    private fun sendUnitRequestWithY(scope: CoroutineScope) {
        sendRequest<Unit>(scope)
    }

    private fun sendUnitRequestWithYAlt(scope: CoroutineScope) {
        sendRequest<Unit>(scope)
    }

    private fun fetchVideoBitrate(scope: CoroutineScope): VideoBitrateResult = sendFadeRequest(scope)

    private fun sendUnitRequestWithBuilder(scope: CoroutineScope) {
        sendFadeRequest<Unit>(scope)
    }

    private fun fetchProgress(scope: CoroutineScope): ProgressResult = sendFadeRequest(scope)

    private fun fetchSessionId(scope: CoroutineScope): SessionIdResult = sendFadeRequest(scope)

    private fun fetchSessionIdAlt(scope: CoroutineScope): SessionIdResult = sendFadeRequest(scope)

    private fun checkInit(scope: CoroutineScope): CheckInitResult = sendRequest(scope)

    private fun cancellation(scope: CoroutineScope): CancellationResult = sendRequest(scope)

    private fun sendUnitRequestWithString(scope: CoroutineScope): String = sendRequest(scope)

    private fun emailRk(scope: CoroutineScope): EmailRkResult = sendRequest(scope)

    private fun deviceToken(scope: CoroutineScope): DeviceTokenResult = sendRequest(scope)

    private fun readSocketPackets() {
        val version = blockOrCounter as BleWifiCallbackB
        val e = pathOrReader as c_2
        val socket = this.socket as Socket
        var dataInputStream: DataInputStream? = null
        try {
            dataInputStream = DataInputStream(BufferedInputStream(socket.getInputStream()))
            // Packets are read only when e.q accepts the stream; otherwise control goes straight
            // to closing.
            if (e.q(dataInputStream)) {
                // Each packet: 12-byte header (long tag + int size), then the payload
                while (true) {
                    // Checked only between packets; a read already blocked is ended by the socket
                    // closing or failing, not by this test.
                    if (!socket.isConnected || socket.isClosed) break
                    val headerBuf = ByteArray(12)
                    // readFully blocks until all 12 bytes arrive and throws EOFException if the
                    // stream ends first, which also exits through the catch.
                    dataInputStream.readFully(headerBuf)
                    // Header bytes are counted as soon as they are read, before the size is
                    // checked.
                    version.bytes.addAndGet(12)
                    val byteBuffer = ByteBuffer.wrap(headerBuf)
                    val rawTag = byteBuffer.long
                    val packetSize = byteBuffer.int
                    // Rejects zero, negative and anything above 10 MiB (10,485,760 bytes) before
                    // the payload array is allocated, so a bad header cannot force a huge
                    // allocation; the IOException lands in the catch below and ends reading.
                    if (packetSize <= 0 || packetSize > 10 * 1024 * 1024) {
                        throw IOException("Invalid packet size: $packetSize (limit = ${10 * 1024 * 1024})")
                    }
                    // A tag of exactly Long.MIN_VALUE (only the sign bit set) marks a mirror
                    // packet, whose binary type is then reported as 0.
                    val isMirror = rawTag == Long.MIN_VALUE
                    val isVoice = rawTag and 0x4000000000000000L != 0L
                    // Clears bit 62 so the voice flag does not leak into the type, e.g. tag
                    // 0x4000000000000005 gives isVoice true and binaryType 5.
                    val binaryType = if (isMirror) 0L else rawTag and 0x4000000000000000L.inv()
                    val payload = ByteArray(packetSize)
                    dataInputStream.readFully(payload)
                    if (packetSize > 0) {
                        version.bytes.addAndGet(packetSize)
                    }
                    e.p(payload, isMirror, isVoice, binaryType)
                }
            }
        } catch (e2: Exception) {
            LogHelper.withTag(e.i()).e("Error reading stream", e2)
        } finally {
            // Runs on every exit from the loop, normal or by exception, so reading ends with the
            // stream and socket closed.
            try {
                dataInputStream?.close()
                socket.close()
            } catch (e3: IOException) {
                LogHelper.withTag(e.i()).e("Error closing socket", e3)
            }
        }
    }
}
