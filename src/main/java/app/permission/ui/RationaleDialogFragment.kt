/*
 * Dialog fragment that builds a RationaleTask from the context and an int rationale argument.
 */
package app.permission.ui

import android.os.Bundle
import android.view.View
import app.core.RationaleTask
import app.permission.ui2.BasePermissionDialogFragment

class RationaleDialogFragment : BasePermissionDialogFragment() {

    var rationale = -1



    override fun createTask(): RationaleTask {
        return RationaleTask(requireContext(), rationale)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Falls back to -1 only when no arguments bundle exists; a bundle lacking the key yields 0
        // from getInt.
        rationale = arguments?.getInt("rationale") ?: -1
        super.onViewCreated(view, savedInstanceState)
    }

}
