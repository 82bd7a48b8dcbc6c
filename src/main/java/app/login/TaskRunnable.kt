/*
 * Runs one deferred login-screen action on a LoginFragment: kind selects the target type and value
 * selects the action, reading the trimmed name input before either starting a login request or
 * opening another screen through the host activity.
 */
package app.login

import ui.Helpers
import androidx.core.os.bundleOf
import app.account.goLoginByNumber
import app.factory.DeviceFragmentFactory
import ui.getTrimmedText
/** Runnable whose action is picked by [kind] and applied to [target] with [value]. */
class TaskRunnable(
    val value: Int,
    val kind: Int,
    val target: Any,
) : Runnable {
    /**
     * kind 0: target is a LoginFragment (a target of another type throws ClassCastException). The
     * library kinds R8 merged in (1, other) are in TaskRunnableLibraryCallbacks.kt, out of the build.
     */
    override fun run() {
        // Only kind 0 has a branch; any other kind does nothing.
        when (kind) {
            0 -> {
                val f = target as LoginFragment
                val b = f.binding!!
                val name = Helpers.getTrimmedText(b.nameInput as com.dalmerix.cloud.ui.widget.ClearableEditText)
                // Values outside 0..4 do nothing.
                when(value) {
                    0 -> {
                        f.goLoginByNumber(name, 4, null, f.device, f.loginStrategy)
                    }
                    // The password is passed as typed, untrimmed, unlike the name.
                    1 -> {
                        f.requestLogin(
                            name,
                            b.pwdInput.text.toString(),
                        )
                    }
                    // Values 2 and 3 open the same reset screen and differ only in TYPE (1 or 2);
                    // email is true only when loginMode is 2, and loginAction is the strategy's
                    // runtime simple class name.
                    2 -> {
                        f.hostActivity.start(ResetPasswordFragment2().also {
                            it.arguments = bundleOf(
                                "TYPE" to 1,
                                "email" to (f.loginMode == 2),
                                "loginAction" to f.loginStrategy::class.simpleName,
                            )
                        })
                    }
                    3 -> {
                        f.hostActivity.start(ResetPasswordFragment2().also {
                            it.arguments = bundleOf(
                                "TYPE" to 2,
                                "email" to (f.loginMode == 2),
                                "loginAction" to f.loginStrategy::class.simpleName,
                            )
                        })
                    }
                    4 -> {
                        f.hostActivity.start(DeviceFragmentFactory.create())
                    }
                }
            }
        }
    }
}
