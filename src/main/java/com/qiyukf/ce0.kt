package com.qiyukf

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import kotlinx.serialization.json.Json as c_2
import com.dalmerix.cloud.bean.BleWifiModel
import app.device3.WifiSetupFragment
import app.device3.connectedLayout
import com.drake.brv.utils.setModels
import kotlinx.serialization.builtins.ListSerializer as ModelListSerializer

/**
 * Runnable keyed on a: c is the Wi-Fi list text and d the fragment (a = 0, the customer-service SDK's
 * login step, is in ce0LibraryCallbacks).
 */
class ce0(val a: Int, val c: Any, val d: Any, val b: Boolean) : Runnable {

    override fun run() {
        when (a) {
            else -> {
                val wifiData = c as String
                val frag = d as WifiSetupFragment

                // A decode failure is only logged, so the views keep their previous state.
                try {
                    // decode the Wi-Fi list reported by the device
                    val wifiList = c_2 { ignoreUnknownKeys = true }
                        .decodeFromString(ModelListSerializer(BleWifiModel.serializer()), wifiData)
                    println("xxx getConnectedWifi:$wifiList")

                    // An empty list hides the kept-networks block instead of showing an empty list.
                    if (wifiList.isEmpty()) {
                        frag.binding!!.connectedLayout.visibility = View.GONE
                    } else {
                        frag.binding!!.connectedLayout.visibility = View.VISIBLE
                        (frag.binding!!.tipText as RecyclerView).setModels(wifiList)
                    }

                    // The step button is enabled only when at least one reported network is
                    // connected.
                    val connected = wifiList.any { it.connected }
                    (frag.binding!!.stepText as AppCompatButton).isEnabled = connected

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // This is outside the try, so it runs even when decoding fails.
                frag.enableNotify(b)
            }
        }
    }
}
