/*
 * Handles three actions for an AboutFragment, chosen by mode. Mode 0 opens FwVersionFragment
 * through the host activity. Mode 1 shows a DialogBinder dialog or a toast, depending on
 * AppGlobals.baseUrl. Any other mode sets the text of a view in the host's binding from the
 * firmware result passed as the argument.
 */
package app.account

import android.os.Bundle
import android.widget.TextView
import app.device3.FwVersionFragment
import app.global.AppGlobals
import app.log.LogHelper
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FwVersionModel

class FirmwareActionHandler(
    private val host: AboutFragment,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(action: Any?) {
        when (mode) {
            0 -> {
                val bundle = Bundle()
                // An empty Bundle is set as the arguments, so FwVersionFragment gets no values
                // from here.
                val targetFragment = FwVersionFragment().apply {
                    arguments = bundle
                }
                host.hostActivity.start(targetFragment)
            }

            1 -> {
                println("xxxx host:" + AppGlobals.baseUrl)
                if(!AppGlobals.baseUrl.contains(".com")) {
                    CustomDialog.show(DialogBinder(host))
                        .setMaskColor(host.requireContext().getColor(R.color.dialog_mask))
                        .setCancelable(false)
                }else{
                    LogHelper.showToastRes(R.string.me_system_service_reset_need_lan)
                }
            }

            else -> {
                // action must be null or a FwVersionModel, and any other type throws
                // ClassCastException. A non-null value picks fw_force_update_now, and null picks
                // me_system_service_check_update.
                val fw = action as FwVersionModel?
                if (fw != null)
                    (host.binding.e as TextView).setText(R.string.fw_force_update_now)
                else
                    (host.binding.e as TextView).setText(R.string.me_system_service_check_update)
            }
        }
    }
}
