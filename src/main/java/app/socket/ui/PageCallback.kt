/*
 * Handles the socket settings page's callbacks, picked by type: 0 handles the back arrow by going
 * back through the navigator, and any other type handles the delete dialog's result.
 */
package app.socket.ui

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.device3.BindListFragment
import app.log.LogHelper
import app.repo.ValraVanSocket
import com.dalmerix.cloud.R
import kotlinx.coroutines.launch

class PageCallback(private val fragment: SocketSettingsFragment, private val type: Int) :
    (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                fragment.navigator.onBackPressed()
            }

            else -> {
                // The value must be a Boolean; false leaves the device in place.
                val b = value as Boolean
                if (b) {
                    // Launched in the fragment's lifecycle scope, so the delete is cancelled if
                    // that lifecycle is destroyed first.
                    fragment.lifecycleScope.launch {
                        val deviceId =
                            fragment.deviceViewModel.selectedDetail.value?.deviceid ?: ""
                        val deleted = ValraVanSocket.deleteDevice(deviceId)
                        if (deleted) {
                            fragment.navigator.startAlone(
                                BindListFragment().apply { arguments = Bundle() }
                            )
                        } else {
                            LogHelper.showToastRes(R.string.ble_wifi_delete_fail)
                        }
                    }
                }
            }
        }
    }
}
