// LambdaDispatcher2's kind 8, moved out of app/login/LambdaDispatcher2.kt unchanged: nothing constructs
// LambdaDispatcher2(8, ...); it sets up another version's SD-backup task rows on CancelAllTaskFragment
// (the tree's task screen lists McTask rows through its own setup) with a TaskCheckedCallbacks class
// that exists in no file, so it stays out of the build (stay_out.txt).
package app.login

import app.account.SelectionClickHandler as AdapterClicks
import app.login.ActionDispatcher as ClickActions
import app.login.ItemLayoutResolver as ItemLayouts
import app.task.CancelAllTaskFragment
import backup.TaskCheckedCallbacks
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.SdBackupTaskModel
import com.drake.brv.BindingAdapter
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf

private fun lambdaDispatcher2Kind8(receiver: Any, p1: Any?): Any? {
    return when (8) {
            8 -> {
                val fragment = receiver as CancelAllTaskFragment
                val adapter = p1 as BindingAdapter
                val layouts = ItemLayouts(22)
                if (Modifier.isInterface(SdBackupTaskModel::class.java.modifiers)) {
                    adapter.interfacePool.put(typeOf<SdBackupTaskModel>(), layouts)
                } else {
                    adapter.typePool.put(typeOf<SdBackupTaskModel>(), layouts)
                }
                // The item id is bound twice, through B with AdapterClicks 7 and through A with
                // ClickActions 7. The edit and check ids share AdapterClicks 8.
                adapter.onLongClick(*intArrayOf(R.id.item), block = AdapterClicks(adapter, 7))
                adapter.onClick(*intArrayOf(R.id.rl_edit, R.id.cb_file, R.id.rl_check), block = AdapterClicks(adapter, 8))
                adapter.onClick(*intArrayOf(R.id.item), block = ClickActions(adapter, 7, fragment))
                // k takes variant 0 and l takes variant 1 of the same callback class.
                adapter.onChecked(TaskCheckedCallbacks(adapter, fragment, 0))
                adapter.l = TaskCheckedCallbacks(adapter, fragment, 1)
                Unit
            }
        else -> Unit
    }
}
