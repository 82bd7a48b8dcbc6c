/*
 * Handles the actions of the backup settings screen, chosen by kind: 0 updates the task icon from
 * a status number, 1 opens album selection once storage permission is granted, 2 goes back, 3
 * opens the task manager, and other kinds ask for storage permission with a kind 1 callback.
 */
package backup

import android.os.Bundle
import android.view.animation.AnimationUtils
import app.task.TaskManagerFragment
import com.dalmerix.cloud.R

class TaskMenuCallback(
    val fragment: BackupSettingFragment,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        when (kind) {
            0 -> {
                val it = p0 as Int?
                if (it != null && it == 0) {
                    // The spinning animation starts only when none is set, so repeated running
                    // updates do not restart it. A value of 1 shows the error icon, and any other
                    // value, including null, shows the idle icon.
                    if (fragment.binding.titleBar.ivTask.animation == null) {
                        fragment.binding.titleBar.ivTask.setImageResource(R.drawable.ic_menu_task_run)
                        fragment.binding.titleBar.ivTask.startAnimation(
                            AnimationUtils.loadAnimation(
                                fragment.requireAppContext(),
                                R.anim.circle_anim
                            )
                        )
                    }
                } else if (it != null && it == 1) {
                    fragment.binding.titleBar.ivTask.setImageResource(R.drawable.ic_menu_task_error)
                    fragment.binding.titleBar.ivTask.clearAnimation()
                } else {
                    fragment.binding.titleBar.ivTask.setImageResource(R.drawable.ic_menu_task)
                    fragment.binding.titleBar.ivTask.clearAnimation()
                }
            }

            1 -> {
                val granted = p0 as Boolean
                // Album selection opens only after the permission check reports true, with request
                // code 1000 for its result.
                if (granted) {
                    val b = Bundle()
                    fragment.startForResult(
                        BackupAlbumFragment().apply {
                            arguments = b
                        },
                        1000
                    )
                }
            }

            2 -> {
                fragment.hostActivity.onBackPressed()
            }

            3 -> {
                val b = Bundle()
                fragment.startFragment(
                    TaskManagerFragment().apply {
                        arguments = b
                    }
                )
            }

            else -> {
                fragment.checkStoragePermission(TaskMenuCallback(fragment, 1))
            }
        }
        return Unit
    }
}
