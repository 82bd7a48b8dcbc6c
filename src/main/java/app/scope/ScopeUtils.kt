package app.scope

import androidx.fragment.app.Fragment
import app.navigation.NavigationExtensions
import app.widget.LoadingDialog
import com.drake.net.scope.DialogCoroutineScope
import kotlinx.coroutines.CoroutineScope

/** Static forms of the loading-dialog scope (LogHelper's attachRefreshFragment) the decompiled callers use. */
object ScopeUtils {
    /** [block] runs with the loading dialog shown over [fragment]. */
    @JvmStatic
    fun getViewBindingScope(fragment: Fragment, block: suspend CoroutineScope.() -> Unit): DialogCoroutineScope =
        NavigationExtensions.attachRefreshFragment(fragment, null, block)

    /** The same with a given dialog; [mask] is the default-argument mask of that form. */
    @JvmStatic
    fun launchScope(
        fragment: Fragment,
        dialog: LoadingDialog?,
        block: suspend CoroutineScope.() -> Unit,
        @Suppress("UNUSED_PARAMETER") mask: Int,
    ): DialogCoroutineScope = NavigationExtensions.attachRefreshFragment(fragment, dialog, block)
}
