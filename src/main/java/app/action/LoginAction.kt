package app.action

import android.view.View
import app.security.ViewFinder

/**
 * How an account logs in: PrimaryLoginAction (by phone number, the default) or SecondaryLoginAction
 * (by email). Screens hand it on to the next one by its class's simple name ("loginAction").
 */
abstract class LoginAction {
    /** The action itself (LoginFragment reads it as PhoneLoginStrategy.strategy). */
    val strategy: LoginAction get() = this

    companion object {
        /** The view bindings' child lookup (SmsCodeFragment reads it under this class). */
        @JvmStatic
        fun findChildView(id: Int, root: View): View? = ViewFinder.findChildViewById<View>(id, root)
    }
}
