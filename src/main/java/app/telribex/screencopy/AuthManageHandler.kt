/*
 * Sets up the auth-user list of AuthManageActivity and wires each created row, with the behaviour
 * chosen by kind. Kind 0 is the setup block that receives the adapter and its RecyclerView. It
 * registers a layout for AuthUserModel and installs a kind 1 instance as onCreate and an
 * ActionLambda as onBind. Kind 1 then runs for each created view holder: it gets or caches the
 * row's view binding and attaches an AuthCheckedListener to its switch.
 */
package app.telribex.screencopy

import ui.isInterfaceClass
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.login.ActionLambda
import app.login.ItemLayoutSelector
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.dalmerix.cloud.cloud_phone.activity.AuthManageActivity
import com.dalmerix.cloud.cloud_phone.bean.model.AuthUserModel
import app.binding.AuthManageItemBinding as ItemAuthManageBinding
import kotlin.reflect.typeOf
import ui.Helpers

class AuthManageHandler(
    private val activity: AuthManageActivity,
    private val kind: Int
): Function2<Any, Any, Any> {
    override fun invoke(p1: Any, p2: Any): Any {
        if (kind == 0) {
            (p1 as RecyclerSetupScope).apply {
                val recyclerView = p2 as RecyclerView
                // The result of isInterfaceClass decides whether the mapping goes into
                // interfaceMap or typeMap. Both use the same AuthUserModel key and differ only in
                // the selector's second argument.
                if (isInterfaceClass(this, "\$this\$setup", recyclerView, "it", AuthUserModel::class.java)) {
                    interfaceMap.put(
                        typeOf<AuthUserModel>(),
                        ItemLayoutSelector(2, 16)
                    )
                } else {
                    typeMap.put(
                        typeOf<AuthUserModel>(),
                        ItemLayoutSelector(2, 17)
                    )
                }
                // The new handler shares this activity, so every row listener it creates calls
                // back into the same screen.
                onCreate = AuthManageHandler(activity, 1)
                onBind = ActionLambda(16)
            }
        } else {
            (p1 as ItemHolder).apply {
                val current = viewBinding
                // On the first pass the binding is built from itemView and stored in viewBinding.
                // A holder that already has one reuses it without binding again.
                val authManageItemBinding = if (current == null) {
                    // The binding class exposes its static bind method under the name "a"
                    val bound = ItemAuthManageBinding::class.java
                        .getMethod("bind", View::class.java)
                        .invoke(null, itemView) as ItemAuthManageBinding
                    viewBinding = bound
                    bound
                } else {
                    current as ItemAuthManageBinding
                }
                // setOnCheckedChangeListener replaces any earlier listener, so each switch has one
                // AuthCheckedListener bound to this holder.
                authManageItemBinding.switchButton.setOnCheckedChangeListener(
                    AuthCheckedListener(activity, this)
                )
            }
        }
        return Unit
    }
}
