/*
 * Wraps one target object and implements many unrelated callback and factory interfaces, using an
 * integer kind to pick behaviour where one interface method serves several roles. Each constructor
 * fixes the kind and the target: a WorkDatabase gives kind 5, a TextView is wrapped in a
 * TextViewHelper under kind 21, and the int constructor builds a default target per kind. Every
 * callback casts target to the type it needs, so an instance only answers the callbacks that match
 * what it was built with, and any other call ends in a ClassCastException. The largest path is the
 * pull-to-refresh logic: moveSpinner applies a new spinner offset, lays out the header, footer and
 * content, and calls setStateInternal, which gates each state change on the controller's enable
 * flags and current state.
 */
package android.support.v4.media

import android.animation.ValueAnimator
import android.bluetooth.BluetoothDevice
import android.content.ContentResolver
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.util.ObjectsCompat
import androidx.core.util.Preconditions
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorUpdateListener
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkDatabase

import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.k_2
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.dalmerix.cloud.R
import com.qiyukf.nimlib.sdk.RequestCallback
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn

import d1.AlbumPageConfigurer
import app.album.ui.FileBrowserFragment
import d1.FileProtocolBlock
import d1.ItemLayoutParams

import h.AddTaskRequestConfig

import java.io.InputStream
import java.util.ArrayDeque
import java.util.TreeMap
import java.util.UUID

import kotlin.math.max
import kotlin.math.min

import ui.MenuEntry
import ui.MenuModel
import ui.MenuPopup
import ui.StatusRequestInit
import ui.Weekday

import app.files2.BaseFragment

import app.log.LogHelper

import app.files2.BackupTaskRequest
import app.album.ui.BaseAlbumFragment
import m.RegisterFragment
import m.SetFailFragment

import mb.SettingsStore

import app.util2.Property

import p3.AssetFetcherFactory
import p3.BleConnectFragment
import p3.DialogLayoutCoroutine
import p3.FileMoveTask
import p3.LoaderRegistry
import p3.ModelCache
import app.fade.RequestHelper
import p3.ResourceLoader

import q3.DelegatingLoader

import kotlinx.coroutines.CancellableContinuation

import sc.Unit

import app.util5.AppUtils

import top.defaults.view.DateTimePickerView
import top.defaults.view.PickerView

import ue.OnPickerChangeListener
import ue.PickerAdapter
import app.socket.timer.PickerItem
import xc.CoroutineScope

import a0.MathUtils
import p0.TextViewHelper
import s.MutableOptionMap
import s.OptionMap
import t.TargetKeys
import app.album.ui.AbstractAlbumDetailFragment
import cc.PageRefreshController
import ec.RefreshState
import ec.SpinnerStyle
import ie.BleEventListener

/**
 * kind selects a branch in the methods that switch on it. target is mutable and exposed as a field
 * to Java callers, so reassigning it changes which casts succeed.
 */
class b_2(@JvmField val kind: Int, @JvmField var target: Any?) :
    FileBrowserFragment, FileProtocolBlock, RegisterFragment, SetFailFragment,
    ViewPropertyAnimatorUpdateListener, OnApplyWindowInsetsListener, BaseAlbumFragment,
    RequestCallback<Any?>, BackupTaskRequest, BleEventListener, FileMoveTask, AssetFetcherFactory,
    DialogLayoutCoroutine, OnPickerChangeListener {

    /**
     * Kind 5; the database itself becomes the target, with no wrapping.
     */
    constructor(workDatabase: WorkDatabase) : this(5, workDatabase)

    /**
     * Kind 21; checkNotNull throws with the given message before the TextViewHelper is built, so a
     * null TextView from Java fails here rather than later.
     */
    constructor(textView: TextView) : this(
        21,
        Preconditions.checkNotNull(textView, "textView cannot be null").let { TextViewHelper(it) }
    )

    // The target object is chosen by kind.
    constructor(kind: Int) : this(kind, null) {
        // The primary constructor has already set target to null, so kind 10 keeps it null. Any
        // kind not listed gets an empty Bundle, which is the type putLong and putString cast to.
        when (kind) {
            10 -> target = null
            18 -> target = ArrayDeque<Any?>()
            // Kind 23 holds a ModelCache built with 500L.
            23 -> target = ModelCache(500L)
            // Kind 26 nests a second b_2 of kind 23, so its target is that inner instance, the
            // shape the final branch of createLoader casts to.
            26 -> target = b_2(23)
            27 -> {
                val publishLoaderApi2 = TargetKeys.targetName
                // Kind 27 builds an option map ordered by OptionMap.comparator and then settles
                // two entries in it.
                val map = MutableOptionMap(TreeMap(OptionMap.comparator))
                target = map
                val iterator = TargetKeys.targetClass
                // A lookup that throws IllegalArgumentException is treated the same as a missing
                // entry and gives null.
                val from = (try {
                    map.retrieve(iterator)
                } catch (ex: IllegalArgumentException) {
                    null
                }) as Class<*>?
                from?.takeIf { it != AppUtils::class.java }?.let {
                    throw IllegalArgumentException("Invalid target class configuration for " + this + ": " + it)
                }
                // Written after the check, so the entry ends up as AppUtils whether it was absent
                // or already that class.
                map.insert(iterator, AppUtils::class.java)
                val previousValue = try {
                    map.retrieve(publishLoaderApi2)
                } catch (ex: IllegalArgumentException) {
                    null
                }
                // The name entry is only filled when absent, so a preset name survives. Otherwise
                // it becomes the canonical name of AppUtils, a dash and a random UUID, which
                // differs on every construction.
                if (previousValue == null) {
                    map.insert(publishLoaderApi2, AppUtils::class.java.canonicalName + "-" + UUID.randomUUID())
                }
            }
            else -> target = Bundle()
        }
    }

    /**
     * Valid only when target is a Bundle, the default for unlisted kinds. A key is refused with
     * IllegalArgumentException when MediaMetadataCompat.c contains it and yields anything but 0
     * for it; keys it does not contain are accepted.
     */
    fun putLong(key: String, value: Long) {
        val c = MediaMetadataCompat.c
        require(!c.containsKey(key) || c.getOrDefault(key, null) == 0) {
            MathUtils.concat("The ", key, " key cannot be used to put a long")
        }
        (target as Bundle).putLong(key, value)
    }

    /**
     * Same rule as putLong, with 1 as the accepted value. The string is stored through
     * putCharSequence, so it sits in the Bundle as a CharSequence entry.
     */
    fun putString(key: String, value: String) {
        val c = MediaMetadataCompat.c
        require(!c.containsKey(key) || c.getOrDefault(key, null) == 1) {
            MathUtils.concat("The ", key, " key cannot be used to put a String")
        }
        (target as Bundle).putCharSequence(key, value)
    }

    /**
     * Kind 16 resumes a CancellableContinuation, and every other kind treats target as a
     * CoroutineScope and resumes that. In both cases the device argument is ignored and
     * Unit.instance is passed.
     */
    override fun onDeviceResolved(bluetoothDevice: BluetoothDevice) {
        when (kind) {
            16 -> (target as CancellableContinuation<Unit>).resumeWith(Unit.instance)
            else -> (target as CoroutineScope).resumeWith(Unit.instance)
        }
    }

    override fun getScrollRange(): Int {
        val layoutManager = target as androidx.recyclerview.widget.b_2
        return layoutManager.n - layoutManager.L()
    }

    override fun getChildAt(index: Int): View? {
        return (target as androidx.recyclerview.widget.b_2).x(index)
    }

    /**
     * This and the other AlbumPageConfigurer notifications below forward their arguments
     * unchanged, so positions must already be in adapter coordinates.
     */
    override fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int) {
        val albumPageConfigurer = target as AlbumPageConfigurer
        albumPageConfigurer.adapter.notifyItemRangeRemoved(positionStart, itemCount)
    }

    override fun notifyItemMoved(fromPosition: Int, toPosition: Int) {
        val albumPageConfigurer = target as AlbumPageConfigurer
        albumPageConfigurer.adapter.notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * spinner is the new offset in pixels: positive when pulled toward the header and negative
     * when pulled toward the footer. cs marks a move that may change the refresh state and report
     * horizontal drag.
     */
    fun moveSpinner(spinner: Int, cs: Boolean) {
        val pageRefreshController = target as PageRefreshController
        val mEnableRefresh = pageRefreshController.enableFooterTranslationContent
        val mEnableLoadMore = pageRefreshController.enableHeaderTranslationContent
        val mFooterHeight = pageRefreshController.footerTriggerRate
        val mHeaderHeight = pageRefreshController.headerTriggerRate
        val mReboundAnimator = pageRefreshController.kernel
        // An unchanged offset is dropped unless the header or footer supports horizontal drag. In
        // that case the call goes on, so onHorizontalDrag still receives the latest touch X.
        if (pageRefreshController.spinner == spinner) {
            val refreshHeader = pageRefreshController.refreshHeader
            if (refreshHeader == null || !refreshHeader.isSupportHorizontalDrag()) {
                val footer = pageRefreshController.refreshFooter
                if (footer == null || !footer.isSupportHorizontalDrag()) {
                    return
                }
            }
        }
        val oldSpinner = pageRefreshController.spinner
        pageRefreshController.spinner = spinner
        // State is only driven while the vice state is dragging or opening. Trigger rates under 10
        // are multiples of the header or footer height, and larger ones are absolute pixels. With
        // headerTriggerRate 1.0 and headerHeight 100 the threshold is 100, so spinner 120 requests
        // ReleaseToRefresh and spinner 40 requests PullDownToRefresh.
        if (cs) {
            val refreshState = pageRefreshController.viceState
            if (refreshState.isDragging || refreshState.isOpening) {
                if (spinner > (if (mHeaderHeight < 10.0f) pageRefreshController.headerHeight * mHeaderHeight else mHeaderHeight)) {
                    // Past the threshold, a ReleaseToTwoLevel state is left as it is.
                    if (pageRefreshController.state != RefreshState.ReleaseToTwoLevel) {
                        mReboundAnimator.setStateInternal(RefreshState.ReleaseToRefresh)
                    }
                } else if (-spinner > (if (mFooterHeight < 10.0f) pageRefreshController.footerHeight * mFooterHeight else mFooterHeight) && !pageRefreshController.footerNoMoreData) {
                    mReboundAnimator.setStateInternal(RefreshState.ReleaseToLoad)
                } else if (spinner < 0 && !pageRefreshController.footerNoMoreData) {
                    mReboundAnimator.setStateInternal(RefreshState.PullUpToLoad)
                } else if (spinner > 0) {
                    mReboundAnimator.setStateInternal(RefreshState.PullDownToRefresh)
                }
            }
        }
        // The content is moved only when dealScroll ends up true. realSpinner is the offset the
        // content sees: the real offset when translation is enabled for that side, otherwise 0.
        val footer = pageRefreshController.refreshContent
        val style = SpinnerStyle.Translate
        if (footer != null) {
            var realSpinner: Int
            var dealScroll: Boolean
            // For a positive offset with header translation off, the content is reset to 0 only
            // when crossing over from a negative offset. A pull that stays positive leaves the
            // content alone.
            if (spinner >= 0) {
                if (pageRefreshController.isEnableTranslationContent(mEnableLoadMore, pageRefreshController.refreshHeader)) {
                    realSpinner = spinner
                    dealScroll = true
                } else if (oldSpinner >= 0) {
                    realSpinner = 0
                    dealScroll = false
                } else {
                    realSpinner = 0
                    dealScroll = true
                }
            } else {
                realSpinner = 0
                dealScroll = false
            }
            // Also runs for 0, so at spinner 0 the footer rule wins. Example: spinner -30 after
            // 20, with footer translation off, gives realSpinner 0 and dealScroll true, which puts
            // the content back at 0.
            if (spinner <= 0) {
                if (pageRefreshController.isEnableTranslationContent(mEnableRefresh, pageRefreshController.refreshFooter)) {
                    realSpinner = spinner
                    dealScroll = true
                } else if (oldSpinner > 0) {
                    realSpinner = 0
                    dealScroll = true
                }
            }
            if (dealScroll) {
                pageRefreshController.refreshContent.moveSpinner(realSpinner, pageRefreshController.headerTranslationViewId, pageRefreshController.footerTranslationViewId)
                // With no more data and footer follow on, a Translate-style footer is shifted by
                // max(0, realSpinner). It follows the content down but is held at 0 for upward
                // moves.
                if (pageRefreshController.footerNoMoreData && pageRefreshController.footerNoMoreDataEffective && pageRefreshController.enableFooterFollowWhenNoMoreData) {
                    val footer2 = pageRefreshController.refreshFooter
                    if (footer2 != null && footer2.getSpinnerStyle() === style && pageRefreshController.isEnableRefreshOrLoadMore(pageRefreshController.enableLoadMore)) {
                        pageRefreshController.refreshFooter.getView().setTranslationY(max(0, realSpinner).toFloat())
                    }
                }
                // Each flag is 1 when that side clips a FixedBehind header or footer, or paints a
                // background colour. The layout is then redrawn while the offset is on that side
                // or has just left it.
                val mAnimatingSpinner = if ((!pageRefreshController.enableClipHeaderWhenFixedBehind || pageRefreshController.refreshHeader == null || pageRefreshController.refreshHeader.getSpinnerStyle() !== SpinnerStyle.FixedBehind) && pageRefreshController.headerBackgroundColor == 0) 0 else 1
                val mAnimatingSpinner2 = if ((!pageRefreshController.enableClipFooterWhenFixedBehind || pageRefreshController.refreshFooter == null || pageRefreshController.refreshFooter.getSpinnerStyle() !== SpinnerStyle.FixedBehind) && pageRefreshController.footerBackgroundColor == 0) 0 else 1
                if (mAnimatingSpinner != 0 && (realSpinner >= 0 || oldSpinner > 0) || mAnimatingSpinner2 != 0 && (realSpinner <= 0 || oldSpinner < 0)) {
                    pageRefreshController.invalidate()
                }
            }
        }
        // Header work runs while the offset is non-negative or has just come from positive, so the
        // header gets one last update with height 0. percent is height over the trigger threshold,
        // and maxDragHeight uses the same under-10 rule. With headerHeight 100, trigger rate 1.0
        // and headerMaxDragRate 2.5, spinner 50 gives percent 0.5 and maxDragHeight 250.
        if ((spinner >= 0 || oldSpinner > 0) && pageRefreshController.refreshHeader != null) {
            val height = max(spinner, 0)
            val headerHeight = pageRefreshController.headerHeight
            val maxDragRate = pageRefreshController.headerMaxDragRate
            val maxDragHeight = (if (maxDragRate < 10.0f) maxDragRate * headerHeight else maxDragRate).toInt()
            val percent = height * 1.0f / (if (mHeaderHeight < 10.0f) mHeaderHeight * headerHeight else mHeaderHeight)
            // The header is updated only when refresh is enabled, or when a refresh is finishing
            // and the move is not a cs move.
            if (pageRefreshController.isEnableRefreshOrLoadMore(pageRefreshController.enableRefresh) || pageRefreshController.state == RefreshState.RefreshFinish && !cs) {
                if (oldSpinner != pageRefreshController.spinner) {
                    // Translate style shifts the header view by the offset. Scale style
                    // re-measures the view to the offset minus its vertical margins, never below
                    // 0, and lays it out from its top margin plus headerInsetStart. Views without
                    // margin params use the shared default params.
                    if (pageRefreshController.refreshHeader.getSpinnerStyle() === style) {
                        pageRefreshController.refreshHeader.getView().setTranslationY(pageRefreshController.spinner.toFloat())
                        if (pageRefreshController.headerBackgroundColor != 0 && pageRefreshController.paint != null && !pageRefreshController.isEnableTranslationContent(mEnableLoadMore, pageRefreshController.refreshHeader)) {
                            pageRefreshController.invalidate()
                        }
                    } else if (pageRefreshController.refreshHeader.getSpinnerStyle().scale) {
                        val view = pageRefreshController.refreshHeader.getView()
                        val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams ?: PageRefreshController.defaultMarginLayoutParams
                        val widthSpec = View.MeasureSpec.makeMeasureSpec(view.measuredWidth, 1073741824)
                        val heightSpec = View.MeasureSpec.makeMeasureSpec(max(pageRefreshController.spinner - layoutParams.bottomMargin - layoutParams.topMargin, 0), 1073741824)
                        view.measure(widthSpec, heightSpec)
                        val left = layoutParams.leftMargin
                        val top = layoutParams.topMargin + pageRefreshController.headerInsetStart
                        view.layout(left, top, left + view.measuredWidth, top + view.measuredHeight)
                    }
                    pageRefreshController.refreshHeader.onMoving(cs, percent, height, headerHeight, maxDragHeight)
                }
                // stepOffset is the touch X as a fraction of the layout width; a width of 0 is
                // replaced by 1 as the divisor.
                if (cs && pageRefreshController.refreshHeader.isSupportHorizontalDrag()) {
                    val offset = pageRefreshController.lastTouchX.toInt()
                    val width = pageRefreshController.width
                    val stepOffset = pageRefreshController.lastTouchX / (if (width == 0) 1 else width)
                    pageRefreshController.refreshHeader.onHorizontalDrag(stepOffset, offset, width)
                }
            }
            // Runs only on a real change of offset and only when a header exists.
            if (oldSpinner != pageRefreshController.spinner) {
                val listener = pageRefreshController.moveListener
                if (listener != null && pageRefreshController.refreshHeader != null) {
                    // Fade the toolbar out as the header is pulled down.
                    val alpha = 1 - min(2 * percent, 1.0f)
                    val binding = (listener.fragment as AbstractAlbumDetailFragment).binding!!
                    (binding.toolbar as Toolbar).setAlpha(alpha)
                }
            }
        }
        // Mirrors the header block for the footer with the offset negated, so spinner -60 gives
        // height 60. The footer is measured to -spinner minus its margins and laid out with its
        // bottom at the layout's measured height plus its top margin minus footerInsetStart.
        if ((spinner <= 0 || oldSpinner < 0) && pageRefreshController.refreshFooter != null) {
            val height = -min(spinner, 0)
            val footerHeight = pageRefreshController.footerHeight
            val maxDragRate = pageRefreshController.footerMaxDragRate
            val maxDragHeight = (if (maxDragRate < 10.0f) maxDragRate * footerHeight else maxDragRate).toInt()
            val percent = height * 1.0f / (if (mFooterHeight < 10.0f) mFooterHeight * footerHeight else mFooterHeight)
            // The footer also updates when a load is finishing and the move is not a cs move.
            if (pageRefreshController.isEnableRefreshOrLoadMore(pageRefreshController.enableLoadMore) || pageRefreshController.state == RefreshState.LoadFinish && !cs) {
                if (oldSpinner != pageRefreshController.spinner) {
                    if (pageRefreshController.refreshFooter.getSpinnerStyle() === style) {
                        pageRefreshController.refreshFooter.getView().setTranslationY(pageRefreshController.spinner.toFloat())
                        if (pageRefreshController.footerBackgroundColor != 0 && pageRefreshController.paint != null && !pageRefreshController.isEnableTranslationContent(mEnableRefresh, pageRefreshController.refreshFooter)) {
                            pageRefreshController.invalidate()
                        }
                    } else if (pageRefreshController.refreshFooter.getSpinnerStyle().scale) {
                        val view = pageRefreshController.refreshFooter.getView()
                        val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams ?: PageRefreshController.defaultMarginLayoutParams
                        val widthSpec = View.MeasureSpec.makeMeasureSpec(view.measuredWidth, 1073741824)
                        val heightSpec = View.MeasureSpec.makeMeasureSpec(max(-pageRefreshController.spinner - layoutParams.bottomMargin - layoutParams.topMargin, 0), 1073741824)
                        view.measure(widthSpec, heightSpec)
                        val left = layoutParams.leftMargin
                        val bottom = pageRefreshController.measuredHeight + layoutParams.topMargin - pageRefreshController.footerInsetStart
                        view.layout(left, bottom - view.measuredHeight, left + view.measuredWidth, bottom)
                    }
                    pageRefreshController.refreshFooter.onMoving(cs, percent, height, footerHeight, maxDragHeight)
                }
                if (cs && pageRefreshController.refreshFooter.isSupportHorizontalDrag()) {
                    val offset = pageRefreshController.lastTouchX.toInt()
                    val width = pageRefreshController.width
                    val stepOffset = pageRefreshController.lastTouchX / (if (width == 0) 1 else width)
                    pageRefreshController.refreshFooter.onHorizontalDrag(stepOffset, offset, width)
                }
            }
        }
    }

    /**
     * Property delegate getter that returns the boolean stored under the property's name, or false
     * when it is absent. The target must be a SettingsStore.
     */
    fun getBooleanPreference(thisRef: Any?, property: Property<*>): Any {
        return android.support.v4.media.session.i.d(target as SettingsStore)
            .getBoolean((property as kotlin.jvm.internal.b_2).getName(), false)
    }

    /**
     * Invalidates the parent, not the animated view itself, on every update. The parent must be a
     * non-null View or the cast throws.
     */
    override fun onAnimationUpdate(view: View) {
        ((target as AddTaskRequestConfig).animatedView.getParent() as View).invalidate()
    }

    /**
     * Removes only the callbacks posted with this menu as their token, which is how postDelayedAt
     * tags them.
     */
    override fun cancelPendingCallbacks(menu: MenuModel, menuItem: MenuItem) {
        val popup = target as MenuPopup
        popup.handler.removeCallbacksAndMessages(menu)
    }

    override fun getLayoutItemCount(): Int {
        return (target as androidx.recyclerview.widget.b_2).K()
    }

    /**
     * Clears every pending callback on the handler, then finds the menu among the entries by
     * identity. It posts a Weekday runnable that carries the next entry, is tagged with the menu,
     * and is due 200 ms from now on the uptime clock. With entries A, B, C and menu B the next
     * entry is C, and for C it is null. A menu not in the list leaves nothing posted, although the
     * queue was still cleared.
     */
    override fun postDelayedAt(menu: MenuModel, timeMility: StatusRequestInit) {
        val popup = target as MenuPopup
        popup.handler.removeCallbacksAndMessages(null)
        val arrayList = popup.menuEntries
        val size = arrayList.size
        var index = 0
        var nextIndex = -1
        while (index < size) {
            if (menu === (arrayList[index] as MenuEntry).menu) {
                nextIndex = index
                break
            }
            index++
        }
        if (nextIndex == -1) return
        val nextSchedule = if (++nextIndex < arrayList.size) arrayList[nextIndex] as MenuEntry else null
        popup.handler.postAtTime(Weekday(this, nextSchedule, timeMility, menu), menu, SystemClock.uptimeMillis() + 200L)
    }

    /**
     * The layout params must be ItemLayoutParams. Here the right margin is added to the edge from
     * the helper, and getDecoratedLeftWithMargin subtracts the left margin, so both edges include
     * the margins.
     */
    override fun getDecoratedRightWithMargin(view: View): Int {
        val layoutParams = view.layoutParams as ItemLayoutParams
        return androidx.recyclerview.widget.b_2.G(view) + layoutParams.rightMargin
    }

    override fun getDecoratedLeftWithMargin(view: View): Int {
        val layoutParams = view.layoutParams as ItemLayoutParams
        return androidx.recyclerview.widget.b_2.D(view) - layoutParams.leftMargin
    }

    /**
     * A child found at the index is first passed to the RecyclerView's s and has its animation
     * cleared. removeViewAt runs even when no child exists at that index.
     */
    fun removeChildAt(index: Int) {
        val child = (target as RecyclerView).getChildAt(index)
        if (child != null) {
            (target as RecyclerView).s(child)
            child.clearAnimation()
        }
        (target as RecyclerView).removeViewAt(index)
    }

    override fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
        val albumPageConfigurer = target as AlbumPageConfigurer
        albumPageConfigurer.adapter.notifyItemRangeInserted(positionStart, itemCount)
    }

    override fun notifyItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        val albumPageConfigurer = target as AlbumPageConfigurer
        albumPageConfigurer.adapter.notifyItemRangeChanged(positionStart, itemCount, payload)
    }

    /**
     * Animates the spinner to position using the layout's rebound interpolator and duration;
     * setStateInternal calls it with 0 to pull the spinner back.
     */
    fun animateToPosition(position: Int): ValueAnimator {
        val layout = target as PageRefreshController
        return layout.animSpinner(position, 0, layout.reboundInterpolator, layout.reboundDuration)
    }

    /**
     * Kind 28 writes the selected item's value into field 1 of the picker's calendar, then calls e
     * with 0 and f on l_3. Other kinds add newVal minus oldVal to field 6 of the target's
     * calendar, so moving from index 3 to 5 adds 2 and moving back subtracts 2. They then call e
     * with 5, and call f on q, or call l with two new PickerAdapters when q is null.
     */
    override fun onPickerValueChanged(view: PickerView, oldVal: Int, newVal: Int) {
        when (kind) {
            28 -> {
                val year = (view.adapter.a(newVal) as PickerItem).value
                val picker = (target as PickerAdapter).picker
                val calendar = picker.j
                calendar.set(1, year)
                DateTimePickerView.e(picker, 0)
                picker.l_3.f()
            }
            else -> {
                val dateTimePickerView = target as DateTimePickerView
                dateTimePickerView.j.add(6, newVal - oldVal)
                DateTimePickerView.e(dateTimePickerView, 5)
                if (dateTimePickerView.q != null) {
                    dateTimePickerView.q.f()
                } else {
                    DateTimePickerView.l(PickerAdapter(dateTimePickerView, 5), PickerAdapter(dateTimePickerView, 0), dateTimePickerView.o, dateTimePickerView.p)
                }
            }
        }
    }

    /**
     * Kind 22 pairs an AssetManager target with this instance. Kind 24 pairs Resources with the
     * registry's Uri-to-InputStream loader. Kind 25 wraps this instance in a RequestHelper, and
     * every other kind expects a nested b_2 as target, as kind 26 sets up.
     */
    override fun createLoader(registry: LoaderRegistry): BleConnectFragment<*, *> {
        return when (kind) {
            22 -> ResourceLoader(target as AssetManager, this)
            24 -> ResourceLoader(target as Resources, registry.build(Uri::class.java, InputStream::class.java))
            25 -> RequestHelper(this)
            else -> DelegatingLoader(target as b_2)
        }
    }

    /**
     * The path is passed through unchanged with the constant 1 as the third argument;
     * createUriFetcher does the same with a ContentResolver target.
     */
    override fun createAssetFetcher(manager: AssetManager, path: String): DataFetcher<*> {
        return k_2(manager, path, 1)
    }

    override fun createUriFetcher(uri: Uri): DataFetcher<*> {
        return com.bumptech.glide.load.data.a(target as ContentResolver, uri, 1)
    }

    /**
     * Ordinals with no branch, 8 and any above 12, are notified directly. A refused request only
     * updates the vice state and leaves the main state as it was.
     */
    fun setStateInternal(newState: RefreshState) {
        val layout = target as PageRefreshController
        val footerFollow = layout.enableFooterFollowWhenNoMoreData
        // Branches follow the declaration order of RefreshState.
        when (newState.ordinal) {
            // Ordinal 0 notifies only when the state is not yet None and the spinner rests at 0.
            // If the spinner is still off 0, it animates back and notifies nothing here; a None
            // state at spinner 0 does nothing.
            0 -> {
                if (layout.state != RefreshState.None && layout.spinner == 0) {
                    layout.notifyStateChanged(newState)
                } else if (layout.spinner != 0) {
                    animateToPosition(0)
                }
            }
            1 -> {
                if (!layout.state.isOpening && layout.isEnableRefreshOrLoadMore(layout.enableRefresh)) {
                    layout.notifyStateChanged(newState)
                } else {
                    layout.setViceState(newState)
                }
            }
            2 -> {
                // Load-side branches refuse while no-more-data is set with footer follow on and
                // the effect active. This branch and ordinal 6 also refuse while the state is
                // finishing.
                if (layout.isEnableRefreshOrLoadMore(layout.enableLoadMore) && !layout.state.isOpening && !layout.state.isFinishing && (!layout.footerNoMoreData || !footerFollow || !layout.footerNoMoreDataEffective)) {
                    layout.notifyStateChanged(newState)
                } else {
                    layout.setViceState(newState)
                }
            }
            3 -> {
                if (!layout.state.isOpening && layout.isEnableRefreshOrLoadMore(layout.enableRefresh)) {
                    // After notifying, the request re-enters with None, so the ordinal 0 branch
                    // decides at once whether to notify None or animate the spinner home.
                    layout.notifyStateChanged(newState)
                    setStateInternal(RefreshState.None)
                } else {
                    layout.setViceState(newState)
                }
            }
            4 -> {
                if (layout.isEnableRefreshOrLoadMore(layout.enableLoadMore) && !layout.state.isOpening && (!layout.footerNoMoreData || !footerFollow || !layout.footerNoMoreDataEffective)) {
                    layout.notifyStateChanged(newState)
                    setStateInternal(RefreshState.None)
                } else {
                    layout.setViceState(newState)
                }
            }
            5 -> {
                if (!layout.state.isOpening && layout.isEnableRefreshOrLoadMore(layout.enableRefresh)) {
                    layout.notifyStateChanged(newState)
                } else {
                    layout.setViceState(newState)
                }
            }
            6 -> {
                if (layout.isEnableRefreshOrLoadMore(layout.enableLoadMore) && !layout.state.isOpening && !layout.state.isFinishing && (!layout.footerNoMoreData || !footerFollow || !layout.footerNoMoreDataEffective)) {
                    layout.notifyStateChanged(newState)
                } else {
                    layout.setViceState(newState)
                }
            }
            7 -> {
                if (!layout.state.isOpening && layout.isEnableRefreshOrLoadMore(layout.enableRefresh)) {
                    layout.notifyStateChanged(newState)
                } else {
                    layout.setViceState(newState)
                }
            }
            9 -> {
                if (!layout.state.isOpening && layout.isEnableRefreshOrLoadMore(layout.enableRefresh)) {
                    layout.notifyStateChanged(newState)
                } else {
                    layout.setViceState(newState)
                }
            }
            10 -> {
                // Unlike the other load-side branches, ordinal 10 ignores the no-more-data flags.
                if (!layout.state.isOpening && layout.isEnableRefreshOrLoadMore(layout.enableLoadMore)) {
                    layout.notifyStateChanged(newState)
                } else {
                    layout.setViceState(newState)
                }
            }
            // Ordinals 11 and 12 skip all gating and hand over to the layout's own refreshing and
            // loading setters with true.
            11 -> layout.setStateRefreshing(true)
            12 -> layout.setStateLoading(true)
            else -> layout.notifyStateChanged(newState)
        }
    }

    /**
     * All three outcomes open the same service screen with the same ConsultSource, so opening it
     * does not depend on success. Failure only adds a log of the code, and an exception only adds
     * its stack trace. The target must be a BaseFragment attached to a context, or requireContext
     * throws.
     */
    override fun onSuccess(data: Any?) {
        val data1 = data as Void?
        val baseFragment = target as BaseFragment
        val consultSource = ConsultSource(baseFragment.getString(R.string.app_name), baseFragment.getString(R.string.me_bug_report), "custom information string")
        Unicorn.openServiceActivity(baseFragment.requireContext(), baseFragment.getString(R.string.me_online_service), consultSource)
    }

    override fun onFailed(code: Int) {
        LogHelper.logDebug("setUserInfo onFailed:$code")
        val baseFragment = target as BaseFragment
        val consultSource = ConsultSource(baseFragment.getString(R.string.app_name), baseFragment.getString(R.string.me_bug_report), "custom information string")
        Unicorn.openServiceActivity(baseFragment.requireContext(), baseFragment.getString(R.string.me_online_service), consultSource)
    }

    override fun onException(exception: Throwable?) {
        val baseFragment = target as BaseFragment
        exception?.printStackTrace()
        val consultSource = ConsultSource(baseFragment.getString(R.string.app_name), baseFragment.getString(R.string.me_bug_report), "custom information string")
        Unicorn.openServiceActivity(baseFragment.requireContext(), baseFragment.getString(R.string.me_online_service), consultSource)
    }

    /**
     * Keeps the insets only when the layout fits system windows and otherwise stores null. It
     * requests layout only when the stored value changes, and consumes the system window insets in
     * every case.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val collapsingToolbarLayout = target as CollapsingToolbarLayout
        val newInsets = if (ViewCompat.getFitsSystemWindows(collapsingToolbarLayout)) insets else null
        if (ObjectsCompat.equals(collapsingToolbarLayout.A, newInsets).not()) {
            collapsingToolbarLayout.A = newInsets
            collapsingToolbarLayout.requestLayout()
        }
        return insets.consumeSystemWindowInsets()
    }
}
