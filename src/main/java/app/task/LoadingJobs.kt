package app.task

import androidx.fragment.app.Fragment
import app.navigation.NavigationExtensions
import app.widget.LoadingDialog
import com.drake.net.scope.DialogCoroutineScope
import kotlinx.coroutines.CoroutineScope

/**
 * The decompiled callers' static form of the loading-dialog scope (LogHelper's attachRefreshFragment):
 * [block] runs with [dialog] shown; [mask] is the default-argument mask of that form.
 */
fun Fragment.touchLoadingFragment(
    dialog: LoadingDialog?,
    block: suspend CoroutineScope.() -> Unit,
    @Suppress("UNUSED_PARAMETER") mask: Int,
): DialogCoroutineScope = NavigationExtensions.attachRefreshFragment(this, dialog, block)
