/*
 * Handles the actions on the file protocol path list, picking the behaviour by kind. All paths
 * work on the owner's paths list. Kind 0 adds a picked path if it is not already there. Kind 1
 * goes back. Kind 2 hands the current paths to a space picker. Any other kind joins the paths and
 * starts a background task with them.
 */
package app.device3

import app.log.LogHelper.Companion.attachRefreshFragment
import ui.bundleWithInt
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import app.filebrowser.SpaceSelectFragment
import app.log.LogHelper
import app.device3.DeviceTaskCoroutine as CloudTaskCoroutine
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.PathExistModel
import ui.Helpers

class ListClickHandler(
    val owner: FileProtocolFragment3,
    val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(p: Any?) {
        when (kind) {
            0 -> {
                // A null model ends the handler early, so cancelling a pick changes nothing.
                val p = p as FileModel? ?: return

                val paths = owner.paths
                var existingPath: PathExistModel? = null
                // Paths are matched by exact string equality, so "/a" and "/a/" count as different
                // entries.
                for (element in paths) {
                    if (element.path == p.path) { existingPath = element; break }
                }

                if (existingPath == null) {
                    (owner.binding.listView as AppCompatButton).visibility = View.VISIBLE
                    val pathStr = p.path

                    // At this point no entry has this path, so the removal is expected to find
                    // nothing. The new entry is still added once.
                    paths.removeIf { item: PathExistModel ->
                        item.path == pathStr
                    }

                    val displayPath = owner.mainViewModel.getDisplayPath(
                        owner.requireContext(),
                        FileModel(path = pathStr)
                    )

                    // The new entry stores the raw path for matching and a display path resolved
                    // from the current context for the list row.
                    val newItem = PathExistModel(pathStr, true, displayPath)
                    paths.add(newItem)

                    owner.refreshItems()
                }

            }

            1 -> {
                owner.navigator.onBackPressed()

            }

            2 -> {
                p as View

                // The paths are copied into new FileModel objects carrying only a name and a path.
                // The picker therefore sees a snapshot and cannot change the list itself.
                val tempList = mutableListOf<FileModel>()
                owner.paths.map { path ->
                    FileModel(name = path.name, path = path.path)
                }.forEach { model ->
                    tempList.add(model)
                }

                owner.mainViewModel.internalSpaces = tempList
                // The picker's arguments are built by bundleWithInt from 6 and "opr".
                val bundle = bundleWithInt(6, "opr")
                val fragment = SpaceSelectFragment()
                fragment.arguments = bundle
                owner.openFragment(fragment)

            }

            else -> {
                p as View

                val safePaths = owner.paths
                val pathList = ArrayList<String>(safePaths.size)

                for (item in safePaths) {
                    pathList.add(item.path)
                }

                // Joining with "|" turns ["/a", "/b"] into "/a|/b"; an empty list gives an empty
                // string.
                val joinedPaths = pathList.joinToString("|")

                // The joined paths go to the background task with kind 13, and
                // attachRefreshFragment runs it.
                owner.attachRefreshFragment(null, CloudTaskCoroutine(owner, joinedPaths, null, 13))

            }
        }
    }
}
