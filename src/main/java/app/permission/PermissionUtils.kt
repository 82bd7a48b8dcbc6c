/*
 * Checks whether the app holds the runtime permissions needed to scan for Bluetooth devices, and
 * formats byte arrays as lowercase hex. Both are stateless static helpers that Java callers can
 * reach directly.
 */
package app.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object PermissionUtils {

    /**
     * 判断是否有扫描蓝牙设备所需要的权限
     */
    @JvmStatic
    fun hasRequiredPermissions(context: Context?): Boolean {
        // On Android 12 and later, the two Bluetooth permissions are enough on their own; if
        // either is missing, the location check below still runs. A null context makes every
        // comparison false, so the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (context?.applicationContext?.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                && context?.applicationContext?.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                return true
            }
        }

        if (context?.applicationContext?.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            && context?.applicationContext?.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true
        }

        return false
    }

    @JvmStatic
    fun toHexString(values: ByteArray): String {
        return buildString {
            for (value in values) {
                // Masking with 0xFF turns a negative byte into 0..255, so -1 becomes "ff". A
                // single digit gets a leading zero, so 10 becomes "0a ". Every byte, the last
                // included, is followed by a space, and empty input gives "".
                val hexString = Integer.toHexString(value.toInt() and 0xFF)
                if (hexString.length < 2) {
                    append("0")
                }
                append(hexString)
                append(" ")
            }
        }
    }
}
