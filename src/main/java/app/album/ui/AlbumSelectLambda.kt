/*
 * Relays per-item callbacks from a BindingAdapter into SearchFilesFragment, and kind chooses
 * between two jobs. Kind 0 handles a check toggle: it sets the item's checked flag, refreshes the
 * selection text and reports when nothing is left checked. Any other kind handles an edit toggle:
 * the item's edit flag is always written, but the title bar, refresh controls, transfer coroutine
 * and adapter setup change only when the third argument is true.
 */
package app.album.ui

import com.drake.brv.utils.bindingAdapter

import com.drake.brv.BindingAdapter

import androidx.lifecycle.lifecycleScope

import android.view.View
import app.backup.TransferFlowCoroutine
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.setChecked
import com.dalmerix.cloud.bean.setEdit
import kotlinx.coroutines.launch
import com.drake.brv.utils.getBindingAdapter

/**
 * p2 is the new checked or edit value written to the item at pos. p3 goes to updateSelectionText
 * in kind 0, and in other kinds it decides whether the fragment-wide state is switched.
 */
class AlbumSelectLambda(val adapter: BindingAdapter, val owner: SearchFilesFragment, val kind: Int) : Function3<Int, Boolean, Boolean, Unit> {
    override fun invoke(pos: Int, p2: Boolean, p3: Boolean) {
        when (kind) {
            0 -> {
                adapter.getModel<AlbumFileModel>(pos).apply {
                    setChecked(p2)
                    notifyChange()
                }
                owner.updateSelectionText(p3)
                // The count is taken after the item above is updated, so unchecking the last
                // checked item reaches onAllUnchecked.
                if (adapter.getCheckedModels<Any?>().size == 0) {
                    adapter.onAllUnchecked()
                }
            }

            else -> {
                adapter.getModel<AlbumFileModel>(pos).apply {
                    setEdit(p2)
                    notifyChange()
                }
                if (p3) {
                    owner.binding.apply {
                        if (p2) {
                            container.setEnableRefresh(false)
                            container.setEnableLoadMore(false)
                            tvSubtitle.setTextColor(owner.requireAppContext().getColor(R.color.divider_tab))
                            tvSpacePercent.setTextColor(owner.requireAppContext().getColor(R.color.divider_tab))
                            titleBar.selectAllText.visibility = View.VISIBLE
                            // The count comes from iconView's adapter, not from adapter; with
                            // three checked models the title is formatted with "3".
                            titleBar.titleText.text = owner.getString(
                                R.string.file_selected_title,
                                iconView.bindingAdapter.getCheckedModels<Any?>().size.toString())
                        } else {
                            container.setEnableRefresh(true)
                            container.setEnableLoadMore(true)
                            tvSubtitle.setTextColor(owner.requireAppContext().getColor(R.color.sub_text))
                            tvSpacePercent.setTextColor(owner.requireAppContext().getColor(R.color.sub_text))
                            iconView.setPadding(0, 0, 0, 0)
                            titleBar.backImage.visibility = View.VISIBLE
                            titleBar.cancelText.visibility = View.GONE
                            titleBar.selectAllText.visibility = View.GONE
                            titleBar.titleText.text = owner.keyword
                        }
                    }

                    owner.lifecycleScope.launch(block = TransferFlowCoroutine(p2, owner, null, 6))

                    val helper = owner.selectionHelper
                    // setupAdapter runs when there is no selection helper or the helper is not
                    // dragging; during a drag it is skipped.
                    if (helper == null || !helper.dragging) {
                        owner.setupAdapter(!p2)
                    }
                }
            }
        }
    }
}
