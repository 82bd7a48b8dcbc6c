// Stand-in for the Net library (com.drake.net, not served): the media types its request bodies use.
package com.drake.net.request

import okhttp3.MediaType.Companion.toMediaType

object MediaConst {
    @JvmField val JSON = "application/json; charset=utf-8".toMediaType()
    @JvmField val MULTIPART = "multipart/form-data".toMediaType()
}
