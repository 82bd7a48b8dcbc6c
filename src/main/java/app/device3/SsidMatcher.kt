/*
 * Matches BleWifiModel elements whose ssid equals the target's ssid. Every kind runs the same
 * comparison, and null or other types never match.
 */
package app.device3

import com.dalmerix.cloud.bean.BleWifiModel
import java.util.function.Predicate

class SsidMatcher(
    val target: BleWifiModel,
    val kind: Int,
) : Predicate<Any?> {

    override fun test(element: Any?): Boolean {
        return when (kind) {
            0, 1 ->         element is BleWifiModel && element.ssid == target.ssid
            else ->         element is BleWifiModel && element.ssid == target.ssid
        }
    }
}
