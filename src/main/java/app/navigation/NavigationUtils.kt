package app.navigation

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.filebrowser.FileListFragment
import app.support.BaseSupportActivity

/** Opening a folder's file list, as the home tiles do. */
object NavigationUtils {

    /** The list's arguments: two keyed values (the folder's FileModel under "path", the trail under "folder"). */
    @JvmStatic
    fun buildArgs(key1: String, value1: Any?, key2: String, value2: Any?): Bundle = bundleOf(key1 to value1, key2 to value2)

    @JvmStatic
    fun openFileList(args: Bundle, navigator: BaseSupportActivity) {
        navigator.start(FileListFragment().apply { arguments = args })
    }

    // The same under the names the all-functions page calls.
    @JvmStatic
    fun create(key1: String, value1: Any?, key2: String, value2: Any?): Bundle = buildArgs(key1, value1, key2, value2)

    @JvmStatic
    fun send(args: Bundle, navigator: BaseSupportActivity) = openFileList(args, navigator)
}

/** Opens [fragment] on top of the current screen (the page's event handler posts screens so). */
fun BaseSupportActivity.post(fragment: Fragment) = start(fragment)

/** The same, under the name the home page's event handler uses. */
fun BaseSupportActivity.dispatch(fragment: Fragment) = start(fragment)
