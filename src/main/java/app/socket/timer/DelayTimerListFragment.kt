/*
 * Shows the device's delay timers. While the view is at least started, it collects the view
 * model's delayTimers flow, switches between the list and the empty view, and hands each list to
 * the shared adapter. Adding and editing both open a DelayDialogFragment through startFragment.
 * The two paths differ only in the edit flag and the timerId they put in its arguments.
 */
package app.socket.timer

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.Lifecycle
import com.dalmerix.cloud.R
import app.socket2.SocketTimer
import kotlinx.coroutines.launch

class DelayTimerListFragment : SocketTimerListFragment() {
    override val titleRes: Int
        get() = R.string.lot_socket_title_delay

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels the collection when the view stops and restarts it on the
            // next start, so no list is pushed to a stopped view.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.delayTimers.collect {
                        setEmptyState(it.isNotEmpty())
                        adapter.submitList(it)
                    }
                }
            }
        }
    }
    override fun onAddClick() {
        val deviceId = viewModel.deviceId
        val args = Bundle().apply {
            putString("deviceId", deviceId)
            putBoolean("edit", false)
            // The key is written with a null value here, while onEditTimer puts the tapped timer's
            // id under the same key.
            putString("timerId", null)
        }
        val dialog = DelayDialogFragment().apply {
            arguments = args
        }
        startFragment(dialog)
    }

    override fun onEditTimer(timer: SocketTimer) {
        val deviceId = viewModel.deviceId
        val timId = timer.id
        val args = Bundle().apply {
            putString("deviceId", deviceId)
            putBoolean("edit", true)
            putString("timerId", timId)
        }
        val dialog = DelayDialogFragment().apply {
            arguments = args
        }
        startFragment(dialog)
    }
}
