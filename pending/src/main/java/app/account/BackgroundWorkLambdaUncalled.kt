// The kind of app/account/BackgroundWorkLambda.kt that nothing constructs (its callers build kinds 4, 9
// and 12): another version's BLE log page (pages.LogFragment, in no file) reading the BLE log
// (BleLog.readLog, in no file) off the main thread. Its body stands here unchanged and stays out of the build.
package app.account

import app.ble.log.BleLog
import pages.LogFragment

internal class BackgroundWorkLambdaUncalled(val kind: Int, var receiver: Any?) {

    fun invokeSuspend(result: Result<Any?>): Any? {
        when (kind) {
            3 -> {
                val fragment = receiver as LogFragment
                result.getOrThrow()
                var log = ""
                // A read failure yields an empty string instead of an exception.
                try {
                    log = BleLog.readLog(fragment.requireAppContext())
                } catch (e: Exception) { }
                return log
            }
        }
        return Unit
    }
}
