/*
 * Carries a FileModel directory together with a boolean select flag.
 */
package app.serializer

import com.dalmerix.cloud.bean.FileModel

data class CreateDirEvent (
    val dir: FileModel,
    val select: Boolean
)
