/*
 * Builds each log line from a bracketed tag, the message and, when a throwable is given, a newline
 * and its stack trace, then hands it to LogHelper.logger. Every level method goes through write
 * with a fixed priority, so d/debug, c/info/i and e/error/exception write the same lines.
 */
package app.log

import android.util.Log

/** A log line writer with its own tag in front of each message; made by LogHelper.withTag. */
class DeviceBindFragment {
    /**
     * Unset, the prefix prints as "[null]"; with tag "Net" and message "down" the line is "[Net]
     * down".
     */
    var tag: String? = null

    private fun write(priority: Int, message: String?, throwable: Throwable? = null) {
        val text = "[$tag] $message" + (throwable?.let { "\n" + Log.getStackTraceString(it) } ?: "")
        LogHelper.logger.println(priority, text)
    }

    fun d(message: String?) = write(Log.DEBUG, message)
    fun debug(message: String?) = write(Log.DEBUG, message)
    fun c(message: String?) = write(Log.INFO, message)
    fun info(message: String?) = write(Log.INFO, message)
    fun warn(message: String?) = write(Log.WARN, message)
    fun e(message: String?, throwable: Throwable? = null) = write(Log.ERROR, message, throwable)
    fun error(message: String?, throwable: Throwable? = null) = write(Log.ERROR, message, throwable)
    fun exception(message: String?, throwable: Throwable) = write(Log.ERROR, message, throwable)
    fun i(message: String?) = info(message)
    fun build() = this
    fun log(priority: Int, message: String?, throwable: Throwable? = null) = write(priority, message, throwable)
}
