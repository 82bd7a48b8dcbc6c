/*
 * Holds one AI model's fixed metadata and its mutable install, update, scan and enable state,
 * serialized with kotlinx.serialization, plus actions that are searched by key.
 */
package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AlbumAiModel(
    val name: String = "",
    val title: String = "",
    val version: String = "",
    val category: String = "",
    val size: Long = 0L,
    var runMode: Int = 0,
    var describe: String = "",
    var isInstall: Boolean = false,
    var isExist: Boolean = false,
    var isUpdate: Boolean = false,
    var isScan: Boolean = false,
    var enable: Boolean = false,
    var progress: AlbumAiProgressModel? = null,
    var actions: List<AlbumAiActionModel> = mutableListOf()
) : BaseBean(0) {
    /**
     * Scans actions in order and returns the first with a matching key, or null when none matches
     * or the list is empty.
     */
    fun getAction(key: String): AlbumAiActionModel? {
        for (item in actions) {
            if (item.key == key) {
                return item
            }
        }
        return null
    }

    /**
     * Same scan as getAction, so duplicate keys still just return true.
     */
    fun hasAction(key: String): Boolean {
        for (item in actions) {
            if (item.key == key) {
                return true
            }
        }
        return false
    }
}

/** Accessor-call forms the AI rescan poll uses. */
fun AlbumAiModel.getName() = name

/**
 * Sets the flag on this instance in place.
 */
fun AlbumAiModel.setScan(scan: Boolean) {
    isScan = scan
}
