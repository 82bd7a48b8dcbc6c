/*
 * Groups static logging, duration arithmetic, reflection, toast and coroutine-launch helpers in a
 * companion object, with overridable hooks and abstract callbacks on the instance side. Logging
 * goes through checkInitialized, so initialized must be set and logger assigned before any log
 * call or withTag. The launchers start a block on the main dispatcher in a scope bound to a
 * fragment view, lifecycle owner, refresh layout or loading dialog. The static launch, launchTask,
 * scopeNetLife and scope overloads all funnel into those few extension functions. Toasts and work
 * enqueueing reach the application through getApp().
 */
package app.log

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.lifecycle.LifecycleObserverImpl
import app.logging.LogWriter
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkRequest
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import android.util.Printer
import app.data.TitleBarBinding
import com.drake.net.scope.AndroidScope
import com.drake.net.scope.DialogCoroutineScope
import com.drake.net.scope.PageCoroutineScope
import app.widget.LoadingDialog
import com.bumptech.glide.Glide
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import future.AbstractFuture
import future.ListenerNode
import future.Waiter
import java.io.Closeable
import java.lang.reflect.Method
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

/** The static launcher the record and knowledge pages call: action in the fragment's view scope. */
fun launchScope(fragment: Fragment, action: suspend CoroutineScope.() -> Any?) = LogHelper.launchScope(fragment, action)

/** The static launcher the storage pages call: block in the fragment's view scope (cancelled with its view). */
fun launchRequest(fragment: Fragment, block: suspend CoroutineScope.() -> Any?) =
    LogHelper.launchScope(fragment, block)


/**
 * A concrete subclass must implement the five abstract callbacks; the companion members work
 * without any instance.
 */
abstract class LogHelper {

    companion object {
        /**
         * Must be true before logWarn, logDebug, logError or withTag, or checkInitialized throws
         * IllegalStateException.
         */
        @JvmField var initialized = false
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException, but the
         * initialized check runs first in each log method.
         */
        lateinit var logger: LogWriter
        @JvmField var printer: Printer? = null
        @JvmField var reporter: TitleBarBinding? = null

        /**
         * warning 级别的日志输出
         *
         * @param args 格式化参数
         */
        fun logWarn(vararg args: Any?) {
            checkInitialized()
            // Arguments are joined by single spaces, with null printed as "null": logWarn("a", 1,
            // null) writes "a 1 null" at level 5.
            logger.log(5, args.joinToString(" "))
        }

        fun checkInitialized() {
            if (!initialized) throw IllegalStateException("Do you forget to initialize XLog?")
        }

        /**
         * With no pending throwable, a failing close propagates. With one, the close failure is
         * attached to it as suppressed, so the original stays the primary error. A null closeable
         * does nothing.
         */
        fun closeQuietly(closeable: Closeable?, suppressed: Throwable?) {
            if (closeable == null) return
            if (suppressed == null) {
                closeable.close()
                return
            }
            try {
                closeable.close()
            } catch (closeException: Throwable) {
                suppressed.addSuppressed(closeException)
            }
        }


        /**
         * 将 sourceDuration 从 sourceUnit 转换为 targetUnit 表示的时长。
         *
         * @param sourceDuration 该数字、持续时间的单位 {@param sourceUnit}
         * @param sourceUnit     指定sourceDuration参数的时间单位
         * @return 转换后的时间表示
         */
        fun convertDuration(
            sourceDuration: Long,
            sourceUnit: DurationUnit, targetUnit: DurationUnit
        ): Long {
            // TimeUnit.convert truncates toward zero and saturates at Long.MIN_VALUE or
            // Long.MAX_VALUE: 90 SECONDS to MINUTES gives 1.
            return targetUnit.toTimeUnit().convert(sourceDuration, sourceUnit.toTimeUnit())
        }

        /**
         * 将 duration 按 unit 换算为毫秒；溢出时返回 Long.MAX_VALUE / 2。
         */
        fun toMillisSafe(duration: Long, unit: DurationUnit): Long {
            // Indexing by enum order accepts MILLISECONDS through DAYS; NANOSECONDS and
            // MICROSECONDS fall to the else branch and throw IllegalStateException.
            val millisMultiplier: Long = when (unit.ordinal) {
                2 -> 1L
                3 -> 1_000L
                4 -> 60_000L
                5 -> 3_600_000L
                6 -> 86_400_000L
                else -> throw IllegalStateException("Wrong unit for millisMultiplier: " + unit)
            }
            // Durations 0 and 1 are answered directly, and a multiplier of 1 needs only the clamp,
            // so multiplication happens only in the last branch.
            return when {
                duration == 0L -> 0L
                duration == 1L -> when {
                    millisMultiplier <= CAPACITY -> millisMultiplier
                    else -> CAPACITY
                }
                millisMultiplier == 1L -> when {
                    duration <= CAPACITY -> duration
                    else -> CAPACITY
                }
                else -> {
                    // This is the sum of the two factors' bit lengths, and the product has at most
                    // that many bits. Example: 90 minutes is 7 bits plus 16 bits for 60000, size
                    // 23, so 5,400,000 is returned. A negative duration has no leading zeros, so
                    // size exceeds 63 and CAPACITY is returned.
                    val size = 128 - duration.countLeadingZeroBits() - millisMultiplier.countLeadingZeroBits()
                    when {
                        // At most 62 bits means the product is at most 2^62-1, which equals
                        // CAPACITY, so no clamp is needed.
                        size < 63 -> duration * millisMultiplier
                        // At exactly 63 bits the product still fits in a Long but may exceed
                        // CAPACITY, so it is clamped. Beyond 63 bits the product is at least 2^62,
                        // so CAPACITY is returned without multiplying.
                        size <= 63 -> {
                            val d = duration * millisMultiplier
                            if (d > CAPACITY) CAPACITY else d
                        }
                        else -> CAPACITY
                    }
                }
            }
        }

        /**
         * Equals 2^62-1, the ceiling on every toMillisSafe result.
         */
        private const val CAPACITY = Long.MAX_VALUE shr 1
        /**
         * endIndex equal to size passes as an exclusive end; only larger values throw.
         */
        fun checkToIndex(endIndex: Int, size: Int) {
            if (endIndex > size) throw IndexOutOfBoundsException("toIndex ($endIndex) is greater than size ($size).")
        }

        /**
         * debug 级别的日志输出
         *
         * @param message String?
         */
        fun logD(message: String?) = logDebug(message)

        fun logDebug(message: String?) {
            checkInitialized()
            logger.println(3, message)
        }

        /**
         * error 级别的日志输出
         *
         * @param message String?
         */
        @JvmStatic
        fun logError(message: String?) {
            checkInitialized()
            logger.println(6, message)
        }

        /**
         * Reads the emoji consistency set through reflection.
         *
         * @return the set, or an empty set if it is unavailable or holds anything other than int arrays.
         * */
        @Suppress("UNCHECKED_CAST")
        fun loadEmojiConsistencySet(): MutableSet<IntArray?>? {
            // Any failure lands in the catch and yields the empty set: an absent class or method,
            // an invocation error, or a result that is not a set.
            try {
                val clazz: Class<*> = Class.forName("android.text.EmojiConsistency")
                val method: Method = clazz.getMethod("getEmojiConsistencySet")
                // invoke with a null receiver calls the static method. A null result returns the
                // immutable empty set, so callers must not add to what is returned.
                val rawResult: Any = method.invoke(null) ?: return Collections.emptySet()
                // The cast checks only that the result is a set; the loop then rejects the whole
                // set if any single element is not an IntArray.
                val set: MutableSet<IntArray?> = rawResult as MutableSet<IntArray?>
                for (element in set) {
                    if (element !is IntArray) {
                        return Collections.emptySet()
                    }
                }
                return set
            } catch (throwable: Throwable) {
                return Collections.emptySet()
            }
        }

        /**
         * The toasts and enqueue reach the application through this.
         */
        @JvmStatic
        fun getApp(): App = App.instance


        /**
         * 设置刷新
         *
         * @param block Function2<CoroutineScope, Continuation<Unit>, Unit>
         * @return PageCoroutineScope
         */
        fun PageRefreshLayout.setupRefresh(block: suspend CoroutineScope.() -> Any?): PageCoroutineScope =
            PageCoroutineScope(this, Dispatchers.Main).also { it.launch(block) }

        /**
         * requireActivity throws IllegalStateException when the fragment is not attached. The
         * scope is hosted by that activity with the optional dialog, and block starts on the main
         * dispatcher at once.
         */
        fun Fragment.attachRefreshFragment(
            dialog: LoadingDialog? = null,
            block: suspend CoroutineScope.() -> Any?
        ): DialogCoroutineScope {
            return DialogCoroutineScope(this.requireActivity(), dialog, Dispatchers.Main).also { it.launch(block) }
        }

        /** The form with the mask of the defaulted arguments that the decompiled (Kotlin and Java) callers pass. */
        @JvmStatic
        fun Fragment.attachRefreshFragment(dialog: LoadingDialog?, block: suspend CoroutineScope.() -> Any?, mask: Int) =
            attachRefreshFragment(dialog, block)

        /**
         * Same as the fragment form, with this activity itself as the host.
         */
        fun FragmentActivity.attachRefreshActivity(
            dialog: LoadingDialog? = null,
            block: suspend CoroutineScope.() -> Any?
        ): DialogCoroutineScope {
            return DialogCoroutineScope(this, dialog, Dispatchers.Main).also { it.launch(block) }
        }

        // Static forms of the extensions above, as their decompiled callers write them
        @JvmStatic @JvmName("setupRefreshOf")
        fun setupRefresh(layout: PageRefreshLayout, block: suspend CoroutineScope.() -> Any?) = layout.setupRefresh(block)

        /**
         * JvmName is needed because the companion's extension functions of the same name compile
         * to the same JVM signature as these static forms.
         */
        @JvmStatic @JvmName("bindOnDestroyFragmentOf")
        fun bindOnDestroyFragment(fragment: Fragment, block: suspend CoroutineScope.() -> Any?) = fragment.bindOnDestroyFragment(block)

        /**onDestroy     */
        fun Fragment.bindOnDestroyFragment(block: suspend CoroutineScope.() -> Any?): AndroidScope {
            // block is launched before the observer is registered. The fragment itself is the
            // LiveData owner, and each view lifecycle owner emitted goes to a
            // LifecycleObserverImpl built with ON_DESTROY and this scope.
            val scope = AndroidScope(Dispatchers.Main)
            scope.launch(block)
            viewLifecycleOwnerLiveData.observe(this, LifecycleObserverImpl(Lifecycle.Event.ON_DESTROY, scope))
            return scope
        }

        // Static forms the decompiled callers use: (fragment or page, [dialog or job,] block[, mask of
        // the defaulted arguments]).
        @JvmStatic
        fun launchScope(fragment: Fragment, block: suspend CoroutineScope.() -> Any?) = fragment.bindOnDestroyFragment(block)

        /**
         * This and the overloads below pass only the fragment and block to bindOnDestroyFragment.
         */
        @JvmStatic
        fun launchScope(fragment: Fragment, job: Any?, block: suspend CoroutineScope.() -> Any?, mask: Int) =
            fragment.bindOnDestroyFragment(block)

        /**
         * block sits between two defaulted parameters, so a Kotlin caller must pass it by name
         * rather than as a trailing lambda.
         */
        @JvmStatic
        fun launch(fragment: Fragment, job: Any? = null, block: suspend CoroutineScope.() -> Any?, mask: Int = 0) =
            fragment.bindOnDestroyFragment(block)

        @JvmStatic
        fun scopeNetLife(fragment: Fragment, job: Any?, block: suspend CoroutineScope.() -> Any?, mask: Int) =
            fragment.bindOnDestroyFragment(block)

        /**
         * The dialog form goes to the activity-hosted DialogCoroutineScope rather than a
         * view-bound scope.
         */
        @JvmStatic
        fun launchTask(fragment: Fragment, dialog: LoadingDialog?, block: suspend CoroutineScope.() -> Any?, mask: Int) =
            fragment.attachRefreshFragment(dialog, block)

        @JvmStatic
        fun launchTask(fragment: Fragment, block: suspend CoroutineScope.() -> Any?) = fragment.bindOnDestroyFragment(block)

        @JvmStatic
        fun scope(page: PageRefreshLayout, block: suspend CoroutineScope.() -> Any?) = page.setupRefresh(block)

        /**onDestroy     */
        fun LifecycleOwner.bindOnDestroyOwner(block: suspend CoroutineScope.() -> Any?): AndroidScope {
            // Unlike bindOnDestroyFragment, the scope is constructed directly with this owner and
            // ON_DESTROY rather than through the view lifecycle LiveData.
            return AndroidScope(this, Lifecycle.Event.ON_DESTROY, Dispatchers.Main).also { it.launch(block) }
        }

        /**
         * 自定义日志输出
         *
         * @param tag 日志标签
         * @return DeviceBindFragment
         */
        fun withTag(tag: String?): DeviceBindFragment {
            // Each call builds a new DeviceBindFragment holding the tag; logger() and tag() reach
            // it under other names.
            val log = DeviceBindFragment()
            checkInitialized()
            log.tag = tag
            return log
        }

        fun toast(@StringRes res: Int) = showToastRes(res)

        /** The tagged logger under the name the background jobs call it by. */
        fun logger(tag: String?) = withTag(tag)

        fun tag(tag: String?) = withTag(tag)

        @JvmStatic
        fun showToastRes(@StringRes res: Int) {
            // The last entry of App.activities is used when the list is non-empty; otherwise the
            // application context hosts the toast.
            val element: Context = (getApp().activities.lastOrNull() as Activity?) ?: getApp()
            val inflate: View = LayoutInflater.from(element).inflate(R.layout.toast_view, null)
            // setText with an Int resolves a string resource, so res must be a string id.
            inflate.findViewById<TextView>(R.id.tv_message).setText(res)
            Toast(element).apply {
                // The toast is centred with no offset, shown for the short duration, with the
                // inflated layout as its whole view.
                setGravity(Gravity.CENTER, 0, 0)
                duration = Toast.LENGTH_SHORT
                view = inflate
                show()
            }
        }

        /**
         * Same steps as showToastRes, but the text is set directly.
         */
        fun showToast(message: String) {
            val element: Context = (getApp().activities.lastOrNull() as Activity?) ?: getApp()
            val inflate: View = LayoutInflater.from(element).inflate(R.layout.toast_view, null)
            inflate.findViewById<TextView>(R.id.tv_message).text = message
            Toast(element).apply {
                setGravity(Gravity.CENTER, 0, 0)
                duration = Toast.LENGTH_SHORT
                view = inflate
                show()
            }
        }

    }

    open fun initGlide(context: Context, glide: Glide) {}

    /**
     * 创建工作请求
     * @param workRequest WorkRequest
     */
    open fun enqueue(workRequest: WorkRequest) {
        // The single request goes into a WorkContinuationImpl with no name and
        // ExistingWorkPolicy.KEEP, which is then enqueued.
        val workRequests = Collections.singletonList(workRequest)
        // The request is enqueued through the application's WorkManagerImpl.
        val scheduler = WorkManagerImpl.getInstance(getApp())
        if (workRequests.isEmpty()) throw IllegalArgumentException("enqueue needs at least one WorkRequest.")
        WorkContinuationImpl(scheduler, null, ExistingWorkPolicy.KEEP, workRequests).enqueue()
    }

    // No-op hook for subclasses.
    open fun onReady() {}

    // No-op hook for subclasses.
    open fun onClose() {}

    // The meaning of these five callbacks is set by each subclass.
    abstract fun areItemsSame(
        a: AbstractFuture,
        b: Any?,
        c: Any?
    ): Boolean

    abstract fun areContentsSame(
        a: AbstractFuture,
        b: ListenerNode?,
        c: ListenerNode?
    ): Boolean

    abstract fun arePayloadsSame(
        a: AbstractFuture,
        b: Waiter,
        c: Waiter
    ): Boolean

    abstract fun onSwap(p1: Waiter, p2: Waiter)

    abstract fun onThreadChange(a: Waiter, b: Thread)


}
