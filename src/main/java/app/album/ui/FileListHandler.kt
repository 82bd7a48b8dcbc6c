package app.album.ui

import com.drake.brv.BindingAdapter

import com.drake.brv.utils.bindingAdapter

import androidx.recyclerview.widget.RecyclerView
import app.account.SelectionClickHandler
import app.login.ActionDispatcher
import app.player.ItemSetupFunction
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf

/**
 * 文件浏览 FileBrowserFragment 列表上的 lambda（kind 选择）。
 * - 0: 设置选中项 Function2<Int, Boolean, Boolean>
 * - 1: 配置列表 Function2<BindingAdapter, RecyclerView, Unit>
 */
internal class FileListHandler(
    private val owner: FileBrowserFragment,
    private val kind: Int,
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val owner = owner
        val kind = kind
        when (kind) {
            0 -> {
                // Kind 0 expects p1 as the row position and p2 as the requested checked state;
                // other types throw ClassCastException.
                val position = p1 as Int
                val checked = p2 as Boolean
                // When flag toggleMode is false, toggle() runs before the model list is read, so the lookup
                // below sees the list after that call.
                if (!owner.binding.rv.bindingAdapter.toggleMode) {
                    owner.binding.rv.bindingAdapter.toggle()
                }
                val models = owner.binding.rv.bindingAdapter.models
                // Only a row holding a FileModel is passed to D; a null list, an out-of-range
                // position or another row type returns false and changes nothing.
                return if (models?.getOrNull(position) is FileModel) {
                    owner.binding.rv.bindingAdapter.setChecked(position, checked)
                    true
                } else {
                    false
                }
            }
            else -> {
                val setup = p1 as BindingAdapter
                @Suppress("UNUSED_VARIABLE") val view = p2 as RecyclerView
                // 按 FileModel 是否为接口登记到对应的类型表
                val layout = ItemSetupFunction(22)
                // FileModel goes into o when it is an interface and into n otherwise, never both.
                if (Modifier.isInterface(FileModel::class.java.modifiers)) {
                    setup.o[typeOf<FileModel>()] = layout as Any.(Int) -> Int
                } else {
                    setup.n[typeOf<FileModel>()] = layout as Any.(Int) -> Int
                }
                // R.id.item gets a B handler here and an A handler below, so it has two
                // registrations.
                setup.onLongClick(*intArrayOf(R.id.item), block = SelectionClickHandler(setup, 17)::invoke)
                setup.A(
                    intArrayOf(R.id.cb_file, R.id.rl_check), SelectionClickHandler(setup, 18)
                )
                setup.onClick(*intArrayOf(R.id.item), block = ActionDispatcher(setup, 21, owner)::invoke)
                // k and l both get FileSelectionListener, told apart by the last argument 0 or 1.
                setup.k = FileSelectionListener(setup, owner, 0)
                setup.l = FileSelectionListener(setup, owner, 1)
                return Unit
            }
        }
    }
}
