package app.coroutines

import sink.TouchSinkImpl

object ChannelUtils {
    /** Closes a screen-copy input channel: its consumer ends after the items already queued. */
    @JvmStatic
    fun closeChannel(sink: TouchSinkImpl) {
        sink.close()
    }
}
