package telribex

import app.coroutines.ChannelUtils
import app.log.LogHelper
import app.media.control.InputChannel
import app.media.jobs.SessionJobs
import app.media.output.AnimationOwner
import app.media.output.RefreshCallback
import app.media.parser.StreamParser
import app.album.ui.CloudApiCoroutine
import app.login.LambdaDispatcher
import java.io.DataOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.ServerSocket
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScreenCopyServer {
    @JvmField
    var serverSocket: ServerSocket? = null
    @JvmField
    val sessionJobs = SessionJobs()
    @JvmField
    var controlJob: Job? = null
    private var acceptLoop: Job? = null
    private var stoppedControl: Job? = null
    @JvmField
    var clientHandle: StreamParser? = null
    @JvmField
    var controlHandle: StreamParser? = null
    @JvmField
    var codecWriter: InputChannel? = null
    @JvmField
    var downloadStream: AnimationOwner? = null
    @JvmField
    var audioStream: AnimationOwner? = null
    @Volatile
    @JvmField
    var stopped = false
    @JvmField
    var sessionState: LambdaDispatcher? = null
    @JvmField
    var encoder: RefreshCallback? = null
    @JvmField
    var onDisconnect: () -> Any? = NoOpAction

    /** The video stream's screen (ScreenCopyActivity's name for [downloadStream]). */
    var videoStream by ::downloadStream

    /** The control socket's channel, while one is connected (the clipboard paste sends through it). */
    val controller: InputChannel? get() = codecWriter

    /** Leaving the screen ends the session: no stream is read while it is not shown. */
    fun pause() = stop()

    /**
     * Starts a server run (CloudApiCoroutine kind 9): the device's video, audio and control
     * sockets connect to it in that order. Does nothing while a run is active. [stopped] is left
     * to the stopped run, whose end reads it (no disconnect for a stop that was asked for) and clears it.
     * A closed socket frees the port only once its blocked accept() has returned, so a run binds once
     * the previous run's accept loop and the stopped control accept (on the same socket) have ended; a run stopped
     * while it waits ends there, clearing [stopped].
     */
    fun resume() {
        if (sessionJobs.job?.isActive == true) return
        val previous = acceptLoop
        val control = stoppedControl
        val current = Job().also { acceptLoop = it }
        sessionJobs.job = CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.ATOMIC) {
            try {
                withContext(NonCancellable) { previous?.join(); control?.join() }
                if (isActive) CloudApiCoroutine(this@ScreenCopyServer, null, 9).invoke(this) else stopped = false
            } finally {
                current.complete()
            }
        }
    }

    fun start() {
        // Releases any previous session before a new one starts.
        stop()
        controlJob = CoroutineScope(Dispatchers.IO).launch {
            val socket = serverSocket?.accept() ?: return@launch
            handleControl(socket, this)
        }
        resume()
    }

    /**
     * Clears targets and owners before dropping the references, so old parsers and streams stop
     * pointing at this server's outputs. Every step tolerates null, so calling stop twice is
     * harmless.
     */
    fun stop() {
        stopped = true
        sessionJobs.job?.cancel(null)
        sessionJobs.job = null
        clientHandle?.target = null
        controlHandle?.target = null
        audioStream?.owner = null
        clientHandle = null
        controlHandle = null
        audioStream = null
        val inputChannel = codecWriter
        if (inputChannel != null) {
            val sink = inputChannel.sink
            if (sink != null) {
                ChannelUtils.closeChannel(sink)
            }
            inputChannel.sink = null
        }
        codecWriter = null
        // Closing the server socket makes a blocked accept() throw, which ends the waiting control
        // coroutine.
        serverSocket?.close()
        serverSocket = null
        controlJob?.cancel(null)
        stoppedControl = controlJob ?: stoppedControl
        controlJob = null
    }

    /**
     * Reads from the socket in a child coroutine of scope while this coroutine writes. Errors are
     * logged, not rethrown, and the socket is closed in every case.
     */
    suspend fun handleControl(socket: Socket, scope: CoroutineScope) {
        try {
            codecWriter = InputChannel()
            codecWriter?.onClipboard = sessionState
            // getOutputStream is blocking IO, so it runs on the IO dispatcher.
            val outputStream: OutputStream = withContext(Dispatchers.IO) { socket.getOutputStream() }
            scope.launch { codecWriter?.readFrom(socket) }
            val dataOutputStream = DataOutputStream(outputStream)
            codecWriter?.writeTo(dataOutputStream)
        } catch (e: Exception) {
            LogHelper.withTag("ScreenCopyServer").error("Error handling control ", e)
        } finally {
            try {
                withContext(Dispatchers.IO) { socket.close() }
            } catch (e: IOException) {
                LogHelper.withTag("ScreenCopyServer").error("Error closing control client socket", e)
            }
        }
    }

    /**
     * Detaches the previous parser before replacing it, so it stops feeding downloadStream.
     * Suspends until the client stream ends, then calls onDisconnect.
     */
    suspend fun handleClient(clientSocket: Socket) {
        clientHandle?.target = null
        val streamParser = StreamParser(1)
        clientHandle = streamParser
        streamParser.target = downloadStream
        withContext(Dispatchers.IO) {
            streamParser.accept(clientSocket, sessionJobs)
        }
        LogHelper.withTag("ScreenCopyServer").info("\u5ba2\u6237\u7aef\u6b63\u5e38\u65ad\u5f00\u8fde\u63a5")
        onDisconnect.invoke()
    }
}
