/*
 * Holds a lateinit services list that must be assigned before either method runs: playSong reads
 * its first element as a Pair, while findService reads every element as a LoaderEntry.
 */
package app.mapping

import android.os.AsyncTask
import com.lzx.starrysky.SongInfo
import j3.l_2

class ServiceRegistry {

    lateinit var services: ArrayList<Any>

    fun playSong(info: SongInfo?, starrySkyConfig: e2.e_2?) {
        // An empty list posts a task built with argument 6 through mb.b_2.a. Otherwise a second
        // value of "UI" selects mb.b_2.a with mode 0, and anything else selects the thread pool
        // with mode 1.
        if (services.size > 0) {
            val starrySkyService_ = services[0] as Pair<*, *>
            // 首个元素的 first 不为空时无法完成类型转换
            if (starrySkyService_.first != null) {
                throw ClassCastException()
            }
            // 在UI线程执行
            if (starrySkyService_.second as String? == "UI") {
                val task = eb.a(this, info, starrySkyConfig, 0)
                mb.b_2.a(task)
            } else {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(eb.a(this, info, starrySkyConfig, 1))
            }
        } else {
            val callbackTask = androidx.core.content.res.a(starrySkyConfig, 6, info)
            mb.b_2.a(callbackTask)
        }
    }

    fun findService(c: Class<*>): l_2? {
        synchronized(this) {
            val size = services.size
            for (i in 0 until size) {
                val it = services[i] as LoaderEntry
                // The first match in list order wins, so an entry keyed by a supertype shadows
                // later, narrower ones; no match gives null.
                if (it.keyType.isAssignableFrom(c)) {
                    return it.loader
                }
            }
            return null
        }
    }
}
