/*
 * Toggles a clicked list item or starts selection on it. Each mode either passes the holder's d()
 * and the negated checked flag of the cast item to adapter.D, or calls Helpers.enterSelection. In
 * several modes adapter.y decides which of the two happens.
 */
package app.filebrowser

import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.KnowledgeFileModel
import com.dalmerix.cloud.bean.KnowledgeModel
import com.dalmerix.cloud.bean.TagModel
import com.drake.brv.BindingAdapter.BindingViewHolder as c_2
import com.drake.brv.BindingAdapter as e_2
import ui.Helpers
import com.drake.brv.BindingAdapter

/** Click and long-click handlers that toggle the checked state of list items; [mode] picks the handler. */
class ItemCheckHandler(val adapter: e_2, val mode: Int) : Function2<c_2, Int, Unit> {

    override fun invoke(holder: c_2, index: Int) {
        when (mode) {
            // These modes flip the FileModel's flag whatever adapter.y is.
            0, 7, 10, 11, 12, 13 -> {
                val item = holder.u() as FileModel
                adapter.D(holder.d(), !item.checked)
            }

            // When adapter.y is already true these modes do nothing.
            1, 3, 5, 8, 14, 17 -> {
                if (!adapter.y) {
                    Helpers.enterSelection(adapter, holder, true)
                }
            }

            2, 4, 9, 15 -> {
                if (adapter.y) {
                    val filex = holder.u() as FileModel
                    adapter.D(
                        holder.d(),
                        !filex.checked
                    )
                } else {
                    Helpers.enterSelection(adapter, holder, true)
                }
            }

            // This works like the group above, but the item must be a TagModel; any other type
            // throws ClassCastException.
            6 -> {
                if (adapter.y) {
                    val tag = holder.u() as TagModel
                    adapter.D(
                        holder.d(),
                        !tag.checked
                    )
                } else {
                    Helpers.enterSelection(adapter, holder, true)
                }
            }

            // KnowledgeModel items flip regardless of adapter.y, like the FileModel group at the
            // top.
            16 -> {
                val item = holder.u() as KnowledgeModel
                adapter.D(holder.d(), !item.checked)
            }

            18 -> {
                if (adapter.y) {
                    val item = holder.u() as KnowledgeFileModel
                    adapter.D(holder.d(), !item.checked)
                } else {
                    Helpers.enterSelection(adapter, holder, true)
                }
            }

            else -> {
                // Any unlisted mode, e.g. 19, casts before checking adapter.y, so a
                // non-KnowledgeFileModel item throws even when nothing would be toggled. With y
                // false the click is ignored.
                val item = holder.u() as KnowledgeFileModel
                if (adapter.y) {
                    adapter.D(holder.d(), !item.checked)
                }
            }
        }
    }

}
