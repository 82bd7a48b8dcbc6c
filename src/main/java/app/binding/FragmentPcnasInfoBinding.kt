package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding

/**
 * Views of PcnasInfoFragment (layout fragment_pcnas_info), looked up by the screen itself, under
 * the names the screen and its status coroutine read.
 */
class FragmentPcnasInfoBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnUnbind: AppCompatButton,
    @JvmField val layoutContainer: ConstraintLayout,
    @JvmField val fwVersionLine: View,
    @JvmField val osVersionLine: View,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val ivDevice: ImageView,
    @JvmField val rlFwVersion: RelativeLayout,
    @JvmField val infoRow: RelativeLayout,
    @JvmField val rlOsVersion: RelativeLayout,
    @JvmField val tvCpu: TextView,
    @JvmField val tvFwVersion: TextView,
    @JvmField val tvIp: TextView,
    @JvmField val tvMemory: TextView,
    @JvmField val tvDeviceType: TextView,
    @JvmField val tvHostName: TextView,
    @JvmField val tvNickname: TextView,
    @JvmField val tvPlatformVersion: TextView,
    @JvmField val tvSn: TextView,
    @JvmField val tvStorage: TextView,
    @JvmField val tvFirmware: TextView,
) : ViewBinding {
    /** The firmware row and its divider (shown for X3 and P2), under the names the screen reads them by. */
    @JvmField val eyeIcon: View = fwVersionLine
    @JvmField val noteDetailLayout: RelativeLayout = rlFwVersion

    override fun getRoot(): View = rootView
}
