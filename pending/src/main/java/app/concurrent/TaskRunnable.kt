/*
 * Runs one of twenty numbered behaviours chosen by kind, casting target and payload to whatever
 * types that branch expects, so a constructor and kind that disagree fail with ClassCastException
 * when run. Kinds 0 to 2 hand a finished CompletableTask to a listener while holding the
 * listener's lock and then the task's lock, in that order, while kind 3 runs a Callable and
 * completes the task itself. Kinds 5, 10 and 19 can give this same instance back to a view or
 * dispatcher, so one object may run several times, and kind 19 overwrites payload between runs.
 * Any kind outside 0 to 19 falls to the scheduling branch at the end.
 */
package app.concurrent

import android.os.StrictMode
import android.util.Log
import android.view.View
import androidx.core.view.ViewCompat
import app.async2.OnCompleteListener
import app.async2.OnSuccessListener
import app.oaid.ProviderTaskListener
import app.player.FullscreenAnimatorListener
import app.player.VideoPlayerFragment
import app.tasks.InputChannel
import com.bun.miitmdid.provider.huawei.HWProvider
import com.google.android.material.behavior.SwipeDismissBehavior
import d1.e0_2
import d1.i0_2
import app.data.o_2
import f2.n_2
import f2.s_2
import f2.t_2
import future.k_2
import v1.f_2
import v1.m_2
import w1.r_2
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import com.drake.brv.BindingAdapter

class TaskRunnable : Runnable {
    /**
     * Chooses the branch in run; the specialised constructors fix it at 5, 9, 10 or 14, and the
     * other two take it from the caller.
     */
    val kind: Int
    /**
     * Mutable because kind 19 replaces it with the next queued Runnable after each one it runs.
     */
    var payload: Any?
    val target: Any?

    constructor(kind: Int, payload: Any?, target: Any?, flag: Boolean) {
        this.kind = kind
        this.payload = payload
        this.target = target
    }

    constructor(target: Any?, kind: Int, payload: Any?) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    /**
     * Creates its own fresh e2.c_2 as payload, which kind 14 queries with m() when run.
     */
    constructor(eventBus: re.d_2) {
        kind = 14
        this.target = eventBus
        this.payload = e2.c_2()
    }

    constructor(handler: SwipeDismissBehavior<*>, view: View, expandable: Boolean) {
        kind = 10
        this.target = handler
        this.payload = view
    }

    /**
     * The animator listener is built once here, so every run of kind 9 attaches the same listener
     * instance.
     */
    constructor(fragment: VideoPlayerFragment) {
        kind = 9
        this.target = fragment
        this.payload = FullscreenAnimatorListener(fragment)
    }

    constructor(target: i0_2, event: e0_2, handlerKind: Int) {
        kind = 5
        this.target = target
        this.payload = event
    }

    /**
     * Reads the stored exception and result under the task's lock, nested inside the listener's
     * lock; a stored exception is rethrown wrapped in RuntimeException, so onSuccess is reached
     * only for tasks without one.
     */
    private fun deliverResult() {
        val holder = target as CompletionListener
        synchronized(holder.lock) {
            val successListener = holder.listener as OnSuccessListener<Any?>
            val task = payload as CompletableTask
            val result = synchronized(task.lock) {
                val exception = task.exception
                if (exception != null) {
                    throw RuntimeException(exception)
                }
                task.result
            }
            successListener.onSuccess(result)
        }
    }

    private fun cacheEntry() {
        val dispatcher = target as d2.b_2
        val processor = dispatcher.a.j
        val key = payload as String
        // A key with no wrapper, or a wrapper with no entry, yields null, and then nothing is
        // recorded.
        val entry: o_2? = synchronized(processor.k) {
            val wrapper: r_2? = processor.c(key)
            wrapper?.c
        }

        // Only an entry whose b() is true is recorded, into f and its job into g under the same
        // key, with both puts made under dispatcher.c.
        if (entry != null && entry.b()) {
            synchronized(dispatcher.c) {
                dispatcher.f.put(c5.d_2.i(entry), entry)
                val job = a2.l_2.a(dispatcher.h, entry, dispatcher.b.b as rd.p0_2, dispatcher)
                dispatcher.g.put(c5.d_2.i(entry), job)
            }
        }
    }

    /**
     * The finally block calls a() on the payload under its b lock even when the target throws; the
     * exception still propagates afterwards.
     */
    private fun runGuarded() {
        try {
            (target as Runnable).run()
        } finally {
            val activeTask = payload as n_2
            synchronized(activeTask.b) { activeTask.a() }
        }
    }

    override fun run() {
        when (kind) {
            0 -> {
                val holder = target as CompletionListener
                synchronized(holder.lock) {
                    val callback = holder.listener as OnCompleteListener<CompletableTask>
                    callback.onComplete(payload as CompletableTask)
                }
                return
            }
            1 -> {
                val holder = target as CompletionListener
                synchronized(holder.lock) {
                    val failureListener = holder.listener as ProviderTaskListener
                    val task = payload as CompletableTask
                    // The exception is read under the task's lock; failureListener.kind 0 then
                    // selects HWProvider.h, and any other value selects HWProvider.g.
                    val exception = synchronized(task.lock) { task.exception }
                    when (failureListener.kind) {
                        0 -> HWProvider.h(failureListener.provider, exception)
                        else -> HWProvider.g(failureListener.provider, exception)
                    }
                }
                return
            }
            2 -> {
                deliverResult()
                return
            }
            3 -> {
                // If the Callable throws, the exception is recorded on the InputChannel instead of
                // the task being completed here.
                try {
                    val source = payload as InputChannel
                    val result = (target as Callable<*>).call()
                    val task = source.task as CompletableTask
                    synchronized(task.lock) {
                        // A task already completed keeps its first outcome and this result is
                        // discarded; otherwise waiters on task.lock are woken, and listeners are
                        // dispatched while the lock is still held.
                        if (!task.complete) {
                            task.complete = true
                            task.result = result
                            (task.lock as Object).notifyAll()
                            task.dispatchListeners()
                        }
                    }
                } catch (e1: Exception) {
                    (payload as InputChannel).setException(e1)
                }
                return
            }
            4 -> {
                val diffTask = target as d1.e_2
                val differ = diffTask.d
                // The new list is applied only while differ.g still equals the value captured in
                // diffTask.c; otherwise the result is dropped and the current list stays.
                if (differ.g == diffTask.c) {
                    val newList = diffTask.b
                    val diffResult = payload as d1.r_2
                    differ.e = newList
                    // e holds the list itself and f a read-only view of it; the diff result is
                    // dispatched to differ.a before differ.a() is called.
                    differ.f = Collections.unmodifiableList(newList)
                    diffResult.a(differ.a)
                    differ.a()
                }
                return
            }
            5 -> {
                val animation = payload as e0_2
                val viewHolder = animation.e
                val helper = target as i0_2
                val recyclerView = helper.r
                // Nothing happens unless helper.r exists with its s flag set, this animation's k
                // is false and the holder's b() is not -1.
                if (recyclerView != null && recyclerView.s && !animation.k && viewHolder.b() != -1) {
                    val itemAnimator = helper.r.itemAnimator
                    // A busy item animator, or any entry in helper.p whose l is still false, sends
                    // the branch to the repost below so the checks run again later.
                    if (itemAnimator == null || !itemAnimator.f()) {
                        val animations = helper.p
                        var pending = false
                        for (i in 0 until animations.size) {
                            if (!(animations[i] as e0_2).l) {
                                pending = true
                                break
                            }
                        }
                        // A holder whose adapter is not a BindingAdapter ends the branch with
                        // neither removal nor repost.
                        if (!pending) {
                            // 所有动画结束后移除被滑动的条目
                            val adapter = viewHolder.s as? BindingAdapter ?: return
                            val headers = adapter.u
                            val position = viewHolder.d()
                            val headerCount = headers.size
                            // Positions below the header count address the header list, and the
                            // rest are shifted into the item list, e.g. with 2 headers position 5
                            // removes items[3]; adapter.d always gets the unshifted position.
                            if (position < headerCount) {
                                if (headers.size != 0) {
                                    headers.removeAt(position)
                                    adapter.d(position)
                                }
                                return
                            }
                            // If w is not a MutableList, nothing is removed and no notification is
                            // sent.
                            val items = adapter.w as? MutableList<*>
                            if (items != null) {
                                items.removeAt(position - headerCount)
                                adapter.d(position)
                            }
                            return
                        }
                    }
                    helper.r.post(this)
                }
                return
            }
            6 -> {
                cacheEntry()
                return
            }
            7 -> {
                runGuarded()
                return
            }
            8 -> {
                val handler = target as s_2
                // Skips all work when handler.a.a_5 is already a g2.a.
                if (handler.a.a_5 !is g2.a) {
                    try {
                        // get() blocks until the payload future finishes; its failure, a null
                        // result, or an error while posting the update all reach handler.a.j
                        // through the catch.
                        val foregroundInfo = (payload as k_2<*>).get() as f_2?
                        if (foregroundInfo == null) {
                            throw IllegalStateException("Worker was marked important (" + handler.c.c + ") but did not provide ForegroundInfo")
                        }
                        v1.o_2.d().a(
                            s_2.g,
                            "Updating notification for " + handler.c.c
                        )
                        val future = handler.a
                        val updater = handler.e
                        val context = handler.b
                        val id = handler.d.b.a
                        // A fresh future is passed with the foreground info to t_2 on updater.a.d
                        // and then to handler.a.k.
                        val updateFuture = k_2<Any?>()
                        updater.a.d(t_2(updater, updateFuture, id, foregroundInfo, context))
                        future.k(updateFuture)
                    } catch (ignored: Throwable) {
                        handler.a.j(ignored)
                    }
                }
                return
            }
            9 -> {
                val fragment = target as VideoPlayerFragment
                // Fades the overlay to fully transparent over 500 ms.
                fragment.binding.overlayView.animate().alpha(0.0f).setDuration(500L).setListener(payload as FullscreenAnimatorListener)
                return
            }
            10 -> {
                val dragHelper = (target as SwipeDismissBehavior<*>).a
                // Reposts itself for the next animation frame as long as f() returns true; a null
                // helper or a false f() ends the loop.
                if (dragHelper != null && dragHelper.f()) {
                    ViewCompat.postOnAnimation(payload as View, this)
                }
                return
            }
            11 -> {
                val executorThread = target as o3.c_2
                // When d is set, the StrictMode policy is installed before the payload runs, so
                // any network access on this thread kills the process.
                if (executorThread.d) {
                    StrictMode.setThreadPolicy(
                        StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build()
                    )
                }

                try {
                    val payload5 = payload as Runnable
                    payload5.run()
                } catch (ignored: Throwable) {
                    // Throwables from the payload are swallowed and logged at error priority only
                    // if that tag allows it.
                    if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", ignored)
                    }
                }
                return
            }
            12 -> {
                val queue = target as e2.r_2
                val item = payload as pc.a
                val pending = queue.a_5 as LinkedList<Any?>
                pending.add(item)
                // Only the add that takes the list from empty to one item calls queue.n(); later
                // items wait in the list.
                if (pending.size == 1) {
                    queue.n()
                }
                return
            }
            13 -> {
                (target as rd.g_2).B(payload as rd.p0_2)
                return
            }
            14 -> {
                // A null from m() fails the run with IllegalStateException, and c is never called.
                val pendingPost: re.i = (payload as e2.c_2).m()
                    ?: throw IllegalStateException("No pending post available")
                (target as re.d_2).c(pendingPost)
                return
            }
            15 -> {
                (payload as rd.g_2).B(target as sd.d_2)
                return
            }
            16 -> {
                try {
                    // The try block always throws, so the only outcome is j on the payload future
                    // with this exception.
                    throw IllegalStateException("Expedited WorkRequests require a Worker to provide an implementation for \n `getForegroundInfo()`")
                } catch (exception: Throwable) {
                    (payload as k_2<*>).j(exception)
                }
                return
            }
            17 -> {
                val wrapper = target as r_2
                // Skipped when wrapper.p.a_5 is already a g2.a; a failed wait on the payload, or
                // an error from k, goes to wrapper.p.j.
                if (wrapper.p.a_5 !is g2.a) {
                    try {
                        (payload as k7.a<*>).get()
                        v1.o_2.d().a(r_2.r, "Starting work for " + wrapper.c.c)
                        wrapper.p.k(wrapper.d.d())
                    } catch (e5: Throwable) {
                        wrapper.p.j(e5)
                    }
                }
                return
            }
            18 -> {
                val workSpecId = payload as String
                val wrapper = target as r_2
                val workSpec = wrapper.c

                // A null result is only logged and leaves wrapper.f unchanged. Exceptions other
                // than the three caught types still propagate, after wrapper.b() has run.
                try {
                    // 尝试获取结果
                    val result = wrapper.p.get() as m_2?
                    if (result == null) {
                        // 结果为 null 的情况
                        v1.o_2.d().b(r_2.r, workSpec.c + " returned a null result. Treating it as a failure.")
                    } else {
                        v1.o_2.d().a(r_2.r, workSpec.c + " returned a " + result + ".")
                        wrapper.f = result
                    }
                } catch (e6: CancellationException) {
                    // 捕获取消异常
                    val logger = v1.o_2.d()
                    val tag = r_2.r
                    val message = "$workSpecId was cancelled"

                    // 如果当前日志级别允许记录信息，则输出信息日志
                    if (logger.a <= 4) {
                        Log.i(tag, message, e6)
                    }
                } catch (e7: InterruptedException) {
                    // 捕获中断异常
                    v1.o_2.d().c(r_2.r, "$workSpecId failed because it threw an exception/error", e7)
                } catch (e8: ExecutionException) {
                    // 捕获执行异常
                    v1.o_2.d().c(r_2.r, "$workSpecId failed because it threw an exception/error", e8)
                } finally {
                    // 确保即使抛出异常也执行此代码块
                    wrapper.b()
                }
                return
            }
            19 -> {
                val limitedDispatcher = target as wd.g_2
                val dispatcher = limitedDispatcher.d
                // Counts tasks run in this pass and is never reset, so after the sixteenth every
                // further task asks dispatcher.W before continuing.
                var executed = 0
                // 连续执行任务, 每执行16个后若需要分派则重新调度以让出线程
                do {
                    try {
                        (payload as Runnable).run()
                    } catch (e: Throwable) {
                        // A throwing task goes to rd.v_2.o and does not stop the loop.
                        rd.v_2.o(xc.i.a, e)
                    }
                    // An empty queue ends the run without rescheduling.
                    val nextTask = limitedDispatcher.Y() ?: return
                    payload = nextTask
                } while (++executed < 16 || !dispatcher.W(limitedDispatcher))
                dispatcher.U(limitedDispatcher, this)
                return
            }
            else -> {
                // Reached for every kind outside 0 to 19: logs the workSpec's a and passes it to
                // target's a.e.
                val logger = v1.o_2.d()
                val tag = x1.a.e
                val workSpec = payload as o_2
                logger.a(tag, "Scheduling work " + workSpec.a)
                (target as x1.a).a.e(workSpec)
                return
            }
        }
    }
}
