package app.socket.ui

import androidx.lifecycle.i
import app.repo.ValraVanSocket

/**
 * Type 0 loads devices, 1 mirrors the SSID, and any other type runs type 1 inside i.
 */
class LoadDeviceCoroutine(private val fragment: SocketNetSettingFragment,private val type: Int){

    suspend fun run() {
        when (type) {
            0-> {
                val deviceList = ValraVanSocket.getDeviceList()
                // A null or empty result is stored as an empty list.
                fragment.viewModel.devices = if (deviceList.isNullOrEmpty()) listOf() else deviceList
                // Reselects the current id against the freshly loaded list.
                fragment.viewModel.selectedDetail.value?.deviceid?.let {
                    fragment.viewModel.selectDevice(it)
                }
            }
            1-> {
                // This collect does not return until cancelled.
                fragment.viewModel.selectedDetail.collect {
                    fragment.binding!!.tvSsid.text = it?.params?.ssid ?: ""
                }
            }
            else->{
                i(fragment){
                    LoadDeviceCoroutine(fragment,1).run()
                }
            }
        }
    }
}
