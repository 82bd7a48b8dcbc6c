/*
 * Handles the wake-on-LAN screen's callbacks by kind and returns a value, so one class can also
 * build a span. Kind 0 goes back, 1 shows a toast naming the device type, 2 returns a blue
 * clickable span, and every other kind opens the setup help page.
 */
package app.device3

import ui.isMmkvValueEqual
import android.content.Intent
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.WebActivity
import app.log.LogHelper
import app.span.ColoredClickableSpan

class WakeOnLanClickHandler(
    val owner: DeviceWakeupFragment,
    val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0-> owner.hostActivity.onBackPressed()
            1-> {
                val device = owner.mainViewModel.device
                val msg = owner.getString(R.string.device_wakeup_pc_setup_tip, device?.deviceType)
                LogHelper.showToast(msg)
            }
            // The span's click creates a kind 3 handler, which falls through to the else branch
            // and opens the help page. Only kind 2 returns something other than Unit.
            2-> return ColoredClickableSpan(
                color = owner.requireAppContext().getColor(R.color.blue),
                onClickAction = { WakeOnLanClickHandler(owner, 3)(it) }
            )
            else-> {
                val intent = Intent(owner.requireAppContext(), WebActivity::class.java)
                intent.putExtra(
                    "url",
                    if (isMmkvValueEqual("app_language", "en", "zh-CN")) {
                        "https://help.example/archives/yuan-cheng-huan-xing-dian-nao-quan-xian-pei-zhi-jiao-cheng"
                    } else {
                        "https://docs.example/en/settings/wake_on_lan/guide"
                    }
                )
                intent.putExtra("title", owner.getString(R.string.me_help_center))
                owner.startActivity(intent)
            }
        }
        return Unit
    }
}
