/*
 * Sets up the meta-human recycler list and handles its item clicks, with kind selecting the role.
 * Kind 0 registers HumanModel rows with a layout provider. It also wires two click handlers, which
 * are new instances of this class with kinds 1 and 2. Kind 1 asks for confirmation before running
 * the send action for the clicked model. Kind 2 opens a KnowledgeBaseFragment for that model's id.
 */
package app.home

import ui.Helpers
import android.os.Bundle
import app.filebrowser.LayoutTypeResolver as ItemLayoutProvider
import app.home.MetaHumanSendAction as AlbumFileConfigurer
import app.files2.BaseFragment
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.HumanModel
import java.lang.reflect.Modifier
import ui.getValueChecked

class HumanListSetup(private val host: MetaHumanFragment, private val kind: Int) :
    (Any, Any) -> Unit {

    override operator fun invoke(p1: Any, p2: Any) {
        when (kind) {
            0 -> {
                val scope = p1 as RecyclerSetupScope
                val layout = ItemLayoutProvider(18)
                // Interfaces and classes are registered in separate type maps
                if (Modifier.isInterface(HumanModel::class.java.modifiers)) {
                    scope.interfaceTypes[HumanModel::class] = layout
                } else {
                    scope.classTypes[HumanModel::class] = layout
                }
                // The handlers receive the holder as p1 and an Int as p2, and the branches below
                // cast both before reading the model.
                scope.onClick(intArrayOf(R.id.item), HumanListSetup(host, 1))
                scope.onClick(intArrayOf(R.id.iv_more), HumanListSetup(host, 2))
            }
            1 -> {
                val holder = p1 as ItemHolder
                val model =
                    Helpers.getValueChecked(p2 as Int, holder, "\$this\$onClick") as HumanModel
                BaseFragment.showDeleteConfirmDialog(
                    host,
                    host.getString(R.string.home_meta_human_send_confirm, model.name),
                    null,
                    AlbumFileConfigurer(host, model, 0),
                    30
                )
            }
            else -> {
                val holder = p1 as ItemHolder
                val model =
                    (p2 as Int).getValueChecked(holder, "\$this\$onClick") as HumanModel
                val navigator = host.hostActivity
                val fragment = KnowledgeBaseFragment()
                val args = Bundle()
                // KnowledgeBaseFragment gets metahuman_id under the "ID" key, so the key name must
                // match whatever reads it.
                args.putString("ID", model.metahuman_id)
                fragment.arguments = args
                navigator.startFragment(fragment)
            }
        }
    }
}
