package app.player

import android.content.Context
import org.videolan.libvlc.FactoryManager
import org.videolan.libvlc.interfaces.ILibVLC
import org.videolan.libvlc.interfaces.ILibVLCFactory

/**
 * LibVLC 单例，全局共享一个实例。
 * 使用 ILibVLCFactory + VlcConfig.buildOptions() 创建。
 */
internal object LibVlcProvider {
    /**
     * The volatile field lets the fast path read a fully created instance without taking the lock.
     */
    @Volatile
    private var libVlc: ILibVLC? = null

    /** The LibVLC the image viewer's video page made for its playback; that page releases it. */
    @Volatile
    var instance: ILibVLC? = null

    fun getLibVlc(context: Context): ILibVLC {
        return libVlc ?: synchronized(this) {
            // Checked again under the lock so two racing first calls never build two instances.
            libVlc ?: run {
                val factory = FactoryManager.getFactory(ILibVLCFactory.factoryId) as ILibVLCFactory
                factory.getFromOptions(context, VlcConfig.buildOptions()).also { libVlc = it }
            }
        }
    }
}
