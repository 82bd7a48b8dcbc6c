/*
 * Runs the server side of starting a WeChat backup. It awaits a backupInit request, builds the
 * list of enabled file-type labels from account settings, and then awaits a backupMatch request
 * that carries that list. The UuidPageResult it gets back is passed, together with the fragment
 * and des, to an ApiRequestCoroutine run on Dispatchers.IO.
 */
package backup

import androidx.fragment.app.Fragment as m0_2

import app.backup.ApiRequestCoroutine
import app.home.HomeCoroutineLambda
import app.log.LogHelper
import com.drake.net.internal.NetDeferred as DeferredAwaiter

import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.UuidPageResult
import com.tencent.mmkv.MMKV

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

import app.mime.getAccountKey
import ui.glideLoad
import ui.isMmkvValueEqual
import ui.prependAppPrefix
import ui.Helpers

suspend fun CoroutineScope.startBackup(des: String, fragmentManager: m0_2) {
    // Either value is null when it was never stored, and both go into the requests unchanged.
    val appUuid: String? = MMKV.defaultMMKV().decodeString("app_uuid")
    val deviceToken: String? = MMKV.defaultMMKV().decodeString("device_token")
    val call =
        DeferredAwaiter(
            async(
                Helpers.mergeContext(Dispatchers.IO, Dispatchers.IO),
                block = ApiRequestCoroutine(
                    prependAppPrefix("/aircloud/v1/basic/file/backupInit", StringBuilder()),
                    HomeCoroutineLambda(
                        appUuid,
                        deviceToken,
                        6
                    ),
                    null,
                    23
                )
            )
        )
    // Awaited before the match request so that backupInit completes first; its result is not used.
    call.await()

    val backupTypes = mutableListOf<String>()

    // Each of the four toggles defaults to true, so with nothing stored all four labels are sent.
    // When the isMmkvValueEqual check holds, a label comes from the string resources; otherwise a
    // fixed English word is used.
    if (MMKV.mmkvWithID(getAccountKey()).decodeBool("wechat_pic", true)) {
        backupTypes.add(
            if (isMmkvValueEqual("app_language", "en", "zh-CN")) LogHelper.getApp()
                .getString(R.string.home_picture) else "Images"
        )
    }

    if (MMKV.mmkvWithID(getAccountKey()).decodeBool("wechat_video", true)) {
        backupTypes.add(
            if (isMmkvValueEqual("app_language", "en", "zh-CN")) LogHelper.getApp()
                .getString(R.string.home_video) else "Videos"
        )
    }

    if (MMKV.mmkvWithID(getAccountKey()).decodeBool("wechat_doc", true)) {
        backupTypes.add(
            if (isMmkvValueEqual("app_language", "en", "zh-CN")) LogHelper.getApp()
                .getString(R.string.home_doc) else "Documents"
        )
    }

    if (MMKV.mmkvWithID(getAccountKey()).decodeBool("wechat_other", true)) {
        backupTypes.add(
            if (isMmkvValueEqual("app_language", "en", "zh-CN")) LogHelper.getApp()
                .getString(R.string.home_backup_wechat_other) else "Other"
        )
    }

    // The cast throws ClassCastException if the reply is of any other type, so the size logged
    // below always comes from a UuidPageResult.
    val result = DeferredAwaiter(
        async(
            Helpers.mergeContext(Dispatchers.IO, Dispatchers.IO),
            block = ApiRequestCoroutine(
                prependAppPrefix("/aircloud/v1/basic/file/backupMatch", StringBuilder()),
                BackupMatchParams(des, deviceToken, backupTypes, 1),
                null,
                24
            )
        )
    ).await() as UuidPageResult

    LogHelper.logDebug("www backed total:" + result.uuids.size)

    withContext(
        Dispatchers.IO,
        ApiRequestCoroutine(
            result,
            fragmentManager,
            des,
            null
        )
    )
}
