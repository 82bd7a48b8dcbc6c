/*
 * Acts as a lazy supplier for WifiConfigFragment. Kind 0 builds a ScanViewModel in the fragment's
 * own store, and any other kind starts the wifi view model's scan and returns Unit.
 */
package app.evrenex

import androidx.lifecycle.ViewModelProvider

import app.device.ui.ScanViewModel
import app.device.ui.ViewModelFactory

class ViewModelLazyHolder(
    private val owner: WifiConfigFragment,
    private val kind: Int,
) : Function0<Any> {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val factory = ViewModelFactory(1)
                val viewModelStore = owner.viewModelStore
                ViewModelProvider(viewModelStore, factory)[ScanViewModel::class.java]
            }

            else -> {
                owner.getWifiViewModel().startScan()
                Unit
            }
        }
    }
}
