/*
 * Shows the device's timing timers. While the view is started, it collects timingTimers, toggles
 * the empty view and submits each list to the adapter. Adding and editing both open a
 * TimingEditFragment through startFragment. Its arguments are deviceId, an edit flag and the timer
 * id, which is null when adding.
 */
package app.socket.timer

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.dalmerix.cloud.R
import app.socket2.SocketTimer
import kotlinx.coroutines.launch

class TimingTimerListFragment : SocketTimerListFragment() {
    override val titleRes: Int
        get() = R.string.lot_socket_title_timing

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each emission replaces the whole list, and an empty one shows the empty view
                // instead of the recycler view.
                viewModel.timingTimers.collect {
                    setEmptyState(it.isNotEmpty())
                    adapter.submitList(it)
                }
            }
        }
    }

    override fun onAddClick() {
        val deviceId = viewModel.deviceId
        val args = Bundle().apply {
            putString("deviceId", deviceId)
            putBoolean("edit", false)
            putString("timerId", null)
        }
        val fragment = TimingEditFragment().apply {
            arguments = args
        }
        startFragment(fragment)
    }

    override fun onEditTimer(timer: SocketTimer) {
        val deviceId = viewModel.deviceId
        val timerId = timer.id
        val args = Bundle().apply {
            putString("deviceId", deviceId)
            putBoolean("edit", true)
            // DeviceViewModel.loadArguments later receives this bundle with the tapped row's id,
            // while the add path leaves this key null.
            putString("timerId", timerId)
        }
        val fragment = TimingEditFragment().apply {
            arguments = args
        }
        startFragment(fragment)
    }
}
