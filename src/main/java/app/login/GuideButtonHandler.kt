package app.login

import android.view.View
import app.device3.AddDeviceGuideFragment
import app.factory.DeviceFragmentFactory
import com.tencent.mmkv.MMKV

/**
 * The first-use guide's buttons: [kind] 0 adds a device, 1 opens the login screen. Either ends the
 * guide, so later starts skip it (MainActivity reads "login_guide").
 */
class GuideButtonHandler(val fragment: GuideFragment, val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        MMKV.defaultMMKV().encode("login_guide", false)
        fragment.hostActivity.start(if (kind == 0) AddDeviceGuideFragment() else DeviceFragmentFactory.create())
    }
}
