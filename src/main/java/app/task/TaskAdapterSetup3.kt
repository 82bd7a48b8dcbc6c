/*
 * Sets up the task list's BindingAdapter and handles taps on a task's status icon, with the
 * constructor's action choosing which of the two runs. Any action other than 0 registers the
 * UdTaskModel item layout and attaches the click, long-click, check and toggle listeners. The
 * status icon's listener is a new instance of this class with action 0, so setup has to run before
 * a tap can reach that branch. Action 0 reads the tapped row's model and passes a one-item list to
 * the fragment's clearTasks or cancelTasks, depending on the status. For status 1 it can instead
 * show a filter dialog, when per-account settings forbid going on over mobile data or at low
 * battery.
 */
package app.task

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager

import androidx.recyclerview.widget.RecyclerView

import app.account.SelectionClickHandler
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.drake.brv.onLongClick
import app.login.ActionDispatcher
import app.login.ItemLayoutResolver
import app.mime.getAccountKey
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.UdTaskModel
import com.tencent.mmkv.MMKV

import java.lang.reflect.Modifier
import app.util2.singletonListOf

class TaskAdapterSetup3(private val binding: TaskListFragment, private val action: Int) :
    (Any?, Any?) -> Unit {

    override fun invoke(param1: Any?, param2: Any?) {
        when (action) {
            0 -> {
                // param1 must be the clicked row's holder, or the cast throws; param2 is cast to
                // Int but not used afterwards.
                val holder = param1 as ItemHolder
                val position = param2 as Int
                val context = holder.context
                val model = holder.model<UdTaskModel>()
                // Status 0 and the allowed path of status 1 both end in clearTasks; every other
                // status goes to cancelTasks with the same one-item list.
                if (model.getStatus() == 0) {
                    binding.clearTasks(singletonListOf(model))
                } else if (model.getStatus() == 1) {
                    // Respect the mobile data and low battery backup settings before resuming
                    val connectivityManager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val capabilities = connectivityManager.getNetworkCapabilities(
                        connectivityManager
                            .activeNetwork
                    )
                    val isMobile: Boolean
                    // With no active network the capabilities are null, so isMobile is false and
                    // only the battery rule can block.
                    isMobile = (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                    // Both settings come from the MMKV store keyed by the current account and
                    // default to false, so a fresh account is blocked by either condition.
                    val allowMobileData = MMKV.mmkvWithID(getAccountKey()).decodeBool("backup_mobile_data", false)
                    val batteryManager =
                        context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
                    // Capacity is a percentage: at 14 the low-battery rule below can apply, at 15
                    // it cannot.
                    val batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                    val allowLowPower = MMKV.mmkvWithID(getAccountKey()).decodeBool("backup_low_power", false)
                    // The mobile-data rule is checked first, so on cellular with both settings off
                    // the first dialog variant shows even when the battery is also low.
                    if (isMobile && !allowMobileData) {
                        binding.showFilterDialog(false, false)
                    } else if (batteryLevel < 15 && !allowLowPower) {
                        binding.showFilterDialog(true, false)
                    } else {
                        binding.clearTasks(singletonListOf(model))
                    }
                } else {
                    binding.cancelTasks(singletonListOf(model))
                }
            }

            else -> {
                val binding3 = param1 as RecyclerSetupScope
                val layoutResolver = param2 as RecyclerView
                // Register the task item layout, keyed by interface or class type
                val itemLayout = ItemLayoutResolver(24)
                // The reflection check picks the map the adapter matches against: interfaceTypes
                // for an interface, itemTypes for a concrete class.
                if (Modifier.isInterface(UdTaskModel::class.java.modifiers)) {
                    binding3.interfaceTypes.put(UdTaskModel::class, itemLayout)
                } else {
                    binding3.itemTypes.put(UdTaskModel::class, itemLayout)
                }
                binding3.onLongClick(
                    intArrayOf(R.id.item),
                    SelectionClickHandler(binding3, 9)
                )
                binding3.onViewClick(
                    intArrayOf(
                        R.id.rl_edit,
                        R.id.cb_file,
                        R.id.rl_check,
                    ),
                    SelectionClickHandler(binding3, 10)
                )
                binding3.onClick(
                    R.id.iv_status,
                    TaskAdapterSetup3(binding, 0)
                )
                // R.id.item gets both the long-click handler registered above and this click
                // handler.
                binding3.onViewClick(
                    intArrayOf(R.id.item),
                    ActionDispatcher(binding3, 8, binding)
                )
                // Action 0 of TaskItemStateListener reacts to check changes and action 1 reacts to
                // edit-mode toggles.
                binding3.checkedListener = TaskItemStateListener(binding3, binding, 0)
                binding3.toggleListener = TaskItemStateListener(binding3, binding, 1)
            }
        }
    }
}
