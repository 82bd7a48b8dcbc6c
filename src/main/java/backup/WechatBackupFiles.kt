package backup

import android.content.Context
import android.os.Environment
import app.log.LogHelper
import app.mime.FileTypes
import app.mime.getAccountKey
import com.dalmerix.cloud.bean.UuidPageResult
import com.tencent.mmkv.MMKV
import java.io.File

/**
 * The folders WeChat saves received files in on the phone's shared storage (pictures, videos and
 * documents); the WeChat backup sends what they hold.
 */
fun wechatFolders(): List<File> = listOf(
    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WeiXin"),
    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "WeiXin"),
)

/**
 * The WeChat backup's last step (startBackup, after backupMatch): the files of the enabled kinds
 * (wechat_pic / wechat_video / wechat_doc / wechat_other) in the WeChat folders that the device does
 * not hold yet ([matched]'s uuids) join the task and are queued for [des]; with none left the backup
 * is finished.
 */
fun BackupManager2.queueUnmatched(context: Context, matched: UuidPageResult, des: String) {
    val kv = MMKV.mmkvWithID(getAccountKey())
    val files = LinkedHashMap<String, String>()
    for (folder in wechatFolders()) {
        folder.walkTopDown().filter { it.isFile && !it.name.startsWith(".") }.forEach { file ->
            val enabled = when (FileTypes.getMediaType(file.name)) {
                3 -> kv.decodeBool("wechat_pic", true)
                1 -> kv.decodeBool("wechat_video", true)
                4 -> kv.decodeBool("wechat_doc", true)
                else -> kv.decodeBool("wechat_other", true)
            }
            if (enabled) files[fileKey(file)] = file.path
        }
    }
    files.keys.removeAll(matched.uuids.toSet())
    LogHelper.logDebug("www filter after:${files.size}")
    if (files.isEmpty()) {
        kv.encode("wechat_finish_time", System.currentTimeMillis())
        state.status = 3
        return
    }
    synchronized(state.lock) { state.pendingFiles.addAll(files.values) }
    enqueue(context, files.values.toList(), des)
}
