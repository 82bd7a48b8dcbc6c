package app.telribex

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.constant.OpType
import app.constant.PhoneStatusType
import com.dalmerix.cloud.cloud_phone.bean.vo.ProgressVO
import app.coroutine.TelriBexClient
import app.device3.LazyProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class TelriBexProgressViewModel : ViewModel() {

    val repository = lazy(LazyProvider(7))

    val startState = MutableLiveData<Boolean>()

    val rebootState = MutableLiveData<Boolean>()

    val stopState = MutableLiveData<Boolean>()

    val restartState = MutableLiveData<Boolean>()

    val shutdownState = MutableLiveData<Boolean>()

    // Results of the card list's operations (TelriBexCardListFragment observes them).

    /** Whether deleting the phone succeeded. */
    val upgradeState = MutableLiveData<Boolean>()

    /** The new name after a rename. */
    val upgradeStatus = MutableLiveData<String>()

    /** Whether shutting the phone down succeeded. */
    val upgradeProgress = MutableLiveData<Boolean>()

    /** Whether rebooting (or starting a shut-down) phone succeeded. */
    val upgradeMessage = MutableLiveData<Boolean>()

    /** Whether recovering the phone succeeded. */
    val upgradeFlag = MutableLiveData<Boolean>()

    fun setOperationFlag(opType: OpType, isSuccess: Boolean) {
        // Branches depend on OpType declaration order; reordering the enum changes which flag is
        // set. Other ordinals are ignored. The card list reads a shutdown's and a reboot's result as
        // upgradeProgress and upgradeMessage, and a start (Restart on a shut-down phone) as upgradeMessage.
        when (opType.ordinal) {
            0 -> { startState.setValue(isSuccess); upgradeMessage.setValue(isSuccess) }
            1 -> restartState.setValue(isSuccess)
            3 -> { stopState.setValue(isSuccess); upgradeProgress.setValue(isSuccess) }
            4 -> { rebootState.setValue(isSuccess); upgradeMessage.setValue(isSuccess) }
            5 -> shutdownState.setValue(isSuccess)
            else -> return
        }
    }

    /**
     * 轮询任务进度
     */
    suspend fun pollProgress(deviceId: String, opType: OpType, scope: CoroutineScope) {
        // Checked before the 1 s delay so a cancelled scope stops without another request.
        if (scope.isActive.not()) return
        delay(1000)
        val progress = (repository.value as TelriBexClient).getProgress(scope, deviceId) as ProgressVO
        // Order matters: a non-success status or mismatched op type fails even when progress
        // already reads 100.
        when {

            //当任务状态不为成功时，退出轮询
            PhoneStatusType.fromCode(progress.status) != PhoneStatusType.SUCCESS -> {
                setOperationFlag(opType, false)
                return
            }

            //当任务操作类型不相同时，退出轮询
            OpType.fromCode(progress.op_type) != opType -> {
                setOperationFlag(opType, false)
                return
            }

            //当任务进度达到100时，退出轮询
            progress.progressValue >= 100.0 -> {
                setOperationFlag(opType, true)
                return
            }

            //当任务进度不为100时，继续轮询
            else -> if (scope.isActive) {
                // Each tick recurses once, so a 60 s operation nests about 60 suspend calls.
                pollProgress(deviceId, opType, scope)
            } else return
        }
    }

}
