/*
 * Serves the disk health check screen: kind 0 goes back, kind 1 toggles the check, and kinds 2 and
 * above fill in network requests. Both request kinds add the same service header, access token,
 * device id, kid and disk path, but with different route headers; only the last-result request
 * also sends the app language.
 */
package app.storage

import app.ext.Extensions
import app.fade.RequestBuilder
import com.dalmerix.cloud.bean.getDeviceId
import com.dalmerix.cloud.bean.getDisk_path

import android.view.View
import android.widget.TextView

import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV

class DiskCheckHandler(private val owner: DiskHealthCheckFragment, private val kind: Int) :
    Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val ibBack = p1 as View
                owner.hostActivity.onBackPressed()
            }

            1 -> {
                val tvCheckBtn = p1 as View
                val text = (owner.binding!!.tvCheck as TextView).text
                // The button label picks the argument: the start text passes true, and any other
                // label passes false.
                if (text == owner.getString(R.string.storage_disk_btn_check_start)) {
                    owner.startCheck(true)
                } else {
                    owner.startCheck(false)
                }
            }

            2 -> {
                val request = p1 as RequestBuilder
                request.setHeader("x-service", "air-cloud")
                request.setHeader("x-route", "/aircloud/v1/device/disk/lastCheckResult")
                val accessToken = owner.appState().accessToken
                request.urlBuilder.addQueryParameter("accessToken", accessToken)
                // With no device, deviceId is added as a query parameter with a null value.
                val deviceId = owner.appState().device?.getDeviceId()
                request.urlBuilder.addQueryParameter("deviceId", deviceId)
                Extensions.addParams(
                    request, Pair("kid", owner.appState().kid),
                    Pair("diskPath", owner.disk?.getDisk_path()),
                    Pair(
                        "areaType",
                        MMKV.defaultMMKV().decodeString("app_language", "en")
                    )
                )
            }

            else -> {
                val request = p1 as RequestBuilder
                request.setHeader("x-service", "air-cloud")
                request.setHeader("x-route", "/aircloud/v1/device/disk/checkProgress")
                val accessToken = owner.appState().accessToken
                request.urlBuilder.addQueryParameter("accessToken", accessToken)
                // This request needs a current device; a null device throws here.
                val deviceId = owner.appState().device!!.getDeviceId()
                request.urlBuilder.addQueryParameter("deviceId", deviceId)
                Extensions.addParams(
                    request, Pair("kid", owner.appState().kid),
                    Pair("diskPath", owner.disk?.getDisk_path())
                )
            }
        }
        return Unit
    }
}
