/*
 * Holds an error handler and a cleanup handler, and notifyError runs both, error first, inside one
 * task from launchTask. A handler left null is skipped.
 */
package app.ble.callback

import com.bhm.ble.device.BleDevice
import app.ble.ErrorTextCallback
import app.ble.ClearRecordInit
import media.MediaDecoder

/**
 * 错误信息管理，统一回调执行
 */
open class FailureCallbackHolder internal constructor(errorId: Int) :
    MediaDecoder(errorId) {
    // 错误回调
    var errorCallback: ErrorTextCallback? = null
    // 清理内部数据初始化
    var errorAction: ClearRecordInit? = null

    /**
     * 通过外部线程发送错误信息到协程处理
     *
     * @param bleDevice 连接的对象
     * @param exception 错误信息
     */
    open fun notifyError(bleDevice: BleDevice, exception: Exception) {
        launchTask {
            // 回调错误事件
            errorCallback?.invoke(bleDevice, exception)
            // 初始化清理
            errorAction?.invoke(bleDevice)
        }
    }
}
