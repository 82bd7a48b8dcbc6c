/*
 * Routes a failed call's error, picked by kind, to a log line and the fragment's shared
 * handleError, with recovery paths in two branches. Kind 8 may retry the domain lookup or move
 * from port 8000 to 18001. The last branch handles bind-check failures by clearing an unbound
 * device, or by starting the next setup step. Follow-up coroutines are bound to the fragment's
 * lifetime and get new handlers of this class, so their failures come back here.
 */
package app.device3

import app.log.LogHelper.Companion.bindOnDestroyFragment
import android.os.Bundle
import app.global.AppGlobals
import app.log.LogHelper
import app.mime.P2pTunnel
import com.drake.net.exception.ResponseException
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import java.util.regex.Pattern

/**
 * kind picks the branch and so the log text; any kind outside 0 to 8 goes to the bind-check
 * branch. The first argument must be an AndroidScope and the second a Throwable, or the casts
 * throw.
 */
class DeviceErrorHandler(val host: ConnectFragment, val kind: Int) : Function2<Any?, Any?, Unit> {
    override fun invoke(first: Any?, second: Any?) {
        val scope = first as com.drake.net.scope.AndroidScope
        val ex = second as Throwable
        when (kind) {
            0 -> {
                LogHelper.logDebug("xxx setSysDisk ex:${ex}")
        host.handleError(ex)
    }
            1 -> {
                LogHelper.logDebug("xxx initDisk ex:${ex}")
        host.handleError(ex)
    }
            2 -> {
                ex.printStackTrace()
        LogHelper.logDebug("xxx getLatestDomain ex:${ex}")
        host.handleError(ex)
    }
            3 -> {
                LogHelper.logDebug("xxx getDeviceToken ex:${ex}")
        host.handleError(ex)
    }
            4 -> {
                LogHelper.logDebug("xxx getDeviceStatus ex:${ex}")
        host.handleError(ex)
    }
            5 -> {
                ex.printStackTrace()
        host.handleError(ex)
    }
            6 -> {
                LogHelper.logDebug("xxx getLoginUserInfo ex:${ex}")
        host.handleError(ex)
    }
            7 -> {
                LogHelper.logDebug("xxx autoSetDisk ex:${ex}")
        host.handleError(ex)
    }
            8 -> {
                ex.printStackTrace()
        LogHelper.logDebug("xxx DEVICE_INFO fail:${ex.message}")
        LogHelper.logDebug("xxx DEVICE_INFO fail alias:${host.mainViewModel.deviceModel?.alias}")
        // The domain retry applies only when lastLoginType is true, the base URL contains ".com"
        // (case-sensitive) and the device alias is non-empty; otherwise control drops to the port
        // check.
        if (host.mainViewModel.lastLoginType && AppGlobals.baseUrl.contains(
                ".com",
                false
            )
        ) {
            if (host.mainViewModel.deviceModel?.alias != null && host.mainViewModel.deviceModel?.alias!!.isNotEmpty()) {
                // localDomainCount lives on the fragment, so it counts across handler instances:
                // at counts 1 and 2 another domain lookup starts, and at 3 it resets to 0 and
                // showFailure(0) runs.
                host.localDomainCount++
                LogHelper.logDebug("xxx DEVICE_INFO fail localDomainCount:${host.localDomainCount}")
                if (host.localDomainCount < 3) {
                    LogHelper.logDebug("xxx getLatestDomain start")
                    host.bindOnDestroyFragment(DeviceSetupCoroutine(host, null, 4)).onError =
                        DeviceErrorHandler(host, 2)
                    return
                }
                host.localDomainCount = 0
                host.showFailure(0)
                return
            }
        }
        // A host on port 8000 is retried once on the fallback port 18001
        if (host.mainViewModel.lastLoginType && ex !is ResponseException && !host.connecting) {
            LogHelper.logDebug("xxx connect trySwitchFallbackPort host:${AppGlobals.baseUrl}")
            val hostName = AppGlobals.baseUrl.removePrefix("http://").removePrefix("https://").substringBefore('/')
            LogHelper.logDebug("xxx connect trySwitchFallbackPort host1:$hostName")
            val pattern = Pattern.compile(".*:8000\$")
            if (pattern.matcher(hostName).matches()) {
                val domain = hostName.substringBeforeLast(':')
                val port = 18001
                P2pTunnel.instance
                // The tunnel port and baseUrl are both updated before checkConnection runs.
                P2pTunnel.instance.port = (port)
                AppGlobals.baseUrl = "http://$domain:$port"
                host.connecting = (true)
                LogHelper.logDebug("xxx DEVICE_INFO fail switch fallback port")
                host.checkConnection()
                return
            }
        }
        LogHelper.logDebug("xxx getDeviceInfo ex:${ex}")
        host.handleError(ex)
    }
            else -> {
                LogHelper.logDebug("xxx checkDeviceBind ex:${ex}")
        if (ex is ResponseException) {
            LogHelper.logDebug("xxx checkDeviceBind code:${ex.tag}")
            // Tag 28011 only sets admin, then falls through to the same follow-up as other
            // ResponseException tags.
            if (ex.tag == 28011) {
                host.admin = (true)
            } else if (ex.tag == 10001) {
                // The device has been unbound: clear its token and storage, then open the bind list
                LogHelper.toast(R.string.home_warn_device_unbind)
                host.mainViewModel.deviceToken = ("")
                MMKV.defaultMMKV().encode("device_token", "")
                MMKV.removeStorage(host.mainViewModel.storageId(), null)
                val bundle = Bundle()
                val bindListFragment = BindListFragment()
                bindListFragment.arguments = bundle
                host.navigator.startAlone(bindListFragment)
                return
            }
            // With a stored app_uuid, a kind 3 DeviceSetupCoroutine runs and its failures return
            // as kind 3; without one, ensureCertificate runs with FragmentAction kind 0.
            if (MMKV.defaultMMKV().decodeString("app_uuid") != null) {
                host.bindOnDestroyFragment(DeviceSetupCoroutine(host, null, 3)).onError =
                    DeviceErrorHandler(host, 3)
            } else {
                host.ensureCertificate(FragmentAction(host, 0))
            }
            return
        }
        // Other errors end with showFailure(0) and no retry.
        LogHelper.logDebug("xxx checkDeviceBind fail")
        host.showFailure(0)
    }
        }
    }
}
