/*
 * Runs one of three suspend jobs for the network-settings fragment, picked by type. Type 0 loads
 * the device list into the fragment's view model and then calls selectDevice again with the
 * selected device id, if there is one. Type 1 keeps the SSID text view in step with the selected
 * detail. Any other type runs type 1 under repeatOnLifecycle, so collecting pauses while the
 * fragment is stopped.
 */
package app.socket.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.binding.FragmentSocketNetSettingBinding
import kotlinx.coroutines.CoroutineScope
import app.repo.ValraVanSocket

class LoadDeviceCoroutine(private val fragment: SocketNetSettingFragment,private val type: Int): suspend (CoroutineScope) -> Unit {

    /** The launch form SettingsClickListener uses (fragment, continuation slot, type). */
    constructor(fragment: SocketNetSettingFragment, @Suppress("UNUSED_PARAMETER") continuation: Any?, type: Int) : this(fragment, type)

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        when (type) {
            0-> {
                val deviceList = ValraVanSocket.getDeviceList()
                // Null and empty both become an empty list, so devices is never set to null here.
                fragment.viewModel.devices = if (deviceList.isNullOrEmpty()) listOf() else deviceList
                fragment.viewModel.selectedDetail.value?.deviceid?.let {
                    fragment.viewModel.selectDevice(it)
                }
            }
            1-> {
                fragment.viewModel.selectedDetail.collect {
                    // A null detail, params or ssid shows an empty string.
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

/** u0.i: runs [block] each time [owner] is started, cancelled when it stops. */
private suspend fun i(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit) =
    owner.repeatOnLifecycle(Lifecycle.State.STARTED, block)

private val FragmentSocketNetSettingBinding.tvSsid get() = tvWifiSsid
