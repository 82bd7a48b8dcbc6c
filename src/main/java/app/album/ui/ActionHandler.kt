package app.album.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.backup.TransferFlowCoroutine
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.TimeHeaderModel
import com.drake.brv.BindingAdapter
import kotlinx.coroutines.launch
import kotlin.reflect.typeOf

/**
 * The album detail grid (BaseAlbumFragment): kind 1 is the drag-select callback (position,
 * checked), any other kind sets up the list: date headers and photos in the layout of the current
 * grouping, clicks through SelectionClickHandler, and the selection bar and action sheet following the adapter.
 */
class ActionHandler(private val fragment: BaseAlbumFragment, private val kind: Int) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            1 -> {
                val adapter = fragment.binding!!.rv.adapter as BindingAdapter
                // Select mode first (its sheet opens on the toggle), then the photo's check
                if (!adapter.toggleMode) adapter.toggle()
                if (adapter.models?.getOrNull(p1 as Int) is AlbumFileModel) adapter.setChecked(p1, p2 as Boolean)
            }
            else -> {
                val adapter = p1 as BindingAdapter
                p2 as RecyclerView
                adapter.addType<TimeHeaderModel>(R.layout.item_time_header)
                adapter.addType<AlbumFileModel> {
                    when (fragment.aggrType) {
                        2 -> R.layout.item_album_file_month
                        3 -> R.layout.item_album_file_year
                        else -> R.layout.item_album_file
                    }
                }
                // Only photos are ticked (getSelectedFiles reads them as AlbumFileModel), as the gallery's rows
                adapter.setCheckableType(R.layout.item_album_file, R.layout.item_album_file_month, R.layout.item_album_file_year)
                adapter.onClick(R.id.tv_all, block = SelectionClickHandler(fragment, adapter)::invoke)
                adapter.onClick(R.id.item, block = SelectionClickHandler(adapter, fragment)::invoke)
                // The photo's own check follows the adapter's (the tap and the drag read it), as the picker's listener keeps it
                adapter.onChecked { position, checked, allChecked ->
                    (adapter.models?.getOrNull(position) as? AlbumFileModel)?.run {
                        this.checked = checked; notifyChange()
                        // Its day's header is all ticked while each photo of the day is (the gallery's SelectionChangeHandler 2)
                        adapter.models?.filterIsInstance<TimeHeaderModel>()?.find { it.date == label }?.run {
                            all = fragment.getFilesForDate(date)!!.all { (it as AlbumFileModel).checked }; notifyChange()
                        }
                    }
                    fragment.updateSelectionTitle(allChecked)
                    // Nothing ticked ends select mode (FileSelectionListener 0), not while a drag runs
                    if (adapter.toggleMode && adapter.checkedCount == 0 && fragment.dragSelectHelper?.isActive != true) adapter.toggle(false)
                }
                adapter.onToggle { position, toggleMode, end ->
                    // A date header's "Select all" shows in select mode only (the gallery's SelectionChangeHandler 3)
                    (adapter.models?.getOrNull(position) as? TimeHeaderModel)?.run { edit = toggleMode; notifyChange() }
                    if (end) {
                        // Leaving select mode (Cancel, back, an action done) clears the ticks
                        if (!toggleMode) adapter.checkedAll(false)
                        val binding = fragment.binding!!
                        binding.tvCancel.visibility = if (toggleMode) View.VISIBLE else View.GONE
                        binding.tvAll.visibility = if (toggleMode) View.VISIBLE else View.GONE
                        // A drag that turned select mode on keeps its helper: its end sets the page up (PageRefreshAction 1)
                        if (fragment.dragSelectHelper?.isActive != true) PageRefreshAction(fragment, 1)()
                        // The select mode's action sheet (the first commit's TransferFlowCoroutine 3), closed on leaving it
                        fragment.lifecycleScope.launch { TransferFlowCoroutine(toggleMode, fragment, null, 3).invoke(this) }
                    }
                }
            }
        }
    }
}
