package app.mime

import java.io.IOException
import java.net.InetAddress

/** Whether [host] answers within three seconds; blocks, so call it off the main thread. */
fun isHostReachable(host: String): Boolean =
    try {
        InetAddress.getByName(host).isReachable(3000)
    } catch (e: IOException) {
        false
    }
