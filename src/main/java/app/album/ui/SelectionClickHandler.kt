/*
 * Handles clicks in the album grid in one of two roles, fixed by the constructor used. A header
 * click passes each file under that date to adapter.D, with its current position and the opposite
 * of the header's all flag. A file click does one of three things. Outside toggle mode it either
 * opens the image viewer or, when aggrType is 3, switches the segment to month. In toggle mode it
 * passes the opposite of the file's checked flag to adapter.D.
 */
package app.album.ui

import com.drake.brv.BindingAdapter

import com.drake.brv.utils.models

import com.drake.brv.utils.bindingAdapter

import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.TimeHeaderModel

internal class SelectionClickHandler private constructor(
    private val kind: Int,
    private val adapter: BindingAdapter,
    private val fragment: BaseAlbumFragment,
) : (BindingAdapter.BindingViewHolder, Int) -> Unit {

    /**
     * The two public constructors differ only in argument order. (adapter, fragment) makes an
     * item-click handler with kind 1, and (fragment, adapter) makes a header-click handler with
     * kind 0.
     */
    constructor(adapter: BindingAdapter, fragment: BaseAlbumFragment) : this(1, adapter, fragment)

    constructor(fragment: BaseAlbumFragment, adapter: BindingAdapter) : this(0, adapter, fragment)

    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        when (kind) {
            0 -> {
                // Header click: flip the checked state of every item under this date
                val model = holder.getModel<TimeHeaderModel>()
                val checked = !model.all
                val list = fragment.getFilesForDate(model.date)
                if (list != null && list.isNotEmpty()) {
                    for (item in list) {
                        // Each position is looked up in the RecyclerView's current models, and
                        // models!! throws if they are null.
                        val models = fragment.binding!!.rv.models!!
                        val index = models.indexOf(item)
                        adapter.D(index, checked)
                    }
                }
            }
            else -> {
                val model = holder.getModel<AlbumFileModel>()
                // When adapter.toggleMode is false a click opens a preview; otherwise it toggles the file's
                // check.
                if (!adapter.toggleMode) {
                    if (fragment.aggrType == 3) {
                        fragment.binding!!.rgSegment.check(R.id.rbMonth)
                    } else {
                        // The viewer gets every AlbumFileModel in adapter order, with headers
                        // skipped and each converted to FileModel, along with the tapped file.
                        val files = ArrayList<FileModel>()
                        val models = fragment.binding!!.rv.bindingAdapter.models
                        if (models != null) {
                            for (item in models) {
                                if (item is AlbumFileModel) {
                                    files.add(item.toFileModel())
                                }
                            }
                        }
                        fragment.openImageViewer(model.toFileModel(), files)
                    }
                } else if (fragment.aggrType != 3) {
                    val checked = !model.checked
                    adapter.D(holder.d(), checked)
                }
            }
        }
    }
}
