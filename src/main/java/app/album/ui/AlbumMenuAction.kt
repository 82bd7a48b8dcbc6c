/*
 * Runs one menu or callback action for AlbumPreferenceFragment, chosen by kind. Kind 0 hands a
 * picked file path to launchTask, kind 1 goes back, kinds 2 and 3 call launchTask with fixed
 * arguments, and kind 4 opens SpaceSelectFragment. Any other kind fills a RequestBuilder for the
 * gallery setting route. What p1 must be depends on kind: a nullable FileModel for 0, a
 * RequestBuilder for the default branch, and it is ignored otherwise.
 */
package app.album.ui

import ui.bundleWithInt
import app.fade.RequestBuilder
import app.filebrowser.SpaceSelectFragment
import app.mime.setJsonBody
import com.dalmerix.cloud.bean.FileModel

class AlbumMenuAction(private val host: AlbumPreferenceFragment, private val kind:Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0->{
                val pair = p1 as FileModel?
                if (pair == null) return
                val to = pair.path
                AlbumPreferenceFragment.launchTask(host, null, to, 1)
            }
            1->{
                host.hostActivity.onBackPressed()
            }
            2->{
                AlbumPreferenceFragment.launchTask(host, 1, null, 2)
            }
            3->{
                AlbumPreferenceFragment.launchTask(host, 2, null, 2)
            }
            4->{
                // Clears internalSpaces before the selector opens, so it starts from an empty
                // list.
                host.getMainViewModel().internalSpaces = ArrayList()
                val arg = bundleWithInt(7, "opr")

                val f = SpaceSelectFragment()
                f.arguments = arg
                host.openFragment(f)
            }
            else->{
                val ext = p1 as RequestBuilder
                ext.addHeader("x-service", "air-cloud")
                ext.addHeader("x-route", "/aircloud/v1/photoAlbum/gallery/setting")
                val vm = host.getMainViewModel()
                var token: String? = vm.loginToken
                val url = ext.urlBuilder
                // Unlike the cover request, the access token goes into the query string here
                // rather than through addParam.
                url.addQueryParameter("accessToken", token)
                // The same local variable is reused to carry the device id, which is null when no
                // device is set.
                token = vm.device?.deviceId
                url.addQueryParameter("deviceId", token)
                val data = Pair("kid", vm.deviceToken)
                // The body carries only the device token as "kid".
                ext.setJsonBody(data)
            }
        }
    }
}
