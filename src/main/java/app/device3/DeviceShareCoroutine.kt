/*
 * Shares a device invite link and loads the list of the device's users, each as a suspend step
 * that runs on a given CoroutineScope. DeviceShareCoroutine picks one of the two steps by its
 * kind. Each step starts the request with async on a context built by glideLoad from
 * Dispatchers.IO, awaits it and casts the result to the expected type. It then works on the
 * fragment: shareInvite opens a text share chooser, and loadUserList fills the list or shows the
 * empty notice.
 */
package app.device3

import ui.glideLoad
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceUserModel
import com.dalmerix.cloud.bean.DeviceUsersResult
import com.dalmerix.cloud.bean.InviteBindResult
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import com.drake.brv.utils.models
import app.data.TitleBarBinding

/**
 * The launch form of the user list's two jobs: kind 0 shares an invite link, any other kind loads
 * the users of the device.
 */
class DeviceShareCoroutine(
    private val fragment: UserManagerFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * Kind 0 runs shareInvite and every other value runs loadUserList, so kinds 1 and 4 both load
     * the list.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        if (kind == 0) fragment.shareInvite(scope) else fragment.loadUserList(scope)
}

suspend fun DeviceShareFragment.shareInvite(coroutineScope: CoroutineScope) {
    // The InviteClickAction with kind 3 is handed to submitInviteBind together with the async
    // scope.
    val deferred = coroutineScope.async(glideLoad(Dispatchers.IO, Dispatchers.IO)) {
        ApiCallCoroutine.submitInviteBind(this, InviteClickAction(this@shareInvite, 3))
    }
    // The cast assumes the request yields an InviteBindResult; any other result type throws
    // ClassCastException here.
    val result = DeferredAwaiter(deferred).await() as InviteBindResult
    val inviteText = getString(R.string.device_users_invite_message, result.inviteUri)
    val intent = Intent().apply {
        action = Intent.ACTION_SEND
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, inviteText)
        // This flag is set by assignment, so it replaces any flags set earlier on this intent.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    // The chooser lets the user pick the receiving app, with file_share_others as its title.
    startActivity(Intent.createChooser(intent, getString(R.string.file_share_others)))
}

suspend fun DeviceShareFragment.loadUserList(coroutineScope: CoroutineScope) {
    val deferred = coroutineScope.async(glideLoad(Dispatchers.IO, Dispatchers.IO)) {
        ApiCallCoroutine.getDevBindList(this, InviteClickAction(this@loadUserList, 4))
    }
    val result = DeferredAwaiter(deferred).await() as DeviceUsersResult
    // The current user is left out of the list
    val userList = ArrayList<DeviceUserModel>()
    result.users.forEach {
        // When profile is null the right side is null, so every user with a non-null userId is
        // kept.
        if (it.userId != getMainViewModel().profile?.userId) {
            userList.add(it)
        }
    }
    binding.run {
        // The list models are assigned only in the non-empty branch, so when it is empty the
        // hidden RecyclerView keeps its earlier models.
        if (userList.isEmpty()) {
            (tvNotice as LinearLayout).visibility = View.VISIBLE
            (rvData as RecyclerView).visibility = View.GONE
            ((titleBar as TitleBarBinding).tvRight as TextView).visibility = View.GONE
        } else {
            (tvNotice as LinearLayout).visibility = View.GONE
            (rvData as RecyclerView).visibility = View.VISIBLE
            ((titleBar as TitleBarBinding).tvRight as TextView).visibility = View.VISIBLE
            (rvData as RecyclerView).models = userList
        }
    }
}
