// The music library's own lifecycle callback (kind 0's destroy step: the player's tag map, queue and
// interceptor chain are reset for the destroyed activity), R8 merged into app.lifecycle.AppLifecycleCallbacks;
// moved out unchanged: it reads the library's internals (StarrySky's player, PlayerControl, InterceptorChain),
// which the stand-in does not have, and only the library registers kind 0.
package app.lifecycle

import android.app.Activity
import com.lzx.starrysky.StarrySky as c_2
import interceptor.InterceptorChain
import playback.PlayerControl

private fun libraryOnActivityDestroyed(activity: Activity) {
				val mediaPlayer = c_2.t()
				(mediaPlayer.tagMap as HashMap<String, Any?>).remove(activity.toString())
				val player = c_2.t()
				//清除队列信息
				(player.queue as ArrayList<*>).clear()
				val beforeChangeInterceptors = player.controller as PlayerControl
				//用原有的拦截器列表重置拦截链
				val e = beforeChangeInterceptors.interceptorChain as InterceptorChain
				val interceptors = beforeChangeInterceptors.interceptors as List<Any?>
				e.interceptorList.clear()
				e.interceptorList.addAll(interceptors)
}
