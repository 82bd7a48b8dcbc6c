package com.dalmerix.cloud.bean

import android.os.Parcelable
import androidx.annotation.Keep
import base.BaseBean
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * 文件csp
 */
@Keep
@Serializable
@Parcelize
data class FileProtocolModel(
    var service_type: Int = 0,    //服务类型：1：SMB；2：FTP ,3:WEBDAV 4：DLNA

    var status: Int = 0,     //状态：0：关闭；1：开启
    var paths: String = "", //绑定的存储空间列表，逗号分隔，例如：“空间A，默认存储”，可以够造一个空间列表获取开启的。
) : BaseBean(), Parcelable {

    /**
     * Any code other than 1–4 yields an empty label rather than failing, so unknown services show
     * blank text.
     */
    /** The label under the property name the protocol screens read. */
    @get:JvmName("serviceTextLabel")
    val serviceText: String get() = getServiceText()

    fun getServiceText(): String = when (service_type) {
        1 -> "SMB"
        2 -> "FTP"
        3 -> "WebDAV"
        4 -> "DLNA"
        else -> ""
    }
}
