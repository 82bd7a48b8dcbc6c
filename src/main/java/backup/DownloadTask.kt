package backup

/**
 * One backup run (photos or WeChat files): the files to send, those sent and those failed, guarded
 * by [lock]. [taskId] is the account-store key of the finish time, [storeKey] that of the count of
 * files sent. Status: 0 running, 2 stopped with [errMsg], 3 finished, 5 ready to run.
 */
class DownloadTask(val taskId: String, val storeKey: String) {
    val lock = Any()
    val pendingFiles = ArrayList<String>()
    val finishedFiles = LinkedHashSet<String>()
    val failedFiles = LinkedHashSet<String>()

    @Volatile
    var status = 0
    var curFile = ""
    var des = ""
    var errMsg = ""
    var speed = ""
    var finishTime = 0L
}
