package app.logging

import android.util.Log

/** Writes the app's log lines to the Android log under one tag. */
class LogWriter(val tag: String) {

    fun println(priority: Int, message: String?) {
        Log.println(priority, tag, message ?: "null")
    }

    fun log(priority: Int, message: String?) = println(priority, message)

    fun log(priority: Int, message: String?, throwable: Throwable) = logThrowable(priority, message, throwable)

    fun logThrowable(priority: Int, message: String?, throwable: Throwable) =
        println(priority, message + "\n" + Log.getStackTraceString(throwable))
}
