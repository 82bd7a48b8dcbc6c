/*
 * Runs the permission request flow from inside a fragment. It holds a PermissionBuilder (pb) and a
 * task, and both must be set before any work is done. When the fragment is constructed, it
 * registers nine activity-result launchers, each paired with a PermissionResultCallback whose
 * numeric code chooses how the returned result is handled. The callbacks switch to the main thread
 * through postToMain, check isReadyToRequest, and then read pb and call into task. On destroy, any
 * dialog held by pb that is still showing is dismissed.
 */
package app.permission.request

import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.support.v4.media.session.k_2
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.i1_2
import no.nordicsemi.android.ble.p

class PermissionRequestFragment : Fragment() {
	// 要请求的权限的容器
	lateinit var pb: PermissionBuilder
	// 当前的权限请求任务
	lateinit var task: k_2
	// mainHandler的目的：确保回调的逻辑执行切换到主线程
	val mainHandler = Handler(Looper.getMainLooper())
	/**
	 * 在 Fragment 创建时注册各个权限请求的结果回调
	 */
	val multiplePermissionLauncher =
		registerForActivityResult(i1_2(2),
			PermissionResultCallback(this, 0))

	/**
	 * Each launcher passes a different code from 0 to 8, and PermissionResultCallback picks its
	 * branch from that code, not from the field name.
	 */
	val backgroundPermissionLauncher =
		registerForActivityResult(i1_2(3),
			PermissionResultCallback(this, 1))

	val overlayPermissionLauncher =
		registerForActivityResult(i1_2(4),
			PermissionResultCallback(this, 2))

	val writeSettingsLauncher =
		registerForActivityResult(i1_2(4),
			PermissionResultCallback(this, 3))

	val installPackageLauncher =
		registerForActivityResult(i1_2(4),
			PermissionResultCallback(this, 4))

	val storageAccessLauncher =
		registerForActivityResult(i1_2(4),
			PermissionResultCallback(this, 5))

	val notificationPermissionLauncher =
		registerForActivityResult(i1_2(4),
			PermissionResultCallback(this, 6))

	val bodySensorsLauncher =
		registerForActivityResult(i1_2(3),
			PermissionResultCallback(this, 7))

	val batteryOptimizationLauncher =
		registerForActivityResult(i1_2(4),
			PermissionResultCallback(this, 8))

	/**
	 * 权限请求的，各项前置值检测。只要 PermissionBuilder 和 ChainTask 的有一个为空，就不可请求
	 *
	 * @return true表示可进行请求权限，反之表示不可请求权限
	 */
	fun isReadyToRequest(): Boolean {
		// A null context, as before attach, also blocks requests even when both fields are set.
		if (::pb.isInitialized && ::task.isInitialized && context != null)
			return true
		Log.w("PermissionX", "PermissionBuilder and ChainTask should not be null at this time, so we can do nothing in this case.")
		return false
	}

	/**
	 * 检查悬浮窗权限，已授予则继续下一步
	 */
	fun checkOverlayPermission() {
		if (isReadyToRequest()) {
			// Both branches end in task.n(); the overlay state only decides which branch runs.
			if (Settings.canDrawOverlays(requireContext())) {
				task.n()
			} else {
				pb
				pb
				task.n()
			}
		}
	}

	/**
	 * 在main线程（主线程）中运行 [runnable]
	 */
	fun postToMain(runnable: () -> Unit) {
		// The lambda is wrapped in p and posted, so this returns at once and the work runs on a
		// later pass of the main looper.
		mainHandler.post(p(runnable))
	}

	/**
	 * 在 Fragment 销毁的时候，如果请求权限的 Dialog 在显示的话，就关闭掉该 Dialog。
	 */
	override fun onDestroy() {
		super.onDestroy()
		if (isReadyToRequest())
			pb.dialog?.apply { if (isShowing) dismiss() }
	}
}
