/*
 * Routes clicks on the device search screen to an action chosen by kind. Kind 0 and any unknown
 * kind go back, 1 opens the QR scanner through the owner's result launcher, 2 opens Wi-Fi access
 * with opr set to 0, and 3 opens the help page in a web activity. Kinds 4 and 5 both hide the
 * sixth view, reset the title and call startSearch, and kind 4 also shows the scroll view and
 * hides the ninth view.
 */
package app.device3

import ui.isMmkvValueEqual
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.QrScanActivity
import com.dalmerix.cloud.ui.activity.WebActivity

class SearchClickHandler(
    val owner: SearchDeviceFragment,
    val kind: Int,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        when (kind) {
            0-> owner.navigateBack()
            1-> owner.activityResultLauncher.launch(
                Intent(
                    owner.requireAppContext(),
                    QrScanActivity::class.java
                )
            )
            2-> run {
                val bundle = Bundle()
                bundle.putInt("opr", 0)
                val fragment = WifiAccessFragment()
                fragment.arguments = bundle
                owner.startFragment(fragment)
            }
            3-> {
                val intent = Intent(owner.requireAppContext(), WebActivity::class.java)
                // The first address is used when isMmkvValueEqual returns true for the
                // app_language key, and the second is used for any other result.
                intent.putExtra(
                    "url",
                    if (isMmkvValueEqual("app_language", "en", "zh-CN")) {
                        "https://help.example/archives/ju-yu-wang-sou-suo-gu-zhang-pai-cha-zhi-nan"
                    } else {
                        "https://docs.example/en/troubleshooting/lan_search"
                    }
                )
                intent.putExtra("title", owner.getString(R.string.me_help_center))
                owner.startActivity(intent)
            }
            // Kinds 4 and 5 read owner.binding with !!, so they must only fire while the owner's
            // view exists.
            4-> run {
                (owner.binding!!.eleventh as NestedScrollView).visibility = View.VISIBLE
                (owner.binding!!.ninth as RelativeLayout).visibility = View.GONE
                (owner.binding!!.sixth as LinearLayout).visibility = View.GONE
                (owner.binding!!.fourteenth as TextView).setText(R.string.search_device_title)
                owner.startSearch()
            }
            5-> run {
                (owner.binding!!.sixth as LinearLayout).visibility = View.GONE
                (owner.binding!!.fourteenth as TextView).setText(R.string.search_device_title)
                owner.startSearch()
            }
            else -> {
                owner.navigateBack()
            }
        }
    }
}
