/*
 * Sets up a list adapter for one of six screens, chosen by kind. Each branch casts the first
 * argument to the adapter scope and the owner to the screen type for that kind. It then registers
 * the row model type with a layout resolver and attaches the long-click, click, checked and toggle
 * handlers. The handlers get the same scope, and most also get the owner, so selection changes
 * reach that screen. If the owner passed in is a different fragment type, the cast throws
 * ClassCastException.
 */
package app.filebrowser

import com.drake.brv.onClick
import com.drake.brv.onLongClick
import androidx.recyclerview.widget.RecyclerView
import app.login.CheckedStateSetter
import app.account.SelectionAction
import app.album.ui.MultiLambda
import app.files2.BaseFragment
import app.home.CategoryFragment
import app.home.FileSelectListener
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.KnowledgeFileModel
import com.dalmerix.cloud.bean.NameModel
import com.dalmerix.cloud.bean.TagModel
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf

/**
 * kind picks the branch and the owner type it needs: 0 RecycleBinFragment, 1 TagFragment, 2
 * MusicPickerFragment, 3 DocumentPickerFragment, 4 UploadFileFragment, and any other value
 * CategoryFragment.
 */
class FileSetupAction(private val owner: BaseFragment, private val kind: Int) : Function2<Any, Any, Unit> {
    override final fun invoke(p1: Any, p2: Any) {
        when (kind) {
            0 -> {
                val it = p1 as RecyclerSetupScope
                val rv = p2 as RecyclerView
                val owner = this.owner as RecycleBinFragment
                // Where the model type goes depends on whether its Java class is an interface. An
                // interface goes to interfacePool with resolver argument 16, and a concrete class
                // goes to typePool with 17. Only one of the two entries is ever put.
                if (Modifier.isInterface(FileModel::class.java.modifiers)) {
                    it.interfacePool.put(typeOf<FileModel>(), LayoutIdResolver(2, 16))
                } else {
                    it.typePool.put(typeOf<FileModel>(), LayoutIdResolver(2, 17))
                }
                // Long-pressing the row is handled by ItemCheckHandler code 1. Tapping the edit
                // area or check box is handled by code 2. A tap on the row body goes to
                // MultiLambda, which gets the recycle bin screen.
                it.onLongClick(intArrayOf(R.id.item), ItemCheckHandler(it, 1))
                it.onClick(intArrayOf(R.id.rl_edit, R.id.cb_file,R.id.rl_check), ItemCheckHandler(it, 2))
                it.onClick(intArrayOf(R.id.item), MultiLambda(it, 9, owner))
                // The checked and toggle listeners are both SelectionChangeHandler2 on the same
                // owner, told apart only by the last argument: 0 for checked, 1 for toggle.
                it.onCheckedListener = SelectionChangeHandler2(
                    it,
                    owner,
                    0
                )
                it.onToggleListener = SelectionChangeHandler2(
                    it,
                    owner,
                    1
                )
            }
            1 -> {
                val it = p1 as RecyclerSetupScope
                val rv = p2 as RecyclerView
                val owner = this.owner as TagFragment
                if (java.lang.reflect.Modifier.isInterface(NameModel::class.java.modifiers)) {
                    it.interfacePool.put(typeOf<NameModel>(), LayoutIdResolver(2, 24))
                } else {
                    it.typePool.put(typeOf<NameModel>(), LayoutIdResolver(2, 25))
                }
                if (java.lang.reflect.Modifier.isInterface(TagModel::class.java.modifiers)) {
                    it.interfacePool.put(typeOf<TagModel>(), LayoutIdResolver(2, 26))
                } else {
                    it.typePool.put(typeOf<TagModel>(), LayoutIdResolver(2, 27))
                }
                // Only the tag manager rows can be checked (not the letter headers).
                it.setCheckableType(
                    R.layout.item_tag_manager
                )
                // Both the row and its tag view respond, to long presses and taps alike.
                it.onLongClick(intArrayOf(R.id.item, R.id.tag), ItemCheckHandler(it, 5))
                it.onClick(intArrayOf(R.id.rl_edit, R.id.cb_file,R.id.rl_check), ItemCheckHandler(it, 6))
                it.onClick(intArrayOf(R.id.item, R.id.tag), MultiLambda(it, 10, owner))
                // The checked listener passes 1 and the toggle listener passes 0 to
                // TagSelectionHandler.
                it.onCheckedListener = TagSelectionHandler(
                    it,
                    owner,
                    1
                )
                it.onToggleListener = TagSelectionHandler(
                    it,
                    owner,
                    0
                )
            }
            2 -> {
                val it = p1 as RecyclerSetupScope
                val rv = p2 as RecyclerView
                val owner = this.owner as MusicPickerFragment
                if (Modifier.isInterface(FileModel::class.java.modifiers)) {
                    it.interfacePool.put(typeOf<FileModel>(), LayoutIdProvider(2, 4))
                } else {
                    it.typePool.put(typeOf<FileModel>(), LayoutIdProvider(2, 5))
                }
                // This screen sets no long press and no toggle listener. The check area and the
                // row body both go to ItemCheckHandler, as codes 10 and 11, and checked changes
                // reach the owner through SelectionAction code 8.
                it.onClick(intArrayOf(R.id.rl_edit, R.id.cb_file, R.id.rl_check), ItemCheckHandler(it, 10))
                it.onClick(intArrayOf(R.id.item), ItemCheckHandler(it, 11))
                it.onCheckedListener = SelectionAction(
                    it,
                    8,
                    owner
                )
            }
            3 -> {
                val it = p1 as RecyclerSetupScope
                val rv = p2 as RecyclerView
                val owner = this.owner as DocumentPickerFragment
                if (Modifier.isInterface(FileModel::class.java.modifiers)) {
                    it.interfacePool.put(typeOf<FileModel>(), LayoutIdProvider(2, 6))
                } else {
                    it.typePool.put(typeOf<FileModel>(), LayoutIdProvider(2, 7))
                }
                // This is the same wiring as the music picker, with codes 12, 13 and 9 and the
                // document picker as the owner.
                it.onClick(intArrayOf(R.id.rl_edit, R.id.cb_file,R.id.rl_check), ItemCheckHandler(it, 12))
                it.onClick(intArrayOf(R.id.item), ItemCheckHandler(it, 13))
                it.onCheckedListener = SelectionAction(
                    it,
                    9,
                    owner
                )
            }
            4 -> {
                val it = p1 as RecyclerSetupScope
                val rv = p2 as RecyclerView
                val owner = this.owner as UploadFileFragment
                if (Modifier.isInterface(FileModel::class.java.modifiers)) {
                    it.interfacePool.put(typeOf<FileModel>(), LayoutIdProvider(2, 8))
                } else {
                    it.typePool.put(typeOf<FileModel>(), LayoutIdProvider(2, 9))
                }
                // The clicks are wired as on the recycle bin screen. The toggle listener here is
                // CheckedStateSetter, which gets the scope but not the owner.
                it.onLongClick(intArrayOf(R.id.item), ItemCheckHandler(it, 14))
                it.onClick(intArrayOf(R.id.rl_edit, R.id.cb_file,R.id.rl_check), ItemCheckHandler(it, 15))
                it.onClick(intArrayOf(R.id.item), MultiLambda(it, 11, owner))
                it.onCheckedListener = SelectionAction(
                    it,
                    10,
                    owner
                )
                it.onToggleListener = CheckedStateSetter(
                    it,
                    22
                )
            }
            else -> {
                // KnowledgeFileModel rows use provider arguments 16 and 17. All three click groups
                // go to ItemCheckHandler (17, 18, 19), and FileSelectListener gets 0 for checked
                // and 1 for toggle.
                val it = p1 as RecyclerSetupScope
                val rv = p2 as RecyclerView
                val owner = this.owner as CategoryFragment
                if (Modifier.isInterface(KnowledgeFileModel::class.java.modifiers)) {
                    it.interfacePool.put(
                        typeOf<KnowledgeFileModel>(),
                        LayoutIdProvider(2, 16)
                    )
                } else {
                    it.typePool.put(
                        typeOf<KnowledgeFileModel>(),
                        LayoutIdProvider(2, 17)
                    )
                }
                it.onLongClick(intArrayOf(R.id.item), ItemCheckHandler(it, 17))
                it.onClick(intArrayOf(R.id.rl_edit, R.id.cb_file,R.id.rl_check), ItemCheckHandler(it, 18))
                it.onClick(intArrayOf(R.id.item), ItemCheckHandler(it, 19))
                it.onCheckedListener = FileSelectListener(
                    it,
                    owner,
                    0
                )
                it.onToggleListener = FileSelectListener(
                    it,
                    owner,
                    1
                )
            }
        }

    }
}
