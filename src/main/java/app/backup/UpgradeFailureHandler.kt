/*
 * Reports a failed request in one of two ways, chosen by which constructor built the handler. The
 * constructors reuse target, state and checked for different things, so invoke casts them back
 * according to mode.
 */
package app.backup

import app.album.ui.AlbumAiFragment
import app.files2.BaseFragment
import app.log.LogHelper
import com.drake.net.scope.AndroidScope as NetScope
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FwVersionModel

class UpgradeFailureHandler : Function2<NetScope, Throwable, Unit> {
    val mode: Int
    val target: Any?
    val state: Any?
    val checked: Boolean

    constructor(albumAiFragment: AlbumAiFragment, switchButton: SwitchButton, checked: Boolean) {
        this.mode = 1
        this.target = albumAiFragment
        this.state = switchButton
        this.checked = checked
    }

    constructor(hasError: Boolean, fwVersion: FwVersionModel?, host: MainFragment) {
        this.mode = 0
        this.checked = hasError
        this.target = fwVersion
        this.state = host
    }

    override fun invoke(p1: NetScope, p2: Throwable) {
        when (this.mode) {
            0 -> {
                val fwVersion = this.target as FwVersionModel?
                val host = this.state as MainFragment
                LogHelper.showToastRes(R.string.ota_fail)
                // After the toast, checked decides whether to follow up: with a known firmware
                // version it is shown again with true, otherwise checkFirmwareVersion runs.
                if (this.checked) {
                    if (fwVersion != null) {
                        host.showFirmwareVersion(fwVersion, true)
                    } else {
                        host.checkFirmwareVersion()
                    }
                }
            }

            else -> {
                val fragment: BaseFragment = this.target as AlbumAiFragment
                val switchButton = this.state as SwitchButton
                val it = p2
                fragment.showRequestError(it)
                // The switch goes back to the opposite of the requested state without triggering
                // its change listener.
                switchButton.setCheckedNoEvent(!this.checked)
            }
        }
    }

}
