/*
 * Receives fragment results for ScreenCopyActivity, chosen by kind. Kind 0 closes the activity
 * when the result sets CANCEL. The other kind reads "type": "positive" rebuilds the connection,
 * and anything else cancels jobs, launches a view-model task and exits.
 */
package app.telribex.screencopy

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.viewModelScope
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity
import app.files2.TaskSuspendLambda as PreviewConfigurer
import kotlinx.coroutines.launch

class ScreenCopyResultListener(
    private val activity: ScreenCopyActivity,
    private val kind: Int
): FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        if (kind == 0) {
            // getBoolean returns false when CANCEL is absent, so such a result leaves the activity
            // open.
            if (result.getBoolean("CANCEL")) {
                activity.finish()
            }
        } else {
            val type = result.getString("type")
            //确认
            if (type == "positive") {
                activity.apply {
                    //重建连接
                    keepConnection = false
                    connected = false
                    val telriBexService = screenCopyService
                    telriBexService?.start()
                    //显示加载中
                    showLoading(R.string.cloud_phone_tip_connecting, 0)
                    // Both the activity's and the settings' connected flags are cleared before
                    // startConnection is called.
                    settings.connected = false
                    settings.startConnection()
                }
            } else {
                //取消
                activity.apply {
                    settings.cancelJobs()
                    val viewModel = settings
                    // The task is launched after cancelJobs has already run, just before finish().
                    viewModel.viewModelScope.launch(block = PreviewConfigurer(viewModel, null, 4))
                    finish() //退出复制控制
                }
            }
        }
    }
}
