// The kind of app/constraints/ConstraintBroadcastReceiver.kt that nothing constructs (only MainFragment
// builds one, as type 3): another version's card list page (telribex.cardlist.CardListFragment, in no
// file) re-registering on a broadcast. Its body stands here unchanged and stays out of the build.
package app.constraints

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import telribex.cardlist.CardListFragment

class ConstraintBroadcastReceiverUncalled(
    val type: Int,
    val target: Any
) : BroadcastReceiver() {

    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        when (type) {
            else -> {
                val fragment = target as CardListFragment
                val vm = fragment.getViewModel()
                // suspendRegister is launched in the view model scope, so it keeps running after
                // onReceive returns.
                vm.viewModelScope.launch { vm.suspendRegister() }
            }
        }
    }
}
