/*
 * Any kind but 0 registers the socket, and the job runs in the view lifecycle scope, so it is
 * cancelled once the screen's view is destroyed.
 */
package app.evrenex

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** The found-socket screen's clicks: 0 back, 1 registers the socket (DeviceRegisterCoroutine). */
class FoundClickListener(private val fragment: EvreNexFoundFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> fragment.hostActivity.onBackPressed()
            else -> fragment.viewLifecycleOwner.lifecycleScope.launch { DeviceRegisterCoroutine(fragment).run() }
        }
    }
}
