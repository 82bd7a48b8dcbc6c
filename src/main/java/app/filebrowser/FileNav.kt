package app.filebrowser

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.backup.MainFragment
import app.support.BaseSupportActivity

/**
 * Opening a folder's file list, under the names the space screens call it by: the arguments
 * ("path" = the folder's FileModel, "folder" = the trail of folder names) and the push of a
 * FileListFragment onto the host's fragment stack.
 */
object FileNav {
    /** A Bundle of alternating keys and values, e.g. ("path", folder, "folder", names). */
    @JvmStatic
    fun createFileBundle(vararg keysAndValues: Any?): Bundle =
        bundleOf(*Array(keysAndValues.size / 2) { keysAndValues[2 * it] as String to keysAndValues[2 * it + 1] })

    @JvmStatic
    fun buildPathArgs(vararg keysAndValues: Any?) = createFileBundle(*keysAndValues)

    @JvmStatic
    fun buildArgs(vararg keysAndValues: Any?) = createFileBundle(*keysAndValues)

    @JvmStatic
    fun of(vararg keysAndValues: Any?) = createFileBundle(*keysAndValues)

    /** Opens the file list of the folder in [args]. */
    @JvmStatic
    fun navigateFileList(args: Bundle, navigator: BaseSupportActivity) =
        navigator.start(FileListFragment().apply { arguments = args })

    @JvmStatic
    fun start(args: Bundle, navigator: BaseSupportActivity) = navigateFileList(args, navigator)

    @JvmStatic
    fun navigateTo(args: Bundle, navigator: BaseSupportActivity) = navigateFileList(args, navigator)
}

/** The host that the tabs of [MainFragment] push their screens onto. */
fun MainFragment.cameraSession(): BaseSupportActivity = hostActivity

fun BaseSupportActivity.show(fragment: Fragment) = start(fragment)

fun MainFragment.delegate(): BaseSupportActivity = hostActivity

/** The fragment stack a file screen runs in (SFragmentation's delegate), as the file list reads it. */
val app.files2.BaseFragment.delegate: BaseSupportActivity get() = hostActivity

fun app.files2.BaseFragment.getFragmentHost(): BaseSupportActivity = hostActivity

/** The host's fragment stack under its navigation-component name (navigate(fragment) pushes). */
val app.files2.BaseFragment.navController: BaseSupportActivity get() = hostActivity

/** Back to the screen of [type] in the stack (SFragmentation's popTo), under the name the folder picker calls. */
fun app.files2.BaseFragment.openFragment(type: Class<*>, includeTarget: Boolean) = popTo(type, includeTarget)

/** The space page's search box: the search screen over the whole device (no folder). */
fun deviceSearchPage(): Fragment = SearchFragment.createFileFragment(null, 0, 4)

/** Back from a top page: pops the host's fragment stack when it has a page under this one (true), else false (the caller finishes). */
fun android.app.Activity.returnHomeOrFinish(): Boolean {
    val host = this as? BaseSupportActivity ?: return false
    if (host.supportFragmentManager.backStackEntryCount == 0) return false
    host.onBackPressed()
    return true
}
