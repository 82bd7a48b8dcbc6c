/*
 * Handles several callbacks for AllFuncFragment through one function object, with the `mode` given
 * at construction choosing the branch; every branch returns Unit. Modes 0 to 2 react to UI events:
 * a Boolean result that can open the app directory, a back click, and a page refresh that picks
 * how the app list loads. Mode 3 and up add fields to an outgoing RequestBuilder, such as the
 * login token, device id and device token taken from `page.mainViewModel`. The only state read is
 * on `page`, read at the moment of each call.
 */
package app.home

import app.mime.P2pTunnel
import app.fade.RequestBuilder
import app.fade.setQueryParams
import app.fade.addHeaderItem
import app.log.LogHelper
import app.mime.FeatureFlags
import app.mime.setJsonBody
import app.net.http.ServerConfig
import com.drake.net.scope.PageCoroutineScope as PageScope
import app.files.FileViewModel
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.bean.FileModel
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import java.util.ArrayList
import androidx.core.os.bundleOf
import app.filebrowser.FileListFragment

class HomeCallback(
    @JvmField val page: AllFuncFragment,
    @JvmField val mode: Int
) : (Any?) -> Any? {
    /**
     * Goes through `page` on each read, so it follows whatever activity the fragment holds when
     * the callback runs.
     */
    private val hostActivity get() = page.hostActivity

    override fun invoke(arg0: Any?): Any? {
        when (mode) {
            0 -> {
                // A null or non-Boolean argument throws ClassCastException here; false does
                // nothing and still returns Unit.
                if (arg0 as Boolean) {
                    val navigator = page.navigator
                    val rootPath = FileViewModel.getAppDirectory()
                    // Opens the file list at the app directory, passing a FileModel for that path
                    // and an empty folder list under the keys the file list reads.
                    hostActivity.start(FileListFragment().apply { arguments = bundleOf("path" to FileModel(path = rootPath, type = 12), "folder" to ArrayList<FileModel>()) })
                }
                return Unit
            }
            1 -> {
                arg0 as android.view.View
                page.navigator.onBackPressed()
                return Unit
            }
            2 -> {
                val layout = arg0 as PageRefreshLayout
                // The app-center path needs all of these: the "app_center" flag is cached, the
                // local user has role 1, and the device type is not "P1". A null device gives a
                // null type, which is not "P1", so it still qualifies.
                if (FeatureFlags.functionCache.has("app_center")) {
                    val localUser = page.mainViewModel.localUser
                    if (localUser != null && localUser.role == 1) {
                        val device = page.mainViewModel.device
                        if (device?.deviceType != "P1") {
                            // When the tunnel is down and requests go to the loopback host,
                            // loading starts through LogHelper.launchScope with load task mode 2.
                            // Otherwise `loadAppCenter` runs directly.
                            if (!P2pTunnel.instance.running && ServerConfig.host == "127.0.0.1") {
                                LogHelper.launchScope(page, null, AllFuncLoadTask(page, null, 2), 7)
                                return Unit
                            }
                            page.loadAppCenter()
                            return Unit
                        }
                    }
                }
                // Any case that fails the checks above loads through a paging coroutine scope
                // bound to the refresh layout, using load task mode 0.
                PageScope(layout, Dispatchers.Main).launch(AllFuncLoadTask(page, null, 0))
                return Unit
            }
            3 -> {
                // Requires a selected device, because `device!!` throws NullPointerException when
                // none is set. The else branch does the same work.
                val arg1 = arg0 as RequestBuilder
                arg1.setQueryParams("accessToken",page.mainViewModel.loginToken)
                arg1.httpUrl.addQueryParameter("deviceId",page.mainViewModel.device!!.deviceId)
                arg1.setJsonBody("kid" to page.mainViewModel.deviceToken)
                return Unit
            }
            4 -> {
                val arg1 = arg0 as RequestBuilder
                // These two headers carry the service name and route of the gallery-setting
                // endpoint.
                arg1.addHeaderItem("x-service","air-cloud")
                arg1.addHeaderItem("x-route","/aircloud/v1/photoAlbum/gallery/setting")
                arg1.urlBuilder.addQueryParameter("accessToken",page.mainViewModel.loginToken)
                arg1.httpUrl.addQueryParameter("deviceId",page.mainViewModel.device?.deviceId)
                arg1.setJsonBody("kid" to page.mainViewModel.deviceToken)
                return Unit
            }
            5 -> {
                val arg1 = arg0 as RequestBuilder
                // The locale is the "app_language" value from the default MMKV store, or "en" if
                // it is absent.
                arg1.setJsonBody("kid" to page.mainViewModel.deviceToken, "locale" to
                    MMKV.defaultMMKV().decodeString("app_language", "en"))
                return Unit
            }
            6 -> {
                val arg1 = arg0 as RequestBuilder
                // The stored app language is also sent here, under "areaType", next to a fixed
                // "type" of 0.
                arg1.setJsonBody("kid" to page.mainViewModel.deviceToken, "type" to 0,"areaType" to
                    MMKV.defaultMMKV().decodeString("app_language", "en"))
                return Unit
            }
            else -> {
                val arg1 = arg0 as RequestBuilder
                arg1.setQueryParams("accessToken",page.mainViewModel.loginToken)
                arg1.httpUrl.addQueryParameter("deviceId",page.mainViewModel.device!!.deviceId)
                arg1.setJsonBody("kid" to page.mainViewModel.deviceToken)
                return Unit
            }
        }
    }
}
