/*
 * Tracks open activities. kind 0 keeps them in an ArrayList that must be assigned to owner,
 * because the no-argument constructor leaves owner null. kind 1 uses the App's activity list and
 * started count. The first started activity starts the p2p tunnel through Control. When the last
 * activity is destroyed outside a configuration change, the tunnel is stopped, a timestamp is
 * saved, the kill is reported and the process exits.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.dalmerix.cloud.App
import com.peergine.tunnel.android.pgJniTunnel
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent

import app.mime.P2pTunnel
import app.log.LogHelper

import kotlin.system.exitProcess

class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
	val kind: Int
	var owner: Any? = null
	
	constructor() {
		kind = 0
	}
	
	constructor(app: App) {
		kind = 1
		owner = app
	}
	
	/**
	 * The App branch clears configChanging because a newly created activity means any pending
	 * recreation has finished.
	 */
	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
		
		when (kind) {
			0 -> {
				(owner as ArrayList<Activity>).add(activity)
				
			}
			else -> {
				(owner as App).activities.add(activity)
				(owner as App).configChanging = false
			}
			
		}
	
	}
	
	override fun onActivityStarted(activity: Activity) {
		when (kind) {
			0 -> {
				
			}
			else -> {
				val app = owner as App
				//when the first activity becomes visible, bring up p2p connection
				if (++app.startedCount == 1) {
					val iError = pgJniTunnel.Control(0, "")
					if (iError != 0) {
						LogHelper.logDebug("xxx p2p Control, iError=$iError  --- application")
					} else {
						LogHelper.logDebug("xxx p2p Control Success --- application")
					}
				}
			}
		}
		
	}
	
	override fun onActivityResumed(activity: Activity) {

	}
	
	override fun onActivityPaused(activity: Activity) {
		
	}
	
	override fun onActivityStopped(activity: Activity) {
		when (kind) {
			0 -> {
			
			}
			else -> {
				(owner as App).startedCount--
			}
		}
		
	}
	
	override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
	
	}
	
	override fun onActivityDestroyed(activity: Activity) {
		when (kind) {
			0 -> {
				val list = owner as ArrayList<Activity>
				list.remove(activity)

			}
			else -> {
				val app = owner as App
				val list = app.activities
				list.remove(activity)
				// A rotation destroys the activity with isChangingConfigurations true. The flag
				// then keeps the now-empty list from exiting the app until the replacement
				// activity is created.
				if (activity.isChangingConfigurations) {
					app.configChanging = true
				} else if (list.isEmpty()) {
					//最后一个 Activity 销毁且不是配置变更时退出应用
					if (!app.configChanging) {
						println("xxx exitApp")
						val tunnel = P2pTunnel.instance
						tunnel.running = false
						tunnel.connectedPorts.clear()
						pgJniTunnel.Stop()
						//紀錄此時此刻時間戳
						MMKV.defaultMMKV().encode("last_time", System.currentTimeMillis())
						MobclickAgent.onKillProcess(app)
						exitProcess(1)
					}
					// This is reached only when the exit was skipped because a configuration
					// change was pending, and it resets the flag for the next destruction.
					app.configChanging = false
				}
			
			}
				
		}

			
	}
	
}
