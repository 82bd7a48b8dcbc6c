package app.net.http

import kotlin.math.min

import okio.Buffer
import okio.ForwardingSink

class LimitedSink(private val buffer: Buffer) : ForwardingSink(buffer) {
    override fun write(source: Buffer, byteCount: Long) {
        // Only keep up to 256 KiB in the buffer; the rest is skipped
        val l1 = 256 * 1024L - buffer.size
        // Clamped at zero once the buffer is over the cap. For example, with 250 KiB held and 10
        // KiB written, 6 KiB is kept.
        val min = min(byteCount, if (l1 < 0L) 0L else l1)
        if (min > 0) {
            super.write(source, min)
        }
        // The excess is still drained from source, so the writer sees every byte consumed.
        if (byteCount > min) {
            source.skip(byteCount - min)
        }
    }
}
