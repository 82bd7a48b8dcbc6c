package com.dalmerix.cloud.bean

import androidx.annotation.Keep
import base.BaseBean
import kotlinx.serialization.Serializable

/** One message of the message centre; isRead changes when the user opens it. */
@Serializable
@Keep
data class MessageModel(
    val msgType: Int = 0,
    val msgSrc: String = "",
    val msgBody: String = "",
    var isRead: Boolean = false,
    val createTime: String = "",
    val msgId: String = "",
    val msgTitle: String = "",
    val isIgnore: Boolean = false,
    val ext: String = "",
    var repair: Boolean = false,
) : BaseBean(0)

/** The getter forms the message list's click handlers call. */
fun MessageModel.isRead() = isRead
fun MessageModel.getMsgId() = msgId
