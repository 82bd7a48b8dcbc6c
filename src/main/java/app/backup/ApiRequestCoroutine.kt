package app.backup

import androidx.fragment.app.Fragment
import app.fade.RequestBuilder
import backup.BackupManager2
import backup.queueUnmatched
import com.dalmerix.cloud.bean.AppListResult
import com.dalmerix.cloud.bean.CheckInitResult
import com.dalmerix.cloud.bean.UuidPageResult
import com.dalmerix.cloud.bean.WakeupStatusResult
import com.drake.net.Net
import kotlinx.coroutines.CoroutineScope

/**
 * The body of an async request: a POST to [url], configured by [block], sent when the coroutine
 * runs. [kind] names the call and with it the type the answer is decoded into: 6 and 7 the app
 * list, 24 the uuids already backed up, 26 and 27 the device's init state, 28 the wake-up state;
 * the others (5 manage apps, 23 backup init) only check that the device accepted the call.
 * Kind 25 is the WeChat backup's step after backupMatch: the files the device lacks are queued.
 */
class ApiRequestCoroutine(
    private val url: String,
    private val block: (RequestBuilder) -> Unit,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    constructor(url: String, block: (RequestBuilder) -> Unit, kind: Int) : this(url, block, null, kind)

    private var matched: UuidPageResult? = null
    private var host: Fragment? = null
    private var des = ""

    /** Kind 25: [matched] holds the uuids the device has under [des]; [host] is the screen that started the backup. */
    constructor(matched: UuidPageResult, host: Fragment, des: String, continuation: Any?) : this("", {}, continuation, 25) {
        this.matched = matched
        this.host = host
        this.des = des
    }

    override suspend fun invoke(scope: CoroutineScope): Any? {
        if (kind == 25) return BackupManager2.queueUnmatched(host!!.requireContext(), matched!!, des)
        val request = Net.post(url) { block(this) }
        return when (kind) {
            6, 7 -> request.execute<AppListResult>()
            24 -> request.execute<UuidPageResult>()
            26, 27 -> request.execute<CheckInitResult>()
            28 -> request.execute<WakeupStatusResult>()
            else -> request.execute<Unit>()
        }
    }
}
