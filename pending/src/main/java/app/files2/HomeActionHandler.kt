/*
 * Answers callbacks for a home screen according to the kind number given at construction. Kinds 0
 * to 12 check whether an ImageNameModel's name equals one localized home-entry label, and they
 * return a Boolean. Kinds 13 and above fill in request settings and return Unit. The host fragment
 * supplies the string resources, the main view model's profile and tokens, and the app context. A
 * value of the wrong type for its kind throws ClassCastException at the cast.
 */
package app.files2

import app.fade.FadeTransition
import app.fade.RequestBase
import app.fade.RequestBuilder
import app.login.ActionLambda
import app.mime.ViewUtils
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.ImageNameModel

class HomeActionHandler(val host: BaseFragment, val kind: Int) : (Any?) -> Any? {
    /**
     * Matching is exact string equality against the label in the current locale, so a name that
     * differs only in case or spacing gives false.
     */
    override fun invoke(p0: Any?): Any? = when (kind) {
        0 -> {
            val name = (p0 as ImageNameModel).name
            name == host.getString(R.string.home_meta_human)
        }
        1 -> {
            val name = (p0 as ImageNameModel).name
            name == host.getString(R.string.home_docker)
        }
        2 -> {
            val name = (p0 as ImageNameModel).name
            name == host.getString(R.string.home_album)
        }
        3 -> {
            val name = (p0 as ImageNameModel).name
            name == host.getString(R.string.home_movie_wall)
        }
        4 -> {
            val name = (p0 as ImageNameModel).name
            name == host.getString(R.string.home_remote_desktop)
        }
        5 -> {
            val name = (p0 as ImageNameModel).name
            name == host.getString(R.string.home_file_protocol)
        }
        6 -> {
            val name = (p0 as ImageNameModel).name
            name == host.getString(R.string.tab_cloud_phone)
        }
        7 -> {
            val name = (p0 as ImageNameModel).name
            name == host.getString(R.string.home_deduplicate)
        }
        8 -> {
            val name = (p0 as ImageNameModel).name
            name == host.getString(R.string.file_space_external)
        }
        9 -> {
            val name = (p0 as ImageNameModel).name
            name == host.getString(R.string.home_share_album)
        }
        10 -> {
            val name = (p0 as ImageNameModel).name
            name == host.getString(R.string.home_sd_backup)
        }
        11 -> {
            val name = (p0 as ImageNameModel).name
            name == host.getString(R.string.home_baidu_disk)
        }
        12 -> {
            val name = (p0 as ImageNameModel).name
            name == host.getString(R.string.file_space_pc)
        }
        13 -> {
            val builder = p0 as RequestBuilder
            // The phone comes from the loaded profile; with no profile the pair carries null.
            ViewUtils.setJsonBody(builder, "phone" to host.mainViewModel.profile?.phone)
            Unit
        }
        14 -> {
            // Points the options at a certificate named cert.pem inside the app context's files
            // directory.
            val options: RequestBase = p0 as FadeTransition
            options.setCertName("cert.pem")
            options.setCertDir(host.requireAppContext().filesDir)
            options.setDetector(ActionLambda(12))
            Unit
        }
        else -> {
            val json = p0 as RequestBuilder
            ViewUtils.setJsonBody(json, "ak" to host.mainViewModel.accessToken)
            Unit
        }
    }
}
