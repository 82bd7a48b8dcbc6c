/*
 * Runs three suspend jobs, each in a coroutine scope or dialog the caller supplies. Each network
 * step wraps scope.async on the IO dispatcher in a NetDeferred and awaits it before the next step,
 * so the requests run one after another. loginLocal sets the global base URL from the host's form,
 * gets a device token and then opens admin setup, the two-factor screen or full login.
 * loadAlbumCovers picks one page request from the fragment's filters, adds thumbnail URLs, writes
 * the results back onto the fragment and feeds the refresh layout. provisionBleDevice checks the
 * device, token, connection and provisioning in turn, dismissing the loading dialog on every exit.
 */
package app.login

import app.album.ui.AlbumFileFragment
import app.album.ui.AlbumHeaderLoader
import album.AlbumHeaderRequestBlock
import album.AlbumListRequestBlock
import album.AlbumRequestBlock
import app.album.ui.FilePageHasNext
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.net.http.ServerConfig
import auth.LoginHelper
import base.DialogHelper
import app.repo.BleProvisioner
import com.bhm.ble.device.BleDevice
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.bindingAdapter
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.AlbumFilePageResult
import com.dalmerix.cloud.bean.DeviceTokenResult
import com.dalmerix.cloud.bean.LatestDomainResult
import com.dalmerix.cloud.bean.ThumbResult
import com.dalmerix.cloud.ui.activity.MainActivity
import com.tencent.mmkv.MMKV
import common.SelectBarBinding
import valravan.ValraVanToken
import app.log.LogHelper as AppExt
import gallery.AlbumListFetch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import pairing.ProvisionResultFragment
import paging.HasMoreRule
import provision.DeviceScanFragment
import provision.ScanTipAction
import app.login.TwoFactorFragment
import app.widget.LoadingDialog
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import com.drake.net.internal.NetDeferred
import app.global.AppGlobals

/**
 * Another app version's jobs that stood in CloudTaskCoroutine, kept out of the build: loginLocal
 * (a device login screen LoginLocalFragment with an admin setup page and a LoginHelper that exist
 * nowhere), loadAlbumCovers (a gallery page with fields this tree's AlbumFileFragment names
 * otherwise and loads by itself) and provisionBleDevice (a BLE provisioning scan screen and token
 * fetcher that exist nowhere). Nothing in the tree calls them.
 */
class CloudTaskCoroutineOtherVersion {

    /**
     * The host decides how the token is fetched. In the alias and explicit-port branches,
     * AppGlobals' base URL is set before requestDeviceToken runs, so the later log line shows that
     * URL.
     */
    suspend fun loginLocal(
        scope: CoroutineScope,
        fragment: LoginLocalFragment,
        host: String,
        account: String,
        password: String
    ) {
        // Reads the stored device id under "app_uuid" from the default MMKV store and passes it to
        // the token request as it is, even if nothing was ever stored.
        val uuid = MMKV.defaultMMKV().decodeString("app_uuid")
        val result: DeviceTokenResult
        if (host.contains(".")) {
            // host written with an explicit port is reached directly over http
            val pattern = Pattern.compile(".*:\\d+$")
            if (!pattern.matcher(host).matches()) {
                result = LoginLocalFragment.loginWithHost(fragment, scope, host, uuid, account, password)
            } else {
                ServerConfig.getInstance().port = host.substringAfterLast(':').toInt()
                AppGlobals.setBaseUrl("http://$host")
                result = LoginLocalFragment.requestDeviceToken(scope, uuid, account, password)
            }
        } else {
            // otherwise the host is an alias that is resolved to the latest domain first
            val aliasUrl = ServerConfig.baseUrl + "/forward/v1/alias"
            // The alias lookup goes to the base URL that is current before the switch, and the
            // awaited result is cast to LatestDomainResult. Its domain then becomes an https base
            // URL.
            val domainResult = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = PostFetch(aliasUrl, AliasRequestBlock(host, 0), null, 1)
                )
            ).await() as LatestDomainResult
            AppGlobals.setBaseUrl("https://" + domainResult.domain)
            result = LoginLocalFragment.requestDeviceToken(scope, uuid, account, password)
        }
        AppExt.logDebug("xxx loginLocal host:" + AppGlobals.baseUrl + "}")
        // The exact pair admin/admin is checked before two-factor, so it always reaches the admin
        // setup page, with kid saved and an empty argument bundle.
        if (account == "admin" && password == "admin") {
            fragment.sessionStore().kid = result.kid
            val bundle = Bundle()
            val adminFragment = AdminSetupFragment()
            adminFragment.arguments = bundle
            fragment.navigate(adminFragment)
        } else if (LoginHelper.needsTwoFactor(result)) {
            val binding = fragment.binding!!
            fragment.navigate(
                TwoFactorFragment.newInstance(
                    result.temp_token,
                    result.two_factor_contact,
                    result.two_factor_contact_type,
                    result.two_factor_area,
                    host,
                    account,
                    if ((binding.rememberCheck as AppCompatImageView).isSelected) password else "",
                    false,
                    fragment.keepLoggedIn,
                    result.trusted_device
                )
            )
        } else {
            // kid is written to the session store before completeLogin reads that same store. As
            // in the two-factor case, the password is empty unless remember is selected.
            fragment.sessionStore().kid = result.kid
            val activity = fragment.requireActivity() as MainActivity
            val context = fragment.appContext()
            val sessionStore = fragment.sessionStore()
            val kid = result.kid
            val binding = fragment.binding!!
            val savedPassword = if ((binding.rememberCheck as AppCompatImageView).isSelected) password else ""
            val keepLoggedIn = fragment.keepLoggedIn
            val callback = LoginResultCallback(fragment, 3)
            LoginHelper.completeLogin(
                activity, context, sessionStore, kid, host, account, savedPassword,
                false, keepLoggedIn, false, callback
            )
        }
    }

    /**
     * Filters are tried in a fixed order: tag name, then favorite, then an album id other than -1,
     * then the default list. Each list request block gets its own index from 0 to 3.
     */
    suspend fun loadAlbumCovers(scope: CoroutineScope, fragment: AlbumFileFragment, layout: PageRefreshLayout) {
        println("xxx tagName:" + fragment.tagName + ",favorite:" + fragment.favorite + ",aggrType:" + fragment.aggrType)
        val items: MutableList<Any?> = ArrayList()
        val pageResult: AlbumFilePageResult
        if (fragment.tagName != null) {
            pageResult = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = AlbumListFetch(AlbumListRequestBlock(fragment, layout, 0), null, 23)
                )
            ).await() as AlbumFilePageResult
        } else if (fragment.favorite) {
            pageResult = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = AlbumListFetch(AlbumListRequestBlock(fragment, layout, 1), null, 24)
                )
            ).await() as AlbumFilePageResult
        } else if (fragment.albumId != -1) {
            pageResult = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = AlbumListFetch(AlbumListRequestBlock(fragment, layout, 2), null, 25)
                )
            ).await() as AlbumFilePageResult
        } else {
            // Only the default branch refreshes extraItems. Other branches keep whatever the
            // fragment held before, and the aggrType 4 path reads that value.
            val extraItems = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = AlbumListFetch(AlbumHeaderRequestBlock(fragment, 8), null, 26)
                )
            ).await()
            @Suppress("UNCHECKED_CAST")
            fragment.extraItems = extraItems as List<Any?>
            pageResult = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = AlbumListFetch(AlbumListRequestBlock(fragment, layout, 3), null, 27)
                )
            ).await() as AlbumFilePageResult
        }
        // sortType 1 is passed as true to the date sort. If the sorted page yields no paths, the
        // thumbnail request and applyPubUrl are both skipped.
        val sorted = pageResult.sortByDateDesc(fragment.sortType == 1)
        val paths = sorted.collectAllPaths()
        if (paths.isNotEmpty()) {
            val thumbResult = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = AlbumListFetch(AlbumRequestBlock(fragment, paths), null, 28)
                )
            ).await() as ThumbResult
            sorted.applyPubUrl(thumbResult.pathMap)
        }
        // files and hasNext are stored on the fragment before any items reach the layout.
        fragment.files = sorted.list
        fragment.hasNext = pageResult.hasNext
        // With aggrType 4, only the header items are added. The sorted files are stored on the
        // fragment but not put into items.
        if (fragment.aggrType == 4) {
            items.addAll(fragment.extraItems)
            layout.addData(items, hasMore = HasMoreRule(8))
        } else {
            // The grouping sits in a Ref so that AlbumHeaderLoader can read it. aggrType 1 keeps
            // the sorted list ungrouped. withContext returns only after the loader has filled
            // items, so the bottom bar test below sees the final list.
            val grouped = Ref.ObjectRef<Map<String, List<AlbumFileModel>>>()
            grouped.element = sorted.list
            val aggrType = fragment.aggrType
            if (aggrType != 1) {
                grouped.element = AlbumFileFragment.groupByAggrType(grouped.element, aggrType)
            }
            withContext(Dispatchers.IO, AlbumHeaderLoader(grouped, layout, fragment, items, null, 1))
            val binding = fragment.binding!!
            // The bottom bar shows only outside selection mode, with items present, no tag filter
            // and no album. In every other case it is hidden.
            if (!(binding.recyclerView as RecyclerView).bindingAdapter.toggleMode && items.isNotEmpty() &&
                fragment.tagName == null && fragment.albumId == -1
            ) {
                (fragment.binding!!.bottomBar as FrameLayout).visibility = View.VISIBLE
            } else {
                (fragment.binding!!.bottomBar as FrameLayout).visibility = View.GONE
            }
            layout.addData(items, hasMore = FilePageHasNext(pageResult, 1))
        }
        // Album pages are switched into selection mode if they are not already in it. Other pages
        // already in selection mode have their new models marked as being edited.
        if (fragment.albumId != -1) {
            if (!(fragment.binding!!.recyclerView as RecyclerView).bindingAdapter.toggleMode) {
                (fragment.binding!!.recyclerView as RecyclerView).bindingAdapter.toggle()
            }
        } else if ((fragment.binding!!.recyclerView as RecyclerView).bindingAdapter.toggleMode) {
            // newly loaded items join the running selection
            val selectable = items.filterIsInstance<AlbumFileModel>()
            // New selectable items reset the select-all label, since the new rows have not yet
            // been selected.
            if (selectable.isNotEmpty()) {
                ((fragment.binding!!.selectBar as SelectBarBinding).selectAllText as TextView)
                    .setText(R.string.file_select_all)
            }
            for (model in selectable) {
                model.isEdit = true
                model.notifyChange()
            }
        }
    }

    /**
     * The checks run in order: device, token, connection, provisioning. Each failure dismisses the
     * loading dialog and stops.
     */
    suspend fun provisionBleDevice(
        dialog: LoadingDialog,
        device: BleDevice,
        fragment: DeviceScanFragment,
        deviceName: String?
    ) {
        dialog.show()
        val bluetoothDevice = device.a
        // A scan result without a Bluetooth device is logged with the given name and reported
        // through the connect-failure toast.
        if (bluetoothDevice == null) {
            AppExt.logger("ValraVan_Provision")
                .d("\u84dd\u7259\u914d\u7f51-\u626b\u63cf\u8bbe\u5907\u4fe1\u606f\u4e3a\u7a7a name=" + deviceName)
            dialog.dismiss()
            AppExt.toast(R.string.ble_connect_fail)
            return
        }
        val token: CharSequence = ValraVanToken.fetch()
        // An empty token shows a tip dialog through ScanTipAction rather than the failure toast.
        if (token.length == 0) {
            dialog.dismiss()
            AppExt.logger("ValraVan_Provision")
                .d("\u84dd\u7259\u914d\u7f51-\u6613\u5fae\u8054token\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u8fde\u63a5")
            DialogHelper.showTip(fragment, R.string.login_local_add_old_device_tip, null, null, ScanTipAction(fragment, 5), 30)
            return
        }
        // replace removes every "FX_", so "FX_A1" becomes "A1". A null name connects with "".
        val name = if (deviceName != null) deviceName.replace("FX_", "") else ""
        val connected = BleProvisioner.connect(fragment.requireActivity(), name, bluetoothDevice)
        if (!connected) {
            dialog.dismiss()
            AppExt.toast(R.string.ble_connect_fail)
            return
        }
        // On success the result page opens with an empty argument bundle. On failure the user sees
        // the connect-failure toast.
        if (BleProvisioner.provision()) {
            dialog.dismiss()
            val bundle = Bundle()
            val resultFragment = ProvisionResultFragment()
            resultFragment.arguments = bundle
            fragment.navigate(resultFragment)
        } else {
            dialog.dismiss()
            AppExt.toast(R.string.ble_connect_fail)
        }
    }
}
