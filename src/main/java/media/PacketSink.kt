package media

import android.media.MediaCodec
import android.media.MediaFormat
import app.log.LogHelper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sink.TouchSinkImpl
import tuple.SizeTriple

/**
 * The screen copy's audio decoder. The audio parser's config task sets [mimeType], the number it
 * passes as [sampleRate] (the stream's bit rate) and the codec header [extraData], then calls
 * [getDecoder]; packets put into [sink] are decoded to 16-bit PCM (48 kHz stereo, the PCM
 * player's format) and each chunk goes to [listener] (the player's queue). "audio/raw" packets
 * are PCM already and go to [listener] as they are.
 */
class PacketSink {
    @JvmField var mimeType: String? = null
    @JvmField var sampleRate = 0
    @JvmField var extraData: ByteArray? = null

    @Volatile
    @JvmField
    var sink: TouchSinkImpl? = null

    @JvmField
    var listener: ((Any?) -> Any?)? = null

    var onPacket by ::listener

    private var codec: MediaCodec? = null
    private var job: Job? = null

    @Synchronized
    fun getDecoder(): MediaCodec? {
        reset()
        val mime = mimeType ?: return null
        val input = TouchSinkImpl()
        if (mime == MediaFormat.MIMETYPE_AUDIO_RAW) {
            sink = input
            job = CoroutineScope(Dispatchers.IO).launch {
                for (item in input.channel) {
                    listener?.invoke((item as SizeTriple).data)
                }
            }
            return null
        }
        val format = MediaFormat.createAudioFormat(mime, SAMPLE_RATE, CHANNELS)
        format.setInteger(MediaFormat.KEY_BIT_RATE, sampleRate)
        extraData?.let { format.setByteBuffer("csd-0", ByteBuffer.wrap(it)) }
        if (mime == MediaFormat.MIMETYPE_AUDIO_OPUS) {
            // pre-skip and seek pre-roll in ns: none
            format.setByteBuffer("csd-1", zeroLong())
            format.setByteBuffer("csd-2", zeroLong())
        }
        val decoder = MediaCodec.createDecoderByType(mime)
        decoder.configure(format, null, null, 0)
        decoder.start()
        codec = decoder
        sink = input
        job = CoroutineScope(Dispatchers.IO).launch { decode(decoder, input) }
        return decoder
    }

    private suspend fun decode(decoder: MediaCodec, input: TouchSinkImpl) {
        val info = MediaCodec.BufferInfo()
        try {
            for (item in input.channel) {
                val packet = item as SizeTriple
                val index = decoder.dequeueInputBuffer(StreamState.TIMEOUT_US)
                if (index >= 0) {
                    val buffer = decoder.getInputBuffer(index)!!
                    buffer.clear()
                    buffer.put(packet.data)
                    decoder.queueInputBuffer(index, 0, packet.data.size, packet.timestamp, 0)
                }
                while (true) {
                    val out = decoder.dequeueOutputBuffer(info, 0)
                    if (out < 0) break
                    val pcm = ByteArray(info.size)
                    decoder.getOutputBuffer(out)?.let {
                        it.position(info.offset)
                        it.get(pcm)
                    }
                    decoder.releaseOutputBuffer(out, false)
                    if (pcm.isNotEmpty()) {
                        listener?.invoke(pcm)
                    }
                }
            }
        } catch (e: IllegalStateException) {
            // reset() released the decoder
            LogHelper.withTag("AudioDecoder").info("decoder stopped")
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

    private fun zeroLong(): ByteBuffer = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(0).apply { flip() }

    companion object {
        const val SAMPLE_RATE = 48000
        const val CHANNELS = 2
    }
}
