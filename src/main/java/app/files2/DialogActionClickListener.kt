/*
 * Click handler that dismisses the given dialog, then launches a coroutine task on the fragment
 * with the stored path.
 */
package app.files2

import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog
import app.account.launchCoroutineTask

class DialogActionClickListener constructor(
    private val mDialog: CustomDialog,
    private val viewModel: BaseFragment,
    private val path: String?,
    private val type: Int
) : (View) -> Unit {
    override fun invoke(p1: View) {
        // Type 0 launches task 2; any other type launches task 3.
        when (type) {
            0 -> {
                mDialog.dismiss()
                viewModel.launchCoroutineTask(2, path)
            }
            else -> {
                mDialog.dismiss()
                viewModel.launchCoroutineTask(3, path)
            }
        }
    }
}
