// ActionRunner's kinds 16, 19 and 23 (and 8, below), moved out of app/login/ActionRunner.kt unchanged: nothing
// constructs ActionRunner(16|19|23, ...), and their bodies name classes and members in no file
// (app.cache's entry wrapper, app.web.WebCallbackManager and WebActivity's socket listener, the
// upload worker's task category), so they stay out of the build (stay_out.txt).
package app.login

import app.cache.ImageCacheEntryImpl
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor as GeneratedDescriptor
import kotlinx.serialization.internal.hashCodeImpl
import app.cache.ImageCacheEntryWrapper
import app.web.WebCallbackManager
import com.dalmerix.cloud.ui.activity.WebActivity
import com.dalmerix.cloud.ui.backup.FileUploadWorker

private fun actionRunnerUncalled(kind: Int, target: Any?): Any? {
        return when (kind) {
            16 -> {
                ImageCacheEntryWrapper(target as ImageCacheEntryImpl)
            }
            19 -> {
                val webActivity = target as WebActivity
                // Unregisters this activity's listener from the shared callback list, then reports
                // state false.
                WebCallbackManager.callbacks.remove(webActivity.listener)
                WebCallbackManager.updateState(false)
                Unit
            }
            23 -> {
                // This is a substring match, so any category containing "wechat_backup" maps to
                // that label. Every other category, including an empty one, maps to "file_backup".
                if ((target as FileUploadWorker).task.category.contains("wechat_backup")) {
                    "wechat_backup"
                } else {
                    "file_backup"
                }
            }
            else -> Unit
        }
}

// Kind 8: kotlinx.serialization's generated-descriptor hash (a library lambda R8 merged into ActionRunner); it calls the
// library's internal hashCodeImpl, which the compiler's backend refuses from outside the library; nothing constructs it.
private fun actionRunnerLibraryKind(kind: Int, target: Any?): Any? = when (kind) {
            8 -> {
                val descriptor = target as GeneratedDescriptor
                hashCodeImpl(descriptor, descriptor.typeParameterDescriptors)
            }
            else -> null
        }
