/*
 * Hands the bound service's binder to another thread through binderQueue; onServiceConnected
 * blocks while an earlier binder is still waiting.
 */
package app.mime

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.LinkedBlockingQueue

class ServiceConnector : ServiceConnection {

    /**
     * Holds at most one binder.
     */
    val binderQueue = LinkedBlockingQueue<IBinder>(1)

    override fun onServiceConnected(name: ComponentName, service: IBinder) {

        try {
            binderQueue.put(service)

        } catch (e: InterruptedException) {
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
    }

    var connected = false
}
