/*
 * Data holder wrapping one FileModel, with value equality and copy.
 */
package app.serializer

import com.dalmerix.cloud.bean.FileModel

data class FileDeleteEvent(
    val file: FileModel
)
