package app.filebrowser

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.efs.EfsLoginFragment
import app.efs.EfsPwdFragment
import app.fade.RequestBuilder
import app.files2.deviceCall
import com.dalmerix.cloud.bean.EfsStatusResult
import kotlinx.coroutines.CoroutineScope

/**
 * The encrypted space's entry pages, as the space screen opens them (R8's static factory forms:
 * [mask] marks the arguments left at their defaults): the enable page (set the password) while the
 * space is not set up, the login page once it is, and the space picker for several public spaces.
 * Both EFS pages read "fromType", "encrypt" and "select".
 */
object EfsPages {
    private fun args(fromType: Int, encrypt: Boolean, select: Boolean) = Bundle().apply {
        putInt("fromType", fromType)
        putBoolean("encrypt", encrypt)
        putBoolean("select", select)
    }

    /** The enable page (EFS not set up yet). */
    @JvmStatic
    fun buildAction(fromType: Int, mask: Int, encrypt: Boolean, select: Boolean): Fragment =
        EfsPwdFragment().apply { arguments = args(fromType, encrypt, select) }

    /** The login page of a set-up space, at its root. */
    @JvmStatic
    fun buildRootAction(fromType: Int, mask: Int): Fragment =
        EfsLoginFragment().apply { arguments = args(fromType, false, false) }

    /** The page shown for the EFS shortcut when the space is set up but not entered (no path yet): its login page. */
    @JvmStatic
    fun getPlaceholder(fromType: Int, mask: Int): Fragment = buildRootAction(fromType, mask)

    /** The login page opened to encrypt the selection (the session holds the files). */
    @JvmStatic
    fun rangeOf(fromType: Int, mask: Int): Fragment =
        EfsLoginFragment().apply { arguments = args(fromType, true, false) }

    /** The login page opened by the destination picker's EFS row (picking a folder inside). */
    @JvmStatic
    fun pickRange(fromType: Int, mask: Int): Fragment =
        EfsLoginFragment().apply { arguments = args(fromType, false, true) }

    /** The public spaces list of the destination picker, for operation [opr]. */
    @JvmStatic
    fun newSpaceList(opr: Int): Fragment = getSpacePicker(opr)

    /** The public-space picker (SpaceSelectFragment with operation [opr]). */
    @JvmStatic
    fun getSpacePicker(opr: Int): Fragment = SpaceSelectFragment().apply { arguments = Bundle().apply { putInt("opr", opr) } }
}

/** The encrypted space's status request (efs/space/get): status 1 = set up. */
class EfsStatusRequest(
    private val block: (RequestBuilder) -> Any?,
    private val continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        deviceCall<EfsStatusResult>("/gateway/api/v1/efs/space/get", block)
}

/**
 * The destination picker's first load when the session has no spaces yet (kind 6): the device's
 * spaces (basic/file/spaces through the gateway proxy), kept in the session, then the lists.
 */
internal class SpaceRequestBlock(
    private val fragment: SpaceSelectFragment,
    private val continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            deviceCall<com.dalmerix.cloud.bean.NewSpaceResult>("/gateway/api/v2/proxy") { builder ->
                builder.addHeader("x-service", "air-cloud")
                builder.addHeader("x-route", "/aircloud/v1/basic/file/spaces")
                builder.urlBuilder.addQueryParameter("accessToken", fragment.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device?.deviceId)
                builder.setParams("kid" to fragment.mainViewModel.deviceToken)
            }
        }
        fragment.mainViewModel.spaces = app.mime.collectSpaces(result, fragment.requireContext())
        fragment.setupSpaceLists()
    }
}
