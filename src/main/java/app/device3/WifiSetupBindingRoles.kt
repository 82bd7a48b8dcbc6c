package app.device3

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentFwUpdateBinding

// The Wi-Fi setup screen's views in the merged binding's slots (as WifiSetupFragment.onCreateView
// fills them), under the names its handlers read.
/** The root slot: the screen's top view (rv_available, the networks the device sees, on the Wi-Fi screen). */
val FragmentFwUpdateBinding.layout: View get() = root as View
/** rv_connected: the network the device is on. */
val FragmentFwUpdateBinding.recyclerView: RecyclerView get() = tipText as RecyclerView
/** rl_connected: the block around the connected network. */
val FragmentFwUpdateBinding.connectedLayout: View get() = rootView
val FragmentFwUpdateBinding.listLayout: View get() = rootView
