package app.auth

import app.album.ui.CloudApiCoroutine
import app.player.RequestConfigurer
import com.dalmerix.cloud.cloud_phone.activity.AuthManageActivity
import com.dalmerix.cloud.cloud_phone.bean.model.AuthUserModel
import com.drake.brv.BindingAdapter.BindingViewHolder
import com.drake.net.internal.NetDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * A switch of the authorisation list: grants (action 1) or withdraws (action 0) the row's user's
 * access to the cloud phone (share/update, CloudApiCoroutine 14), then keeps the row's model in
 * step. [kind] 3 is the one kind its caller makes.
 */
class AuthToggleCoroutine(
    private val holder: BindingViewHolder,
    private val enabled: Boolean,
    private val activity: AuthManageActivity,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val user = holder.getModel<AuthUserModel>()
        val appId = activity.appId ?: return
        val request = RequestConfigurer(activity.pageLoader, appId, user.username, if (enabled) 1 else 0)
        NetDeferred(scope.async(Dispatchers.IO, block = CloudApiCoroutine(request, null, 14))).await()
        user.enabled = enabled
    }
}
