/*
 * Wraps one of eighteen handler function types as an androidx Observer, dispatching on an integer
 * key fixed at construction. onChanged, getFunctionDelegate, equals and hashCode each cast
 * delegate to the type the same key selects, so the key and the delegate's real type must agree or
 * the call throws ClassCastException. Keys 0 to 16 select distinct types, and every other key
 * falls back to FileActionClickHandler. Equality and hashing both go through the delegate, so code
 * that compares observers by equality treats two wrappers around one handler as the same observer.
 */
package app.login

import androidx.lifecycle.Observer
import app.account.FirmwareActionHandler
import app.album.ui.AlbumMenuAction
import app.album.ui.GalleryActionHandler
import app.device3.ListClickHandler
import app.filebrowser.FileActionClickHandler
import app.filebrowser.FileBrowserClickHandler
import app.filebrowser.FileListClickHandler
import app.filebrowser.PathSelectActions
import app.filebrowser.ShareActionHandler2
import app.filebrowser.SpaceFragmentActions
import app.filebrowser.StorageActionHandler
import app.filebrowser.TaskMenuActions
import app.music.MusicPlayerHandler
import app.task.TaskStatusBinder
import app.task.WechatBackupStateHandler
import backup.TaskMenuCallback
import kotlin.jvm.internal.FunctionAdapter

/**
 * Observer that forwards each value to a handler function; [key] tells which handler type [delegate] is.
 */
class ObserverDelegate(
    val key: Int,
    val delegate: Function1<*, *>
) : Observer<Any?>, FunctionAdapter {

    /**
     * Invokes the delegate with the new value. Only key 3 casts value to non-null Any, so a null
     * value throws there, while every other key passes null straight to its handler.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (key) {
            // The key-to-type mapping here must match the ones in getFunctionDelegate, equals and
            // hashCode. Changing one alone makes a wrapper dispatch as one type while comparing or
            // hashing as another.
            0 -> {
                (delegate as VerifyActionListener).invoke(value)
            }
            1 -> {
                (delegate as FirmwareActionHandler).invoke(value)
            }
            2 -> {
                (delegate as MusicPlayerHandler).invoke(value)
            }
            3 -> {
                (delegate as TaskStatusBinder).invoke(value as Any)
            }
            4 -> {
                (delegate as WechatBackupStateHandler).invoke(value)
            }
            5 -> {
                (delegate as LambdaDispatcher).invoke(value)
            }
            6 -> {
                (delegate as GalleryActionHandler).invoke(value)
            }
            7 -> {
                (delegate as AlbumMenuAction).invoke(value)
            }
            8 -> {
                (delegate as TaskMenuCallback).invoke(value)
            }
            9 -> {
                (delegate as ListClickHandler).invoke(value)
            }
            10 -> {
                (delegate as FileBrowserClickHandler).invoke(value)
            }
            11 -> {
                (delegate as PathSelectActions).invoke(value)
            }
            12 -> {
                (delegate as ShareActionHandler2).invoke(value)
            }
            13 -> {
                (delegate as StorageActionHandler).invoke(value)
            }
            14 -> {
                (delegate as TaskMenuActions).invoke(value)
            }
            15 -> {
                (delegate as FileListClickHandler).invoke(value)
            }
            // Keys above 16 and negative keys reach the else branch and are treated as
            // FileActionClickHandler, so a wrong key is only noticed when that cast fails.
            16 -> {
                (delegate as SpaceFragmentActions).invoke(value)
            }
            else -> {
                (delegate as FileActionClickHandler).invoke(value)
            }
        }
    }

    /**
     * Returns delegate itself. The cast changes nothing but fails early with ClassCastException
     * when key and delegate type disagree, e.g. key 2 with a delegate that is not a
     * MusicPlayerHandler.
     */
    override fun getFunctionDelegate(): Function1<*, *> {
        return when (key) {
            0 -> {
                (delegate as VerifyActionListener)
            }
            1 -> {
                (delegate as FirmwareActionHandler)
            }
            2 -> {
                (delegate as MusicPlayerHandler)
            }
            3 -> {
                (delegate as TaskStatusBinder)
            }
            4 -> {
                delegate as WechatBackupStateHandler
            }
            5 -> {
                (delegate as LambdaDispatcher)
            }
            6 -> {
                (delegate as GalleryActionHandler)
            }
            7 -> {
                (delegate as AlbumMenuAction)
            }
            8 -> {
                (delegate as TaskMenuCallback)
            }
            9 -> {
                (delegate as ListClickHandler)
            }
            10 -> {
                (delegate as FileBrowserClickHandler)
            }
            11 -> {
                (delegate as PathSelectActions)
            }
            12 -> {
                (delegate as ShareActionHandler2)
            }
            13 -> {
                (delegate as StorageActionHandler)
            }
            14 -> {
                (delegate as TaskMenuActions)
            }
            15 -> {
                (delegate as FileListClickHandler)
            }
            16 -> {
                (delegate as SpaceFragmentActions)
            }
            else -> {
                (delegate as FileActionClickHandler)
            }
        }
    }

    /**
     * True when other is both an Observer and a FunctionAdapter and delegate equals the function
     * that other returns from getFunctionDelegate. The other object's key is not compared, so a
     * key-2 wrapper equals any such adapter that returns the same MusicPlayerHandler.
     */
    override fun equals(other: Any?): Boolean {
        return when (key) {
            0 -> {
                // The checks on other run first. When other is not an Observer or not a
                // FunctionAdapter, the && chain stops and returns false before delegate is cast,
                // even if key and delegate disagree.
                other is Observer<*> && other is FunctionAdapter && (delegate as VerifyActionListener).equals(
                    other.getFunctionDelegate()
                )

            }
            1 -> {
                other is Observer<*> && other is FunctionAdapter && (delegate as FirmwareActionHandler).equals(
                    other.getFunctionDelegate()
                )

            }
            2 -> {
                other is Observer<*> && other is FunctionAdapter && (delegate as MusicPlayerHandler).equals(
                    other.getFunctionDelegate()
                )

            }
            3 -> {
                other is Observer<*> && other is FunctionAdapter && (delegate as TaskStatusBinder).equals(
                    other.getFunctionDelegate()
                )

            }
            4 -> {
                other is Observer<*> && other is FunctionAdapter && (delegate as WechatBackupStateHandler).equals(
                    other.getFunctionDelegate()
                )

            }
            // The result rests on the delegate type's own equals; a type that does not override it
            // matches only the very same instance.
            5 -> {
                other is Observer<*> && other is FunctionAdapter && (delegate as LambdaDispatcher).equals(
                    other.getFunctionDelegate()
                )

            }
            6 -> {
                other is Observer<*> && other is FunctionAdapter && (delegate as GalleryActionHandler).equals(
                    other.getFunctionDelegate()
                )

            }
            7 -> {
                other is Observer<*> && other is FunctionAdapter && (delegate as AlbumMenuAction).equals(
                    other.getFunctionDelegate()
                )

            }
            8 -> {
                other is Observer<*> && other is FunctionAdapter && (delegate as TaskMenuCallback).equals(
                    other.getFunctionDelegate()
                )

            }
            9 -> {
                other is Observer<*> && other is FunctionAdapter && (delegate as ListClickHandler).equals(
                    other.getFunctionDelegate()
                )

            }
            10 -> {
                other is Observer<*> && other is FunctionAdapter && (delegate as FileBrowserClickHandler).equals(
                    other.getFunctionDelegate()
                )

            }
            11 -> {
                other is Observer<*> && other is FunctionAdapter && (delegate as PathSelectActions).equals(
                    other.getFunctionDelegate()
                )

            }
            12 -> {
                other is Observer<*> && other is FunctionAdapter && (delegate as ShareActionHandler2).equals(
                    other.getFunctionDelegate()
                )

            }
            13 -> {
                other is Observer<*> && other is FunctionAdapter && (delegate as StorageActionHandler).equals(
                    other.getFunctionDelegate()
                )

            }
            14 -> {
                other is Observer<*> && other is FunctionAdapter && (delegate as TaskMenuActions).equals(
                    other.getFunctionDelegate()
                )

            }
            15 -> {
                other is Observer<*> && other is FunctionAdapter && (delegate as FileListClickHandler).equals(
                    other.getFunctionDelegate()
                )

            }
            16 -> {
                other is Observer<*> && other is FunctionAdapter && (delegate as SpaceFragmentActions).equals(
                    other.getFunctionDelegate()
                )

            }
            else -> {
                // As with the numbered keys, the fallback compares only delegates, never keys.
                other is Observer<*> && other is FunctionAdapter && (delegate as FileActionClickHandler).equals(
                    other.getFunctionDelegate()
                )

            }

        }
    }

    /**
     * Hashes delegate itself, in step with equals, which also compares delegates, so two wrappers
     * holding one handler get the same hash code. The key does not enter the hash, and a key-type
     * mismatch throws here as in the other methods.
     */
    override fun hashCode(): Int {
        return when (key) {
            0 -> {
                (delegate as VerifyActionListener).hashCode()
            }
            1 -> {
                (delegate as FirmwareActionHandler).hashCode()
            }
            2 -> {
                (delegate as MusicPlayerHandler).hashCode()
            }
            3 -> {
                (delegate as TaskStatusBinder).hashCode()
            }
            4 -> {
                (delegate as WechatBackupStateHandler).hashCode()
            }
            5 -> {
                (delegate as LambdaDispatcher).hashCode()
            }
            6 -> {
                (delegate as GalleryActionHandler).hashCode()
            }
            7 -> {
                (delegate as AlbumMenuAction).hashCode()
            }
            8 -> {
                (delegate as TaskMenuCallback).hashCode()
            }
            9 -> {
                (delegate as ListClickHandler).hashCode()
            }
            10 -> {
                (delegate as FileBrowserClickHandler).hashCode()
            }
            11 -> {
                (delegate as PathSelectActions).hashCode()
            }
            12 -> {
                (delegate as ShareActionHandler2).hashCode()
            }
            13 -> {
                (delegate as StorageActionHandler).hashCode()
            }
            14 -> {
                (delegate as TaskMenuActions).hashCode()
            }
            15 -> {
                (delegate as FileListClickHandler).hashCode()
            }
            16 -> {
                (delegate as SpaceFragmentActions).hashCode()
            }
            else -> {
                (delegate as FileActionClickHandler).hashCode()
            }
        }
    }
}
