/*
 * Configures a BindingAdapter for a RemLocalModel list. RemLocalModel is registered in the
 * interface or type pool. Taps on a row's R.id.item and on its R.id.iv_delete are then routed to
 * ActionDispatcher instances built from the captured fragment, dialog, list and tip view.
 */
package app.login


import kotlin.reflect.typeOf
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.RemLocalModel
import java.lang.reflect.Modifier
import com.drake.brv.BindingAdapter

class RemLocalDeleteSetup(
    val `$adapter`: LocalLoginFragment,
    val `$dialog`: CustomDialog,
    val `$list`: RecyclerView,
    val `$tipView`: TextView,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(
        `$this$setup`: Any?,
        it: Any?
    ): Any {
        `$this$setup` as BindingAdapter
        (it as RecyclerView)

        if (Modifier.isInterface(RemLocalModel::class.java.modifiers)) {
            val modelInterface = RemLocalModel::class

            `$this$setup`.interfacePool.put(typeOf<RemLocalModel>(), ItemLayoutSelector(2, 2))
        } else {
            val modelClass = RemLocalModel::class

            `$this$setup`.typePool.put(typeOf<RemLocalModel>(), ItemLayoutSelector(2, 3))
        }

        // Action 0 gets the fragment and the dialog, and action 1 gets the list and the tip view.
        // The RecyclerView argument is only type-checked.
        `$this$setup`.onClick(*intArrayOf(R.id.item), block = ActionDispatcher(`$adapter`, 0, `$dialog`))
        `$this$setup`.onClick(*intArrayOf(R.id.iv_delete), block = ActionDispatcher(`$list`, 1, `$tipView`))

        return Unit
    }
}
