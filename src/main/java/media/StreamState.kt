package media

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.SystemClock
import android.view.Surface
import app.log.LogHelper
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sink.TouchSinkImpl
import tuple.SizeTriple

/**
 * The screen copy's video decoder. The video parser sets the stream's format ([mimeType], size,
 * SPS/PPS as [csd0]/[csd1], [bitRate]) and the [surface] to draw on, then calls [start]; packets
 * put into [sink] are decoded onto the surface, and [listener] gets the frames drawn per second.
 */
class StreamState {
    @JvmField var surface: Surface? = null
    @JvmField var width = 0
    @JvmField var height = 0
    @JvmField var csd0: ByteArray? = null
    @JvmField var csd1: ByteArray? = null
    @JvmField var mimeType: String? = null
    @JvmField var bitRate = 0

    @Volatile
    @JvmField
    var sink: TouchSinkImpl? = null

    @JvmField
    var listener: ((Any?) -> Any?)? = null

    private var codec: MediaCodec? = null
    private var job: Job? = null

    @Synchronized
    fun start() {
        reset()
        val mime = mimeType ?: return
        val format = MediaFormat.createVideoFormat(mime, width, height)
        csd0?.let { format.setByteBuffer("csd-0", ByteBuffer.wrap(it)) }
        csd1?.let { format.setByteBuffer("csd-1", ByteBuffer.wrap(it)) }
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
        val decoder = MediaCodec.createDecoderByType(mime)
        decoder.configure(format, surface, null, 0)
        decoder.start()
        codec = decoder
        val input = TouchSinkImpl()
        sink = input
        job = CoroutineScope(Dispatchers.IO).launch { decode(decoder, input) }
    }

    private suspend fun decode(decoder: MediaCodec, input: TouchSinkImpl) {
        val info = MediaCodec.BufferInfo()
        var frames = 0
        var windowStart = SystemClock.elapsedRealtime()
        try {
            for (item in input.channel) {
                val packet = item as SizeTriple
                var index = decoder.dequeueInputBuffer(TIMEOUT_US)
                while (index < 0) {
                    val out = decoder.dequeueOutputBuffer(info, 0)
                    if (out >= 0) {
                        decoder.releaseOutputBuffer(out, true)
                        frames++
                    }
                    index = decoder.dequeueInputBuffer(TIMEOUT_US)
                }
                val buffer = decoder.getInputBuffer(index)!!
                buffer.clear()
                buffer.put(packet.data)
                val flags = if (packet.isKeyFrame) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                decoder.queueInputBuffer(index, 0, packet.data.size, packet.timestamp, flags)
                while (true) {
                    val out = decoder.dequeueOutputBuffer(info, 0)
                    if (out < 0) break
                    decoder.releaseOutputBuffer(out, true)
                    frames++
                }
                val now = SystemClock.elapsedRealtime()
                if (now - windowStart >= 1000) {
                    listener?.invoke(frames)
                    frames = 0
                    windowStart = now
                }
            }
        } catch (e: IllegalStateException) {
            // reset() released the decoder
            LogHelper.withTag("VideoDecoder").info("decoder stopped")
        }
    }

    /** Stops and releases the decoder; packets still queued are dropped. */
    @Synchronized
    fun reset() {
        sink?.close()
        sink = null
        job?.cancel()
        job = null
        codec?.stopAndRelease()
        codec = null
    }

    companion object {
        const val TIMEOUT_US = 10_000L
    }
}

/** Stops the decoder (one that never started has nothing to stop) and releases it. */
internal fun MediaCodec.stopAndRelease() {
    try {
        stop()
    } catch (e: IllegalStateException) {
        // never started
    }
    release()
}
