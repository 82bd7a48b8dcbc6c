/*
 * Two callbacks for MediaBrowseFragment's refresh layout, chosen by kind. Kind 0 sets its j1 and B
 * flags to false. Any other kind sets them back to true only when the adapter's y is false. It
 * then refreshes the select-all text from isCheckedAll and calls setupScrollListener with the
 * negation of y.
 */
package app.filebrowser

import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.getBindingAdapter

class RefreshCallback(
    private val owner: MediaBrowseFragment,
    private val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                val refreshLayout = owner.binding.refreshLayout
                refreshLayout.j1 = false
                refreshLayout.B = false
            }
            else -> {
                if (!owner.binding.rv.getBindingAdapter().y) {
                    val refreshLayout = owner.binding.refreshLayout
                    refreshLayout.j1 = true
                    refreshLayout.B = true
                }
                owner.updateSelectAllText(owner.binding.rv.bindingAdapter.isCheckedAll)
                owner.setupScrollListener(!owner.binding.rv.getBindingAdapter().y)
            }
        }
    }
}
