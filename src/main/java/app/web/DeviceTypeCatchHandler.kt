/*
 * Error callback for a request scope that answers the web page with str and one of two captured
 * codes. The Throwable itself is never read.
 */
package app.web

import app.net.http.ServerConfig
import com.drake.net.scope.AndroidScope as CatchScope
import com.dalmerix.cloud.ui.activity.WebActivity

/**
 * 设备类型捕获处理 lambda。闭包捕获 type / arg / activity / str。
 * 本地服务器或非 P1/P2/X3 设备时使用 arg，否则使用 type。
 */
class DeviceTypeCatchHandler(
    val type: Int,
    val arg: Int,
    val activity: WebActivity,
    val str: String
) : Function2<CatchScope, Throwable, Any?> {
    override fun invoke(p1: CatchScope, p2: Throwable): Any? {
        val code: Int
        if (ServerConfig.host == "127.0.0.1") {
            code = this.arg
        } else {
            val array = arrayOf("P1", "P2", "X3")
            // A missing device or a null deviceType makes contains false, so arg is used.
            code = if (array.asIterable().contains(
                    activity.deviceViewModel().device?.deviceType)) {
                this.type
            } else {
                this.arg
            }
        }
        activity.sendResponse(code, str)
        return Unit
    }
}
