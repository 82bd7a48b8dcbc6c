/*
 * Serves as two FolderSelectFragment list callbacks chosen by caseId. Any non-zero case sets up
 * the adapter: it registers a FileModel layout resolver in interfaceResolvers or resolvers
 * depending on Helpers.isInterfaceClass, and sets the type mapper. It then installs case 0 as the
 * R.id.item click handler, which gets the clicked FileModel and passes it to enterFolder.
 */
package app.filebrowser

import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import app.album.ui.ViewTypeMapper
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import ui.Helpers

class FileItemBinder(private val owner: FolderSelectFragment, private val caseId: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when(caseId) {
            0 -> { val holder = p1 as ItemHolder; val file = Helpers.getValueChecked(p2 as Int?, holder, "\$this\$onClick") as FileModel; owner.enterFolder(file) }
            else -> {
                val data = p1 as RecyclerSetupScope
                val view = p2 as RecyclerView
                if (Helpers.isInterfaceClass(data, "\$this\$setup", view, "it", FileModel::class.java)) {
                    data.interfaceResolvers.put(FileModel::class, LayoutIdResolver(2, 14))
                } else {
                    data.resolvers.put(FileModel::class, LayoutIdResolver(2, 15))
                }
                data.typeMapper = ViewTypeMapper(26)
                data.onClick(R.id.item, FileItemBinder(owner, 0))
            }
        }
        return Unit
    }
}
