package callbacks

import app.album.ui.FileBrowserFragment
import app.widget.IndexClickListener

/**
 * The path bar's segment clicks of a folder screen, told apart by kind; its one caller is the
 * album folder browser (kind 25): a click goes back to the folder of that segment.
 */
class FolderPathListener(private val kind: Int, private val target: Any) : IndexClickListener {
    override fun onClick(index: Int) {
        (target as FileBrowserFragment).backToFolder(index)
    }
}
