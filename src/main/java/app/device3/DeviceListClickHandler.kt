/*
 * Handles the device search list. Id 0 sets up the adapter for DeviceModel rows and registers a
 * listener on the connect button, which is another instance of this class with id 1; any id other
 * than 0 treats its arguments as a click on a device row. A click either opens the device over the
 * local network, or shows a tip dialog for old firmware and for old devices whose admin is not
 * initialised.
 */
package app.device3

import kotlin.reflect.typeOf
import ui.getValueChecked
import android.content.Context
import android.os.Bundle
import app.album.ui.ItemLayoutResolver
import app.mime.P2pTunnel
import app.files2.BaseFragment
import app.global.AppGlobals
import app.mime.P2pTunnel as NetworkConfig
import app.factory.DeviceFragmentFactory
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceModel
import java.lang.reflect.Modifier
import ui.Helpers

class DeviceListClickHandler(
    private val fragment: SearchDeviceFragment,
    private val id: Int
) : (Any, Any) -> Unit {

    override fun invoke(obj: Any, obj2: Any) {
        when (id) {
            0 -> {
                val recyclerSetupScope = obj as RecyclerSetupScope
                // The layout resolver gets a different second argument depending on which pool it
                // is stored in.
                if (Modifier.isInterface(DeviceModel::class.java.modifiers)) {
                    recyclerSetupScope.interfacePool[typeOf<DeviceModel>()] = ItemLayoutResolver(2, 28) as Any.(Int) -> Int
                } else {
                    recyclerSetupScope.typePool[typeOf<DeviceModel>()] = ItemLayoutResolver(2, 29) as Any.(Int) -> Int
                }
                recyclerSetupScope.onClick(R.id.btn_connect, block = DeviceListClickHandler(fragment, 1))
            }
            else -> {
                val holder = obj as ItemHolder
                val model = (obj2 as Int as Int).getValueChecked(holder, "\$this\$onClick") as DeviceModel
                val oldFw = model.isOldFw
                // Example: isOldFw false, isOldDevice true, isAdminInit false gives the tip
                // dialog, while the same device with isAdminInit true proceeds; isOldFw true
                // always gives the tip dialog.
                if (!oldFw && (!model.isOldDevice || model.isAdminInit)) {
                    val appContext: Context = AppGlobals.appContext
                    val ip = model.ip
                    val config = NetworkConfig.instance
                    // Point requests at the device found on the local network
                    AppGlobals.setBaseUrl("http://" + ip + ":" + P2pTunnel.instance.port)
                    // The base URL is set before either navigation, so whichever screen opens next
                    // starts with it already in place.
                    if (!model.isAdminInit) {
                        val bundle = Bundle()
                        // The model is handed over as a Parcelable under the key "device".
                        bundle.putParcelable("device", model)
                        val localSetAdminFragment = LocalSetAdminFragment()
                        localSetAdminFragment.arguments = bundle
                        fragment.navigateTo(localSetAdminFragment)
                    } else {
                        fragment.hostActivity.start(DeviceFragmentFactory.create(device = model))
                    }
                } else {
                    // The dialog receives a CloudRequestLambda built with id 9 and the clicked
                    // model.
                    BaseFragment.showLaterTipDialog(
                        fragment,
                        R.string.login_local_add_old_device_tip,
                        null,
                        null,
                        CloudRequestLambda(fragment, 9, model),
                        30
                    )
                }
            }
        }
    }
}
