package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import app.security.ViewFinder
import com.dalmerix.cloud.R

/**
 * View binding of fragment_system_service (app.account.AboutFragment), under the slot names its
 * handlers read (FirmwareActionHandler: e, the firmware row's update label): a the root, b the
 * firmware row, c the title bar, d the reset row.
 */
class FragmentSystemServiceBinding(
    @JvmField val a: LinearLayout,
    @JvmField val b: RelativeLayout,
    @JvmField val c: TitleBarBinding,
    @JvmField val d: RelativeLayout,
    @JvmField val e: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = a

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentSystemServiceBinding {
            val root = inflater.inflate(R.layout.fragment_system_service, parent, false) as LinearLayout
            return FragmentSystemServiceBinding(
                root,
                ViewFinder.findChildViewById(R.id.rl_fw_update, root),
                TitleBarBinding.bind(ViewFinder.findChildViewById<View>(R.id.include_titlebar, root)),
                ViewFinder.findChildViewById(R.id.rl_reset, root),
                ViewFinder.findChildViewById(R.id.tv_fw_update, root),
            )
        }
    }
}
