package backup

import java.util.concurrent.ConcurrentHashMap

/** The running backup tasks by their unique work name ("file_backup", "wechat_backup"), read by the upload worker. */
object TaskRegistry {
    val tasks = ConcurrentHashMap<String, DownloadTask>()
}
