/*
 * A two-argument function object whose actionType picks a role for a DeviceBindFragment's device
 * list. Type 0 sets up the list adapter and registers new instances with types 1 and 2 as row
 * click handlers, so row clicks come back into this class with the row holder as receiver. Type 1
 * handles wake-up and type 2 handles connect; both read the row's DeviceModel. Every branch
 * returns Unit.
 */
package app.device3

import app.log.LogHelper.Companion.attachRefreshFragment
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.album.ui.ItemLayoutResolver
import app.log.LogHelper
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import app.socket.ui.SocketFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceModel
import app.device3.DeviceInitCheck as HomeFragment

/**
 * receiver and arg1 carry no fixed types: each branch casts them, and a mismatched argument throws
 * ClassCastException.
 */
class DeviceListAction(
    private val owner: DeviceBindFragment,
    private val actionType: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(receiver: Any?, arg1: Any?): Any? {
        when (actionType) {

            0 -> {
                val scope: RecyclerSetupScope = receiver as RecyclerSetupScope
                val recyclerView: RecyclerView = arg1 as RecyclerView
                // DeviceModel goes into the interface table with resolver 22 or into the class table
                // with resolver 23, depending on this check.
                if (DeviceModel::class.java.isInterface) scope.interfaceTypes.put(
                    DeviceModel::class,
                    ItemLayoutResolver(2, 22)
                )
                else scope.classTypes.put(
                    DeviceModel::class,
                    ItemLayoutResolver(2, 23)
                )

                // The new instances carry types 1 and 2, so each row's wake-up and connect views
                // route into the branches below.
                scope.onClick(R.id.rl_wakeup, block = DeviceListAction(owner, 1))

                scope.onClick(R.id.rl_connect, block = DeviceListAction(owner, 2))
            }

            1 -> {
                val itemHolder = receiver as ItemHolder
                val model = itemHolder.getModel<DeviceModel>()
                // Only an exact true opens the flow, through the imported HomeFragment name in
                // mode 1; any other value shows a toast with the device name.
                if (model.wakeUpStatus == true) {
                    owner.attachRefreshFragment(null, HomeFragment(model, owner, null, 1))
                } else {
                    LogHelper.showToast(
                        owner.getString(
                            R.string.device_wakeup_fail,
                            model.deviceName
                        )
                    )
                }
            }

            else -> {
                val itemHolder = receiver as ItemHolder
                val model = itemHolder.getModel<DeviceModel>()
                // Status 2 or 3 stops connecting: the socket device type gets a tip dialog whose
                // action is PageAction(owner, 3), and any other type gets only a toast.
                if (model.status == 2 || model.status == 3) {
                    if (model.deviceType == "VALRAVAN_SOCKET") {
                        owner.showLaterTipDialog(
                            R.string.lot_socket_tip_check_device,
                            R.string.ble_wifi_set_fail,
                            R.string.lot_socket_provision,
                            PageAction(owner, 3)
                        )
                    } else {
                        LogHelper.showToastRes(R.string.device_offline_connect_tip)
                    }
                } else {
                    if (model.deviceType == "VALRAVAN_SOCKET") {
                        // The view model records the selected device before the socket screen
                        // starts, and the bundle passes backToBindList as false.
                        owner.viewModel.selectDevice(model.deviceId)
                        val bundle = Bundle()
                        bundle.putBoolean("backToBindList", false)
                        owner.hostActivity.start(SocketFragment().apply {
                            this.arguments = bundle
                        })
                    } else {
                        // Other devices pick their flow from isNewGenerationDevice: exactly 1
                        // attaches HomeFragment in mode 0, and any other value attaches
                        // CloudRequestContinuation in mode 1.
                        if (model.isNewGenerationDevice == 1) {
                            owner.attachRefreshFragment(null, HomeFragment(model, owner, null, 0))
                        } else {
                            owner.attachRefreshFragment(null, CloudRequestContinuation(owner, model, null, 1))
                        }
                    }
                }

            }

        }
        // The return value only satisfies the function type.
        return Unit
    }
}
