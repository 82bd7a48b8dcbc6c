package app.permission2

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.binding.FragmentBinding

/**
 * Releases a screen's permission helper when the screen is destroyed (kind 2: the cloud phone
 * screen's location helper): both permission launchers are unregistered and the host is dropped,
 * so the helper keeps no reference to the destroyed activity.
 */
class LifecycleDestroyObserver(private val kind: Int, private val helper: FragmentBinding) : DefaultLifecycleObserver {

    override fun onDestroy(owner: LifecycleOwner) {
        (helper.permissionLauncher as? ActivityResultLauncher<*>)?.unregister()
        (helper.secondLauncher as? ActivityResultLauncher<*>)?.unregister()
        helper.host = null
        owner.lifecycle.removeObserver(this)
    }
}
