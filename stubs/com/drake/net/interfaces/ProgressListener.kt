// Stand-in for the Net library (com.drake.net, not served): the listener a download reports its bytes to.
package com.drake.net.interfaces

import com.drake.net.component.Progress

/**
 * Told the bytes written so far, at most once per [interval] ms and once more when the body is complete.
 * The app's listeners override the callback under one of its two names (onProgress, or onResponse as the
 * app update download writes it).
 */
abstract class ProgressListener(var interval: Long = 500) {
    internal var lastReport = 0L

    open fun onProgress(progress: Progress) = onResponse(progress)

    open fun onResponse(response: Progress) {}
}
