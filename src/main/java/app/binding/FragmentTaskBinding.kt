package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dalmerix.cloud.R
import com.drake.brv.PageRefreshLayout

/**
 * Views of the task list pages (layout fragment_task): head with select all (tvAll), title and
 * the bulk clear/cancel text (tvClear), the state text, the list, and the delete menu.
 */
class FragmentTaskBinding(private val rootView: LinearLayout) : ViewBinding {
    @JvmField val rlHead: RelativeLayout = rootView.findViewById(R.id.rl_head)
    @JvmField val tvAll: TextView = rootView.findViewById(R.id.tv_all)
    @JvmField val tvTitle: TextView = rootView.findViewById(R.id.tv_title)
    @JvmField val tvClear: TextView = rootView.findViewById(R.id.tv_clear)
    @JvmField val tvState: TextView = rootView.findViewById(R.id.tv_state)
    @JvmField val page: PageRefreshLayout = rootView.findViewById(R.id.page)
    @JvmField val rv: RecyclerView = rootView.findViewById(R.id.rv)
    @JvmField val llMenus: LinearLayout = rootView.findViewById(R.id.ll_menus)
    @JvmField val btnDelete: AppCompatButton = rootView.findViewById(R.id.btn_delete)

    // The slot names the task pages read (their first binding was the merged CameraSession)
    val listener get() = rv
    val surface get() = page
    val requestBuilder get() = rlHead
    val sessionCallback get() = tvTitle
    val state get() = tvAll
    val deviceCallback get() = tvState
    val device get() = btnDelete
    val session get() = tvClear
    // CancelAllTaskFragment's names for the same views
    val recycler get() = rv
    val releasing get() = tvClear
    val state2 get() = rlHead
    // SelectionChangeHandler's names: the list, the ticked rows' action, select all, and the bulk text
    val camera get() = rv
    val key get() = btnDelete
    val selector get() = tvAll
    val folderFunction get() = tvClear
    // TaskListUpdater's names: the list's state (empty or content), the head, and its count line
    val callback get() = page
    val folderlist get() = rlHead
    val countText get() = tvTitle

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentTaskBinding =
            FragmentTaskBinding(inflater.inflate(R.layout.fragment_task, parent, false) as LinearLayout)
    }
}
