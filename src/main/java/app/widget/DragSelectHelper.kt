/*
 * Turns a finger drag over a RecyclerView into range selection: the pressed row is flipped, every
 * row between it and the finger gets the same value, and rows the finger leaves go back to their
 * state before the gesture. The two touch callbacks start a drag after a long press, or, with long
 * press off, after a mostly sideways move past touch slop. handleMove maps the finger to an
 * adapter position for extendRange and calls updateAutoScroll, which runs a Choreographer callback
 * near the edges. selectedStates keeps each touched row's prior state, and endDrag clears it all.
 * Every change goes through selectionCallback.
 */
package app.widget

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.GalleyDirModel
import kotlin.math.abs

/**
 * selectionCallback receives the adapter position and the new checked state for every row change,
 * restores included. onDragStart and onDragEnd fire when a drag begins and ends.
 */
class DragSelectHelper(
    @JvmField val recyclerView: RecyclerView,
    val longPressEnabled: Boolean,
    val selectionCallback: (Int, Boolean) -> Any?,
    val onDragStart: () -> Any?,
    val onDragEnd: () -> Any?
) : RecyclerView.OnItemTouchListener {

    /**
     * The form with per-range callbacks (FileListFragment): a row turned on goes to onStart (enters select
     * mode if needed, then checks it), a row turned off to onRange(i, i, false).
     */
    constructor(
        recyclerView: RecyclerView,
        longPressEnabled: Boolean,
        onStart: (Int, Boolean) -> Unit,
        onRange: (Int, Int, Boolean) -> Unit,
        onItem: (Int) -> Unit,
    ) : this(recyclerView, longPressEnabled, { i, checked -> if (checked) onStart(i, true) else onRange(i, i, false) }, {}, {})

    val handler = Handler(Looper.getMainLooper())
    // 长按到时后从按下位置开始拖动选择
    val longPressRunnable = Runnable { startDrag(downX, downY) }
    var touchSlopExceeded = false
    
    @JvmField var touchedView: View? = null
    @JvmField var touchedIndex: Int = -1
    @JvmField var dragging = false
    val isActive: Boolean get() = dragging
    var selectValue = true

    val longPressTimeout = ViewConfiguration.getLongPressTimeout()
    val touchSlop = ViewConfiguration.get(recyclerView.context).scaledTouchSlop
    var downX = 0f
    var downY = 0f
    /**
     * dragStart is the row first pressed, and rangeStart..rangeEnd is the span currently applied.
     * rangeStart greater than rangeEnd (dragStart+1, dragStart-1) marks that span empty. All of
     * them are -1 outside a drag.
     */
    @JvmField var dragStart = -1
    var lastIndex = -1
    var rangeStart = -1
    var rangeEnd = -1
    var disallowIntercept = false

    // 存储每个位置的选中状态
    val selectedStates = mutableMapOf<Int, Boolean>()

    /**
     * Set when a drag starts without long press, so onTouchEvent does not start another in the
     * same gesture.
     */
    var moveStarted = false

    // 自动滚动相关
    @JvmField var autoScrolling = false
    @JvmField var scrollSpeed = 0f
    var autoScroller: FrameDispatcher? = null

    override fun onInterceptTouchEvent(
        view: RecyclerView,
        motionEvent: MotionEvent
    ): Boolean {
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = motionEvent.x
                downY = motionEvent.y
                moveStarted = false
                touchSlopExceeded = false
                disallowIntercept = false
                // Each gesture starts clean: the haptic index and hit cache are reset, and the
                // long-press timer is rescheduled so an earlier pending one cannot fire.
                lastHapticIndex = -1
                // 清理之前触摸的view信息
                touchedView = null
                touchedIndex = -1
                if (longPressEnabled) {
                    handler.removeCallbacks(longPressRunnable)
                    handler.postDelayed(longPressRunnable, longPressTimeout.toLong())
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Slop is checked until first crossed. Crossing it cancels the long press, so a
                // finger that moves before the timeout never starts a long-press drag.
                if (!touchSlopExceeded) {
                    val dx = abs(motionEvent.x - downX)
                    val dy = abs(motionEvent.y - downY)
                    if (dx > touchSlop || dy > touchSlop) {
                        touchSlopExceeded = true
                        handler.removeCallbacks(longPressRunnable)
                        // 非长按模式直接开始拖动
                        if (!longPressEnabled && !dragging) {
                            // 明显垂直方向的移动不开始拖动
                            if (!(dy > dx * 1.5f)) {
                                // Reached only when dy ≤ 1.5·dx. For example, dx 10 with dy 12
                                // starts a drag, while dy 20 (over 15) leaves the list free to
                                // scroll.
                                moveStarted = true
                                startDrag(downX, downY)
                            }
                        }
                    }
                }
                // 已经在拖动则处理拖动更新
                if (dragging) {
                    // Returning true from interception makes RecyclerView send the rest of the
                    // gesture to onTouchEvent.
                    handleMove(motionEvent)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handler.removeCallbacks(longPressRunnable)
                if (dragging) {
                    endDrag()
                    // 拖动完成，返回 true 表示事件处理完成
                    return true
                }
            }
        }
        // 返回 dragging 状态：如果正在拖动，拦截所有事件；否则不拦截，让正常点击事件传递
        return dragging
    }

    /**
     * Reached once interception has returned true, that is, while a drag is running.
     */
    override fun onTouchEvent(
        view: RecyclerView,
        motionEvent: MotionEvent
    ) {
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // 如果正在拖动，处理移动事件
                if (dragging) {
                    handleMove(motionEvent)
                    return
                }
                // 只在非长按模式处理拖动检测
                if (!longPressEnabled && !moveStarted) {
                    val dx = abs(motionEvent.x - downX)
                    val dy = abs(motionEvent.y - downY)
                    if (dx > touchSlop || dy > touchSlop) {
                        if (!(dy > dx * 1.5f)) {
                            moveStarted = true
                            startDrag(downX, downY)
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Ends the drag and keeps the applied selection; nothing is restored on release.
                handler.removeCallbacks(longPressRunnable)
                if (dragging) {
                    endDrag()
                }
            }
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) {
    }

    var lastHapticIndex: Int = -1

    fun handleMove(event: MotionEvent) {
        // 首次移动时禁止父容器拦截事件
        if (!disallowIntercept) {
            disallowIntercept = true
            recyclerView.parent?.requestDisallowInterceptTouchEvent(true)
        }

        val y = event.y
        val x = event.x

        // 优化：先在当前高亮的 view 范围内判断，避免重复查找
        val y2 = event.y
        // The cached row's left, top, right and bottom are in RecyclerView coordinates, the same
        // as the event's x and y. This lets the finger be tested against the last row before a
        // findChildViewUnder lookup.
        val rect = touchedView

        val index = if (rect != null && x >= rect.left && x <= rect.right &&
            y2 >= rect.top && y2 <= rect.bottom
        ) {
            // 仍在同一个项目范围内
            touchedIndex
        } else {
            // A gap, padding or a point outside the list finds no child and gives -1, and so does
            // a child without an adapter position.
            val newView = recyclerView.findChildViewUnder(x, y2)
            if (newView != null) {
                touchedView = newView
                val newIndex = recyclerView.getChildAdapterPosition(newView)
                touchedIndex = newIndex
                newIndex
            } else {
                touchedView = null
                touchedIndex = -1
                -1
            }
        }

        if (index == -1) {
            // With no row under the finger only auto-scroll is updated, so dragging past an edge
            // keeps scrolling while the range and lastIndex stay put.
            updateAutoScroll(y)
            return
        }

        // start..end always contains dragStart, so the applied span always overlaps the new one
        // and extendRange never has to clear a separate span.
        val start = minOf(dragStart, index)
        val end = maxOf(dragStart, index)

        // 拖回起始位置：撤销刚刚由本次拖动扩展的范围，恢复起始项手势前的选中状态
        if (index == dragStart && rangeStart <= rangeEnd) {
            // 如果有已扩展的范围，撤销之
            if (rangeStart <= rangeEnd) {
                // Trace: press unchecked row 5 and drag to 8, and rows 5..8 are checked. Coming
                // back to 5 restores 5..8 from selectedStates, leaving 5 unchecked again. Because
                // the span includes dragStart, its saved state is used up here and the remove
                // below finds nothing.
                deselectRange(rangeStart, rangeEnd)
                // 恢复起始项自身的选中状态
                val savedState = selectedStates.remove(dragStart)
                if (savedState != null) {
                    selectionCallback(dragStart, savedState)
                }
                // 重置范围，后续滑出时重新从起始项边界开始扩展
                rangeStart = dragStart + 1
                rangeEnd = dragStart - 1
            }
            // 选中值取起始项当前状态的相反值
            selectValue = !isItemChecked(dragStart)
        } else if (index != lastIndex) {
            // Runs only when the finger reaches a different row than on the last move, so moves
            // within one row change nothing.
            extendRange(start, end)
        }

        // 触发震动反馈
        if (index != -1 && index != lastHapticIndex) {
            // Gives a tap vibration each time the finger reaches a new row; lastHapticIndex is
            // reset on ACTION_DOWN.
            recyclerView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            lastHapticIndex = index
        }

        lastIndex = index
        updateAutoScroll(y)
    }

    /**
     * Applies only the difference between the old span and start..end: trimmed ends are restored
     * from selectedStates and new ends get selectValue. Example: 5..8 to 5..6 restores rows 7 and
     * 8; 5..8 to 2..5 selects 2..4 and restores 6..8.
     */
    fun extendRange(start: Int, end: Int) {
        // With an empty span, the whole new range is selected at once.
        if (rangeStart > rangeEnd) {
            selectRange(start, end)
            rangeStart = start
            rangeEnd = end
            return
        }

        if (start > rangeStart) {
            deselectRange(rangeStart, start - 1)
        }
        if (end < rangeEnd) {
            deselectRange(end + 1, rangeEnd)
        }
        if (start < rangeStart) {
            selectRange(start, rangeStart - 1)
        }
        if (end > rangeEnd) {
            selectRange(rangeEnd + 1, end)
        }

        rangeStart = start
        rangeEnd = end
    }

    // 自动滚动管理
    @JvmField var lastFrameTime = 0L
    @JvmField var frameStartTime = 0L
    @JvmField var frameAccum = 0f
    @JvmField var scrollOffset = 0f

    /**
     * The first call resets the timing fields and posts one FrameDispatcher to the Choreographer.
     * While scrolling is already on, later calls from each move only change scrollSpeed.
     */
    fun startAutoScroll(speed: Float) {
        val now = System.currentTimeMillis()
        if (!autoScrolling) {
            autoScrolling = true
            scrollSpeed = speed
            scrollOffset = speed
            // 初始化帧时间（只执行一次）
            frameStartTime = now
            lastFrameTime = now
            frameAccum = 0f
            if (autoScroller == null) {
                autoScroller = FrameDispatcher(0, this)
                Choreographer.getInstance().postFrameCallback(autoScroller!!)
            }
        } else {
            scrollSpeed = speed
        }
    }

    /**
     * Runs from endDrag, from cancelDrag and from updateAutoScroll whenever the finger leaves both
     * edge zones. Removing the callback and nulling autoScroller lets the next start post a fresh
     * one.
     */
    fun stopAutoScroll() {
        autoScrolling = false
        scrollOffset = 0f
        frameAccum = 0f
        scrollSpeed = 0f
        autoScroller?.let {
            Choreographer.getInstance().removeFrameCallback(it)
        }
        autoScroller = null
    }

    /**
     * Stops auto-scroll and the pending long press even when no drag is running, and ends a drag
     * if one is.
     */
    fun cancelDrag() {
        stopAutoScroll()
        if (dragging) {
            endDrag()
        }
        handler.removeCallbacks(longPressRunnable)
    }

    fun startDrag(x: Float, y: Float) {
        // No drag begins on empty space or on a row without an adapter position.
        val clickedView = recyclerView.findChildViewUnder(x, y) ?: return
        val index = recyclerView.getChildAdapterPosition(clickedView)
        if (index == -1) return

        // 检查是否是有效的可选数据项（FileModel或相册数据）
        try {
            // Only rows whose BindingAdapter model is one of the four selectable types start a
            // drag. Any other adapter, an out-of-range position (getOrNull gives null) or any
            // exception leaves dragging false.
            val adapter = recyclerView.adapter
            val data = if (adapter is RecyclerSetupScope) {
                adapter.models?.let { dataList ->
                    dataList.getOrNull(index)
                }
            } else null
            // 只处理数据实体项（FileModel、AlbumFileModel、AlbumRecognizeModel、GalleyDirModel），排除其他类型
            if (data !is FileModel && data !is AlbumFileModel && data !is AlbumRecognizeModel && data !is GalleyDirModel) {
                return
            }
        } catch (e: Exception) {
            // 如果获取数据失败，不启动拖动
            return
        }

        // 初始化状态
        val checked = isItemChecked(index)
        // Pressing a checked row makes the whole drag uncheck rows; pressing an unchecked one
        // makes it check them.
        selectValue = !checked  // 反向选择逻辑
        dragStart = index
        lastIndex = index
        // The span starts empty (start after end), so the first extendRange selects from scratch.
        rangeStart = index + 1
        rangeEnd = index - 1
        dragging = true

        // 初始化已选择状态列表，保存初始位置的原始状态
        selectedStates.clear()
        // The pressed row's state is saved before it is flipped, so coming back to it can restore
        // it.
        selectedStates[index] = checked

        // 应用选择并立即触发震动反馈
        selectionCallback(index, selectValue)
        recyclerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        lastHapticIndex = index

        disallowIntercept = true
        recyclerView.parent?.requestDisallowInterceptTouchEvent(true)

        onDragStart()
    }

    /**
     * A row's state is saved only the first time this drag touches it, so repeated passes still
     * restore the state from before the gesture, not one in between.
     */
    fun selectRange(start: Int, end: Int) {
        for (i in start..end) {
            // 保存原始状态
            if (!selectedStates.containsKey(i)) {
                selectedStates[i] = isItemChecked(i)
            }
            selectionCallback(i, selectValue)
        }
    }

    /**
     * Rows with no saved state are skipped. Each restored row loses its entry, so its state is
     * saved afresh if it is selected again.
     */
    fun deselectRange(start: Int, end: Int) {
        for (i in start..end) {
            val originalState = selectedStates.remove(i)
            if (originalState != null) {
                selectionCallback(i, originalState)
            }
        }
    }

    /**
     * Leaves every applied selection in place; clearing selectedStates only drops the undo data.
     * onDragEnd runs after all state is reset, so it sees dragging as false.
     */
    fun endDrag() {
        stopAutoScroll()

        // 允许父容器下次拦截事件
        disallowIntercept = false
        recyclerView.parent?.requestDisallowInterceptTouchEvent(false)

        dragging = false
        dragStart = -1
        lastIndex = -1
        rangeStart = -1
        rangeEnd = -1
        selectedStates.clear()
        disallowIntercept = false
        moveStarted = false
        // 清理缓存
        touchedView = null
        touchedIndex = -1

        onDragEnd()
    }

    /**
     * Reads the checked flag from the adapter's model. Any other adapter or model type, a missing
     * position or an exception counts as unchecked.
     */
    fun isItemChecked(position: Int): Boolean {
        try {
            val adapter = recyclerView.adapter
            if (adapter is RecyclerSetupScope) {
                val data = adapter.models?.let { dataList ->
                    dataList.getOrNull(position)
                }
                return when (data) {
                    is FileModel -> data.checked
                    is AlbumFileModel -> data.checked
                    is AlbumRecognizeModel -> data.checked
                    is GalleyDirModel -> data.checked
                    else -> false
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    fun updateAutoScroll(y: Float) {
        // The edge zones are 48 dp at the top and at the bottom. If the list is shorter than 96 dp
        // the zones overlap, and the top branch wins.
        val scrollZone = 48 * recyclerView.context.resources.displayMetrics.density
        val bottom = recyclerView.height - scrollZone

        when {
            y < scrollZone -> {
                // 平滑加速度算法：使用 easeOutQuad 缓动函数
                val ratio = 1 - y / scrollZone
                // Speed grows from 80 at the inner edge of the zone to 720 at the list edge and is
                // negative upward. For example, y = 0 gives -720, and y at half the zone gives
                // ratio 0.5, eased 0.75 and -560. A finger above the list stays clamped at -720.
                val clampedRatio = 1 - ratio.coerceIn(0f, 1f)
                val eased = 1 - clampedRatio * clampedRatio
                val speed = -(80 + 640 * eased)
                startAutoScroll(speed)
            }
            y > bottom -> {
                // 平滑加速度算法：使用 easeOutQuad 缓动函数
                val ratio = (y - bottom) / scrollZone
                val clampedRatio = 1 - ratio.coerceIn(0f, 1f)
                val eased = 1 - clampedRatio * clampedRatio
                // Mirrors the top zone: y at the list's bottom edge gives 720, and beyond it the
                // speed stays clamped at 720.
                val speed = 80 + 640 * eased
                startAutoScroll(speed)
            }
            else -> {
                stopAutoScroll()
            }
        }
    }
}
