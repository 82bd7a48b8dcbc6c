/*
 * Bundles many small two-argument callbacks behind one Function2, with caseIndex choosing the
 * behaviour. Most cases act as BindingAdapter layout resolvers that take a model and position and
 * return a fixed layout id. Other cases handle errors from an AndroidScope or from BLE calls by
 * showing a toast or logging, fill an empty-state view, or hide part of a file item. Cases 21 and
 * 22 serve as fold and search steps over a CoroutineContext. Each case casts p1 and p2 to the
 * types it expects, so a call with other types throws ClassCastException.
 */
package app.album.ui

import android.view.View
import android.widget.TextView
import app.log.LogHelper
import app.serializer.PlaceholderItem
import app.serializer.PlaceholderItemMarker
import com.bhm.ble.device.BleDevice
import com.drake.brv.BindingAdapter
import com.drake.net.scope.AndroidScope
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.AlbumSearchHistoryModel
import com.dalmerix.cloud.bean.BleWifiModel
import com.dalmerix.cloud.bean.DeviceUserModel
import com.dalmerix.cloud.bean.ImageNameModel
import com.dalmerix.cloud.bean.LocalDeviceUserModel
import com.dalmerix.cloud.bean.PathExistModel
import com.dalmerix.cloud.bean.SpaceModel
import app.binding.FileItemBinding2 as ItemFileListBinding
import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

class ViewTypeMapper(
    private val caseIndex: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * In the resolver cases the layout depends only on caseIndex. The model and position are only
     * cast and do not choose between layouts.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (caseIndex) {
        0 -> {
            val item = p1 as PlaceholderItem
            val pos = p2 as Int
            R.layout.item_album_search_skeleton
        }
        1 -> {
            val item = p1 as AlbumFileModel
            val pos = p2 as Int
            R.layout.item_album_search_file
        }
        2 -> {
            val item = p1 as AlbumSearchHistoryModel
            val pos = p2 as Int
            R.layout.item_album_search_history
        }
        3 -> {
            val item = p1 as PlaceholderItem
            val pos = p2 as Int
            R.layout.item_album_search_skeleton
        }
        4 -> {
            val item = p1 as AlbumFileModel
            val pos = p2 as Int
            R.layout.item_album_search_file
        }
        5 -> {
            val item = p1 as PlaceholderItemMarker
            val pos = p2 as Int
            R.layout.item_album_search_placeholder
        }
        6 -> {
            val item = p1 as AlbumRecognizeModel
            val pos = p2 as Int
            R.layout.item_album_smart_manage
        }
        7 -> {
            val catchScope = p1 as AndroidScope
            val e = p2 as Throwable
            // The toast is the same for every throwable; the error itself is neither shown nor
            // logged.
            LogHelper.showToastRes(R.string.network_error)
            Unit
        }
        8 -> {
            val holder = p1 as View
            holder.findViewById<TextView>(R.id.msg).setText(R.string.bind_empty)
            // Clearing sub leaves bind_empty as the only text this empty view shows.
            holder.findViewById<TextView>(R.id.sub).setText("")
            Unit
        }
        9 -> {
            val hs = p1 as BleDevice
            val charIndex = p2 as Int
            Unit
        }
        10 -> {
            val bleDevice = p1 as BleDevice
            val k = p2 as Int
            Unit
        }
        11 -> {
            val bleDevice = p1 as BleDevice
            val mm = p2 as Throwable
            println("xxx 设置mtu值失败：" + mm.message)
            Unit
        }
        12 -> {
            val wifiModel = p1 as BleWifiModel
            val index = p2 as Int
            R.layout.item_ble_wifi
        }
        13 -> {
            val wifiModel = p1 as BleWifiModel
            val index = p2 as Int
            R.layout.item_ble_wifi
        }
        14 -> {
            // Here the device may be null, unlike case 11, so the nullable cast accepts a missing
            // device.
            val bleDevice = p1 as BleDevice?
            val it = p2 as Throwable
            println("xxx deleteWifi fail：" + it.message)
            Unit
        }
        15 -> {
            val bleDevice = p1 as BleDevice?
            val throwable = p2 as Throwable
            println("xxx readData fail：" + throwable.message)
            Unit
        }
        16 -> {
            val catch1 = p1 as AndroidScope
            val throwable = p2 as Throwable
            // Unlike case 7, this failure is only written to the debug log, with no toast.
            LogHelper.logDebug("xxx getPortInfo ex:$throwable")
            Unit
        }
        17 -> {
            val dataModel = p1 as PathExistModel
            val index = p2 as Int
            R.layout.item_dlna_access
        }
        18 -> {
            val dataModel = p1 as LocalDeviceUserModel
            val index = p2 as Int
            R.layout.item_local_device_user
        }
        19 -> {
            val dataModel = p1 as LocalDeviceUserModel
            val index = p2 as Int
            R.layout.item_local_device_user
        }
        20 -> {
            val dataModel = p1 as DeviceUserModel
            val index = p2 as Int
            R.layout.item_device_user
        }
        21 -> {
            val right = p1
            // As a fold step, p1 is the running result and p2 the next element. The result is
            // either the initial value, a single thread-context element, or a count.
            val placeholder = p2 as CoroutineContext.Element?
            if (placeholder is ThreadContextElement<*>) {
                // a missing count is taken as 1; a zero count yields the element itself
                val count = (right as? Int) ?: 1
                // Folding from 0 over thread-context elements A and B: at A the count is 0, so the
                // result is A. At B the result is not an Int, so the count is 1 and the result
                // becomes 2. A third element would make it 3.
                if (count == 0) placeholder else count + 1
            } else right
        }
        22 -> {
            val prefix = p1 as ThreadContextElement<*>?
            val placeholder = p2 as CoroutineContext.Element?
            prefix ?: if (placeholder is ThreadContextElement<*>) placeholder else null
        }
        23 -> {
            val input = p1
            input
        }
        24 -> {
            val dataModel = p1 as PathExistModel
            val it = p2 as Int
            R.layout.item_dlna_access
        }
        25 -> {
            val model = p1 as SpaceModel
            val index = p2 as Int
            R.layout.item_public_select
        }
        26 -> {
            val holder = p1 as BindingAdapter.BindingViewHolder
            val pos = p2 as Int
            // Hides the detail area of the file item layout on each call; nothing in this case
            // makes it visible again.
            holder.getBinding<ItemFileListBinding>().layoutDetail.visibility = View.GONE
            Unit
        }
        27 -> {
            val model = p1 as SpaceModel
            val it2 = p2 as Int
            R.layout.item_public_select
        }
        28 -> {
            val model = p1 as SpaceModel
            val index = p2 as Int
            R.layout.item_external_all
        }
        else -> {
            // Any index outside 0..28 lands here, so an unknown index still expects an
            // ImageNameModel and throws on any other model.
            val model = p1 as ImageNameModel
            val pos = p2 as Int
            R.layout.item_space_func
        }
    }
}
