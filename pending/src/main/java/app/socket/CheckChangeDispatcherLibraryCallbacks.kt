package app.socket

import android.widget.CompoundButton
import com.google.android.material.chip.Chip

/**
 * Library repeat, kept out of the build: R8 merged Material's Chip relay of a check change to the
 * chip's own internal listener into CheckChangeDispatcher as its kind 3. No app code constructs
 * CheckChangeDispatcher with kind 3; the served Material library holds this code itself.
 */
internal class CheckChangeDispatcherLibraryCallbacks(val kind: Int, val target: Any) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            3 -> {
                val chip = target as Chip
                // Relays the event to the chip's own listener when one is set.
                chip.i_2?.onCheckedChanged(buttonView, isChecked)
            }
        }
    }
}
