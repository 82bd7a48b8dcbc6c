/*
 * Holds the device-info screen's views and exposes most of them under a second, role-based name as
 * well. Every alias is a val copied once from a constructor parameter, so both names always refer
 * to the same object. Changing which view stands behind a name means changing the constructor
 * argument. Some views carry two aliases, so a change made through one name shows under all of
 * them.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding

/**
 * Views of DeviceInfoFragment (layout fragment_device_info), looked up by the screen itself. Its
 * status loader and the socket settings screen name them by role; each alias holds the same view.
 */
class DeviceInfoBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnUnbind: AppCompatButton,
    @JvmField val content: ConstraintLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val icon: ImageView,
    @JvmField val llCapacityUsage: LinearLayout,
    @JvmField val rlIp: RelativeLayout,
    @JvmField val rlMac: RelativeLayout,
    @JvmField val rlModel: RelativeLayout,
    @JvmField val nicknameRow: RelativeLayout,
    @JvmField val tvCapacityUsage: TextView,
    @JvmField val tvFw: TextView,
    @JvmField val tvIp: TextView,
    @JvmField val tvLabelFw: TextView,
    @JvmField val tvLeft: TextView,
    @JvmField val tvMac: TextView,
    @JvmField val tvModel: TextView,
    @JvmField val tvNickname: TextView,
    @JvmField val tvSn: TextView,
    @JvmField val tvTotal: TextView,
    @JvmField val tvUsed: TextView,
    @JvmField val viewFwIpDivider: View,
    @JvmField val viewIpMacDivider: View,
    @JvmField val viewModelSnDivider: View,
) : ViewBinding {
    /**
     * The three storage texts are tvUsed, tvLeft (shown as free) and tvTotal.
     */
    @JvmField val usedSizeText: TextView = tvUsed
    @JvmField val freeSizeText: TextView = tvLeft
    @JvmField val totalSizeText: TextView = tvTotal
    @JvmField val deviceTypeText: TextView = tvModel
    /**
     * tvFw has two aliases, versionText and tvFirmwareVersion. Both point at one TextView, so text
     * set through either replaces the other's.
     */
    @JvmField val versionText: TextView = tvFw
    @JvmField val tvVersionLabel: TextView = tvLabelFw
    @JvmField val ipText: TextView = tvIp
    @JvmField val macText: TextView = tvMac
    @JvmField val btnDelete: AppCompatButton = btnUnbind
    /**
     * dividerIp is viewFwIpDivider and dividerMac is viewIpMacDivider. Mind the pairing when
     * hiding one row.
     */
    @JvmField val dividerIp: View = viewFwIpDivider
    @JvmField val dividerMac: View = viewIpMacDivider
    @JvmField val ivDevice: ImageView = icon
    /**
     * llCapacityUsage also has two aliases, rowCapacity and rowStorage, so hiding one hides the
     * other.
     */
    @JvmField val rowCapacity: LinearLayout = llCapacityUsage
    @JvmField val rowIp: RelativeLayout = rlIp
    @JvmField val rowMac: RelativeLayout = rlMac
    @JvmField val rowModel: RelativeLayout = rlModel
    /**
     * toolbar is the nested title-bar binding, not a view; its root and children are reached
     * through it.
     */
    @JvmField val toolbar: TitleBarBinding = titleBar
    @JvmField val tvDeviceName: TextView = tvNickname
    @JvmField val tvDeviceId: TextView = tvSn
    @JvmField val tvFirmwareVersion: TextView = tvFw
    /** The socket's name row: its settings page opens the socket's rename there. */
    @JvmField val rowDeviceControl: RelativeLayout = nicknameRow
    @JvmField val rowStorage: LinearLayout = llCapacityUsage
    /**
     * dividerStorage is viewModelSnDivider, so code that hides the storage divider hides that
     * divider.
     */
    @JvmField val dividerStorage: View = viewModelSnDivider

    /**
     * Returns the ConstraintLayout passed first; content is a separate constructor parameter.
     */
    override fun getRoot(): View = rootView
}
