package telribex.cardlist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import android.widget.FrameLayout
import app.binding.FragmentBackupTaskBinding
import app.data.TwoViewBinding
import com.dalmerix.cloud.cloud_phone.widget.ScreenCopyIndicatorView

/**
 * fragment_cloud_phone_card_list as TelriBexCardListFragment and TelriBexUiHandler name its views:
 * the merged FragmentBackupTaskBinding that onCreateView fills, read under the card list's role
 * names (title frame, the error / loading / initialising frames, background, back, guide and
 * settings icons, device name, card pager and its indicator).
 */
class CardListViews(val merged: FragmentBackupTaskBinding) {

    constructor(
        layout: ConstraintLayout, init: FrameLayout, title: FrameLayout, error: FrameLayout, loading: FrameLayout,
        back: AppCompatImageView, errorViews: TwoViewBinding, indicator: ScreenCopyIndicatorView, background: AppCompatImageView,
        guide: AppCompatImageView, setting: AppCompatImageView, initLoading: AppCompatImageView, deviceName: AppCompatTextView,
        pager: ViewPager2,
    ) : this(
        FragmentBackupTaskBinding(
            layout, init, title, error, loading, back, errorViews, indicator, background, guide, setting, initLoading, deviceName, pager
        )
    )

    /** The title frame (back, device name, guide, settings). */
    val rootLayout: View get() = merged.emptyLayout

    /** The load-failed frame with the reload button. */
    val emptyLayout: View get() = merged.taskList

    /** The loading frame of the first load. */
    val headerBar: View get() = merged.rootView as View

    /** The frame shown while the phones are being initialised. */
    val videoFlagLayout: View get() = merged.rootLayout

    /** The list's background image, hidden while no list is loaded. */
    val taskList: View get() = merged.statusView

    /** The error include: reload button and image. */
    val iconView: TwoViewBinding get() = merged.videoFlagLayout as TwoViewBinding

    val refreshLayout: ScreenCopyIndicatorView get() = merged.iconView as ScreenCopyIndicatorView

    /** The back icon. */
    val statusView: View get() = merged.headerBar as View

    /** The settings icon (the phone's action sheet). */
    val rightList: ImageView get() = merged.stepView as ImageView

    /** The guide icon. */
    val pageList: ImageView get() = merged.progressView as ImageView

    /** The initialising frame's spinning image. */
    val fileNameView: View get() = merged.fileNameView

    val speedView: TextView get() = merged.speedView

    val statusTextView: ViewPager2 get() = merged.statusTextView as ViewPager2
}

/** The error include's views, in the order onCreateView binds them. */
val TwoViewBinding.reloadButton: AppCompatButton get() = first as AppCompatButton

val TwoViewBinding.errorImage: ImageView get() = second as ImageView
