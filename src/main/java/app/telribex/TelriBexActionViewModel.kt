package app.telribex

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.coroutine.UpgradeClient
import app.files2.TaskSuspendLambda
import app.login.LambdaDispatcher2
import com.drake.net.scope.AndroidScope as CatchScope
import app.security.SpanUtils
import kotlin.coroutines.Continuation
import kotlinx.coroutines.cancel

class TelriBexActionViewModel : ViewModel() {

    var isRunning = false

    var job: CatchScope? = null

    val lock = UpgradeClient(5)

    val stateLive = MutableLiveData<Any>()

    val successLive = MutableLiveData<Pair<Int, Int>?>()

    val failLive = MutableLiveData<Throwable?>()

    // The names the upgrade sheet (UpgradeSheetFragment, UpgradeSheetClickListener) and
    // MultiTaskCoroutine.upgradeProgress read: the progress pairs, the done flag, the failure.
    var progressJob by ::job

    val downloadStateLiveData get() = successLive

    val downloadSuccessLiveData get() = stateLive

    val downloadFailLiveData get() = failLive

    val upgradeClient get() = lock

    /** The upgrade client (the upgrade task's name for [lock]). */
    val repository get() = lock

    /** Set true when the upgrade request has gone through (the sheet's done flag, [stateLive]). */
    val completed get() = stateLive

    var abnormalStatus = false

    /** Whether an upgrade runs, as the upgrade sheet shows it. */
    val runningLive = LiveValue<Boolean>()

    /** Set false when the upgrade start (startTask) ends (LambdaDispatcher2 25). */
    val checkUpgradeError get() = runningLive

    /**
     * Ends the running upgrade with error [code] (-1: the device went offline): the job stops,
     * [failLive] gets the failure and [onDone] whether an upgrade was running.
     */
    fun setError(code: Int, onDone: (Any?) -> Any?) {
        val wasRunning = isRunning
        isRunning = false
        job?.cancel(null)
        failLive.value = IllegalStateException("upgrade error $code")
        onDone(wasRunning)
    }

    fun startTask(duration: Int, appId: String) {
        // The finally block is set on the returned scope after launch; restartTask passes its own
        // block and 26 instead.
        SpanUtils.launch(this, TaskSuspendLambda(this, appId, duration, null, 6)).finallyBlock =
            LambdaDispatcher2(25, this)
    }

    fun restartTask(duration: Int, block: (Continuation<Unit>) -> Unit) {
        // Any earlier job is cancelled before the new task starts.
        job?.cancel(null)
        SpanUtils.launch(this, TaskSuspendLambda(this, duration, block, null)).finallyBlock =
            LambdaDispatcher2(26, block)
    }

}
