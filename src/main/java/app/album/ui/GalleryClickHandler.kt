/*
 * Handles taps and long presses on AlbumFileFragment list rows, with kind choosing the row type.
 * Each branch reads the row's model from the BindingViewHolder. It then either navigates or passes
 * row indices with a checked value to binding.D, depending on binding.y and the fragment's
 * aggregateType. The secondary constructor only swaps the order of the adapter and fragment
 * arguments. Every branch returns Unit.
 */
package app.album.ui

import ui.Helpers


import com.drake.brv.BindingAdapter

import com.drake.brv.utils.models

import com.drake.brv.utils.bindingAdapter

import android.os.Bundle
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.GalleyDirModel
import com.dalmerix.cloud.bean.TimeHeaderModel

/**
 * 相册 AlbumFileFragment 列表中的 click/longClick 回调。
 * - kind=0: 相册目录项 onClick
 * - kind=1: 时间头项 onLongClick
 * - kind=2: 时间头项 onClick（全选/取消该时间下的项）
 * - kind=3: 媒体项 onClick
 * - 其他: 单选项 onClick
 */
internal class GalleryClickHandler(
    private val fragment: AlbumFileFragment,
    private val binding: BindingAdapter,
    private val kind: Int,
) : Function2<Any?, Any?, Any?> {

    constructor(binding: BindingAdapter, fragment: AlbumFileFragment, kind: Int) : this(fragment, binding, kind)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val fragment = fragment
        val binding = binding
        when (kind) {
            0 -> {
                val holder = p1 as BindingAdapter.BindingViewHolder
                val model = Helpers.getValueChecked(p2 as Int, holder, "\$this\$onClick") as GalleyDirModel
                // When toggleMode is false the tap opens the directory as a FileModel with aggrType 1;
                // otherwise it toggles the row's checked state.
                if (!binding.y)
                    fragment.hostActivity.start(
                        FileBrowserFragment()
                            .apply {
                                arguments = Bundle().apply {
                                    // The directory's name and path go into a FileModel with type
                                    // 1, parcelled under the key path as the new fragment's only
                                    // argument.
                                    putParcelable("path", FileModel(model.name, model.path, type = 1))
                                }
                            }
                    )
                else
                    binding.D(holder.d(), !model.checked)
            }
            1 -> {
                val holder = p1 as BindingAdapter.BindingViewHolder
                @Suppress("UNUSED_VARIABLE") val pos = p2 as Int
                if (!binding.y) {
                    // A long press selects nothing when toggleMode is already true or aggregateType is 3;
                    // otherwise H() runs and every child of that date goes to D with true.
                    if (fragment.aggregateType != 3) {
                        val header = holder.u() as TimeHeaderModel
                        binding.H()
                        // filterByLabel may return null, in which case no row is passed to D.
                        fragment.filterByLabel(header.date)?.forEach { child ->
                            binding.D(
                                fragment.binding!!.rv.models!!.indexOf(child),
                                true
                            )
                        }
                    }
                }
            }
            2 -> {
                val holder = p1 as BindingAdapter.BindingViewHolder
                val model = Helpers.getValueChecked(p2 as Int, holder, "\$this\$onClick") as TimeHeaderModel
                // The new state is the inverse of the header's all flag. A header whose all is
                // true unchecks every child of that date; otherwise every child is checked. Unlike
                // kind 1, this runs whatever binding.y is.
                val checked = !model.all
                fragment.filterByLabel(model.date)?.forEach { child ->
                    val idx = fragment.binding!!.rv.models!!.indexOf(child)
                    binding.D(idx, checked)
                }
            }
            3 -> {
                val holder = p1 as BindingAdapter.BindingViewHolder
                @Suppress("UNUSED_VARIABLE") val pos = p2 as Int
                val model = holder.u() as AlbumFileModel
                if (!binding.y) {
                    // With aggregateType 3, a tap stores the file as currentFile and checks the
                    // month segment instead of opening the viewer.
                    if (fragment.aggregateType == 3) {
                        fragment.currentFile = model
                        fragment.binding.rgSegment.check(R.id.rbMonth)
                    } else {
                        // Only AlbumFileModel entries are converted into the viewer list, so
                        // header rows are skipped. The tapped file is passed separately.
                        val models = fragment.binding!!.rv.bindingAdapter.models
                        val list = ArrayList<FileModel>()
                        models?.map { item ->
                            if (item is AlbumFileModel) {
                                list.add(item.toFileModel())
                            }
                        }
                        fragment.openImageViewer(model.toFileModel(), list)
                    }
                } else if (fragment.aggregateType != 3) {
                    binding.D(holder.d(), !model.checked)
                }
            }
            else -> {
                val holder = p1 as BindingAdapter.BindingViewHolder
                @Suppress("UNUSED_VARIABLE") val pos = p2 as Int
                val position = holder.d()
                // Tapping the row whose d() already equals showType does nothing. For example,
                // with showType 0, tapping row 2 sets showType to 2 and calls D(2, true).
                if (fragment.showType != position) {
                    fragment.showType = position
                    binding.D(holder.d(), true)
                }
            }
        }
        return Unit
    }
}
