/*
 * Serves as one callback object for the Wi-Fi setup fragment, with the constructor id choosing
 * which branch of invoke runs and how the two arguments are cast: to a throwable, byte array, int,
 * adapter or view holder. Branches 0–7 handle the results of device reads. On success they copy
 * the UTF-8 bytes into the fragment's deviceModel, and several launch a further DeviceInfoJob, so
 * the reads follow one another. Branches 8 and 9 set up a list adapter for BleWifiModel rows and
 * register new instances of this class (ids 11, 12 and 13) as item listeners, so this one class
 * both builds the lists and answers taps on them.
 */
package app.device3

import kotlin.reflect.typeOf
import ui.getValueChecked
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.lifecycle.lifecycleScope
import app.album.ui.ViewTypeMapper
import app.mime.ViewUtils
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BleWifiModel
import app.binding.BleWifiItemBinding as ItemBleWifiBinding
import java.lang.reflect.Modifier
import kotlinx.coroutines.launch

/**
 * Each instance is tied to one fragment and one fixed id; if the arguments do not match the types
 * that branch casts to, invoke throws ClassCastException.
 */
class BleDeviceCallbackHandler(
    private val fragment: WifiSetupFragment,
    private val id: Int
) : (Any, Any) -> Unit {

    override fun invoke(obj: Any, obj2: Any) {
        when (id) {
            0 -> {
                val throwable = obj2 as Throwable
                // A result callback may arrive after the fragment is detached, so branches 0–7
                // check isAdded before touching the fragment, its model or its scope.
                if (fragment.isAdded) {
                    println("xxx getDeviceName fail：" + throwable.message)
                    // A failed name read does not stop the sequence: it launches job 2, while a
                    // successful read launches job 3.
                    fragment.lifecycleScope.launch(block = DeviceInfoJob(fragment, null, 2))
                }
            }
            1 -> {
                val bytes = obj2 as ByteArray
                val added = fragment.isAdded
                val deviceModel = fragment.deviceModel
                if (added) {
                    // The same decoded bytes fill both nickname and name, so the nickname starts
                    // out equal to the device name.
                    deviceModel.deviceNickName = String(bytes, Charsets.UTF_8)
                    deviceModel.deviceName = String(bytes, Charsets.UTF_8)
                    println("xxx getDeviceName：" + deviceModel.deviceName)
                    fragment.lifecycleScope.launch(block = DeviceInfoJob(fragment, null, 3))
                }
            }
            // Failures of the type and serial reads only log and launch nothing, so the sequence
            // ends at that point.
            2 -> {
                val throwable = obj2 as Throwable
                if (fragment.isAdded) {
                    println("xxx getDeviceType fail：" + throwable.message)
                }
            }
            3 -> {
                val bytes = obj2 as ByteArray
                val added = fragment.isAdded
                val deviceModel = fragment.deviceModel
                if (added) {
                    deviceModel.deviceType = String(bytes, Charsets.UTF_8)
                    println("xxx getDeviceType：" + deviceModel.deviceType)
                    fragment.lifecycleScope.launch(block = DeviceInfoJob(fragment, null, 4))
                }
            }
            4 -> {
                val throwable = obj2 as Throwable
                if (fragment.isAdded) {
                    println("xxx getDeviceSn fail：" + throwable.message)
                }
            }
            // A successful serial read also launches no further job.
            5 -> {
                val bytes = obj2 as ByteArray
                val added = fragment.isAdded
                val deviceModel = fragment.deviceModel
                if (added) {
                    deviceModel.sn = String(bytes, Charsets.UTF_8)
                    println("xxx getDeviceSn：" + deviceModel.sn)
                }
            }
            6 -> {
                val throwable = obj2 as Throwable
                if (fragment.isAdded) {
                    println("xxx getDeviceId fail：" + throwable.message)
                    // A failed id read still launches job 0, just as a successful one launches job
                    // 1.
                    fragment.lifecycleScope.launch(block = DeviceInfoJob(fragment, null, 0))
                }
            }
            7 -> {
                val bytes = obj2 as ByteArray
                val added = fragment.isAdded
                val deviceModel = fragment.deviceModel
                if (added) {
                    deviceModel.deviceId = String(bytes, Charsets.UTF_8)
                    println("xxx getDeviceId：" + deviceModel.deviceId)
                    fragment.lifecycleScope.launch(block = DeviceInfoJob(fragment, null, 1))
                }
            }
            8 -> {
                val recyclerSetupScope = obj as RecyclerSetupScope
                val viewTypeMapper = ViewTypeMapper(12)
                // The row mapper goes into interfacePool when BleWifiModel is an interface and
                // into typePool otherwise.
                if (Modifier.isInterface(BleWifiModel::class.java.modifiers)) {
                    recyclerSetupScope.interfacePool[typeOf<BleWifiModel>()] = viewTypeMapper as Any.(Int) -> Int
                } else {
                    recyclerSetupScope.typePool[typeOf<BleWifiModel>()] = viewTypeMapper as Any.(Int) -> Int
                }
                // This list reacts to long presses (id 11, popup menu) and taps (id 12); the list
                // set up in branch 9 registers only taps, with id 13, which falls to the else
                // branch.
                recyclerSetupScope.onLongClick(R.id.item, block = BleDeviceCallbackHandler(fragment, 11))
                recyclerSetupScope.onClick(R.id.item, block = BleDeviceCallbackHandler(fragment, 12))
            }
            9 -> {
                val recyclerSetupScope2 = obj as RecyclerSetupScope
                val viewTypeMapper = ViewTypeMapper(13)
                if (Modifier.isInterface(BleWifiModel::class.java.modifiers)) {
                    recyclerSetupScope2.interfacePool[typeOf<BleWifiModel>()] = viewTypeMapper as Any.(Int) -> Int
                } else {
                    recyclerSetupScope2.typePool[typeOf<BleWifiModel>()] = viewTypeMapper as Any.(Int) -> Int
                }
                recyclerSetupScope2.onClick(R.id.item, block = BleDeviceCallbackHandler(fragment, 13))
            }
            10 -> {
                val intValue = obj2 as Int
                println("xxx 设置mtu值成功：$intValue")
                // The MTU result is only logged before the scan starts, and unlike branches 0–7
                // this branch has no isAdded check.
                fragment.scanWifi()
            }
            11 -> {
                val holder = obj as ItemHolder
                // The pressed row's BleWifiModel is obtained from the holder through
                // getValueChecked; any other model type fails the cast.
                val model = (obj2 as Int as Int).getValueChecked(holder, "\$this\$onLongClick") as BleWifiModel
                val cachedBinding = holder.viewBinding
                val binding: ItemBleWifiBinding
                // The binding is created by reflection only once and cached in holder.viewBinding,
                // so later long presses on the same holder reuse it.
                if (cachedBinding == null) {
                    // The generated binding's bind method is looked up by its name
                    binding = ItemBleWifiBinding::class.java
                        .getMethod("l", View::class.java)
                        .invoke(null, holder.itemView) as ItemBleWifiBinding
                    holder.viewBinding = binding
                } else {
                    binding = cachedBinding as ItemBleWifiBinding
                }
                val item = binding.item
                val viewInflate = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.popup_wifi, null)
                // -2 means WRAP_CONTENT for both width and height, and the final true makes the
                // popup focusable.
                val popupWindow = PopupWindow(viewInflate, -2, -2, true)
                val editView = viewInflate.findViewById<View>(R.id.tv_edit)
                // Edit and delete share WifiDeleteClick with mode 0 and 1, and each one receives
                // the popup window and the model.
                ViewUtils.setOnClickAction(editView, WifiDeleteClick(popupWindow, fragment, model, 0))
                val deleteView = viewInflate.findViewById<View>(R.id.tv_delete)
                ViewUtils.setOnClickAction(deleteView, WifiDeleteClick(popupWindow, fragment, model, 1))
                val location = IntArray(2)
                item.getLocationOnScreen(location)
                val displayMetrics = fragment.requireContext().resources.displayMetrics
                val widthPixels = displayMetrics.widthPixels
                val margin = TypedValue.applyDimension(1, 7.0f, displayMetrics).toInt()
                // The inflated view is not attached yet, so it is measured with unspecified specs;
                // without this, measuredWidth and measuredHeight would be zero.
                viewInflate.measure(0, 0)
                val measuredHeight = viewInflate.measuredHeight
                // Align the popup to the right screen edge, vertically centred on the item
                val x = widthPixels - margin - viewInflate.measuredWidth
                // With density 3, a 1080 px screen, a 300×120 px popup and a 150 px item at screen
                // y 600: margin is 21, x = 1080 − 21 − 300 = 759, and y = 75 + 600 − 60 + 30 =
                // 645.
                val y = item.height / 2 + location[1] - measuredHeight / 2 +
                    (10.0f * fragment.requireContext().resources.displayMetrics.density + 0.5f).toInt()
                popupWindow.isOutsideTouchable = true
                // Gravity 0 places the popup at absolute screen coordinates measured from the
                // top-left.
                popupWindow.showAtLocation(item, 0, x, y)
            }
            12 -> {
                val holder = obj as ItemHolder
                val model2 = (obj2 as Int as Int).getValueChecked(holder, "\$this\$onClick") as BleWifiModel
                // A tap on a row in the first list sends the config only when that network is not
                // already connected; tapping the connected one does nothing.
                if (!model2.connected) {
                    fragment.sendWifiConfig(model2, false)
                }
            }
            else -> {
                val holder = obj as ItemHolder
                val model3 = (obj2 as Int as Int).getValueChecked(holder, "\$this\$onClick") as BleWifiModel
                // In the second list, an encryption of "none" sends the config at once; any other
                // value, null included, goes through showConfirmDialog first.
                if (model3.encryption == "none") {
                    fragment.sendWifiConfig(model3, false)
                } else {
                    fragment.showConfirmDialog(model3, false)
                }
            }
        }
    }
}
