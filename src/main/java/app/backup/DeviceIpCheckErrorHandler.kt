/*
 * Handles a failed network call for MainFragment, with mode choosing one of three reactions to the
 * Throwable. Mode 0 acts only on ResponseException, mode 1 prints the stack trace and calls
 * refreshTransfer, and any other mode logs the message and may launch further work on the
 * fragment's lifecycleScope.
 */
package app.backup

import androidx.lifecycle.lifecycleScope
import app.file.OpenFileTask
import app.log.LogHelper
import com.drake.net.scope.AndroidScope as NetScope
import app.serializer.DiskErrorEvent
import com.drake.net.exception.ResponseException
import com.dalmerix.cloud.bean.DeviceModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import app.log.LogHelper.Companion.bindOnDestroyFragment

class DeviceIpCheckErrorHandler(host: MainFragment, mode: Int) :
    Function2<NetScope, Throwable, Unit> {
    val mode: Int
    val host: MainFragment

    init {
        this.mode = mode
        this.host = host
    }

    override fun invoke(p1: NetScope, p2: Throwable) {
        when (this.mode) {
            0 -> {
                val it = p2
                if (it is ResponseException) {
                    // A tag of 10001 posts DiskErrorEvent(3) on the default EventBus instead of
                    // binding ErrorTextCallback to the fragment; any Throwable that is not a
                    // ResponseException is ignored in this mode.
                    if (it.tag == 10001) {
                        EventBus.getDefault().post(DiskErrorEvent(3))
                    } else {
                        val fragment = host
                        fragment.bindOnDestroyFragment(ErrorTextCallback(fragment, null, 3)).logger = OpenFileTask(7)
                    }
                }
            }

            1 -> {
                val it = p2
                it.printStackTrace()
                host.refreshTransfer()
            }

            else -> {
                val it = p2
                LogHelper.logDebug("xxx checkDeviceIpConnection ex:" + it.message)
                // When not local, only ErrorTextCallback runs, on Dispatchers.IO. When local, it
                // and DeviceSearchCoroutine (on lifecycleScope's default dispatcher) run only if
                // the device exists and its alias is non-empty; otherwise nothing follows the log
                // line.
                if (!host.mainViewModel.isLocal) {
                    val fragment = host
                    fragment.lifecycleScope.launch(Dispatchers.IO, block = ErrorTextCallback(fragment, null, 2))
                } else {
                    val deviceInfo: DeviceModel? = host.mainViewModel.device
                    if (deviceInfo != null) {
                        val alias = deviceInfo.alias
                        if (alias != null && alias.length > 0) {
                            val fragment = host
                            fragment.lifecycleScope.launch(Dispatchers.IO, block = ErrorTextCallback(fragment, null, 2))
                            host.lifecycleScope.launch(block = DeviceSearchCoroutine(host, null, 1))
                        }
                    }
                }
            }
        }
    }

}
