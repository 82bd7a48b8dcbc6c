/*
 * Gives Java callers static entry points to LogHelper's fragment and activity extensions, which
 * run onSuccess in a DialogCoroutineScope with an optional LoadingDialog. Each method only
 * forwards its arguments and returns the scope the extension builds.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.log.LogHelper.Companion.attachRefreshActivity
import app.log.LogHelper.Companion.attachRefreshFragment
import app.widget.LoadingDialog
import com.drake.net.scope.DialogCoroutineScope
import kotlinx.coroutines.CoroutineScope

/** Static forms of LogHelper's loading-dialog scopes, as the storage and web request handlers call them. */
object NavigationExtensions {

    @JvmStatic
    fun attachRefreshFragment(fragment: Fragment, dialog: LoadingDialog? = null, onSuccess: suspend CoroutineScope.() -> Unit): DialogCoroutineScope =
        fragment.attachRefreshFragment(dialog, onSuccess)

    @JvmStatic
    fun attachRefreshActivity(activity: FragmentActivity, dialog: LoadingDialog? = null, onSuccess: suspend CoroutineScope.() -> Unit): DialogCoroutineScope =
        activity.attachRefreshActivity(dialog, onSuccess)
}
