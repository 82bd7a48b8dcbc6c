package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding

/**
 * Views of BleDeviceFragment (layout fragment_ble_device). The screen and its handlers read them
 * by role: the search panel (ll_search with the spinning iv and tv_title), the help panel shown
 * when nothing is found (ll_help with tv_tip and btn_ok), and the found list (rl_devices, rv).
 */
class FragmentBleDeviceBinding(
    private val rootView: LinearLayout,
    @JvmField val btnOk: AppCompatButton,
    @JvmField val btnRescan: AppCompatButton,
    @JvmField val content: LinearLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val iv: ImageView,
    @JvmField val llHelp: LinearLayout,
    @JvmField val llSearch: LinearLayout,
    @JvmField val rlDevices: RelativeLayout,
    @JvmField val rv: RecyclerView,
    @JvmField val tvTip: TextView,
    @JvmField val tvTitle: TextView,
) : ViewBinding {
    @JvmField val second: LinearLayout = llHelp
    @JvmField val third: LinearLayout = llSearch
    @JvmField val fourth: RelativeLayout = rlDevices
    @JvmField val fifth: RecyclerView = rv
    @JvmField val sixth: View = llSearch
    @JvmField val seventh: AppCompatButton = btnOk
    @JvmField val eighth: AppCompatButton = btnRescan
    @JvmField val ninth: TitleBarBinding = titleBar
    @JvmField val tenth: ImageView = iv
    @JvmField val eleventh: TextView = tvTitle
    @JvmField val header: LinearLayout = llHelp
    @JvmField val llEmpty: LinearLayout = llHelp
    @JvmField val subtitle: TextView = tvTip
    @JvmField val tvEmptyTitle: TextView = tvTip
    @JvmField val confirmButton: AppCompatButton = btnOk
    @JvmField val btnAction: AppCompatButton = btnOk
    @JvmField val footer: LinearLayout = llSearch
    @JvmField val container: RelativeLayout = rlDevices
    @JvmField val list: RecyclerView = rv

    override fun getRoot(): View = rootView
}
