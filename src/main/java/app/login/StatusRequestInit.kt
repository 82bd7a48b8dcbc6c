package app.login

import androidx.core.view.isVisible
import com.dalmerix.cloud.cloud_phone.activity.AuthManageActivity
import com.dalmerix.cloud.cloud_phone.bean.model.AuthUserModel
import com.dalmerix.cloud.cloud_phone.bean.vo.SharerVO
import com.drake.brv.utils.models
import kotlinx.coroutines.CoroutineScope

/**
 * A screen's first request, by [kind]: 13 loads the users a cloud phone is shared with into the
 * authorisation list (AuthManageActivity, on every resume; each listed user is authorised, and
 * the empty view shows when there is none).
 */
class StatusRequestInit(
    private val target: Any,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            13 -> {
                val activity = target as AuthManageActivity
                val appId = activity.appId ?: return
                val sharers = activity.pageLoader.fetchPhoneListByAppId(scope, appId)
                val users = sharers.map {
                    val sharer = it as SharerVO
                    AuthUserModel(username = sharer.sharer.orEmpty(), id = sharer.Id?.toString().orEmpty(), enabled = true)
                }
                activity.binding.rvAuthManage.models = users
                activity.binding.llEmpty.isVisible = users.isEmpty()
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
