package app.device3

import android.view.View
import app.files2.DeviceScanTask
import app.mime.P2pTunnel
import com.dalmerix.cloud.R
import com.drake.brv.utils.models
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The LAN device search's options: the search screen sets the wait before each search. */
object LanSearch {
    class Options(var maxWaitTime: Int = 3000)

    private val options = Options()

    /** The tunnel the found devices are then reached through (read by the search screen). */
    val current get() = P2pTunnel.instance

    fun getDefaultConfig() = options
}

/**
 * The search screen's LAN search (SearchDeviceFragment.startSearch: TaskCoroutine(fragment, null, 2)):
 * the devices that answer within the configured wait fill the list; none shows the help panel.
 */
class DeviceSearchTask(
    private val fragment: SearchDeviceFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.binding?.iv?.let { iv -> fragment.loadingAnimation?.let { iv.startAnimation(it) } }
        val seconds = (LanSearch.getDefaultConfig().maxWaitTime + 999) / 1000
        val devices = withContext(Dispatchers.IO) { DeviceScanTask(seconds).scan() }.toList()
        val b = fragment.binding ?: return
        b.iv.clearAnimation()
        if (devices.isEmpty()) {
            b.tvTitle.setText(R.string.search_no_device_title)
            b.rlDevices.visibility = View.GONE
            b.llHelp.visibility = View.VISIBLE
        } else {
            b.tvTitle.setText(R.string.search_device)
            b.llHelp.visibility = View.GONE
            b.rlDevices.visibility = View.VISIBLE
            b.rv.models = devices
        }
    }
}

/**
 * The search screen's QR scan result (registered as CallbackDispatcher(29, fragment)): the scanned
 * code names a device by its serial number or LAN address; a device of the list that matches is
 * logged in to as a tap on its row does, else the "no device" tip shows.
 */
class SearchScanResultCallback(private val fragment: SearchDeviceFragment) :
    androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult> {
    override fun onActivityResult(result: androidx.activity.result.ActivityResult) {
        if (result.resultCode != android.app.Activity.RESULT_OK) return
        val code = result.data?.getStringExtra("code")?.trim().orEmpty()
        val rv = fragment.binding?.rv ?: return
        val device = (rv.models ?: emptyList<Any?>()).filterIsInstance<com.dalmerix.cloud.bean.DeviceModel>()
            .firstOrNull { code.isNotEmpty() && (it.sn == code || it.ip == code || Regex(Regex.escape("//" + it.ip) + "(?![0-9])").containsMatchIn(code)) }
        if (device == null) {
            app.log.LogHelper.showToastRes(R.string.search_no_device_title)
            return
        }
        app.global.AppGlobals.setBaseUrl("http://" + device.ip + ":" + P2pTunnel.instance.port)
        fragment.hostActivity.start(app.factory.DeviceFragmentFactory.create(device = device))
    }
}
