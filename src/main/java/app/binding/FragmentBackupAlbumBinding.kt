package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.drake.brv.PageRefreshLayout

/** Views of BackupAlbumFragment (layout fragment_backup_album), built by the fragment in this order. */
class FragmentBackupAlbumBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnSave: AppCompatButton,
    @JvmField val content: ConstraintLayout,
    @JvmField val icBack: ImageView,
    @JvmField val page: PageRefreshLayout,
    @JvmField val rv: RecyclerView,
    @JvmField val toolbarTitle: TextView,
    @JvmField val tvAll: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView
    // Names SelectionAction (album check handler) reads: the title shows the selected count
    @JvmField val selectedCountText: TextView = toolbarTitle
    @JvmField val recyclerView: RecyclerView = rv
    @JvmField val actionButton: AppCompatButton = btnSave
    @JvmField val selectAllText: TextView = tvAll
}
