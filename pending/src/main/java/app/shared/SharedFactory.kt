/*
 * Bundles implementations of many unrelated factory and callback interfaces into one object, with
 * many methods doing nothing or returning fixed values such as an empty store, scale 1 and offset
 * 0. The constructor's variant chooses what createDigest builds. The working members create and
 * recycle bitmaps, build a framework open helper from a database configuration and pad a view by
 * its window insets. The companion records a socket failure into the shared connection state.
 */
package app.shared

import android.graphics.Bitmap
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.bitmap.BitmapSource
import app.collection.CollectionConstructor
import app.data.ConfirmTwiceBinding
import app.db.DatabaseConfiguration
import app.db.OpenHelper
import app.db.OpenHelperFactory
import app.dbframework.FrameworkOpenHelper
import app.digest.DigestHolder
import app.digest.DigestUpdater
import app.disk.DiskKey
import app.disk.DiskStore
import app.event.EventRecord
import app.event.EventRecordCallback
import app.factory.InstanceFactory
import app.insets.InsetsHandler
import app.log.LogHelper
import app.padding.RelativePadding
import app.pool.PooledEntry
import app.ref.ReferenceEntry
import app.ref.ReferenceHandle
import app.ref.ReferenceSource
import app.repo.ValraVanSocket
import app.scale.ScaleController
import app.socketstate.SocketAction
import app.socketstate.SocketActionFlag
import app.socketstate.SocketActionKind
import app.transform.TransformSpec
import app.ui2.PermissionRequestHandler
import com.qiyukf.unicorn.api.event.EventProcessFactory
import com.qiyukf.unicorn.api.event.UnicornEventBase
import java.io.File
import java.lang.ref.ReferenceQueue
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.TreeSet

open class SharedFactory(@JvmField val variant: Int) : DiskStore, OpenHelperFactory, EventProcessFactory,
    BitmapSource, InsetsHandler, EventRecordCallback, ScaleController, InstanceFactory, DigestUpdater,
    CollectionConstructor {

    override fun newSortedSet(): Any = TreeSet<Any>()

    override fun createFromConfig(config: DatabaseConfiguration): OpenHelper {
        return FrameworkOpenHelper(config.context, config.name, config.callback, config.allowDataLoss, config.noBackupDirectory)
    }

    override fun onEventChanged(record: EventRecord?, isComplete: Boolean) = Unit

    /**
     * Adds the current system window insets to the padding held in initialState, writes the sums
     * back into it and applies them as relative padding, so each call starts from what the
     * previous call stored. The insets are returned unconsumed. Example: in an RTL layout with
     * start 16 and a right inset of 24, start becomes 40.
     */
    override fun applyWindowInsets(
        view: View,
        insets: WindowInsetsCompat,
        initialState: RelativePadding
    ): WindowInsetsCompat {
        val left = initialState.start
        val right = initialState.end
        val bottom = initialState.bottom
        initialState.bottom = bottom + insets.systemWindowInsetBottom
        // Start/end padding take the inset of the matching physical side
        val isRtlLayout = ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL
        val leftInset = insets.systemWindowInsetLeft
        val rightInset = insets.systemWindowInsetRight
        initialState.start = left + (if (isRtlLayout) rightInset else leftInset)
        initialState.end = right + (if (isRtlLayout) leftInset else rightInset)
        ViewCompat.setPaddingRelative(
            view,
            initialState.start,
            initialState.top,
            initialState.end,
            initialState.bottom
        )
        return insets
    }

    override fun onProgressUpdate(progress: DiskKey?, listener: ConfirmTwiceBinding?) = Unit

    override fun updateDigest(id: ByteArray?, inSignature: Any?, messageDigest: MessageDigest?) = Unit

    /**
     * Only type 5 has a handler, built around this object; every other type gives null.
     */
    override fun eventOf(type: Int): UnicornEventBase<*>? {
        return when (type) {
            5 -> PermissionRequestHandler(this)
            else -> null
        }
    }

    override fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun recycleBitmap(handle: Bitmap) {
        handle.recycle()
    }

    /**
     * Variant 12 builds a PooledEntry; any other variant wraps a fresh SHA-256 MessageDigest, and
     * the checked NoSuchAlgorithmException is rethrown unchecked.
     */
    override fun createDigest(): Any {
        return when (variant) {
            12 -> {
                PooledEntry()
            }
            else -> {
                try {
                    DigestHolder(MessageDigest.getInstance("SHA-256"))
                } catch (e: NoSuchAlgorithmException) {
                    throw RuntimeException(e)
                }
            }
        }
    }

    /**
     * Together with isEmpty, isFull and getDiskFile, this answers as a store that holds nothing
     * and has no file for any key.
     */
    override fun contains(key: EventRecord?): Boolean {
        return false
    }

    override fun isEmpty(): Boolean {
        return true
    }

    override fun shrinkTo(fraction: Float): Boolean {
        throw IllegalStateException("not implemented")
    }

    override fun newTransform(): TransformSpec {
        throw IllegalStateException("not implemented")
    }

    override fun isFull(fraction: Float): Boolean {
        return false
    }

    override fun getDiskFile(key: DiskKey?): File? {
        return null
    }

    override fun createPlaceholderBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    /**
     * Fixed identity values: scale 1 here and offset 0 below.
     */
    override fun getScale(): Float {
        return 1f
    }

    override fun getOffset(): Float {
        return 0f
    }

    override fun trimLevel(level: Int) = Unit

    override fun flush() = Unit

    /**
     * Returns the reference held by a new ReferenceEntry built from the arguments.
     */
    fun getWeakRef(h: ReferenceSource, referent: Int, q: ReferenceQueue<Any>): ReferenceHandle {
        return ReferenceEntry(h, referent, q).reference
    }

    companion object {
        @JvmStatic
        fun reportSocketFailure(reason: String, isEof: Boolean) {
            LogHelper.withTag("ValraVan_Socket").d("WebSocket连接失败 reason=$reason isEof=$isEof")
            // Retry until the state update wins against concurrent writers
            while (true) {
                val current = ValraVanSocket.connectionState.value
                // The new value never depends on current, so the loop only repeats the swap until
                // no other writer changed the state between the read and compareAndSet.
                val next: SocketAction = if (isEof) SocketActionFlag.EOF else SocketActionKind.ERROR
                if (ValraVanSocket.connectionState.compareAndSet(current, next)) {
                    return
                }
            }
        }
    }
}
