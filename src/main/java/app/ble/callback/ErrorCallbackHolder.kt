package app.ble.callback

import com.bhm.ble.device.BleDevice
import media.MediaDecoder

/**
 * 未知异常管理，统一回调执行
 */
class ErrorCallbackHolder internal constructor(failureId: Int) :
    MediaDecoder(failureId) {

    var errorAction: ((BleDevice, Any) -> Any?)? = null
    var fallbackAction: ((BleDevice, Exception) -> Any?)? = null

    /**
     * 通过外部线程发送错误信息到协程处理
     *
     * @param bleDevice 连接的对象
     * @param exception 错误信息
     */
    fun notifyFailure(bleDevice: BleDevice, exception: Exception) {
        // Both actions get the same device and exception. errorAction always runs before
        // fallbackAction within one task.
        launchTask {
            // 回调错误事件
            errorAction?.invoke(bleDevice, exception)
            // 初始化清理
            fallbackAction?.invoke(bleDevice, exception)
        }
    }

    /** A read answer: the bytes go to errorAction, the slot the read callers fill with their success handler. */
    fun notifyRead(bleDevice: BleDevice, value: ByteArray) {
        launchTask { errorAction?.invoke(bleDevice, value) }
    }

    /** A failed read goes to fallbackAction alone. */
    fun notifyReadFailure(bleDevice: BleDevice, exception: Exception) {
        launchTask { fallbackAction?.invoke(bleDevice, exception) }
    }
}
