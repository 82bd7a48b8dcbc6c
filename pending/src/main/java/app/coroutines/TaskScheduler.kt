/*
 * Runs tasks one at a time in the order they are added, on a single named thread, with an optional
 * timeout for each task. addTask appends a task and starts it directly only when the queue was
 * empty. After each run, runTask removes the finished task and launches the new queue head, which
 * chains the rest. A timer on the IO dispatcher cancels a task that is still in the default state
 * when it expires, and removeTask cancels tasks by id. Every queue change holds the scheduler's
 * monitor.
 */
package app.coroutines

import android.support.v4.media.session.TaskQueue
import app.ble.exception.BleException
import app.ble.exception.BleSuccess
import app.ble.exception.BleTimeout
import app.ble.log.BleLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import n0.NamedThreadFactory
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class TaskScheduler(private val tag: String) {

    /**
     * Uses one worker thread; tasks keep their order because the next one is launched only after
     * the previous one has left the queue.
     */
    private val dispatcher =
        Executors.newScheduledThreadPool(1, NamedThreadFactory(tag, AtomicInteger())).asCoroutineDispatcher()

    private val queue = TaskQueue()

    /**
     * May be null. addTask recreates it when null, and runNext launches nothing while it is null.
     */
    private var scope: CoroutineScope? = CoroutineScope(dispatcher)

    @Synchronized
    fun addTask(task: Task2) {
        if (scope == null) {
            scope = CoroutineScope(dispatcher)
        }
        BleLog.d("($tag) 当前任务数量：${queue.tasks.size}, 添加任务：$task")

        task.setState(STATE_DEFAULT)
        queue.ids.add(task.taskId)
        queue.tasks.add(task)

        // 任务需要有超时时间
        if (task.timeout > 0L) {
            // Races delay(timeout) against a withTimeout of the same length, for example 5000 ms
            // each. When the timeout wins, the job ends with TimeoutCancellationException. When
            // setState reaches a terminal state first, it cancels the job, and only the second
            // branch runs.
            val job = CoroutineScope(Job() + Dispatchers.IO).launch {
                val start = task.timeout
                withTimeout(start) {
                    delay(start)
                }
            }
            job.invokeOnCompletion { e ->
                if (e is TimeoutCancellationException && task.state.get() == STATE_DEFAULT) {
                    task.finished.set(true)
                    synchronized(this) {
                        // Checks membership first because runTask or removeTask may already have
                        // dealt with the task.
                        if (queue.tasks.contains(task)) {
                            task.setState(STATE_CANCELED)
                            // The head is the running task. onCancel lets its action react, and
                            // because the task is removed here, runTask later skips its own
                            // onComplete call for a cancelled task.
                            if (task == queue.head()) {
                                BleLog.w("($tag) 任务正在执行，但超时，移除任务：$task")
                                task.onCancel?.invoke(task, BleException("主动取消任务"))
                                queue.remove(task)
                            } else {
                                BleLog.w("($tag) 任务在队列未执行，但超时，移除任务：$task")
                                queue.remove(task)
                            }
                        }
                    }
                    // Called outside the lock with BleTimeout, once per timed-out task.
                    task.onComplete?.invoke(task, BleTimeout(null))
                } else if (e is CancellationException) {
                    task.finished.set(true)
                    BleLog.i("($tag) 任务完成，未超时：$task")
                }
            }
            task.job = job
        }
        // A size of 1 means the queue was empty, so nothing is running; otherwise the running
        // task's completion will reach this task.
        if (queue.tasks.size == 1) {
            runNext(task)
        }
    }

    @Synchronized
    fun removeTask(taskId: String): Boolean {
        if (!queue.ids.contains(taskId)) return false
        synchronized(queue.tasks) {
            val iterator = queue.tasks.iterator()
            var removed = false
            while (iterator.hasNext()) {
                val task = iterator.next()
                if (task.taskId == taskId) {
                    task.finished.set(true)
                    task.setState(STATE_CANCELED)
                    // The running task stays queued; runTask removes it once its action returns,
                    // then advances the queue.
                    if (task == queue.head()) {
                        BleLog.w("($tag) 移除正在执行的任务：$task")
                        task.onCancel?.invoke(task, BleException("主动取消任务"))
                    } else {
                        BleLog.w("($tag) 移除队列中的任务：$task")
                        iterator.remove()
                    }
                    // Keeps scanning, so every task with this id is handled.
                    removed = true
                }
            }
            return removed
        }
    }


    @Synchronized
    fun runNext(nextTask: Task2?) {
        if (nextTask == null) {
            BleLog.i("($tag) 所有任务执行完毕")
            return
        }
        // Copies the mutable field into a local so the null check holds for the launch.
        val theScope = scope
        if (theScope != null) {
            theScope.launch {
                runTask(this@TaskScheduler, nextTask)
            }
        }
    }

    companion object {
        private suspend fun runTask(scheduler: TaskScheduler, task: Task2) {
            try {
                BleLog.i("(${scheduler.tag}) 开始执行任务：$task")

                task.action(task)
                val state = task.state
                val onComplete = task.onComplete
                // The state is read after the action returns. DEFAULT gives BleSuccess. CANCELED
                // while still queued means removeTask cancelled it, so it gets BleException. A
                // task removed on timeout has already been sent BleTimeout and gets nothing here.
                if (state.get() == STATE_DEFAULT) {
                    task.setState(STATE_COMPLETED)
                    onComplete?.invoke(task, BleSuccess(null))
                } else if (task.state.get() == STATE_CANCELED &&
                    synchronized(scheduler) { scheduler.queue.tasks.contains(task) }
                ) {
                    onComplete?.invoke(task, BleException(null))
                }
                task.finished.set(true)
                // Removing the task and launching the next one share addTask's lock, so addTask's
                // size check stays consistent.
                synchronized(scheduler) {
                    scheduler.queue.remove(task)
                    BleLog.d("(${scheduler.tag}) 任务：$task结束完毕，剩下${scheduler.queue.tasks.size}个任务")
                    if (task.notifyNext) {
                        scheduler.runNext(scheduler.queue.head())
                    }
                }
            } catch (e: Exception) {
                BleLog.i("(${scheduler.tag}) 任务执行中断：$task，\r\n ${e.message}")
                // A failed action is reported as cancelled with the exception's message, and the
                // queue still moves on.
                task.setState(STATE_CANCELED)
                val onComplete = task.onComplete
                onComplete?.invoke(task, CancellationException(e.message))
                task.finished.set(true)
                synchronized(scheduler) {
                    scheduler.queue.remove(task)
                    if (task.notifyNext) {
                        scheduler.runNext(scheduler.queue.head())
                    }
                }
            }
        }
    }
}
