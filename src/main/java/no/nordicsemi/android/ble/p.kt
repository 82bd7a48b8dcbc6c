/*
 * Runs one of several UI actions on a stored target when posted as a Runnable, with kind choosing
 * both the action and the type target is cast to. A kind not handled explicitly falls to the last
 * branch, which starts playback on a MediaPreviewFragment.
 */
package no.nordicsemi.android.ble

import android.widget.LinearLayout
import app.album.ui.AlbumFileFragment
import app.backup.MainFragment
import app.device3.LocalSmsLoginFragment
import app.efs.EfsCloseFragment
import app.filebrowser.UploadTabFragment
import app.image.viewer.MediaPreviewFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.widget.TelriBexFloatingButton
import app.account.goLoginByNumber
import ui.Helpers as RequestHelper

/**
 * A runnable that runs one action on [target], chosen by [kind].
 */
class p : Runnable {
    /**
     * kind selects the branch in run; target must have the type that branch casts to, or run
     * throws ClassCastException.
     */
    val kind: Int
    val target: Any?

    constructor(kind: Int, target: Any?) : super() {
        this.kind = kind
        this.target = target
    }

    /**
     * Wrapping a function fixes kind to 5, so run just invokes it.
     */
    constructor(action: Function0<*>) : super() {
        kind = 5
        target = action
    }

    override fun run() {
        when (kind) {
            4 -> (target as MainFragment).checkNetworkTransport()
            5 -> (target as Function0<*>).invoke()
            6 -> {
                target as AlbumFileFragment
                // aggregateType 1 to 4 picks day, month, year or folder; any other value falls
                // back to day.
                val tabType = when (target.aggregateType) {
                    1 -> R.id.rbDay
                    2 -> R.id.rbMonth
                    3 -> R.id.rbYear
                    4 -> R.id.rbFolder
                    else -> R.id.rbDay
                }

                // autoRefresh is cleared only after the segment is checked, so anything the check
                // triggers still sees the earlier value.
                target.binding.rgSegment.check(tabType)
                target.autoRefresh = false
            }
            8 -> {
                target as LocalSmsLoginFragment
                target.goLoginByNumber(
                    RequestHelper.getTrimmedText(target.binding.etNumber),
                    4
                )
            }
            9 -> {
                target as EfsCloseFragment
                // binding!! throws if the fragment's view is gone when this runs.
                target.binding!!.editText.requestFocus()
                target.showKeyboard(target.binding!!.editText)
            }
            10 -> {
                target as UploadTabFragment
                val tabLayout = target.binding!!.tabLayout
                // Expects the first child of tabLayout to be a LinearLayout holding one view per
                // tab; the cast fails otherwise.
                val childView = tabLayout.getChildAt(0)
                val containerView = childView as LinearLayout
                val tabCount = containerView.childCount
                for (i in 0 until tabCount) {
                    val currentTabView = containerView.getChildAt(i)
                    val layoutParams = currentTabView.layoutParams as LinearLayout.LayoutParams
                    // 设置右边距为 8dp
                    val marginInDp = 4
                    val density = target.requireContext().resources.displayMetrics.density
                    // 4 dp doubled is 8 dp, so at density 3.0 each tab gets a 24 px end margin.
                    val marginValue = (marginInDp * 2 * density).toInt()
                    layoutParams.setMarginEnd(marginValue)

                    // 应用新的布局参数
                    currentTabView.layoutParams = layoutParams
                    currentTabView.invalidate() // 强制刷新布局
                }
            }
            11 -> {
                target as TelriBexFloatingButton
                target.alignToParent()
            }
            else -> {
                target as MediaPreviewFragment
                // With no player set nothing happens.
                target.mediaPlayer?.play()
            }
        }
    }
}
