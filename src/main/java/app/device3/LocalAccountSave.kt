package app.device3

import org.greenrobot.eventbus.EventBus
import app.log.LogHelper
import app.mime.LocalHistory
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.serializer.UserUpdateEvent
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.RemLocalModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * 保存或修改本地账号的协程
 */
class LocalAccountSave private constructor(val mode: Int, val owner: CreateUserFragment, val account: String?) :
    suspend (CoroutineScope) -> Unit {

    /**
     * Modify path: account must be non-null because invoke reads it with !!.
     */
    constructor(owner: CreateUserFragment, account: String) : this(1, owner, account)

    /**
     * Save path: the new name is read from accountEdit instead.
     */
    constructor(owner: CreateUserFragment) : this(0, owner, null)

    override suspend fun invoke(scope: CoroutineScope) {
        if(mode == 0) {
            // 保存本地账号信息
            val name = owner.binding.accountEdit.text.toString()
            // The request is awaited first, so local state changes only after it completes.
            DeferredAwaiter(scope.async(Dispatchers.IO, block = NetRequestTask(UserRequestAction(owner, name, 0), 28))).await()
            val currentAccount = owner.getMainViewModel().localUser?.local_account
            // This is also true when both values are null, for example when localUser and user are
            // both absent.
            if (currentAccount == owner.user?.local_account) {
                // 编辑的是当前登陆账号
                owner.getMainViewModel().localUser?.local_account = name
                EventBus.getDefault().post(UserUpdateEvent(name))
                val models: MutableList<RemLocalModel> =
                    LocalHistory.loadLocalHistory().toMutableList()
                // Throws if the loaded history is empty. Only the first entry is renamed, in its
                // place.
                models[0].account = name
                LocalHistory.saveLocalHistory(models)
            } else {
                // 更新本地缓存账号
                owner.user?.local_account = name
                owner.user?.notifyChange()
            }
            LogHelper.showToastRes(R.string.file_tag_save_success)
            // The result is set before leaving the page.
            owner.setResult(null)
            owner.hostActivity.onBackPressed()
        } else {
            // 修改本地账号
            val name = account!!
            DeferredAwaiter(scope.async(Dispatchers.IO, block = NetRequestTask(UserRequestAction(owner, name, 1), 29))).await()
            owner.getMainViewModel().localUser?.local_account = name
            LogHelper.showToastRes(R.string.local_account_modify_success)
            EventBus.getDefault().post(UserUpdateEvent(name))
            val models: MutableList<RemLocalModel> =
                LocalHistory.loadLocalHistory().toMutableList()
            models[0].account = name
            LocalHistory.saveLocalHistory(models)
            owner.hostActivity.onBackPressed()
        }
    }
}
