/*
 * Loads the firmware version or sets the auto-upgrade switch for a FwVersionFragment, as a suspend
 * function of a CoroutineScope. Kind 0 awaits a FwVersionModel from DeviceApiCoroutine on IO and
 * writes the formatted version text; unless silent is set, it also hands the model to
 * bindVersionInfo. Any other kind sends the request through ActionDispatcher and shows a success
 * toast once it returns. For kind 1, the silent field holds the switch's checked state rather than
 * a silence flag.
 */
package app.device3

import ui.glideLoad
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FwVersionModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import app.socket.ActionDispatcher
import app.log.LogHelper

class FwVersionLoader(
    private val kind: Int,
    private val fragment: FwVersionFragment,
    private val silent: Boolean
) : suspend (CoroutineScope) -> Unit {
    /** The version load (kind 0), in the form the update check starts it. */
    constructor(fragment: FwVersionFragment, silent: Boolean) : this(0, fragment, silent)

    /** The same with the R8 continuation slot (LambdaDispatcher2 22). */
    constructor(fragment: FwVersionFragment, silent: Boolean, @Suppress("UNUSED_PARAMETER") continuation: Any?) : this(0, fragment, silent)

    /** The auto-upgrade switch's request (kind 1), in the form the switch listener starts it (continuation slot unused). */
    constructor(checked: Boolean, fragment: FwVersionFragment, continuation: kotlin.coroutines.Continuation<*>?) :
        this(1, fragment, checked)

    override suspend fun invoke(scope: CoroutineScope) = load(scope)

    suspend fun load(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                val deferred = scope.async(
                    glideLoad(Dispatchers.IO, Dispatchers.IO),
                    block = app.device3.DeviceApiCoroutine(DeviceRequestAction(fragment, 2), null, 21)
                )
                val kAlbum = deferred.await() as FwVersionModel
                // The binding must still exist when the await returns; if the fragment's view is
                // gone, this throws a NullPointerException.
                fragment.binding!!.versionText.text =
                    fragment.getString(R.string.fw_version, kAlbum.version)
                if (!silent) {
                    fragment.bindVersionInfo(kAlbum)
                }
            }

            else -> {
                val deferred = scope.async(
                    glideLoad(Dispatchers.IO, Dispatchers.IO),
                    block = DeviceApiCoroutine(
                        ActionDispatcher(if (silent) 1 else 0, 3, fragment),
                        null,
                        22
                    )
                )
                // The result is discarded. A failure thrown by the request propagates out of
                // await, so the success toast appears only when the request completed.
                deferred.await()
                LogHelper.showToastRes(R.string.set_success)
            }
        }
    }
}
