/*
 * Receives selection callbacks for a list of file items and time headers and applies them to the
 * models behind the list's adapter. The instance is itself the callback: each call brings an item
 * position, a selected flag and a long-click flag, and the kind fixed at construction picks one of
 * four handlers. Kinds 0 and 2 set an item's checked flag and leave select mode once nothing is
 * selected, and kind 0 also refreshes the item's time header. Kinds 1 and 3 set the edit flag on
 * items, kind 1 also on headers, and on a long click they tell the host fragment to switch
 * selection mode.
 */
package app.filebrowser

import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.TimeHeaderModel
import com.drake.brv.BindingAdapter as RecyclerSetupScope

/**
 * 文件选择处理器
 * 
 * 处理文件选择相关的逻辑
 */
class FileSelectionHandler(
    private val adapter: RecyclerSetupScope,
    private val host: MediaBrowseFragment,
    private val kind: Int,
) : (Any?, Any?, Any?) -> Unit {
    
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // The three arguments arrive untyped, so a caller must pass an Int position and then two
        // Booleans in that order, or these casts throw ClassCastException.
        val position = p1 as Int
        val isSelected = p2 as Boolean
        val isLongClick = p3 as Boolean
        
        when (kind) {
            0 -> handleItemClick(position, isSelected, isLongClick)
            1 -> handleTimeHeaderSelection(position, isSelected, isLongClick)
            2 -> handleItemSelection(position, isSelected, isLongClick)
            else -> handleCheckboxSelection(position, isSelected, isLongClick)
        }
    }
    
    /** 选中类型 0: 设置文件项的选中状态，并同步所属时间标题的全选状态 */
    private fun handleItemClick(position: Int, isSelected: Boolean, isLongClick: Boolean) {
        val model = adapter.getItem(position) as FileModel
        model.checked = isSelected
        model.notifyChange()
        
        val timeHeaderKey = model.label
        val displayItemList = host.filterItemsByLabel(timeHeaderKey)
        
        // The header counts as fully selected only when the label's list is non-null, non-empty
        // and every entry is checked, so a null list, an empty list or one unchecked file all
        // clear the header's flag.
        val isAllFileSelected = displayItemList != null && displayItemList.isNotEmpty() && displayItemList.all { item -> (item as FileModel).checked }
        
        host.findTimeHeaderByDate(model.label)?.let {
            it.all = isAllFileSelected
            it.notifyChange()
        }
        
        if (adapter.editMode) {
            host.updateSelectAllText(isLongClick)
            // Unchecking the last selected file ends select mode; kind 2 below makes the same
            // check with isEmpty.
            if (adapter.selectedItems.size == 0) {
                adapter.exitSelectMode()
            }
        }
    }
    
    /** 选中类型 1: 切换时间标题或文件项的编辑状态 */
    private fun handleTimeHeaderSelection(position: Int, isSelected: Boolean, isLongClick: Boolean) {
        when (adapter.getItemType(position)) {
            R.layout.item_time_header -> {
                val item = (adapter.getItem(position) as TimeHeaderModel).apply { edit = isSelected }
                item.notifyChange()
            }
            R.layout.item_media_file -> {
                val m = (adapter.getItem(position) as FileModel).apply { edit = isSelected }
                m.notifyChange()
            }
        }
        
        if (isLongClick) {
            host.updateSelectionMode(isSelected)
            
            // The scroll listener is reset unless its dragging flag is true; a missing listener
            // makes the safe call yield null, which is not true, so the reset still runs.
            if (host.gridScrollListener?.dragging != true) {
                host.setupScrollListener(!isSelected)
            }
        }
    }
    
    /** 选中类型 2: 设置文件项的选中状态 */
    private fun handleItemSelection(position: Int, isSelected: Boolean, isLongClick: Boolean) {
        val model = adapter.getItem(position) as FileModel
        model.checked = isSelected
        model.notifyChange()
        
        if (adapter.editMode) {
            host.updateSelectAllText(isLongClick)
            
            if (adapter.selectedItems.isEmpty()) {
                adapter.exitSelectMode()
            }
        }
    }
    
    /** 选中类型 default: 切换文件项的编辑状态 */
    private fun handleCheckboxSelection(position: Int, isSelected: Boolean, isLongClick: Boolean) {
        val model = adapter.getItem(position) as FileModel
        model.edit = isSelected
        model.notifyChange()
        
        if (isLongClick) {
            host.updateSelectionMode(isSelected)
        }
    }
}
