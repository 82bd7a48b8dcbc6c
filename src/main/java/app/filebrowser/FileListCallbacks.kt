/*
 * Holds three callbacks for MediaBrowseFragment's file list, picked by kind. Kind 0 sets up an
 * adapter mixing TimeHeaderModel rows and FileModel rows. Kind 2 sets up one with FileModel rows
 * only, using the grid layout. Kind 1 takes an index and a boolean and applies them only when that
 * row is a FileModel, returning whether it did. Both setup kinds attach ItemCheckHandler and
 * ItemClickHandler taps and assign FileSelectionHandler instances to k and l, each with its own
 * kind number.
 */
package app.filebrowser

import app.filebrowser.ItemCheckHandler as AdapterItemAction
import app.filebrowser.ItemClickHandler as MediaItemAction
import com.drake.brv.utils.bindingAdapter
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.TimeHeaderModel
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf
import com.drake.brv.BindingAdapter as e_2
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.getBindingAdapter

class FileListCallbacks(
    private val owner: MediaBrowseFragment,
    private val kind: Int,
) : Function2<Any, Any, Any> {
    override fun invoke(p1: Any, p2: Any): Any {
        when (kind) {
            0 -> {
                val scope = p1 as e_2
                // Interfaces go to the interface pool, classes to the type pool
                if (Modifier.isInterface(TimeHeaderModel::class.java.modifiers)) {
                    scope.o[typeOf<TimeHeaderModel>()] = { R.layout.item_header_time }
                } else {
                    scope.n[typeOf<TimeHeaderModel>()] = { R.layout.item_header_time }
                }
                if (Modifier.isInterface(FileModel::class.java.modifiers)) {
                    scope.o[typeOf<FileModel>()] = { R.layout.item_media_file }
                } else {
                    scope.n[typeOf<FileModel>()] = { R.layout.item_media_file }
                }
                scope.C(R.layout.item_media_file)
                // The checkbox and its surrounding area share one handler, so a tap on either
                // behaves the same.
                scope.onClick(*intArrayOf(R.id.cb_file, R.id.rl_check), block = AdapterItemAction(scope, 7))
                scope.z(R.id.tv_all, MediaItemAction(owner, scope))
                scope.onClick(*intArrayOf(R.id.item), block = MediaItemAction(scope, owner, 1))
                scope.k = FileSelectionHandler(scope, owner, 0)
                scope.l = FileSelectionHandler(scope, owner, 1)
            }
            1 -> {
                // If y is false, H() is called before anything else. Then a row at index 0 holding
                // a TimeHeaderModel returns false and is left alone. An index past the end also
                // returns false, because getOrNull gives null instead of throwing.
                val index = p1 as Int
                val isChecked = p2 as Boolean
                if (!owner.binding.rv.getBindingAdapter().y) {
                    owner.binding.rv.getBindingAdapter().H()
                }
                val models = owner.binding.rv.getBindingAdapter().w
                // Only file rows can be checked
                val result = if (models?.getOrNull(index) is FileModel) {
                    owner.binding.rv.getBindingAdapter().D(index, isChecked)
                    true
                } else {
                    false
                }
                return result
            }
            else -> {
                val scope = p1 as e_2
                if (Modifier.isInterface(FileModel::class.java.modifiers)) {
                    scope.o[typeOf<FileModel>()] = { R.layout.item_file_grid }
                } else {
                    scope.n[typeOf<FileModel>()] = { R.layout.item_file_grid }
                }
                // The grid adds a long press on the whole item and routes edit and check taps to
                // ItemCheckHandler kinds 8 and 9, kept apart from kind 0's 7.
                scope.onLongClick(*intArrayOf(R.id.item), block = AdapterItemAction(scope, 8))
                scope.onClick(*intArrayOf(R.id.rl_edit, R.id.cb_file, R.id.rl_check), block = AdapterItemAction(scope, 9))
                scope.onClick(*intArrayOf(R.id.item), block = MediaItemAction(scope, owner, 2))
                scope.k = FileSelectionHandler(scope, owner, 2)
                scope.l = FileSelectionHandler(scope, owner, 3)
            }
        }
        // The setup kinds end here with Unit, and only kind 1 returns a Boolean.
        return Unit
    }
}
