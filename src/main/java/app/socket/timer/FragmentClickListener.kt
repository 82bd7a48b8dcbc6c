/*
 * Routes clicks on a timer list: type 0 goes back through navigateBack, and every other type
 * launches onAddClick in the host's view lifecycle scope, so the call is cancelled with the view.
 */
package app.socket.timer

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class FragmentClickListener(
    val host: SocketTimerListFragment,
    val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> host.navigateBack()
            1 -> host.viewLifecycleOwner.lifecycleScope.launch { host.onAddClick() }
            else -> host.viewLifecycleOwner.lifecycleScope.launch { host.onAddClick() }
        }
    }
}
