/*
 * Runs one of several actions chosen by kind for the host fragment. Kind 0 opens the device
 * fragment from DeviceFragmentFactory, or goes back if a LocalLoginFragment is already in the
 * host. Kind 2 opens DeviceListFragment with add_device set, kind 3 opens WifiAccessFragment with
 * opr 0, and any other kind opens the help page in WebActivity. Kind 1 alone returns a value: a
 * blue ColoredClickableSpan whose click runs kind 4, the help page. Every other kind returns Unit.
 */
package app.device3

import ui.isMmkvValueEqual
import android.content.Intent
import android.os.Bundle
import app.login.LocalLoginFragment
import app.factory.DeviceFragmentFactory
import app.span.ColoredClickableSpan
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.WebActivity
import ui.Helpers
import app.device3.AddDeviceGuideFragment as AboutFragment
import app.device3.SearchDeviceFragment as DeviceListFragment

class DeviceMenuAction(private val fragment: AboutFragment, private val kind: Int) : Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                if (fragment.hostActivity.findFragment(LocalLoginFragment::class.java) == null) {
                    fragment.hostActivity.start(DeviceFragmentFactory.create())
                } else {
                    fragment.hostActivity.onBackPressed()
                }
            }
            1 -> {
                return ColoredClickableSpan(
                    fragment.requireContext().getColor(R.color.blue),
                    onClick = DeviceMenuAction(fragment, 4)
                )
            }
            2 -> {
                val bundle = Bundle()
                bundle.putBoolean("add_device", true)
                // This local shadows the fragment property, which is why the start call below uses
                // this.fragment.
                val fragment = DeviceListFragment()
                fragment.arguments = bundle
                this.fragment.start(fragment)
            }
            3 -> {
                val args = Bundle()
                args.putInt("opr", 0)
                val fragment = WifiAccessFragment()
                fragment.arguments = args
                this.fragment.start(fragment)
            }
            else -> {
                val intent = Intent(fragment.requireAppContext(), WebActivity::class.java)
                // The first address is used when isMmkvValueEqual returns true for these
                // arguments, the second otherwise.
                val url = if (isMmkvValueEqual("app_language", "en", "zh-CN")) {
                    "https://cloud-help.vendor.example/archives/nas-upan-ke-hu-duan-an-zhuang-yu-she-bei-lian-jie-zhi-nan"
                } else {
                    "https://wiki.vendor.example/en/guide/getting_started"
                }
                intent.putExtra("url", url)
                intent.putExtra("title", fragment.getString(R.string.me_help_center))
                fragment.startActivity(intent)
            }
        }
        return Unit
    }
}
