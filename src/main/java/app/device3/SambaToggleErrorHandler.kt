/*
 * Handles a failed Samba toggle request from a Net coroutine scope. mode 0 means enabling failed,
 * and any other value means disabling failed. Both paths pick a message in the same way: a
 * ResponseException tagged 260504 shows a confirm dialog with the in-use tip, and anything else
 * shows a set-fail toast. Then each path dismisses the loading dialog, logs the throwable, and
 * puts the switch back to its state before the toggle.
 */
package app.device3

import com.drake.net.scope.AndroidScope as NetScope
import app.log.LogHelper as UiHelper
import app.log.LogHelper

import com.drake.net.exception.ResponseException
import com.dalmerix.cloud.R

class SambaToggleErrorHandler(
    private val owner: SambaFragment,
    private val mode: Int,
) : Function2<NetScope, Throwable, Unit> {
    override fun invoke(
        s: NetScope,
        e: Throwable,
    ) {
        with(owner) {
            // 0: 开启失败，开关回到关闭；其它: 关闭失败，开关回到开启
            when (mode) {
                0 -> {
                    // Only this exact exception type and tag get the dialog. All other errors,
                    // including non-response throwables, get the toast.
                    if (e is ResponseException && e.tag == 260504) {
                        showConfirmDialog(R.string.samba_in_use_tip)
                    } else {
                        LogHelper.showToastRes(R.string.set_fail)
                    }
                    // Runs on every failure path, whichever message was shown.
                    dismissLoadingDialog()
                    UiHelper.logger.logThrowable(6, "enableSamba fail", e)
                    // setCheckedNoEvent is used here rather than a plain setChecked.
                    binding.switchButton.setCheckedNoEvent(false)
                }

                else -> {
                    if (e is ResponseException && e.tag == 260504) {
                        showConfirmDialog(R.string.samba_in_use_tip)
                    } else {
                        LogHelper.showToastRes(R.string.set_fail)
                    }
                    dismissLoadingDialog()
                    UiHelper.logger.logThrowable(6, "disableSamba fail", e)
                    binding.switchButton.setCheckedNoEvent(true)
                }
            }
        }
    }
}
