/*
 * Receives results from the launchers that PermissionRequestFragment registers and branches on the
 * integer what given at construction. Codes 0 to 7 post their work to the main thread through the
 * host, and codes 1 to 7 check isReadyToRequest before touching pb or task. The settings-page
 * codes 2 to 6 query the related system state before calling task.n(), except code 4 below Android
 * R. Any other code resubmits pb.retryPermissions through task.y right away.
 */
package app.permission.request

import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.support.v4.media.session.n_2
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.o_2

class PermissionResultCallback<T>(
	val host: PermissionRequestFragment, val what: Int
) : ActivityResultCallback<T> {

	override fun onActivityResult(result: T) {
		when (this.what) {
			0 ->
				// 多个权限的授予结果，切换到主线程处理
				host.postToMain(o_2(host, 4, result as Map<*, *>))

			1 -> {
				// 后台定位权限的授予结果
				val granted = result as Boolean
				// The work is posted twice: the outer runnable checks readiness, and the inner
				// one, queued behind it, handles the result.
				host.postToMain {
					if (host.isReadyToRequest()) {
						host.postToMain {
							handleBackgroundPermissionResult(granted, "android.permission.ACCESS_BACKGROUND_LOCATION")
						}
					}
				}
			}

			2 ->
				// 从悬浮窗设置页返回
				host.postToMain { host.checkOverlayPermission() }

			3 ->
				// 从修改系统设置页返回
				host.postToMain {
					if (host.isReadyToRequest()) {
						host.postToMain {
							if (Settings.System.canWrite(host.requireContext())) {
								host.task.n()
							} else {
								host.pb
								host.pb
								host.task.n()
							}
						}
					}
				}

			4 ->
				// 从所有文件访问权限设置页返回
				host.postToMain {
					if (host.isReadyToRequest()) {
						host.postToMain {
							// Environment.isExternalStorageManager exists only from API 30 (R), so
							// older versions go straight to task.n().
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
								if (Environment.isExternalStorageManager()) {
									host.task.n()
								} else {
									host.pb
									host.task.n()
								}
							} else {
								host.task.n()
							}
						}
					}
				}

			5 ->
				// 从安装未知应用设置页返回
				host.postToMain {
					if (host.isReadyToRequest()) {
						host.postToMain {
							if (host.requireActivity().packageManager.canRequestPackageInstalls()) {
								host.task.n()
							} else {
								host.pb
								host.pb
								host.task.n()
							}
						}
					}
				}

			6 ->
				// 从通知设置页返回
				host.postToMain {
					if (host.isReadyToRequest()) {
						host.postToMain {
							if (NotificationManagerCompat.from(host.requireContext()).areNotificationsEnabled()) {
								host.task.n()
							} else {
								host.pb
								host.task.n()
							}
						}
					}
				}

			7 -> {
				// 后台身体传感器权限的授予结果
				val granted = result as Boolean
				host.postToMain {
					if (host.isReadyToRequest()) {
						host.postToMain {
							handleBackgroundPermissionResult(granted, "android.permission.BODY_SENSORS_BACKGROUND")
						}
					}
				}
			}

			else ->
				// 返回后重新提交集合中的权限
				if (host.isReadyToRequest()) {
					// This runs at once without postToMain, and ArrayList(...) hands task.y a
					// copy, so later edits to retryPermissions do not change what was passed.
					host.task.y(ArrayList(host.pb.retryPermissions))
				}
		}
	}

	/**
	 * 处理单个后台权限的授予结果：授予则记录并继续，拒绝且不再显示理由时交给回调处理
	 */
	private fun handleBackgroundPermissionResult(granted: Boolean, permission: String) {
		if (granted) {
			// On a grant, the permission is added to grantedPermissions and removed from both
			// denied sets, so of the three sets it stays only in the granted one.
			host.pb.grantedPermissions.add(permission)
			host.pb.deniedPermissions.remove(permission)
			host.pb.permanentDeniedPermissions.remove(permission)
			host.task.n()
		} else {
			val shouldShowRationale = host.shouldShowRequestPermissionRationale(permission)
			// The reason dialog is offered only when a callback exists and the system reports that
			// no rationale should be shown; if the rationale is true, control falls through to
			// task.n().
			if (host.pb.callback != null && !shouldShowRationale) {
				val permissions = ArrayList<String>()
				permissions.add(permission)
				val callback = host.pb.callback
				callback!!.showRequestReasonDialog(host.task.c as n_2, permissions)
				// If pb.dialogShown is true after the callback, this method returns without
				// calling task.n().
				if (host.pb.dialogShown) {
					return
				}
			}
			host.task.n()
		}
	}
}
