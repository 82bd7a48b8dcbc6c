/*
 * Handles three switches on the data settings screen. The traffic and electricity switches record
 * an analytics event only when turned on and post their new state on EventBus either way. Any
 * other type stores load_original in the account's MMKV store.
 */
package app.account

import android.widget.CompoundButton
import app.serializer.ElectricityAllowEvent
import app.serializer.TrafficAllowEvent
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus

// type：0 为流量开关，1 为用电开关，其余为加载原图开关
class SwitchCheckListener(
    private val fragment: DataSettingFragment,
    private val type: Int,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isCheck: Boolean) {
        when (type) {
            0 -> {
                if (isCheck) {
                    fragment.trackEvent("event_function_traffic_allow", null)
                }
                EventBus.getDefault().post(TrafficAllowEvent(isCheck, false, false))
            }
            1 -> {
                if (isCheck) {
                    fragment.trackEvent("event_function_electricity_allow", null)
                }
                EventBus.getDefault().post(ElectricityAllowEvent(isCheck, false, false))
            }
            else -> {
                MMKV.mmkvWithID(fragment.mainViewModel.getCacheKey()).encode("load_original", isCheck)
            }
        }
    }
}
