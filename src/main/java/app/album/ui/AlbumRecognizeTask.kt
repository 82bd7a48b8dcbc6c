/*
 * AlbumRecognizeTask is a single (Any?) -> Unit function object that carries one of many
 * behaviours, picked by the integer type, with two captured values, owner and extra, whose roles
 * and runtime types differ per type as the table above the class lists. The caller builds it with
 * a matching triple and hands it wherever such a callback is expected. When invoked, the argument
 * is cast per type: a BindingViewHolder whose row gets its model and view model bound (types 0, 4
 * and 16), a RequestBuilder or FadeTransition whose headers, query or body get filled (most
 * types), or BLE callback holders whose handlers get assigned (26 and 28). Type 27 ignores the
 * argument. Nothing is mutated in the task itself, and a triple that does not match its type fails
 * with ClassCastException on the first cast.
 */
package app.album.ui

import android.bluetooth.BluetoothGattCharacteristic
import app.device3.BindDeviceFragment
import app.device3.BleDeviceFragment
import app.device3.ConnectFragment
import app.device3.WifiSetupFragment
import app.ble.callback.BleCallbackHolder
import app.ble.callback.ConnectCallbackHolder
import app.coroutine.UpgradeClient
import app.mime.setJsonBody
import app.widget.LoadingDialog
import com.drake.brv.BindingAdapter
import com.drake.brv.PageRefreshLayout
import app.fade.RequestBuilder
import app.fade.FadeTransition
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.AlbumSearchHistoryModel
import com.dalmerix.cloud.bean.BindTokenResult
import com.dalmerix.cloud.bean.LocalDeviceInfoModel
import app.binding.AlbumFileItemBinding as ItemAlbumFileBinding
import app.binding.AlbumFileMonthBinding as ItemAlbumFileMonthBinding
import app.binding.AlbumYearItem as ItemAlbumFileYearBinding
import app.binding.AlbumSearchFileBaseBinding as ItemAlbumSearchFileBinding
import com.tencent.mmkv.MMKV
import java.util.ArrayList
import app.fade.RequestBuilder as BodyRequest
import app.album.ui.BaseAlbumFragment as AbstractAlbumDetailFragment

/**
 * Type 0: handler: (Any?) -> Unit | fields: owner=BindingAdapter, extra=AlbumFileFragment
 * Type 1: handler: (Any?) -> Unit | fields: owner=List<String>, extra=AlbumFileFragment
 * Type 2: handler: (Any?) -> Unit | fields: owner=AlbumFragment, extra=List<String>
 * Type 3: handler: (Any?) -> Unit | fields: owner=TagListFragment, extra=ArrayList<String>
 * Type 4: handler: (Any?) -> Unit | fields: owner=BindingAdapter, extra=AbstractAlbumDetailFragment
 * Type 5: handler: (Any?) -> Unit | fields: owner=AbstractAlbumDetailFragment, extra=ArrayList<String>
 * Type 6: handler: (Any?) -> Unit | fields: owner=CategoryTabFragment, extra=ArrayList<String>
 * Type 7: handler: (Any?) -> Unit | fields: owner=FileBrowserFragment, extra=PageRefreshLayout
 * Type 8: handler: (Any?) -> Unit | fields: owner=FileBrowserFragment, extra=ArrayList<String>
 * Type 9: handler: (Any?) -> Unit | fields: owner=AlbumPersonFragment, extra=String
 * Type 10: handler: (Any?) -> Unit | fields: owner=AlbumPersonFragment, extra=PageRefreshLayout
 * Type 11: handler: (Any?) -> Unit | fields: owner=AlbumPersonFragment, extra=List<String>
 * Type 12: handler: (Any?) -> Unit | fields: owner=FaceAlbumFragment, extra=ArrayList<String>
 * Type 13: handler: (Any?) -> Unit | fields: owner=FaceAlbumFragment, extra=PageRefreshLayout
 * Type 14: handler: (Any?) -> Unit | fields: owner=FaceAlbumFragment, extra=List<String>
 * Type 15: handler: (Any?) -> Unit | fields: owner=SearchFilesFragment, extra=ArrayList<String>
 * Type 16: handler: (Any?) -> Unit | fields: owner=BindingAdapter, extra=AlbumSearchFragment
 * Type 17: handler: (Any?) -> Unit | fields: owner=AlbumSearchFragment, extra=AlbumSearchHistoryModel
 * Type 18: handler: (Any?) -> Unit | fields: owner=AlbumDetailFragment, extra=PageRefreshLayout
 * Type 19: handler: (Any?) -> Unit | fields: owner=AlbumDetailFragment, extra=List<String>
 * Type 20: handler: (Any?) -> Unit | fields: owner=SmartAlbumFragment, extra=PageRefreshLayout
 * Type 21: handler: (Any?) -> Unit | fields: owner=SmartAlbumFragment, extra=ArrayList<String>
 * Type 22: handler: (Any?) -> Unit | fields: owner=AlbumTagFragment, extra=PageRefreshLayout
 * Type 23: handler: (Any?) -> Unit | fields: owner=AlbumTagFragment, extra=List<String>
 * Type 24: handler: (Any?) -> Unit | fields: owner=UpgradeClient, extra=String
 * Type 25: handler: (Any?) -> Unit | fields: owner=BindDeviceFragment, extra=BindTokenResult
 * Type 26: handler: (Any?) -> Unit | fields: owner=LoadingDialog, extra=BleDeviceFragment
 * Type 27: handler: (Any?) -> Unit | fields: owner=CustomDialog, extra=BleDeviceFragment
 * Type 28: handler: (Any?) -> Unit | fields: owner=WifiSetupFragment, extra=BluetoothGattCharacteristic
 * Type 29: handler: (Any?) -> Unit | fields: owner=ConnectFragment, extra=LocalDeviceInfoModel
 */
class AlbumRecognizeTask(
    private val owner: Any,
    private val type: Int,
    private val extra: Any
) : (Any?) -> Unit {

    /**
     * Shortcut for type 1; note that the arguments are swapped into place, so the list becomes
     * owner and the fragment becomes extra, matching the cast order in branch 1.
     */
    constructor(fragment: AlbumFileFragment, paths: List<String>) : this(paths, 1, fragment)

    /**
     * Each branch recasts p1, owner and extra from scratch, so the same instance can be invoked
     * repeatedly, each time reading the fragment's current view model values rather than values
     * captured at construction.
     */
    override fun invoke(p1: Any?) {
        // Type 29 has no branch of its own and is served by else, so adding a new type means
        // adding a branch before else, or it will be treated as the device-version request.
        when (type) {
            0 -> {
                val holder = p1 as BindingAdapter.BindingViewHolder
                val adapter = owner as BindingAdapter
                val f = extra as AlbumFileFragment
                // The view type is read from the adapter at layoutPosition; for a view type not
                // listed, nothing is bound and the row keeps whatever it showed before.
                when (adapter.getItemViewType(holder.layoutPosition)) {
                    R.layout.item_album_file -> {
                        val item = holder.getModel<AlbumFileModel>()
                        val binding = holder.getBinding<ItemAlbumFileBinding>()
                        binding.bindFileModel(item)
                        binding.bindSelectionState(f.mainViewModel)
                    }
                    R.layout.item_album_file_month -> {
                        val item = holder.getModel<AlbumFileModel>()
                        val binding = holder.getBinding<ItemAlbumFileMonthBinding>()
                        binding.fileModel = item
                        binding.presenter = f.mainViewModel
                    }
                    R.layout.item_album_file_year -> {
                        val item = holder.getModel<AlbumFileModel>()
                        val binding = holder.getBinding<ItemAlbumFileYearBinding>()
                        binding.bindFile(item)
                        binding.bindHandler(f.mainViewModel)
                    }
                }
            }
            // Same request shape as types 2, 3, 5, 6, 8, 11, 14, 15, 19, 21 and 23: accessToken
            // goes through d, deviceId goes into the URL query, and the body carries the path list
            // plus kid.
            1 -> {
                val builder = p1 as BodyRequest
                val paths = owner as List<String>
                val f = extra as AlbumFileFragment
                builder.d("accessToken", f.mainViewModel.accessToken)
                // The !! throws NullPointerException if no device is selected, before any body is
                // set.
                builder.httpUrl.addQueryParameter("deviceId", f.mainViewModel.device!!.deviceId)
                // With an empty list the body still goes out with an empty paths array; nothing
                // here checks for that.
                builder.setJsonBody("paths" to paths, "kid" to f.mainViewModel.kid)
            }
            2 -> {
                val builder = p1 as BodyRequest
                val f = owner as AlbumFragment
                val paths = extra as List<String>
                builder.d("accessToken", f.mainViewModel.accessToken)
                builder.httpUrl.addQueryParameter("deviceId", f.mainViewModel.device!!.deviceId)
                builder.setJsonBody("paths" to paths, "kid" to f.mainViewModel.kid)
            }
            3 -> {
                val builder = p1 as BodyRequest
                val f = owner as TagListFragment
                val paths = extra as ArrayList<String>
                builder.d("accessToken", f.mainViewModel.accessToken)
                builder.httpUrl.addQueryParameter("deviceId", f.mainViewModel.device!!.deviceId)
                builder.setJsonBody("paths" to paths, "kid" to f.mainViewModel.kid)
            }
            // Same row binding as type 0, but for the detail fragment base class.
            4 -> {
                val holder = p1 as BindingAdapter.BindingViewHolder
                val adapter = owner as BindingAdapter
                val f = extra as AbstractAlbumDetailFragment
                when (adapter.getItemViewType(holder.layoutPosition)) {
                    R.layout.item_album_file -> {
                        val item = holder.getModel<AlbumFileModel>()
                        val binding = holder.getBinding<ItemAlbumFileBinding>()
                        binding.bindFileModel(item)
                        binding.bindSelectionState(f.mainViewModel)
                    }
                    R.layout.item_album_file_month -> {
                        val item = holder.getModel<AlbumFileModel>()
                        val binding = holder.getBinding<ItemAlbumFileMonthBinding>()
                        binding.fileModel = item
                        binding.presenter = f.mainViewModel
                    }
                    R.layout.item_album_file_year -> {
                        val item = holder.getModel<AlbumFileModel>()
                        val binding = holder.getBinding<ItemAlbumFileYearBinding>()
                        binding.bindFile(item)
                        binding.bindHandler(f.mainViewModel)
                    }
                }
            }
            5 -> {
                val builder = p1 as BodyRequest
                val f = owner as AbstractAlbumDetailFragment
                val paths = extra as ArrayList<String>
                builder.d("accessToken", f.mainViewModel.accessToken)
                builder.httpUrl.addQueryParameter("deviceId", f.mainViewModel.device!!.deviceId)
                builder.setJsonBody("paths" to paths, "kid" to f.mainViewModel.kid)
            }
            6 -> {
                val builder = p1 as BodyRequest
                val f = owner as CategoryTabFragment
                val paths = extra as ArrayList<String>
                builder.d("accessToken", f.mainViewModel.accessToken)
                builder.httpUrl.addQueryParameter("deviceId", f.mainViewModel.device!!.deviceId)
                builder.setJsonBody("paths" to paths, "kid" to f.mainViewModel.kid)
            }
            // Paged folder listing with a fixed page size of 1000: offset is index times 1000, so
            // index 0 gives offset 0 and index 2 gives offset 2000, each with len 1000.
            7 -> {
                val builder = p1 as BodyRequest
                val srl = extra as PageRefreshLayout
                val f = owner as FileBrowserFragment
                builder.d("accessToken", f.mainViewModel.accessToken)
                builder.httpUrl.addQueryParameter("deviceId", f.mainViewModel.device!!.deviceId)
                // Unlike the other branches, kid here is taken from deviceToken, not from kid.
                builder.setJsonBody("path" to f.path.path, "offset" to srl.index * 1000, "len" to 1000, "sort_type" to f.sortType, "kid" to f.mainViewModel.deviceToken)
            }
            8 -> {
                val builder = p1 as BodyRequest
                val f = owner as FileBrowserFragment
                val paths = extra as ArrayList<String>
                builder.d("accessToken", f.mainViewModel.accessToken)
                builder.httpUrl.addQueryParameter("deviceId", f.mainViewModel.device!!.deviceId)
                builder.setJsonBody("paths" to paths, "kid" to f.mainViewModel.kid)
            }
            // Sends only a body with kid, personId and the new name; no accessToken or deviceId is
            // added in this branch.
            9 -> {
                val builder = p1 as BodyRequest
                val f = owner as AlbumPersonFragment
                val name = extra as String
                builder.setJsonBody("kid" to f.mainViewModel.kid, "personId" to f.person.id, "name" to name)
            }
            10 -> {
                val builder = p1 as BodyRequest
                val srl = extra as PageRefreshLayout
                val f = owner as AlbumPersonFragment
                // Cursor paging from the refresh layout's index: prevCursor never drops below 0
                // and nextCursor is index plus one, so index 0 sends 0 and 1, and index 3 sends 2
                // and 4; pageSize stays 1000.
                builder.setJsonBody("kid" to f.mainViewModel.kid, "personId" to f.person.id, "aggrType" to 1, "sortType" to f.sortType,
                    "sortField" to 1, "prevCursor" to (if (srl.index > 0) srl.index - 1 else 0),
                    "nextCursor" to (srl.index + 1), "pageSize" to 1000)
            }
            11 -> {
                val builder = p1 as BodyRequest
                val f = owner as AlbumPersonFragment
                val paths = extra as List<String>
                builder.d("accessToken", f.mainViewModel.accessToken)
                builder.httpUrl.addQueryParameter("deviceId", f.mainViewModel.device!!.deviceId)
                builder.setJsonBody("paths" to paths, "kid" to f.mainViewModel.kid)
            }
            // The string list arrives as extra and is sent under personIds together with kid, with
            // no token or device parameters.
            12 -> {
                val builder = p1 as BodyRequest
                val selectedFiles = extra as ArrayList<String>
                val f = owner as FaceAlbumFragment
                builder.setJsonBody("kid" to f.mainViewModel.kid, "personIds" to selectedFiles)
            }
            13 -> {
                val builder = p1 as BodyRequest
                val srl = extra as PageRefreshLayout
                val f = owner as FaceAlbumFragment
                // Same cursor math as type 10; status is filled from selectedCount, and sort type
                // and field both come from the fragment.
                builder.setJsonBody("kid" to f.mainViewModel.kid,
                    "prevCursor" to (if (srl.index > 0) srl.index - 1 else 0),
                    "nextCursor" to (srl.index + 1), "pageSize" to 1000,
                    "sortType" to f.sortType, "sortField" to f.sortField, "status" to f.selectedCount)
            }
            14 -> {
                val builder = p1 as BodyRequest
                val f = owner as FaceAlbumFragment
                val paths = extra as List<String>
                builder.d("accessToken", f.mainViewModel.accessToken)
                builder.httpUrl.addQueryParameter("deviceId", f.mainViewModel.device!!.deviceId)
                builder.setJsonBody("paths" to paths, "kid" to f.mainViewModel.kid)
            }
            // Same path-list request as type 1, with the selection list taken from extra.
            15 -> {
                val builder = p1 as BodyRequest
                val selectedFiles = extra as ArrayList<String>
                val f = owner as SearchFilesFragment
                builder.d("accessToken", f.mainViewModel.accessToken)
                builder.httpUrl.addQueryParameter("deviceId", f.mainViewModel.device!!.deviceId)
                builder.setJsonBody("paths" to selectedFiles, "kid" to f.mainViewModel.kid)
            }
            // Binds only item_album_search_file rows; any other view type is left untouched.
            16 -> {
                val holder = p1 as BindingAdapter.BindingViewHolder
                val adapter = owner as BindingAdapter
                val f = extra as AlbumSearchFragment
                when (adapter.getItemViewType(holder.layoutPosition)) {
                    R.layout.item_album_search_file -> {
                        val item = holder.getModel<AlbumFileModel>()
                        val binding = holder.getBinding<ItemAlbumSearchFileBinding>()
                        binding.albumFile = item
                        binding.albumSettings = f.mainViewModel
                    }
                }
            }
            // Body carries kid and the historyId of the history model passed as extra.
            17 -> {
                val builder = p1 as BodyRequest
                val f = owner as AlbumSearchFragment
                val historyModel = extra as AlbumSearchHistoryModel
                builder.setJsonBody("kid" to f.mainViewModel.kid, "historyId" to historyModel.historyId)
            }
            // Cursor paging as in type 10, scoped to the fragment model's id as categoryId, with
            // aggrType and sortField fixed at 1.
            18 -> {
                val builder = p1 as BodyRequest
                val srl = extra as PageRefreshLayout
                val f = owner as AlbumDetailFragment
                builder.setJsonBody("kid" to f.mainViewModel.kid, "categoryId" to f.model.id, "aggrType" to 1,
                    "sortType" to f.sortType, "sortField" to 1, "prevCursor" to (if (srl.index > 0) srl.index - 1 else 0),
                    "nextCursor" to (srl.index + 1), "pageSize" to 1000)
            }
            19 -> {
                val builder = p1 as BodyRequest
                val f = owner as AlbumDetailFragment
                val paths = extra as List<String>
                builder.d("accessToken", f.mainViewModel.accessToken)
                // The safe call means a missing device passes null on to addQueryParameter instead
                // of throwing, unlike the !! used in the other path-list branches.
                builder.httpUrl.addQueryParameter("deviceId", f.mainViewModel.device?.deviceId)
                builder.setJsonBody("paths" to paths, "kid" to f.mainViewModel.kid)
            }
            // Cursor paging as in type 10; areaType reads app_language from the default MMKV store
            // and falls back to "en" when that key has never been written.
            20 -> {
                val builder = p1 as BodyRequest
                val srl = extra as PageRefreshLayout
                val f = owner as SmartAlbumFragment
                builder.setJsonBody("kid" to f.mainViewModel.kid,
                    "prevCursor" to (if (srl.index > 0) srl.index - 1 else 0),
                    "nextCursor" to (srl.index + 1), "pageSize" to 1000,
                    "sortType" to f.sortType, "sortField" to f.sortField,
                    "mainName" to f.model.name, "areaType" to MMKV.defaultMMKV().decodeString("app_language", "en"))
            }
            // Same path-list request as type 1, built for the smart album screen.
            21 -> {
                val builder = p1 as BodyRequest
                val f = owner as SmartAlbumFragment
                val paths = extra as ArrayList<String>
                builder.d("accessToken", f.mainViewModel.accessToken)
                builder.httpUrl.addQueryParameter("deviceId", f.mainViewModel.device!!.deviceId)
                builder.setJsonBody("paths" to paths, "kid" to f.mainViewModel.kid)
            }
            // Cursor paging as in type 10, filtered by the tag's tagId, with fileType fixed at 0
            // and aggrType and sortField fixed at 1.
            22 -> {
                val builder = p1 as BodyRequest
                val srl = extra as PageRefreshLayout
                val f = owner as AlbumTagFragment
                builder.setJsonBody("kid" to f.mainViewModel.kid, "tagId" to f.albumTag.tagId, "fileType" to 0,
                    "aggrType" to 1, "sortType" to f.sortType, "sortField" to 1,
                    "prevCursor" to (if (srl.index > 0) srl.index - 1 else 0),
                    "nextCursor" to (srl.index + 1), "pageSize" to 1000)
            }
            // Same path-list request as type 1, built for the tag screen.
            23 -> {
                val builder = p1 as BodyRequest
                val f = owner as AlbumTagFragment
                val paths = extra as List<String>
                builder.d("accessToken", f.mainViewModel.accessToken)
                builder.httpUrl.addQueryParameter("deviceId", f.mainViewModel.device!!.deviceId)
                builder.setJsonBody("paths" to paths, "kid" to f.mainViewModel.kid)
            }
            // Order matters here: the client's e runs on the builder first, then b sets the
            // x-route header, then the body is filled with appId and kid.
            24 -> {
                val client = owner as UpgradeClient
                val appId = extra as String
                val builder = p1 as BodyRequest
                client.e(builder)
                builder.b("x-route", "/aircloud/v1/telribex/share/list")
                // kid comes from MMKV.defaultMMKV().decodeString("device_token", "") here, not from a view model as in the other branches.
                builder.setJsonBody("appId" to appId, "kid" to MMKV.defaultMMKV().decodeString("device_token", ""))
            }
            // Uses m rather than setJsonBody to pass kid together with the bindToken from the
            // result.
            25 -> {
                val result = extra as BindTokenResult
                val builder = p1 as BodyRequest
                val f = owner as BindDeviceFragment
                builder.m("kid" to f.mainViewModel.kid, "bindToken" to result.bindToken)
            }
            // Only assigns handlers; nothing connects here, so the dialog appears only once the
            // holder's owner fires connectCallback.
            26 -> {
                val dialog = owner as LoadingDialog
                val cb = p1 as ConnectCallbackHolder
                // The connect start keeps the progress dialog up.
                cb.connectCallback = { _ -> dialog.show() }
                // Both outcomes dismiss the dialog, so a failure never leaves it showing.
                cb.failedAction = { _, _ -> dialog.dismiss() }

                val f = extra as BleDeviceFragment
                // Dismissal comes before onBleConnected, so whatever the fragment opens next is
                // not covered by the loading dialog.
                cb.connectedAction = { device, _ -> dialog.dismiss(); f.onBleConnected(device) }
            }
            // Dismisses the prompt first, then asks the fragment to request its BLE permissions;
            // p1 is not read.
            27 -> {
                val dialog = owner as CustomDialog
                val f = extra as BleDeviceFragment
                dialog.dismiss()
                f.requestBlePermissions()
            }
            28 -> {
                // The Wi-Fi list request's write (WifiSetupFragment.enableNotify): a failed packet, a
                // written one, and the end, which reads the networks the device sees.
                val cb = p1 as BleCallbackHolder
                val characteristic = extra as BluetoothGattCharacteristic

                val f = owner as WifiSetupFragment
                // All three callbacks are built with the same tag 2, and only the error callback
                // receives the characteristic from extra.
                cb.disconnectedCallback = app.device3.BleWifiCallback(f, 2)
                cb.connectedCallback = app.device3.BleWriteCallback(2)
                cb.errorCallback = MultiLambda(f, 2, characteristic)
            }
            else -> {
                // Reached by type 29 and by every type number not listed above. p1 must be a
                // FadeTransition here, not a RequestBuilder.
                val model = p1 as FadeTransition
                // Version lookup request: the owner is the connect fragment and extra holds the
                // local device info.
                val f = owner as ConnectFragment
                val versionInfo = extra as LocalDeviceInfoModel

                // The safe call sends a null deviceType when no device is selected instead of
                // throwing.
                model.d("deviceType", f.mainViewModel.device?.deviceType)
                // The query parameter carries the firmware version from the local device info, not
                // from the view model.
                model.httpUrl.addQueryParameter("version", versionInfo.fwVersion)
            }
        }
    }
}
