/*
 * Applies BRV check changes on the face album list to the AlbumRecognizeModel at that position and
 * then calls its notifyChange. The three arguments arrive as Any? and are cast to Int, Boolean and
 * Boolean, so any other types throw ClassCastException. Kind 0 writes model.checked and, in toggle
 * mode, refreshes the select-all state and the action dialog's merge and pin controls, then leaves
 * toggle mode once nothing remains checked. Any other kind writes model.edit and, when the third
 * flag is true, switches the title bar, refresh layout and list padding between the selection
 * layout and the normal one. It then launches a transfer-flow coroutine and may change swipe.
 */
package app.album.ui

import com.drake.brv.utils.bindingAdapter

import com.drake.brv.BindingAdapter

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.backup.TransferFlowCoroutine
import app.album.ui.Function3Action
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import kotlinx.coroutines.launch

/** BRV's check-change handler type: (position, checked, allChecked). */
typealias Function3Action = (Any?, Any?, Any?) -> Unit

class SelectionChangeListener(
    private val adapter: BindingAdapter,
    private val fragment: FaceAlbumFragment,
    private val kind: Int
) : Function3Action {
    override fun invoke(
        first: Any?,
        second: Any?,
        third: Any?
    ) {
        val position = first as Int
        val isChecked = second as Boolean
        val animation = third as Boolean
        when (kind) {
            0 -> {
                val model = adapter.getModel(position) as AlbumRecognizeModel
                val newChecked = isChecked
                model.checked = newChecked
                model.notifyChange()
                if (adapter.toggleMode) {
                    val it = animation
                    fragment.updateCheckAllState(it)
                    val checkedItems = fragment.getCheckedItems()
                    // In mode 1, the action dialog is left unchanged.
                    if (checkedItems.isNotEmpty() && fragment.mode != 1) {
                        // This finds the first checked item whose pinnedAt is 0. If any selected
                        // item has that value, the label offers pinning; otherwise it offers
                        // cancelling the pin. For example, two selected faces with one unpinned
                        // show the pin label and the merge row.
                        val pinnedItem =
                            checkedItems.firstOrNull { (it as AlbumRecognizeModel).pinnedAt == 0L } as AlbumRecognizeModel?
                        val actionView = fragment.actionDialog?.customView
                        actionView?.let {
                            val textViewPin = it.findViewById<TextView>(R.id.tv_pin)
                            val imageMerge = it.findViewById<LinearLayout>(R.id.ll_merge)
                            val selectedItems = fragment.getCheckedItems()
                            // Merge is hidden (8, GONE) for one selection and shown (0, VISIBLE)
                            // for more; an empty list leaves it unchanged.
                            if (selectedItems.size == 1) {
                                imageMerge.setVisibility(8)
                            } else if (selectedItems.size > 1) {
                                imageMerge.setVisibility(0)
                            }
                            if (pinnedItem != null) {
                                textViewPin.setText(R.string.home_album_face_action_pin)
                            } else {
                                textViewPin.setText(R.string.home_album_face_action_cancel_pin)
                            }
                        }
                    }
                    // toggle() flips toggleMode, which was true here, so unchecking the last item
                    // ends selection mode.
                    if (adapter.checkedPosition.size == 0)
                        adapter.toggle()
                }
            }
            else -> {
                val model = adapter.getModel(position) as AlbumRecognizeModel
                val newChecked = isChecked
                model.edit = newChecked
                model.notifyChange()
                // Only when the third flag is true does the layout switch; the checked value then
                // picks which layout is used.
                if (animation) {
                    val it = isChecked
                    if (it) {
                        fragment.binding.titleBar.startIcon.setVisibility(8)
                        fragment.binding.titleBar.cancelText.setVisibility(0)
                        fragment.binding.titleBar.actionIcon.setVisibility(8)
                        fragment.binding.titleBar.actionLayout.setVisibility(8)
                        // The count shown in the title is read from the recycler view's own
                        // adapter, not from the adapter this listener holds.
                        fragment.binding.titleBar.titleText.text =
                            fragment.getString(
                                R.string.file_selected_title,
                                fragment.binding.recyclerView.bindingAdapter.checkedPosition.size.toString()
                            )
                        fragment.binding.refreshLayout.j1 = false
                        fragment.binding.refreshLayout.B = false
                        // 60dp converted to pixels
                        fragment.binding.recyclerView.setPadding(
                            0,
                            0,
                            0,
                            (60.0f * fragment.getHostContext().resources.displayMetrics.density + 0.5f).toInt()
                        )
                    } else {
                        fragment.binding.titleBar.startIcon.setVisibility(0)
                        fragment.binding.titleBar.cancelText.setVisibility(8)
                        // The action icon comes back only in mode 1.
                        fragment.binding.titleBar.actionIcon.setVisibility(if (fragment.mode == 1) 0 else 8)
                        fragment.binding.titleBar.actionLayout.setVisibility(0)
                        fragment.binding.titleBar.titleText.setText(R.string.home_album_category_face)
                        fragment.binding.refreshLayout.j1 = true
                        fragment.binding.refreshLayout.B = true
                        fragment.binding.recyclerView.setPadding(0, 0, 0, 0)
                    }
                    // The coroutine gets the same checked value that picked the layout and runs in
                    // the fragment's lifecycleScope, so it ends when that lifecycle is destroyed.
                    fragment.lifecycleScope.launch(block = TransferFlowCoroutine(it, fragment, null, 5))
                    val dragSelectHelper = fragment.dragSelectHelper
                    // Swipe is turned off while selecting and back on when leaving, but only when
                    // no drag selection is active.
                    if (dragSelectHelper == null || !dragSelectHelper.isActive) {
                        fragment.setSwipeEnabled(!it)
                    }
                }
            }
        }
    }
}
