/*
 * Acts as a Function2 whose role depends on kind. Kind 0 configures a BindingAdapter for
 * AlbumFileModel rows: it registers an item layout function, sends clicks on R.id.item to
 * ActionDispatcher and puts two AlbumSelectLambda listeners into k and l. Any other kind takes a
 * position and a checked flag. It first calls toggle() when toggleMode is off, then reports
 * whether the row at that position is an AlbumFileModel.
 */
package app.album.ui

import com.drake.brv.BindingAdapter
import app.album.ui.AlbumSelectLambda as AlbumAdapterListener

import com.drake.brv.utils.bindingAdapter

import androidx.recyclerview.widget.RecyclerView
import app.login.ActionDispatcher
import app.player.ItemSetupFunction
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf

/**
 * 相册浏览 SearchFilesFragment 列表上的 lambda（kind 选择）。
 * - 0: 配置列表子项类型、点击与回调
 * - 1: 设置选中项 Function2<Int, Boolean, Boolean>
 */
internal class AlbumFileListHandler(
    private val owner: SearchFilesFragment,
    private val kind: Int,
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val owner = owner
        val kind = kind
        when (kind) {
            0 -> {
                val setup = p1 as BindingAdapter
                @Suppress("UNUSED_VARIABLE") val view = p2 as RecyclerView
                // 按 AlbumFileModel 是否为接口登记到对应的类型表
                val layout = ItemSetupFunction(26)
                if (Modifier.isInterface(AlbumFileModel::class.java.modifiers)) {
                    setup.o[typeOf<AlbumFileModel>()] = layout as Any.(Int) -> Int
                } else {
                    setup.n[typeOf<AlbumFileModel>()] = layout as Any.(Int) -> Int
                }
                setup.onClick(*intArrayOf(R.id.item), block = ActionDispatcher(setup, 26, owner)::invoke)
                // Both listeners get the same adapter and fragment and differ only by their last
                // argument, 0 for k and 1 for l.
                setup.k = AlbumAdapterListener(setup, owner, 0)
                setup.l = AlbumAdapterListener(setup, owner, 1)
                return Unit
            }
            else -> {
                val position = p1 as Int
                val checked = p2 as Boolean
                // When flag toggleMode is false, toggle() runs before the model list is read.
                if (!owner.binding.rv.bindingAdapter.toggleMode) {
                    owner.binding.rv.bindingAdapter.toggle()
                }
                val models = owner.binding.rv.bindingAdapter.models
                // models may be null, and getOrNull gives null for a negative or out-of-range
                // position, so either case returns false without calling setChecked. For example,
                // position 5 in a 3-item list yields false.
                return if (models?.getOrNull(position) is AlbumFileModel) {
                    owner.binding.rv.bindingAdapter.setChecked(position, checked)
                    true
                } else {
                    false
                }
            }
        }
    }
}
