package no.nordicsemi.android.ble

import android.bluetooth.BluetoothDevice
import android.util.Log
import android.widget.LinearLayout
import androidx.work.CoroutineWorker
import app.album.ui.AlbumFileFragment
import app.backup.MainFragment
import app.device3.LocalSmsLoginFragment
import app.efs.EfsCloseFragment
import app.filebrowser.UploadTabFragment
import app.image.viewer.MediaPreviewFragment
import com.google.android.material.carousel.CarouselLayoutManager
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.widget.TelriBexFloatingButton
import no.nordicsemi.android.ble.exception.InvalidRequestException
import floating.config.TimeoutState
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import loginflow.navigate
import ui.Helpers as RequestHelper

/**
 * A runnable that runs one action on [target], chosen by [kind].
 */
class p : Runnable {
    val kind: Int
    val target: Any?

    constructor(kind: Int, target: Any?) : super() {
        this.kind = kind
        this.target = target
    }

    constructor(task: q_2, some: BluetoothDevice, p: Int) : super() {
        kind = 0
        target = task
    }

    constructor(task: z_2, device: BluetoothDevice, some: ByteArray, p: Int) : super() {
        kind = 2
        target = task
    }

    constructor(action: Function0<*>) : super() {
        kind = 5
        target = action
    }

    override fun run() {
        when (kind) {
            0 -> {
                target as q_2
            }
            1 -> {
                val callback = (target as u_2).g
                if (callback != null) {
                    try {
                        when (callback.kind) {
                            19 -> (callback.target as CancellableContinuation<Any?>)
                                .resumeWithException(InvalidRequestException())
                            else -> (callback.target as Continuation<Any?>)
                                .resumeWithException(InvalidRequestException())
                        }
                    } catch (e: Throwable) {
                        Log.e("u", "Exception in Invalid Request callback", e)
                    }
                }
            }
            2 -> {
                target as z_2
            }
            3 -> (target as CarouselLayoutManager).x0()
            4 -> (target as MainFragment).checkNetworkTransport()
            5 -> (target as Function0<*>).invoke()
            6 -> {
                target as AlbumFileFragment
                val tabType = when (target.aggregateType) {
                    1 -> R.id.rbDay
                    2 -> R.id.rbMonth
                    3 -> R.id.rbYear
                    4 -> R.id.rbFolder
                    else -> R.id.rbDay
                }

                target.binding.tlcAlbumTimeType.check(tabType)
                target.intelligenceScrollToTop = false
            }
            7 -> {
                target as CoroutineWorker
                if (target.future.isCancelled) {
                    target.job.cancel(null)
                }
            }
            8 -> {
                target as LocalSmsLoginFragment
                target.navigate(
                    RequestHelper.getTrimmedText(target.binding.etSmsPhone),
                    4
                )
            }
            9 -> {
                target as EfsCloseFragment
                target.binding.et.requestFocus()
                target.showKeyboard(target.binding.et)
            }
            10 -> {
                target as UploadTabFragment
                val tabLayout = target.binding.tabFile
                val childView = tabLayout.getChildAt(0)
                val containerView = childView as LinearLayout
                val tabCount = containerView.childCount
                for (i in 0 until tabCount) {
                    val currentTabView = containerView.getChildAt(i)
                    val layoutParams = currentTabView.layoutParams as LinearLayout.LayoutParams
                    // 设置右边距为 8dp
                    val marginInDp = 4
                    val density = target.requireContext().resources.displayMetrics.density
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
            12 -> {
                target as TimeoutState
                target.timeoutExpired = true
            }
            else -> {
                target as MediaPreviewFragment
                target.mediaPlayer?.play()
            }
        }
    }
}
