/*
 * Handles several backup-page actions through one callback, choosing the action by the type given
 * at construction. Types 0 and 1 update the title-bar task icon and the device label from the
 * argument. Types 2 to 5 navigate or show help and ignore the argument. Any other type fills in a
 * request builder for the backup config detail call. invoke casts its argument according to that
 * type.
 */
package backup

import android.os.Bundle
import android.view.animation.AnimationUtils
import app.fade.RequestBuilder as BaseRequest
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import app.filebrowser.SpaceSelectFragment
import app.task.TaskManagerFragment
import app.mime.setJsonBody

/** 备份页面回调：处理备份配置的 UI 响应、进度更新或设备事件。 */
class BackupPageCallback2(
    private val fragment: SdBackupFragment,
    private val type: Int,
) : Function1<Any?, kotlin.Unit> {
    /**
     * p1 must match the type: an Int or null for 0, a FileModel or null for 1, and a BaseRequest
     * for any type outside 0..5. A wrong kind throws ClassCastException from the cast.
     */
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                // 顶部 Loading
                when (p1 as Int?) {
                    0 -> {
                        // 开始备份，显示旋转动画
                        if (fragment.binding.titleBar.ivTask.animation == null) {
                            fragment.binding.titleBar.ivTask.setImageResource(R.drawable.ic_menu_task_run)
                            fragment.binding.titleBar.ivTask.startAnimation(AnimationUtils.loadAnimation(fragment.requireAppContext(), R.anim.circle_anim))
                        }
                    }

                    1 -> {
                        // 备份错误
                        fragment.binding.titleBar.ivTask.setImageResource(R.drawable.ic_menu_task_error)
                        // Clearing the animation lets a later 0 signal start the spin again,
                        // because the start branch only runs when no animation is attached; null
                        // and any value other than 0 or 1 take the normal branch below.
                        fragment.binding.titleBar.ivTask.clearAnimation()
                    }

                    else -> {
                        // 恢复正常
                        fragment.binding.titleBar.ivTask.setImageResource(R.drawable.ic_menu_task)
                        fragment.binding.titleBar.ivTask.clearAnimation()
                    }
                }
            }

            1 -> {
                // 顶部设备信息
                val fmi = p1 as FileModel?
                fmi?.let {
                    // A null FileModel leaves the current device label unchanged.
                    fragment.binding.tvDeviceInfo.text = fragment.mainViewModel.getDisplayPath(fragment.requireAppContext(), it)
                }
            }

            2 -> {
                //返回
                fragment.hostActivity.onBackPressed()
            }

            3 -> {
                fragment.showCustomDialog(R.string.home_sd_backup, R.string.home_sd_backup_help)
            }

            4 -> {
                // 下载文件任务
                val bundle = Bundle()
                val fileFragment = TaskManagerFragment()
                fileFragment.arguments = bundle
                fragment.openFragment(fileFragment)
            }
            5 -> {
                // 备份目录
                val arg = Bundle()
                arg.putInt("opr", 5)
                val callback = SpaceSelectFragment()
                callback.arguments = arg
                fragment.openFragment(callback)
            }
            else -> {
                // Two headers route the request, the token and device id go in the URL query, and
                // kid goes in the JSON body.
                val builder = p1 as BaseRequest
                builder.addHeader("x-service", "air-cloud")
                builder.addHeader("x-route", "/aircloud/v1/plug/backup/config/detail")
                builder.urlBuilder.addQueryParameter("accessToken", fragment.mainViewModel.loginToken)
                // device must be set before this runs; otherwise the !! throws
                // NullPointerException.
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
                builder.setJsonBody(
                    "kid" to fragment.mainViewModel.kid
                )
            }
        }
    }

}
