package app.serializer

/**
 * 文件重命名事件
 */
data class FileRenameEvent(
    val originalPath :String,
    val desPath: String,
    val isDir : Boolean
)
