package app.media.parser

import app.log.LogHelper
import app.media.jobs.SessionJobs
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.EOFException
import java.io.IOException
import java.net.Socket

/**
 * Reads one screen-copy stream socket: a header ([q]; false = the device sends no stream), then
 * packets until the device closes it. Each packet is an 8-byte big-endian word (bit 63 codec
 * config, bit 62 key frame, the rest the presentation time in us), a 4-byte length and the
 * payload; [p] gets each one.
 */
abstract class PacketReader {
    /** The log tag. */
    abstract fun i(): String

    @Throws(IOException::class)
    abstract fun q(stream: DataInputStream): Boolean

    abstract fun p(data: ByteArray, isConfig: Boolean, isKeyFrame: Boolean, timestamp: Long)

    fun accept(socket: Socket, jobs: SessionJobs) {
        try {
            socket.use {
                val stream = DataInputStream(BufferedInputStream(it.getInputStream()))
                if (!q(stream)) {
                    LogHelper.withTag(i()).info("no stream from the device")
                    return
                }
                while (true) {
                    val ptsAndFlags = stream.readLong()
                    val size = stream.readInt()
                    val data = ByteArray(size)
                    stream.readFully(data)
                    jobs.count(HEADER_SIZE + size)
                    p(
                        data,
                        ptsAndFlags and FLAG_CONFIG != 0L,
                        ptsAndFlags and FLAG_KEY_FRAME != 0L,
                        ptsAndFlags and PTS_MASK
                    )
                }
            }
        } catch (e: EOFException) {
            LogHelper.withTag(i()).info("stream ended")
        } catch (e: IOException) {
            LogHelper.withTag(i()).error("read stream error", e)
        }
    }

    companion object {
        const val HEADER_SIZE = 12
        const val FLAG_CONFIG = 1L shl 63
        const val FLAG_KEY_FRAME = 1L shl 62
        const val PTS_MASK = FLAG_KEY_FRAME - 1
    }
}
