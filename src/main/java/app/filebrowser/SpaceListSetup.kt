/*
 * Plays two roles, chosen by index. With 0 it configures a BRV BindingAdapter for SpaceModel rows
 * and installs a click handler on R.id.item; any other index makes it that click handler. The
 * handler is built as SpaceListSetup(file, 1), so the setup role must run first to wire it. On a
 * click, a read-only space with read_write_status 2 only shows a toast. Otherwise the space's name
 * and path become a FileModel, which goes with the picker fragment's folderPath to a new fragment
 * chosen by file.operation and added through hostActivity.
 */
package app.filebrowser

import android.os.Bundle
import app.album.ui.ViewTypeMapper
import app.album.ui.FileBrowserFragment
import app.log.LogHelper
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.SpaceModel
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.drake.brv.onClick
import ui.Helpers

/**
 * 存储空间列表的配置与点击处理
 */
class SpaceListSetup(val file: FolderPickerFragment, val index: Int) : Function2<Any?, Any?, Unit> {
/**
 * For index 0 the receiver is the adapter being configured; for any other index it is the view
 * holder of the clicked row.
 */
override fun invoke(receiver: Any?, argument: Any?) {
when (index) {
                    0 -> {
                        run {
                            val setup = receiver as RecyclerSetupScope
                            // 为 SpaceModel 注册布局映射
                            val layoutMapper = ViewTypeMapper(25) as Any.(Int) -> Int
                            // Puts the mapper built from ViewTypeMapper(25) in interfaceTypes when
                            // SpaceModel is an interface, and in modelTypes otherwise.
                            if (Modifier.isInterface(SpaceModel::class.java.modifiers)) {
                                setup.interfaceTypes[typeOf<SpaceModel>()] = layoutMapper
                            } else {
                                setup.modelTypes[typeOf<SpaceModel>()] = layoutMapper
                            }
                            // Clicks on R.id.item come back into this class with index 1, which
                            // takes the else branch.
                            setup.onClick(
                                intArrayOf(R.id.item),
                                SpaceListSetup(file, 1)
                            )
                        }
                    }

                    else -> {
                        val holder = receiver as ItemHolder
                        // Gets the row's model through Helpers.getValueChecked; the cast throws
                        // ClassCastException if that model isn't a SpaceModel.
                        val pos = Helpers.getValueChecked(argument as Int?, holder, "\$this\$onClick") as SpaceModel

                        // 检查存储空间是否只读
                        if (pos.read_write_status == 2) {
                            // 存储空间只读，不能操作
                            LogHelper.showToastRes(R.string.external_disk_read_only)
                            return
                        }
                        // 选择文件夹，跳转到该文件夹，并把当前操作应用到该文件夹
                        val path = FileModel(
                            pos.name,
                            pos.path
                        )
                        val operType = file.operation

                        // Operations 11 and 12 open a FileListFragment with only path and folder.
                        // 4 opens FolderSelectFragment3, and any other value opens
                        // FileBrowserFragment; those two also receive the operation as "opr".
                        if (operType == 12 || operType == 11) {
                            val navigator = file.hostActivity
                            // Cast because putStringArrayList takes a java.util.ArrayList; a
                            // folderPath of any other List type throws here.
                            val folder: java.util.ArrayList<String?> = file.folderPath as java.util.ArrayList<String?>

                            val args = Bundle()
                            // The target reads the space back from "path" as a FileModel built
                            // from the space's name and path.
                            args.putSerializable("path", path)
                            args.putStringArrayList("folder", folder)

                            val fragment = FileListFragment()
                            fragment.arguments = args
                            navigator.addFragment(fragment)
                        } else if (operType == 4) {
                            val navigator = file.hostActivity
                            val opr: Int = file.operation
                            val folder: java.util.ArrayList<String?> = file.folderPath as java.util.ArrayList<String?>

                            val args = Bundle()
                            args.putSerializable("path", path)
                            args.putInt("opr", opr)
                            args.putStringArrayList("folder", folder)

                            val fragment = FolderSelectFragment3()
                            fragment.arguments = args
                            navigator.addFragment(fragment)
                        } else {
                            val navigator = file.hostActivity
                            val opr: Int = file.operation
                            val folder: java.util.ArrayList<String?> = file.folderPath as java.util.ArrayList<String?>

                            val args = Bundle()
                            args.putSerializable("path", path)
                            args.putInt("opr", opr)
                            args.putStringArrayList("folder", folder)

                            val fragment = FileBrowserFragment()
                            fragment.arguments = args
                            navigator.addFragment(fragment)
                        }
                    }
                }
}
}
