/*
 * Routes a row click to one of five targets chosen by kind. Kinds 0 and 1 take the item at
 * position from the adapter's currentList and pass it to itemClickListener, returning early when
 * no listener is set. Every other kind hands the target, the position and the clicked view to a
 * static method on the target's class.
 */
package app.socket

import android.view.View
import com.qiyukf.unicorn.ui.worksheet.WorkSheetAttachPreviewLayout
import com.qiyukf.unicorn.widget.FullPopupMenu
import com.qiyukf.unicorn.widget.ItemBlackPopupWindow

/** Click listener; [kind] selects which target handles the click at [position]. */
class ItemClickDispatcher(
    val position: Int,
    val kind: Int,
    val target: Any,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val adapter = target as SocketListAdapter
                val listener = adapter.itemClickListener ?: return
                // position must index currentList; SocketListAdapter passes a
                // bindingAdapterPosition that it has already checked against NO_POSITION.
                listener(adapter.currentList[position])
            }
            1 -> {
                val adapter = target as WeekSocketAdapter
                val listener = adapter.itemClickListener ?: return
                listener(adapter.currentList[position])
            }
            2 -> WorkSheetAttachPreviewLayout.b(target as WorkSheetAttachPreviewLayout, position, view)
            3 -> FullPopupMenu.b(target as FullPopupMenu, position, view)
            else -> ItemBlackPopupWindow.a(target as ItemBlackPopupWindow, position, view)
        }
    }
}
