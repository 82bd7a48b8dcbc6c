/*
 * Bundles a FileModel, an untyped ArrayList and two Int values.
 */
package app.serializer

import com.dalmerix.cloud.bean.FileModel

data class BrowserRecord(
    val path: FileModel,
    val files: ArrayList<*>,
    val listPosition: Int,
    val listOffset: Int
)
