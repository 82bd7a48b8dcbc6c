package app.ble.log

import android.util.Log

/** Log of the BLE layer (scan, connect, request queue), under the tag "BleCore". */
object BleLog {
    private const val TAG = "BleCore"

    @JvmStatic fun d(msg: String?) { Log.d(TAG, msg.toString()) }
    @JvmStatic fun i(msg: String?) { Log.i(TAG, msg.toString()) }
    @JvmStatic fun w(msg: String?) { Log.w(TAG, msg.toString()) }
    @JvmStatic fun error(msg: String?) { Log.e(TAG, msg.toString()) }

    /** The callers' other names for debug and error. */
    @JvmStatic fun log(msg: String?) = d(msg)
    @JvmStatic fun logMessage(msg: String?) = d(msg)
    @JvmStatic fun logError(msg: String?) = error(msg)
}
