/*
 * Handles two steps of joining a Wi-Fi network for a BleWifiModel, chosen by mode. Mode 0 takes
 * the Boolean outcome of the first step. On success it launches a FileTransferCoroutine on
 * Dispatchers.IO over the fragment's wifiStatusCharacteristic, with a mode 1 instance of this
 * class as its callback, and stores the job in collectJob; on failure it sets status 4. Any other
 * mode takes an Int result code and acts on it only while the fragment is added.
 */
package app.device3

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import app.log.LogHelper
import app.web.FileTransferCoroutine
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BleWifiModel
import kotlinx.coroutines.launch
import app.device3.WifiStatusRefresh as CallbackHolder

class WifiConnectCallback(
    val owner: WifiSetupFragment,
    val model: BleWifiModel,
    val autoConnect: Boolean,
    val mode: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                var fragment = this.owner
                var result = value as Boolean
                if (result) {
                    // Force-unwrapped, so the success path requires the characteristic to be set
                    // already.
                    val characteristic = fragment.wifiStatusCharacteristic!!
                    var resultCallback =  WifiConnectCallback(owner, model, autoConnect, 1)
                    var localCoroutineScope =  fragment.lifecycleScope
                    var coroutineContext =  Dispatchers.IO
                    var transferBlock =  FileTransferCoroutine(
                        fragment,
                        characteristic,
                        resultCallback,
                        null
                    )
                    fragment.collectJob =
                        localCoroutineScope.launch(
                            coroutineContext,
                            block = transferBlock
                        )
                } else {
                    run {
                        println("xxx connectWifi fail")
                        model.setStatus(4)
                        model.notifyChange()
                        fragment.dismissLoadingDialog()
                    }

                }
            }
            else -> {
                run {
                    var fragment = this.owner
                    var intValue = value as Int
                    // When the fragment is no longer added, the code is ignored and the model is
                    // not updated.
                    if (fragment.isAdded()) {
                        var stringBuilder = StringBuilder()
                        stringBuilder.append("xxx connectWifi result:")
                        stringBuilder.append(intValue)
                        println(stringBuilder.toString())
                        // -13 sets status 3. -2 shows the wrong-password toast, reopens the
                        // confirm dialog with the same model and autoConnect flag, and sets status
                        // 2. Any code other than these and 0 sets status 4.
                        if ((intValue)== -13) {
                            run {
                                model.setStatus(3)
                                model.notifyChange()
                                fragment.dismissLoadingDialog()
                            }

                        } else if((intValue)== -2) {
                            run {
                                LogHelper.showToastRes(R.string.ble_wifi_pwd_wrong)
                                fragment.showConfirmDialog(model, autoConnect)
                                fragment.dismissLoadingDialog()
                                model.setStatus(2)
                                model.notifyChange()
                            }
                        } else if((intValue) == 0) {
                            // On 0, a WifiStatusRefresh with mode 0 runs on lifecycleScope's
                            // default dispatcher. This branch changes no status and leaves the
                            // loading dialog open.
                            var localContainer = CallbackHolder(fragment, model, null, 0)
                            fragment.lifecycleScope.launch(
                                block = localContainer
                            )
                        } else { run {
                                model.setStatus(4)
                                model.notifyChange()
                                fragment.dismissLoadingDialog()
                            }
                        }
                    }

                }
            }
        }

    }

}
