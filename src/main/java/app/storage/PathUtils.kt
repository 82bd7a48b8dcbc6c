package app.storage

import android.os.Environment

/** Where files taken to the phone land by default (the batch upload of ActionCallback 1 makes it). */
object PathUtils {
    fun defaultDir(): String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
}
