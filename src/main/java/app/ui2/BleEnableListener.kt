/*
 * Joins three separate callbacks in one class. dispatch forwards the action argument to the sink's
 * enable. onEnabled writes a fixed debug log line under the ValraVan_BleManager tag.
 * onApplyWindowInsets lifts a view by half the IME height while the keyboard is visible and drops
 * it back when the keyboard hides.
 */
package app.ui2

import android.bluetooth.BluetoothDevice
import android.util.Log
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.ble.BleEnableListenerBase
import app.event.BleEventListener
import app.util4.ActionArg
import app.util4.ActionSink
import app.util4.ActionSource

class BleEnableListener : BleEnableListenerBase, OnApplyWindowInsetsListener, BleEventListener,
    ActionSource {

    /**
     * arg is passed to enable unchanged, and flag is ignored.
     */
    override fun dispatch(sink: ActionSink, arg: ActionArg, flag: Boolean) {
        sink.enable(arg)
    }

    override fun onEnabled(device: BluetoothDevice) {
        Log.d("ValraVan_BleManager", "通知已启用")
    }

    /**
     * For example, a 600 px IME bottom inset sets translationY to -300f. When the IME is hidden it
     * resets to 0. The incoming insets are returned unchanged.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
            val q = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            view.translationY = -q / 2f
        } else {
            view.translationY = 0f
        }
        return insets
    }

}
