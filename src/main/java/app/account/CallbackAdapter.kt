/*
 * Runs one of five three-argument callbacks, chosen by kind. Kinds 0 and 1 hand a DialogTask to
 * LogHelper.launch, but only when p3 is true. They differ only in the fragment type and task code,
 * 2 or 4. Kinds 2 and 3 act on a cache result: they open or share the cached path on success and
 * show a toast on failure. Kind 4 forwards p1 to an ActionLambda as a Throwable. Arguments are
 * cast unchecked, and a kind outside 0 to 4 does nothing.
 */
package app.account

import app.action.DialogTask
import app.files2.FileActionsFragment as FolderFilesFragment
import app.files2.FileActionsFragment
import app.log.LogHelper
import app.web.ActionLambda
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R

// Three-argument callbacks; [kind] selects what is done with [target].
class CallbackAdapter(val kind: Int, val target: Any?) : Function3<Any?, Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            0 -> {
                val fragment = target as LocalUserFragment
                val name = p1 as String
                val dialog = p2 as CustomDialog
                // p3 false means the dialog was not confirmed, and nothing runs.
                if (p3 as Boolean) {
                    LogHelper.launch(fragment, null, DialogTask(dialog, fragment, name, 2), 7)
                }
            }
            1 -> {
                val fragment = target as AboutFragment
                val name = p1 as String
                val dialog = p2 as CustomDialog
                if (p3 as Boolean) {
                    LogHelper.launch(fragment, null, DialogTask(dialog, fragment, name, 4), 7)
                }
            }
            2 -> {
                val fragment: FileActionsFragment = target as FolderFilesFragment
                // p2 is not read in this branch or in kind 3; p3 holds the cached file's path.
                val state = p1 as Int
                val cache = p3 as String
                // 1: cached successfully, 2: caching failed
                if (state != 1) {
                    // Any state other than 1 or 2 is ignored without a message.
                    if (state == 2) {
                        LogHelper.toast(R.string.file_cache_fail)
                    }
                } else {
                    fragment.openWithOtherApp(cache)
                }
            }
            3 -> {
                val fragment = target as FileActionsFragment
                val state = p1 as Int
                val cache = p3 as String
                if (state != 1) {
                    if (state == 2) {
                        LogHelper.toast(R.string.file_cache_fail)
                    }
                } else {
                    // Same handling as kind 2, except that success shares the cached file instead
                    // of opening it with another app.
                    fragment.shareFile(cache)
                }
            }
            4 -> {
                (target as ActionLambda).invoke(p1 as Throwable)
            }
        }
    }
}
